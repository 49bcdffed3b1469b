package com.calnolia.xinchenhezi.bus;

import com.calnolia.xinchenhezi.bus.event.BusEvent;

/** Receives every event posted on the {@link Bus}. */
public interface IBusListener {
    /**
     * Called on the main thread for every event type; check the type and ignore the rest.
     */
    void onBusEvent(BusEvent event);
}
