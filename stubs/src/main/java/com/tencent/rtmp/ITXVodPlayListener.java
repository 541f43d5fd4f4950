// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp): what a player reports.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    /** event 2004: playback began. */
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
