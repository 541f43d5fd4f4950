/*
 * An event object holding one string message, fixed when it is created.
 */
package com.melvarel.isay.event;

public class MainActivitysEvent {
    private final String msg;

    public MainActivitysEvent(String msg) {
        this.msg = msg;
    }
}
