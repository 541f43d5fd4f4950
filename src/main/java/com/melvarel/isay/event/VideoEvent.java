/*
 * An event object holding one string message, set once at construction.
 */
package com.melvarel.isay.event;

public class VideoEvent {
    private final String msg;

    public VideoEvent(String msg) {
        this.msg = msg;
    }
}
