/*
 * Startup screen: adds the guide fragment as the whole content view. On first creation it also
 * fetches a session when the stored user has none, and it fetches the latest app version info. The
 * version reply is stored as AppClass row 1, which later update checks compare with the current
 * version.
 */
package com.teltavia.nanan.activity.welcome;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.teltavia.nanan.bean.response.AppVersionResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.AppClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.util.BaseTools;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 启动页：显示引导页，由其按钮进入应用主容器；启动时获取sessionId和服务器上最新的版本信息
 */
public class GuideActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A null bundle means a fresh start; after recreation the fragment manager restores the
        // fragment itself, so adding it again or repeating the requests is skipped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new GuideFragment4()).commit();
            UserClass userinfo = new UserDao(this).queryForId(1);
            // A session is requested when there is no user row 1 or its sessionId is empty; the
            // callback has no follow-up work.
            if (userinfo == null || TextUtils.isEmpty(userinfo.getSessionId())) {
                BaseTools.getInstance().getSessionRequestNet(getApplicationContext(),
                        new BaseTools.GetSessionRequestNetInterFace() {
                            @Override
                            public void doMyWork() {
                            }
                        });
            }
            // Uses the application context so the pending request does not hold on to this
            // activity.
            getAppVersionRequestNet(getApplicationContext());
        }
    }

    /**
     * 请求最新的版本信息，保存为 AppClass 第1行（检查更新时与当前版本比较）
     */
    private void getAppVersionRequestNet(final Context context) {
        RequestParams requestParams = new RequestParams("http://api.newsapp.example/appVersion.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        x.http().post(requestParams, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                try {
                    AppVersionResponseBean backdata = new Gson().fromJson(result, AppVersionResponseBean.class);
                    // Only a parsed reply with code 0 and non-null data is saved; any other reply
                    // leaves the stored version unchanged.
                    if (backdata != null && backdata.code == 0 && backdata.data != null) {
                        // Forcing id 1 makes createOrUpdate overwrite the single stored version
                        // row instead of adding a new one each launch.
                        backdata.data.id = 1;
                        DatabaseHelper.getHelper(context).getDao(AppClass.class).createOrUpdate(backdata.data);
                    }
                } catch (Exception e) {
                    // Parse or database errors are only printed, so a bad reply never stops
                    // startup.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
