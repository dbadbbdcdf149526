// Stand-in for the Nanan backend server: one endpoint, which computes its answer from the request and the Store.
package stubserver;

/** Returns what to send: a Reply.Raw as it is, anything else as JSON (usually Reply.ok/fail/needLogin). */
public interface Endpoint {
    Object handle(Request r) throws Exception;
}
