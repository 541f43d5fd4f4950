/*
 * An event object holding one string message, fixed at construction.
 */
package com.melvarel.isay.event;

public class ViewPointEvent {
    private final String msg;

    public ViewPointEvent(String msg) {
        this.msg = msg;
    }
}
