// Stand-in for the Tencent UGC SDK's video info reader (com.tencent.ugc): the code only declares fields of it.
package com.tencent.ugc;

public class TXVideoInfoReader {
}
