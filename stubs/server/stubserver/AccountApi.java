// Stand-in for the Nanan backend server: the account endpoints (login, register, captcha, profile, feedback, favourites, praises, invite codes).
package stubserver;

import java.util.Map;

final class AccountApi {
    private AccountApi() {
    }

    /** The account area issue fills this in with its endpoints. */
    static void register(Map<String, Endpoint> m) {
    }
}
