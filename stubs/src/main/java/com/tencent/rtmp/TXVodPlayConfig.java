// Stand-in for the Tencent LiteAV player SDK (com.tencent.rtmp): player settings (none are set).
package com.tencent.rtmp;

public class TXVodPlayConfig {
}
