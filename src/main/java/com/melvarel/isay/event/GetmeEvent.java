/*
 * An event object holding one string message that cannot be reassigned.
 */
package com.melvarel.isay.event;

public class GetmeEvent {
    private final String msg;

    public GetmeEvent(String msg) {
        this.msg = msg;
    }

}
