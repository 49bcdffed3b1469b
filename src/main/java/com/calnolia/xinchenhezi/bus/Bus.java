/*
 * Singleton event bus. post delivers an event to every added listener on the main thread: directly
 * when the caller is already on it, otherwise queued through a Handler bound to the main looper.
 */
package com.calnolia.xinchenhezi.bus;

import android.os.Handler;
import android.os.Looper;

import com.calnolia.xinchenhezi.bus.event.BusEvent;

import java.util.ArrayList;
import java.util.List;

/** In-app event bus: events reach every added listener on the main thread. */
public class Bus {

    private static final Bus INSTANCE = new Bus();

    private final List<IBusListener> listeners = new ArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Bus() {
    }

    public static Bus getInstance() {
        return INSTANCE;
    }

    public synchronized void addListener(IBusListener listener) {
        // Duplicates are ignored, so a listener added twice is still called once per event.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(IBusListener listener) {
        listeners.remove(listener);
    }

    public void post(final BusEvent event) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(event);
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            });
        }
    }

    private void dispatch(BusEvent event) {
        List<IBusListener> copy;
        synchronized (this) {
            // Snapshot taken under the lock, so a listener may add or remove listeners inside
            // onBusEvent without breaking the loop; a listener removed mid-dispatch still gets the
            // current event.
            copy = new ArrayList<>(listeners);
        }
        for (IBusListener listener : copy) {
            listener.onBusEvent(event);
        }
    }
}
