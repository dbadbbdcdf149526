// Stand-in for the Nanan backend server: the 问政 endpoints (questions, regions, my questions, image upload).
package stubserver;

import java.util.Map;

final class PoliticsApi {
    private PoliticsApi() {
    }

    /** The politics area issue fills this in with its endpoints. */
    static void register(Map<String, Endpoint> m) {
    }
}
