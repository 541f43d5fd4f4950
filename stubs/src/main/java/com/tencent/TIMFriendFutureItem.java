// Stand-in for the Tencent IM SDK (com.tencent.TIM*): a pending friendship request. The code only names the type.
package com.tencent;

public class TIMFriendFutureItem {
}
