package com.dramevio.drawmajor.entity;

/** The sticky EventBus event that MainActivity removes on delivery. */
public class FirstsEvent {
}
