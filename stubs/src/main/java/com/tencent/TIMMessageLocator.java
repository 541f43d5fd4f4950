// Stand-in for the Tencent IM SDK (com.tencent.TIM*): where a message sits in its conversation. The code only names the type.
package com.tencent;

public class TIMMessageLocator {
}
