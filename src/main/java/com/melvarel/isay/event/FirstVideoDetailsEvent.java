/*
 * An event object holding one string message, fixed at construction.
 */
package com.melvarel.isay.event;

public class FirstVideoDetailsEvent {
    private final String msg;

    public FirstVideoDetailsEvent(String msg) {
        this.msg = msg;
    }
}
