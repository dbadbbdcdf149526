// Stand-in for the Umeng social SDK's UMShareAPI: third-party sign-in that completes at once with a profile marked as coming from the stand-in.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    /** action 值：授权 / 获取用户信息 */
    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;

    private static UMShareAPI instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UMShareAPI() {
    }

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    /** 授权：像用户在该平台同意登录一样回调 onComplete，带上替身的 openid/token */
    public void doOauthVerify(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        String name = platform.name().toLowerCase();
        final Map<String, String> data = new HashMap<String, String>();
        data.put("openid", "stub-" + name + "-openid");
        data.put("access_token", "stub-" + name + "-access-token");
        // Unlike the Umeng SDK, which opens the platform's sign-in and can report an error or a
        // cancel, this stub signs in to nothing and always posts onComplete with these fixed
        // values.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_AUTHORIZE, data);
            }
        });
    }

    /** 获取用户信息：按平台给出替身用户资料，键名与各平台 SDK 返回的一致 */
    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final Map<String, String> data = new HashMap<String, String>();
        switch (platform) {
            case QQ:
                data.put("openid", "stub-qq-openid");
                data.put("screen_name", "QQ stand-in user");
                data.put("profile_image_url", "http://stub.invalid/qq-stand-in-avatar.png");
                break;
            case WEIXIN:
                data.put("openid", "stub-weixin-openid");
                data.put("nickname", "WeChat stand-in user");
                data.put("headimgurl", "http://stub.invalid/weixin-stand-in-avatar.png");
                break;
            case SINA:
                data.put("result", "{\"screen_name\":\"Sina stand-in user\",\"name\":\"Sina stand-in user\","
                        + "\"profile_image_url\":\"http://stub.invalid/sina-stand-in-avatar.png\","
                        + "\"status\":{\"id\":\"1\",\"idstr\":\"stub-sina-idstr\",\"mid\":\"1\"}}");
                break;
            // Platforms with no fixed profile above, such as QZONE, get onError here instead of a
            // fetched profile.
            default:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onError(platform, ACTION_GET_PROFILE,
                                new UnsupportedOperationException("no stand-in profile for " + platform));
                    }
                });
                return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(platform, ACTION_GET_PROFILE, data);
            }
        });
    }

    /** 替身不启动第三方客户端，没有要接收的结果 */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
