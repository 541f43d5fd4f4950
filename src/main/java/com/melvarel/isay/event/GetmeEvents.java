/*
 * An event object holding one final string message given at construction.
 */
package com.melvarel.isay.event;

public class GetmeEvents {
    private final String msg;

    public GetmeEvents(String msg) {
        this.msg = msg;
    }

}
