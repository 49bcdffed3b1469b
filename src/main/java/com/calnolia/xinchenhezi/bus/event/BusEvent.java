package com.calnolia.xinchenhezi.bus.event;

/** Base of the events posted on the Bus. */
public abstract class BusEvent {
}
