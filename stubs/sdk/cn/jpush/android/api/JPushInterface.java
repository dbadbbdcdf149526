// Stand-in for the JPush client SDK's JPushInterface: no push service here; it only records whether the app stopped push.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

    /** 推送是否被用户关闭 */
    private static boolean stopped;

    public static void resumePush(Context context) {
        stopped = false;
    }

    public static void stopPush(Context context) {
        stopped = true;
    }

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
