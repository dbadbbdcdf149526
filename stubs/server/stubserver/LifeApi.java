// Stand-in for the Nanan backend server: the 乐和 and travel endpoints (services, hotlines, shops, jokes, scenery).
package stubserver;

import java.util.Map;

final class LifeApi {
    private LifeApi() {
    }

    /** The life area issue fills this in with its endpoints. */
    static void register(Map<String, Endpoint> m) {
    }
}
