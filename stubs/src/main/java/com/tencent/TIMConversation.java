// Stand-in for the Tencent IM SDK (com.tencent.TIM*): a conversation. The code only names the type.
package com.tencent;

public class TIMConversation {
}
