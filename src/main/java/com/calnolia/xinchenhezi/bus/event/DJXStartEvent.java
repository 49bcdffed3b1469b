package com.calnolia.xinchenhezi.bus.event;

/** The drama SDK finished starting, successfully or not. */
public class DJXStartEvent extends BusEvent {

    private final boolean success;

    /**
     * App posts one per start attempt, with false when start fails.
     */
    public DJXStartEvent(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
