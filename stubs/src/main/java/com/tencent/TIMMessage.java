// Stand-in for the Tencent IM SDK (com.tencent.TIM*): a chat message. The code only names the type.
package com.tencent;

public class TIMMessage {
}
