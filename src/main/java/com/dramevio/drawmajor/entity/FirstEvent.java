package com.dramevio.drawmajor.entity;

/** An EventBus message between the tabs, e.g. "gotoMakeFragment". */
public class FirstEvent {

    private final String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
