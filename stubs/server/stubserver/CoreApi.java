// Stand-in for the Nanan backend server: the session endpoint every screen calls first (userVisit.html), the newest app
// version the app asks for at start (appVersion.html) and its package, and the images it lists.
package stubserver;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.imageio.ImageIO;

final class CoreApi {
    /** Image names may end in _<width>x<height> (the shoot area reads the size from the name). */
    private static final Pattern SIZE = Pattern.compile("_(\\d+)x(\\d+)\\.\\w+$");

    private CoreApi() {
    }

    static void register(Map<String, Endpoint> m) {
        m.put("/userVisit.html", CoreApi::userVisit);
        m.put("/appVersion.html", CoreApi::appVersion);
        m.put("/stub/appVersions/release.html", CoreApi::release);
        m.put("/apk/*", CoreApi::apk);
        m.put("/img/*", CoreApi::image);
        m.put("/images/*", CoreApi::image);
    }

    /** appId, sessionId, token, phoneCode, place, lng, lat -> data {sessionId, phoneCode, status (1 = account disabled)}. */
    static Object userVisit(Request r) {
        String phoneCode = r.param("phoneCode", "");
        JsonObject user = Store.user(r);
        JsonObject data = new JsonObject();
        data.addProperty("sessionId", Store.session(r.param("sessionId"), phoneCode));
        data.addProperty("phoneCode", phoneCode);
        data.addProperty("status", user != null && user.has("disabled") && user.get("disabled").getAsBoolean() ? 1 : 0);
        return Reply.ok(data);
    }

    /** appId -> data: the newest version published for that app {vesionNo, viewVersion, url, updateContext, minVersion}. */
    static Object appVersion(Request r) {
        JsonObject newest = null;
        for (JsonObject v : Store.objects("appVersions")) {
            if (v.get("appId").getAsString().equals(r.param("appId", ""))
                    && (newest == null || v.get("vesionNo").getAsInt() > newest.get("vesionNo").getAsInt())) newest = v;
        }
        return newest == null ? Reply.fail(1, "没有该应用的版本信息") : Reply.ok(newest);
    }

    /**
     * Stand-in only (the backend's release page, which the app never calls): publishes a version of an app
     * (appId, vesionNo, viewVersion, updateContext, minVersion); its package is served at its url.
     */
    static Object release(Request r) {
        JsonObject v = new JsonObject();
        v.addProperty("id", Store.nextId());
        v.addProperty("appId", r.param("appId", ""));
        v.addProperty("vesionNo", r.intParam("vesionNo", 0));
        v.addProperty("viewVersion", r.param("viewVersion", ""));
        v.addProperty("minVersion", r.intParam("minVersion", 0));
        v.addProperty("url", "http://static.newsapp.example/apk/nanan-" + r.param("viewVersion", "") + ".apk");
        v.addProperty("updateContext", r.param("updateContext", ""));
        Store.list("appVersions").add(v);
        return Reply.ok(v);
    }

    /** /apk/<name>: the package of the published version with that url (here a text naming the version). */
    static Object apk(Request r) {
        for (JsonObject v : Store.objects("appVersions")) {
            if (v.get("url").getAsString().endsWith(r.path)) {
                String text = "Nanan " + v.get("viewVersion").getAsString() + "\n" + v.get("updateContext").getAsString();
                return Reply.raw("application/vnd.android.package-archive", text.getBytes(StandardCharsets.UTF_8));
            }
        }
        return Reply.fail(1, "no such package: " + r.path);
    }

    /** Any /img/<name>.png or .jpg: a plain image, its colour from the name, its size from a _WxH suffix. */
    static Object image(Request r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        int width = 120, height = 90;
        Matcher size = SIZE.matcher(name);
        if (size.find()) {
            width = Math.max(1, Math.min(1280, Integer.parseInt(size.group(1))));
            height = Math.max(1, Math.min(1280, Integer.parseInt(size.group(2))));
        }
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Arrays.fill(((DataBufferInt) image.getRaster().getDataBuffer()).getData(), 0x404040 | (name.hashCode() & 0xbfbfbf));
        boolean jpeg = name.toLowerCase().matches(".*\\.jpe?g$");
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, jpeg ? "jpg" : "png", out);
        return Reply.raw(jpeg ? "image/jpeg" : "image/png", out.toByteArray());
    }
}
