/*
 * An event object carrying a single unionid string, which can be read or replaced after
 * construction.
 */
package com.melvarel.isay.event;

public class BindWXEvent {

    private String unionid;

    public BindWXEvent(String unionid) {
        this.unionid = unionid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }
}
