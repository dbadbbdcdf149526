// Stand-in for the Nanan backend server: the 随手拍 endpoints (photo posts, comments, praise, share log).
package stubserver;

import java.util.Map;

final class ShootApi {
    private ShootApi() {
    }

    /** The shoot area issue fills this in with its endpoints. */
    static void register(Map<String, Endpoint> m) {
    }
}
