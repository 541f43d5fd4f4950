/*
 * An event object holding one final string message, exposed through a getter.
 */
package com.melvarel.isay.event;

public class NewTCVodPlayerEvent {
    private final String msg;

    public String getMsg() {
        return msg;
    }

    public NewTCVodPlayerEvent(String msg) {
        this.msg = msg;
    }
}
