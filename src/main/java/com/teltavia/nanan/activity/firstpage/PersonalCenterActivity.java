/*
 * Personal center: shows the logged-in user's nickname and avatar and opens the "my" pages,
 * feedback, contact and settings. Login state is read from the user table row 1 in onResume, so it
 * refreshes whenever the screen returns. open() routes pages that need login through LoginActivity
 * when the user is logged out. It remembers the target in afterLogin, and onActivityResult opens
 * that target only when login returns RESULT_OK.
 */
package com.teltavia.nanan.activity.firstpage;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.InviteFriendsActivity;
import com.teltavia.nanan.activity.MyPoliticsPlfActivity;
import com.teltavia.nanan.activity.MyReadilyShootActivity;
import com.teltavia.nanan.activity.MyTopicActivity;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.Options;
import com.teltavia.nanan.view.CircleImageView;

/**
 * 个人中心：头像和昵称（登录状态），以及各个"我的"页面、设置、反馈、关于我们的入口
 */
public class PersonalCenterActivity extends BaseActivity implements OnClickListener {
    /**
     * Request code that marks results from LoginActivity in onActivityResult.
     */
    private static final int REQUEST_LOGIN = 1003;
    private CircleImageView iv_headPic;
    private TextView tv_nickName;
    /**
     * Recomputed on every onResume; onClick and open() read it to decide whether a login is
     * needed.
     */
    private boolean isLogin;
    /** 登录成功后要打开的页面 */
    private Class<?> afterLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_activity);
        findViewById(R.id.iv_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
        ((TextView) findViewById(R.id.tv_top_title)).setText("个人中心");
        iv_headPic = (CircleImageView) findViewById(R.id.iv_headPic);
        tv_nickName = (TextView) findViewById(R.id.tv_nickName);
        // Each id here must also have a case in onClick; an id without a case gets a listener that
        // does nothing.
        int[] items = {R.id.liner_head, R.id.liner_collection, R.id.liner_praised, R.id.liner_myShoot, R.id.liner_myTopic,
                R.id.liner_myPolitics, R.id.liner_invite, R.id.liner_feedback, R.id.liner_callUs, R.id.liner_setting};
        for (int id : items) {
            findViewById(id).setOnClickListener(this);
        }
    }

    // 资料、退出登录、修改密码等都在别的页面完成，回来时重新读用户表
    @Override
    protected void onResume() {
        super.onResume();
        // The user is considered logged in only when row 1 exists and has a non-empty token; a
        // missing row or an empty token both show "点击登录".
        UserClass user = new UserDao(this).queryForId(1);
        isLogin = user != null && !TextUtils.isEmpty(user.getToken());
        if (isLogin) {
            tv_nickName.setText(user.getNickname());
        } else {
            tv_nickName.setText("点击登录");
        }
        // The avatar is loaded only when logged in with a non-empty image URL; otherwise the
        // default head image is set, which also clears a previous user's picture after logout.
        if (isLogin && !TextUtils.isEmpty(user.getImg_url())) {
            ImageLoader.getInstance().displayImage(user.getImg_url(), iv_headPic, Options.getListOptionsHeadPic());
        } else {
            iv_headPic.setImageResource(R.drawable.personal_head_default);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.liner_head:
                // When logged out the target is null, so open() starts login only and nothing
                // opens afterwards.
                open(isLogin ? MyInfoActivity.class : null, true);
                break;
            case R.id.liner_collection:
                open(MyCollectionActivity.class, true);
                break;
            case R.id.liner_praised:
                open(MyPraisedActivity.class, true);
                break;
            case R.id.liner_myShoot:
                open(MyReadilyShootActivity.class, true);
                break;
            case R.id.liner_myTopic:
                open(MyTopicActivity.class, true);
                break;
            case R.id.liner_myPolitics:
                open(MyPoliticsPlfActivity.class, true);
                break;
            case R.id.liner_invite:
                open(InviteFriendsActivity.class, true);
                break;
            case R.id.liner_feedback:
                // Feedback, contact and settings pass needLogin false and open directly, even when
                // logged out.
                open(FeedBackActivity.class, false);
                break;
            case R.id.liner_callUs:
                open(CallUsActivity.class, false);
                break;
            case R.id.liner_setting:
                open(SettingActivity.class, false);
                break;
        }
    }

    /** 需要登录的页面未登录时先去登录，登录成功后再打开（page 为 null 时只登录） */
    private void open(Class<?> page, boolean needLogin) {
        // A logged-in user or a page that needs no login skips LoginActivity; only this branch
        // records afterLogin.
        if (needLogin && !isLogin) {
            afterLogin = page;
            startActivityForResult(new Intent(this, LoginActivity.class), REQUEST_LOGIN);
        } else {
            startActivity(new Intent(this, page));
        }
        // The slide animation applies to both branches, whether login or the page itself is being
        // opened.
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pending page opens only after a successful login and only if one was recorded; a
        // cancelled login leaves the user on this screen.
        if (requestCode == REQUEST_LOGIN && resultCode == RESULT_OK && afterLogin != null) {
            startActivity(new Intent(this, afterLogin));
        }
    }
}
