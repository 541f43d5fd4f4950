// Stand-in for UniversalToast (xyz.bboylin:universaltoast), which no registry serves: an
// android.widget.Toast, made and shown on the main thread.
package xyz.bboylin.universialtoast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public class UniversalToast {
    private final Context context;
    private final CharSequence text;
    private final int duration;
    private int gravity = -1;
    private int xOffset;
    private int yOffset;

    private UniversalToast(Context context, CharSequence text, int duration) {
        this.context = context;
        this.text = text;
        this.duration = duration;
    }

    /** Duration 0 is short, 1 long, as for Toast. */
    public static UniversalToast makeText(Context context, CharSequence text, int duration) {
        return new UniversalToast(context, text, duration);
    }

    public UniversalToast setGravity(int gravity, int xOffset, int yOffset) {
        this.gravity = gravity;
        this.xOffset = xOffset;
        this.yOffset = yOffset;
        return this;
    }

    public void show() {
        Runnable show = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, duration);
                if (gravity != -1) {
                    toast.setGravity(gravity, xOffset, yOffset);
                }
                toast.show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            new Handler(Looper.getMainLooper()).post(show);
        }
    }
}
