// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp): the view a player draws into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** An empty frame: the stand-in player draws nothing, so the view only keeps its settings. */
public class TXCloudVideoView extends FrameLayout {
    private int renderRotation;
    private boolean paused;

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRenderRotation(int rotation) {
        renderRotation = rotation;
    }

    public void onResume() {
        paused = false;
    }

    public void onPause() {
        paused = true;
    }

    public void onDestroy() {
        paused = true;
        removeAllViews();
    }
}
