// Stand-in for the Nanan backend server: the 嘈堂 topic endpoints (topic types, lists, posting, my topics).
package stubserver;

import java.util.Map;

final class TopicApi {
    private TopicApi() {
    }

    /** The topic area issue fills this in with its endpoints. */
    static void register(Map<String, Endpoint> m) {
    }
}
