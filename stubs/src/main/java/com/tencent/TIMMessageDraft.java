// Stand-in for the Tencent IM SDK (com.tencent.TIM*): a message draft. The code only names the type.
package com.tencent;

public class TIMMessageDraft {
}
