/*
 * An event object carrying one final string message, readable through its getter.
 */
package com.melvarel.isay.event;

public class RecommendEvent {
    private final String msg;

    public String getMsg() {
        return msg;
    }

    public RecommendEvent(String msg) {
        this.msg = msg;
    }

}
