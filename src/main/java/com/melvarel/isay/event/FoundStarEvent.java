/*
 * An event object holding one string message, set once at construction.
 */
package com.melvarel.isay.event;

public class FoundStarEvent {
    private final String msg;

    public FoundStarEvent(String msg) {
        this.msg = msg;
    }
}
