// Stand-in for the Nanan backend server: the news endpoints (channels' news and carousels, search, praise, collect, report, details).
package stubserver;

import java.util.Map;

final class NewsApi {
    private NewsApi() {
    }

    /** The news area issue fills this in with its endpoints. */
    static void register(Map<String, Endpoint> m) {
    }
}
