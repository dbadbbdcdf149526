// Stand-in for the Umeng social SDK's Config: the global switches the app sets (Sina redirect URL, share back-flow flag).
package com.umeng.socialize;

public class Config {

    /** 新浪微博授权回调地址 */
    public static String REDIRECT_URL;

    /** 回流统计开关 */
    public static boolean isloadUrl;
}
