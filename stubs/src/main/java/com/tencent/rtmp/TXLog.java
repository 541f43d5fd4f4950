// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp): its log, written to logcat.
package com.tencent.rtmp;

import android.util.Log;

public class TXLog {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
