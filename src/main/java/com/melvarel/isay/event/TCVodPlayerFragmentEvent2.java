/*
 * An event object holding one final string message, exposed through a getter.
 */
package com.melvarel.isay.event;

public class TCVodPlayerFragmentEvent2 {
    private final String msg;

    public String getMsg() {
        return msg;
    }

    public TCVodPlayerFragmentEvent2(String msg) {
        this.msg = msg;
    }
}
