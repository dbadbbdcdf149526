/*
 * Shows the signed-in user's invite code and invite count, lets the user enter a friend's code
 * once, and shares or copies an invite link through Umeng ShareAction targets. onCreate runs
 * initView, then requestPermission, then initData; initView finds the views and sets click
 * listeners, and initData posts the invite-code request. Both server calls reuse callBack, and its
 * flag picks the parse path. A flag-1 success fills the code views and replaces url, title, text
 * and inviteFlowUrl, which the share buttons, the copy-link button and the flow link read later.
 * Until that response arrives, those buttons use the defaults set at field declaration.
 */
package com.teltavia.nanan.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.webview.BottomLifeWebView;
import com.teltavia.nanan.bean.response.InviteCodeResponseParm;
import com.teltavia.nanan.bean.response.SaveInviteCodeResponseParm;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.Options;
import com.teltavia.nanan.view.CircleImageView;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 邀请好友
 * 
 */
public class InviteFriendsActivity extends BaseActivity implements View.OnClickListener {

	private ImageLoader	imageLoader;

	private TextView	mTvClose;
	private TextView	mTvTopTitle;
	private ImageView	mTvMainSearch;
	private TextView	mTvRight;

	private EditText	mEdtextInvitationCode;
	private Button		mButtonInvitationCode;

	private CircleImageView mIvHeadPic;

	private TextView	mTvInvitationCode;

	private LinearLayout	mLinearInviteNumber;
	private TextView		mTextInviteNumber;

	private LinearLayout	mLinearInviteFlow;

	private LinearLayout	mLinearlayou_write_friends_invite_code;

	private LinearLayout	mLldaynighmode;

	private ImageView mIvBack;

	private Button	mButtonCopyinvitecode;

	private DisplayImageOptions options;

	/**
	 * title, text, url and inviteFlowUrl are replaced by a successful flag-1 response, so a share
	 * made before then uses these defaults, for example an empty title.
	 */
	private String	title					= "";
	private String	text					= "";	
	private UMImage	image					= new UMImage(mContext, Configs.shareImageUrl);
	private String	url						= "http://www.newsportal.example/install/index.html?id=" + Configs.appId;
	/**
	 * onClick sets this to a code string from "0" to "4" for each share target before it calls
	 * share().
	 */
	private String	platform;
	/**
	 * onRequestPermissionsResult matches this value to find the storage permission result.
	 */
	private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 101;
	private String	inviteFlowUrl			= "";
	
