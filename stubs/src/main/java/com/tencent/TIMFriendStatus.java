// Stand-in for the Tencent IM SDK (com.tencent.TIM*): the outcome of a friendship change. The code only names the type.
package com.tencent;

public class TIMFriendStatus {
}
