/*
 * An event object holding one final string message, exposed through a getter.
 */
package com.melvarel.isay.event;

public class ViewPointPauseEvent {
    private final String msg;

    public String getMsg() {
        return msg;
    }

    public ViewPointPauseEvent(String msg) {
        this.msg = msg;
    }
}