	private LinearLayout mLlShareQQ;
	private LinearLayout mLlShareZone;
	private LinearLayout mLlShareFriend;
	private LinearLayout mLlShareWeiXin;
	private LinearLayout mLlShareSina;
	private LinearLayout mLlShareCopeLink;
	private LinearLayout mLlShareAddressListFrends;
	
	
	/**
	 * Every ShareAction in onClick uses this listener, so a single place decides the result toast
	 * for all targets; the toast includes the platform's name.
	 */
	private UMShareListener umShareListener = new UMShareListener()
	{
		@Override
		public void onResult(SHARE_MEDIA platform)
		{
			// Only a completed share sets Config.isloadUrl; an error or a cancel leaves it
			// unchanged.
			Config.isloadUrl = true;

			Log.d("plat", "platform" + platform);
			// The WEIXIN_FAVORITE target saves the item rather than posting it, so it gets a
			// different success message.
			if (platform.name().equals("WEIXIN_FAVORITE"))
			{
				Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else
			{
				Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t)
		{
			Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform)
		{
			Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};

	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invite_friends);
		initView();
		// initView must run before initData, because the asynchronous response writes into views
		// that initView looks up.
		requestPermission();
		initData();
	}

	

	/**
	 * 初始化view
	 */
	private void initView() {
		
		try
		{
			// Reads the settings row with id 1. A night style of 0 makes the overlay transparent;
			// any other value applies black at alpha 0x99, about 60% opacity. If the row is
			// missing, the exception is caught and the layout's own background stays.
			SettingClass setting = new SettingDao(mContext).queryForId(1);
			if (setting.isNightStyle == 0)
			{

				LinearLayout mLinearLayout = ((LinearLayout) findViewById(R.id.lldaynighmode));
				if (mLinearLayout != null)
				{
					mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
			} else
			{
				LinearLayout mLinearLayout = ((LinearLayout) findViewById(R.id.lldaynighmode));
				if (mLinearLayout != null)
				{
					mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
				}
			}

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
		
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mIvBack.setOnClickListener(this);
		
		mTvClose = (TextView) findViewById(R.id.tv_close);
		
		mTvTopTitle = (TextView) findViewById(R.id.tv_top_title);
		mTvTopTitle.setText("邀请好友");
		
		mTvMainSearch = (ImageView) findViewById(R.id.tv_main_search);
		
		mTvRight = (TextView) findViewById(R.id.tv_right);
		
		
		
		mEdtextInvitationCode = (EditText) findViewById(R.id.edtext_invitation_code);
		
		mButtonInvitationCode = (Button) findViewById(R.id.button_invitation_code);
		mButtonInvitationCode.setOnClickListener(this);
		
		
		
		mIvHeadPic = (CircleImageView) findViewById(R.id.iv_headPic);
		
		mTvInvitationCode = (TextView) findViewById(R.id.tv_invitation_code);
		
		mLinearInviteNumber = (LinearLayout) findViewById(R.id.linear_invite_number);
		mTextInviteNumber = (TextView) findViewById(R.id.text_invite_number);
		
		
		mLinearInviteFlow = (LinearLayout) findViewById(R.id.linear_invite_flow);
		mLinearInviteFlow.setOnClickListener(this);
		
		
		mLlShareQQ = (LinearLayout) findViewById(R.id.llShareQQ);
		mLlShareQQ.setOnClickListener(this);
		
		mLlShareZone = (LinearLayout) findViewById(R.id.llShareZone);
		mLlShareZone.setOnClickListener(this);
		
		mLlShareWeiXin = (LinearLayout) findViewById(R.id.llShareWeiXin);
		mLlShareWeiXin.setOnClickListener(this);
		
		mLlShareFriend = (LinearLayout) findViewById(R.id.llShareFriend);
		mLlShareFriend.setOnClickListener(this);
		
		mLlShareSina = (LinearLayout) findViewById(R.id.llShareSina);
		mLlShareSina.setOnClickListener(this);
		
		
		mLlShareAddressListFrends = (LinearLayout) findViewById(R.id.llShareAddressListFrends);
		mLlShareAddressListFrends.setOnClickListener(this);
		
		
		mLlShareCopeLink = (LinearLayout) findViewById(R.id.llShareCopeLink);
		mLlShareCopeLink.setOnClickListener(this);
		
		
		mLldaynighmode = (LinearLayout) findViewById(R.id.lldaynighmode);
		
		mButtonCopyinvitecode = (Button) findViewById(R.id.button_copyinvitecode);
		mButtonCopyinvitecode.setOnClickListener(this);
		
		
		
		mLinearlayou_write_friends_invite_code = (LinearLayout) findViewById(R.id.linearlayou_write_friends_invite_code);
		
		
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		
		initInviteCode();
		
		
	}

	/**
	 * 设置邀请码
	 */
	private void initInviteCode() {

		// The network check comes before the user check, so an offline device shows the no-network
		// message even when no user row exists.
		UserClass userinfo = new UserDao(this).queryForId(1);
		
		if (!BaseTools.getInstance().isNetworkOK(mContext))
		{
			showToast(Configs.NOTE_NONETWORK_MSG);
		
		} else if (userinfo == null)
		{
			showToast(Configs.COMMENT_FAIL);
		
		} else {
			
			options = Options.getListOptions();
			imageLoader = ImageLoader.getInstance();
			// The avatar is loaded from the stored user record before the request, so it appears
			// even if the request fails.
			imageLoader.displayImage(userinfo.getImg_url(), mIvHeadPic, options);
			
			RequestParams requestParams = new RequestParams("https://api.newsportal.example/my/ic.html");
			requestParams.addBodyParameter("appId", Configs.appId);
			requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
			requestParams.addBodyParameter("token", userinfo.getToken());
			
			// Flag 1 makes callBack.onSuccess parse an InviteCodeResponseParm.
			x.http().post(requestParams, new callBack(1));
		
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_invitation_code:
			
			// Input made only of spaces counts as empty and is never sent.
			if (mEdtextInvitationCode.getText().toString().trim().equals(""))
			{
				showToast("请输入好友邀请码");
			
			} else
			{
				sendInviteCode();
			}
			
			break;
		case R.id.button_copyinvitecode:
			
			ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the displayed code after trimming; before the response arrives, this is
			// whatever text the layout gives the view.
			cm.setText(mTvInvitationCode.getText().toString().trim());
			
			showToast("复制成功，赶紧去发给您的小伙伴吧！");
			break;
		case R.id.linear_invite_flow:
			
			/*
			 *  需要跳转链接
			 */
			Intent intent = new Intent(this, BottomLifeWebView.class);
			intent.putExtra("location", "邀请好友流程");
			
			// inviteFlowUrl stays empty until a flag-1 response sets it, so tapping earlier opens
			// the web view with an empty url.
			intent.putExtra("url", inviteFlowUrl);
			startActivity(intent);

			break;
		
		case R.id.llShareFriend: // 微信朋友圈

			platform = "0";
			// Each share case differs only in its SHARE_MEDIA target and platform code; all of
			// them send the shared title, text, image and url fields.
			new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).setCallback(umShareListener).withTitle(title).withText(text).withMedia(image).withTargetUrl(url).share();
			break;

		case R.id.llShareWeiXin: // 微信好友

			platform = "1";
			new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).withTitle(title).withText(text).withMedia(image).withTargetUrl(url).share();
			break;

		case R.id.llShareQQ: // QQ好友

			platform = "3";
			new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(title).withText(text).withMedia(image).withTargetUrl(url).share();
			
			break;

		case R.id.llShareZone: // QQ空间

			
			platform = "2";
			new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withTitle(title).withText(text).withMedia(image).withTargetUrl(url).share();
			break;

		case R.id.llShareSina: // 新浪微博
			platform = "4";
			new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).withTitle(title).withText(text).withMedia(image).withTargetUrl(url).share();
			break;
			
		case R.id.llShareCopeLink:

			
			ClipboardManager cm_link = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the current url field, which is the default link until the invite-code
			// response replaces it with the server's share URL.
			cm_link.setText(url);
			Toast.makeText(this, "复制成功，赶紧去发给您的小伙伴吧！", Toast.LENGTH_LONG).show();

			break;
		case R.id.iv_back:

			// 把键盘隐藏
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden only when a focused view exists and has a window token;
			// otherwise the activity just closes.
			if (imm.isActive() && getCurrentFocus() != null)
			{
				if (getCurrentFocus().getWindowToken() != null)
				{
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}

			finish();
			// The transition has to be set right after finish() so the screen slides out to the
			// right.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}
	
	
	/**
	 *	发送邀请码
	 */
	private void sendInviteCode() {
		// The user row is read again on each send, so the token and session are current at the
		// time of the request.
		UserClass userinfo = new UserDao(this).queryForId(1);
		if (!BaseTools.getInstance().isNetworkOK(mContext))
		{
			showToast(Configs.NOTE_NONETWORK_MSG);
		} else
		{

			RequestParams requestParams = new RequestParams("https://api.newsportal.example/my/sic.html");
			requestParams.addBodyParameter("appId", Configs.appId);
			requestParams.addBodyParameter("token", userinfo.getToken());
			requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
			// The trimmed code goes in the "ic" field; flag 2 makes callBack parse a
			// SaveInviteCodeResponseParm.
			requestParams.addBodyParameter("ic", mEdtextInvitationCode.getText().toString().trim());
			x.http().post(requestParams, new callBack(2));

		}
	}

	/**
	 * Handles both requests; flag is 1 for the invite-code fetch and 2 for saving a friend's code,
	 * and onSuccess ignores any other value.
	 */
	private class callBack implements ProgressCallback<String> {

		int	flag	= -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			
			// Network or HTTP failures show a generic message; onFinished still runs afterwards
			// and closes the dialog.
			BaseTools.getInstance().showToast(mContext, Configs.INTENT_ERROR);
		
		}

		@Override
		public void onFinished() {
			
			// Runs after both success and error, closing the dialog that onWaiting opened.
			BaseTools.getInstance().closeProgressDialog();
		
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onSuccess(String arg0) {
			System.out.println("返回数据：" + arg0);
			try {

				if (flag == 1) {

					InviteCodeResponseParm dc = new InviteCodeResponseParm();
					dc.getDataClassFromStr(arg0);
					// A code of "0" means success; any other code shows the server's msg text.
					if (dc != null && dc.code.equals("0")) {
						
						// The server decides whether this user may still enter a friend's code,
						// and the entry form is shown or hidden to match.
						if (dc.getData().isCanSaveCode()) {
							
							mLinearlayou_write_friends_invite_code.setVisibility(View.VISIBLE);
						
						} else {
							
							mLinearlayou_write_friends_invite_code.setVisibility(View.GONE);
						}
						
						mTvInvitationCode.setVisibility(View.VISIBLE);
						
						mButtonCopyinvitecode.setVisibility(View.VISIBLE);
						
						mTvInvitationCode.setText("" + dc.getData().getMyCode());
						
						// The count is shown with a suffix, for example 3 becomes "3人".
						mTextInviteNumber.setText(dc.getData().getInvitedUserCount() + "人");
						// These four assignments replace the share defaults, so shares and copies
						// made after this point use the server's link and text.
						url = dc.getData().getShareUrl();
						title = dc.getData().getShareTitle();
						text = dc.getData().getShareDescription();
						inviteFlowUrl = dc.getData().getInviteFlowUrl();
					
					} else {
						BaseTools.getInstance().showToast(mContext, dc.msg);
					}
				
				} else if (flag == 2) {

					SaveInviteCodeResponseParm sic = new SaveInviteCodeResponseParm();
					sic.getDataClassFromStr(arg0);
					if (sic != null && sic.code.equals("0")) {

						// A success code with data false leaves the form visible and shows no
						// message.
						if (sic.isData()) {
							showToast("好友邀请码验证成功");
							mLinearlayou_write_friends_invite_code.setVisibility(View.GONE);
						}
						
					} else {
						BaseTools.getInstance().showToast(mContext, sic.msg);
					}
				}

			} catch (Exception e) {
				
				e.printStackTrace();
				BaseTools.getInstance().showToast(mContext, "数据解析错误");
			
			}
		}

		@Override
		public void onWaiting() {
			BaseTools.getInstance().openProgressDialog(mContext, null, "正在获取数据，请稍后...");
		}
	}

	/**
	 * 请求存储授权
	 */
	private void requestPermission() {
		try {
			// Asks only when the permission is not yet granted; the answer arrives later in
			// onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
			{
				ActivityCompat.requestPermissions(mContext, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
			}
		
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode)
		{
		case WRITE_EXTERNAL_STORAGE_REQUEST_CODE:
			// An empty grantResults array, which happens when the request is interrupted, is
			// treated as a denial.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
			{
				showToast("授权成功");
			} else
			{
				showToast("授权失败");
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		try
		{
			// Passes the result to UMShareAPI so that share flows that return through an activity
			// result can report to umShareListener; any exception is only logged.
			UMShareAPI.get(mContext).onActivityResult(requestCode, resultCode, data);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}
}
