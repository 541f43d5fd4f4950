// Stand-in for the Tencent IM SDK (com.tencent.TIM*): a group's cached profile. The code only names the type.
package com.tencent;

public class TIMGroupCacheInfo {
}
