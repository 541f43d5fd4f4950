/*
 * An event object holding one string message, set once at construction.
 */
package com.melvarel.isay.event;

/**
 * 描述:退出
 */

public class LogoutEvent {
    private final String msg;

    public LogoutEvent(String msg) {
        this.msg = msg;
    }
}
