// Stand-in for Fabric API's event type, not the real Fabric API: a plain listener list
// that the host walks.
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.List;

public final class Event<T> {
    private final List<T> listeners = new ArrayList<>();

    public void register(T listener) {
        listeners.add(listener);
    }

    /** The host's side: the listeners, in registration order. */
    public List<T> listeners() {
        return List.copyOf(listeners);
    }
}
