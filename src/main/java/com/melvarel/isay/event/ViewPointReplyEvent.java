/*
 * An event object holding one string message, set once at construction.
 */
package com.melvarel.isay.event;

public class ViewPointReplyEvent {
    private final String msg;

    public ViewPointReplyEvent(String msg) {
        this.msg = msg;
    }
}
