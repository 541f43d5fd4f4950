// Stand-in for the Tencent IM SDK (com.tencent.TIM*): how much the SDK logs, least to most.
package com.tencent;

public enum TIMLogLevel {
    OFF, ERROR, WARN, INFO, DEBUG
}
