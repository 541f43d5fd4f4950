/*
 * An event object holding one string message, set once at construction.
 */
package com.melvarel.isay.event;

public class PictureEvent {
    private final String msg;

    public PictureEvent(String msg) {
        this.msg = msg;
    }
}
