// Stand-in for the Nanan backend server: the 活动 endpoints (event types and lists).
package stubserver;

import java.util.Map;

final class EventsApi {
    private EventsApi() {
    }

    /** The events area issue fills this in with its endpoints. */
    static void register(Map<String, Endpoint> m) {
    }
}
