/*
 * Carrier pairing an integer event code with an untyped payload for observers.
 */
package com.velvonex.sdk.framework.business;

public class EventMessage {

    public int what;
    public Object obj;

    public EventMessage() {
    }

    public EventMessage(int what, Object obj) {
        this.what = what;
        this.obj = obj;
    }
}
