/*
 * Bottom-sheet dialog that lists share targets and optional article actions in a grid, and routes
 * each tapped tile either to a social share action or to a form POST. Building the dialog shows it
 * at once: the constructor inflates both the main grid and a separate report panel, builds the
 * tile list, reads the stored session id and token, and calls show(). Tile taps go through the
 * adapter callback to the share SDK, to the praise, collect, delete, report or share-log requests,
 * or to local setting toggles. Server replies come back through the CallBack flags, which update
 * tiles, the report selection or the caller's MyDialogListener.
 */
package com.teltavia.nanan.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.adapter.CommonAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.CollectedDataClass;
import com.teltavia.nanan.dataclass.DeleteShootInfoDataClass;
import com.teltavia.nanan.dataclass.DoPraiseDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.ShareDialogBean;
import com.teltavia.nanan.dataclass.ShareItemDataClass;
import com.teltavia.nanan.dataclass.ShareLogDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.fragement.HomePagerReadilyShootFragement;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.view.DialogView;

import java.util.ArrayList;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * The dialog is its own click listener for the cancel area, the report options and the report
 * submit button; grid tiles get their own listeners in mHandleCallBack.
 */
public class ShareDialog extends Dialog implements View.OnClickListener {
	private View view;
	/** 上下文 */
	private Activity mContext;
	/** GridView控件 */
	private GridView gvshareview;
	/** RelativeLayout控件 */
	private RelativeLayout llshareview;
	/** RelativeLayout控件 */
	private RelativeLayout rlsharecancel;

	/** 广告 */
	private RelativeLayout rladvertisement;
	/** 过时 */
	private RelativeLayout rlobsolete;
	/** 重复 */
	private RelativeLayout rlrepeat;
	/** 错别字 */
	private RelativeLayout rlTypos;
	/** 淫秽 */
	private RelativeLayout rlObscene;
	/** 标题夸张 */
	private RelativeLayout rlTitleexaggeration;
	/** 标题时间,地点有错漏 */
	private RelativeLayout rlErropointview;
	/** 提交按钮 */
	private Button btreportsubmit;
	/** 举报视图 */
	private View mReportView;
	/** 和原文事实相反 */
	private RelativeLayout rlopposedfact;
	/** 内容格式有误 */
	private RelativeLayout rlContentformaterror;
	/** 文章图文质量差 */
	private RelativeLayout rlArticlequalitydifference;
	/** 文章疑似抄袭 */
	private RelativeLayout rlArticlesuspectedplagiarism;
	/**
	 * Wraps mReportView; it is built once in initView and shown again on each report tap, so the
	 * selection state on its option views persists between showings until a report succeeds.
	 */
	private DialogView mDialogReport;
	private RelativeLayout rlclosedialog;
	/** 昼夜切换 */
	private LinearLayout lldaynighmode;

	/** 传递进来的值 */
	private String[] shareItem;
	/**
	 * Adapter over mListShareData; notifyDataSetChanged on it is how icon swaps made in the
	 * request callbacks reach the screen.
	 */
	private CommonAdapter mCommonAdapter;
	/**
	 * Grid order matters: the grid position passed to doPraise and collect indexes straight back
	 * into this list when the reply arrives.
	 */
	private ArrayList<ShareItemDataClass> mListShareData;
	/**
	 * Scratch reference reused for each tile built in initData; every tile is a fresh object, so
	 * earlier entries are not overwritten.
	 */
	private ShareItemDataClass mShareData;
	/**
	 * Supplies the ids, titles, texts, image and URL for every request and share, and its
	 * isCollected flag is flipped in place after a successful collect toggle.
	 */
	private ShareDialogBean shareDialogBean;
	/**
	 * May be null; every call on it is guarded.
	 */
	private MyDialogListener listener;
	private WebView webView;
	/** 举报原因码 */
	private ArrayList<String> mListrReportCode;
	private UserClass user;
	private String sessionId;
	private String token;
	/**
	 * Copy of the last joined report code string, kept so the deferred session callback can submit
	 * the same codes later.
	 */
	private String reportCodeTemp = "";
	/**
	 * Position in the caller's list, echoed back to the listener after a successful praise or
	 * collect, as opposed to the grid position used inside the dialog.
	 */
	private int backPosition = 0;
	/**
	 * When non-null, a successful delete refreshes this fragment instead of the static shoot-list
	 * instances.
	 */
	private NewListFragement mNewListFragement;

	/**
	 * Created after setDialogView has run, but it is only used from the submit click, which can
	 * happen only after construction.
	 */
	private BaseTools.GetSessionRequestNetInterFace mInterface;

	/**
	 * Field initializers such as mHandleCallBack and umShareListener run right after super(...)
	 * and before setDialogView, so the adapter callback is already set when initData hands it to
	 * CommonAdapter.
	 */
	public ShareDialog(Activity context, WebView webView, String[] shareItem, ShareDialogBean shareDialogBean,
			MyDialogListener listener, int backPosition, NewListFragement mNewListFragement) {
		super(context, R.style.transparentFrameWindowStyle);
		this.mContext = context;
		this.webView = webView;
		this.shareItem = shareItem;
		this.shareDialogBean = shareDialogBean;
		this.listener = listener;
		this.backPosition = backPosition;
		this.mNewListFragement = mNewListFragement;
		setDialogView();

		// When submit finds no session id, this is passed to BaseTools.getSessionRequestNet;
		// doMyWork re-reads the stored user row before posting so the request uses the fresh
		// session id and token, then sends reportCodeTemp.
		mInterface = new BaseTools.GetSessionRequestNetInterFace() {
			@Override
			public void doMyWork() {
				getSessionIdAndToken();
				getReportNews(reportCodeTemp);
			}
		};
	}

	/**
	 * Order matters: views must be found in initView before initData sets the adapter on
	 * gvshareview, and the content view and window attributes are set before the final show().
	 */
	private void setDialogView() {
		view = this.getLayoutInflater().inflate(R.layout.share_dialog, null);
		initView();
		initData();
		getSessionIdAndToken();
		super.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// 获取窗口对象
		Window dialogWindow = super.getWindow();
		// 设置dialog由底部弹出
		dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
		// 获取窗口属性
		WindowManager.LayoutParams layoutParams = dialogWindow.getAttributes();
		// 使用xy坐标确定dialog的位置
		layoutParams.x = 0;
		// A y offset equal to the display height, together with full width and wrap-content
		// height, pushes the window against the lower edge for the bottom slide-in animation.
		layoutParams.y = this.mContext.getWindowManager().getDefaultDisplay().getHeight();
		// 设置窗口宽度为充满全屏
		layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
		// 设置窗口高度为包裹内容
		layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// Applies the edited attributes straight away instead of going through setAttributes.
		super.onWindowAttributesChanged(layoutParams);
		// 设置点击外围解散
		super.setCanceledOnTouchOutside(true);
		// Showing happens inside construction, so callers get a visible dialog from new
		// ShareDialog(...).
		super.show();
	}

	/**
	 * Any failure reading the setting row (missing row, database error) is caught and printed,
	 * leaving the default background; the view lookups below still run.
	 */
	private void initView() {
		try {
			SettingDao mSettingDao = new SettingDao(getContext());
			SettingClass mSettingClass = mSettingDao.queryForId(1);
			// isNightStyle 0 gives a fully transparent backdrop, any other value a translucent
			// black one (alpha 0x99).
			if (mSettingClass.isNightStyle == 0) {
				LinearLayout mLinearLayout = (LinearLayout) view
						.findViewById(R.id.lldaynighmode);
				if (mLinearLayout != null) {
					mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
				}
			} else {
				LinearLayout mLinearLayout = (LinearLayout) view
						.findViewById(R.id.lldaynighmode);
				if (mLinearLayout != null) {
					mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		gvshareview = (GridView) view.findViewById(R.id.gvshareview);
		llshareview = (RelativeLayout) view.findViewById(R.id.llshareview);
		rlsharecancel = (RelativeLayout) view.findViewById(R.id.rlsharecancel);

		// Both the reason list and the report panel are created here once per dialog; the panel is
		// not attached to the main layout but wrapped in its own DialogView.
		mListrReportCode = new ArrayList<>();
		mReportView = LayoutInflater.from(mContext).inflate(R.layout.item_report_view, null);

		mDialogReport = new DialogView(mContext, mReportView);
		rlsharecancel.setOnClickListener(this);
		llshareview.setOnClickListener(this);

		// 广告
		rladvertisement = (RelativeLayout) mReportView.findViewById(R.id.rladvertisement);
		// This field holds the report panel's backdrop, not the main grid's; the night-style check
		// below applies the same colour rule to it.
		lldaynighmode = (LinearLayout) mReportView.findViewById(R.id.lldaynighmode);
		try {
			SettingDao mSettingDao = new SettingDao(mContext);
			SettingClass mSettingClass = mSettingDao.queryForId(1);
			if (mSettingClass.isNightStyle == 0) {

				if (lldaynighmode != null) {
					lldaynighmode.setBackgroundColor(Color.parseColor("#00000000"));
				}
			} else {

				if (lldaynighmode != null) {
					lldaynighmode.setBackgroundColor(Color.parseColor("#99000000"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		rladvertisement.setOnClickListener(this);
		// 过时
		rlobsolete = (RelativeLayout) mReportView.findViewById(R.id.rlobsolete);
		rlobsolete.setOnClickListener(this);
		// 重复
		rlrepeat = (RelativeLayout) mReportView.findViewById(R.id.rlrepeat);
		rlrepeat.setOnClickListener(this);

		// 错别字
		rlTypos = (RelativeLayout) mReportView.findViewById(R.id.rlTypos);
		rlTypos.setOnClickListener(this);

		// 淫秽
		rlObscene = (RelativeLayout) mReportView.findViewById(R.id.rlObscene);
		rlObscene.setOnClickListener(this);

		// 标题夸张
		rlTitleexaggeration = (RelativeLayout) mReportView.findViewById(R.id.rlTitleexaggeration);
		rlTitleexaggeration.setOnClickListener(this);

		// 标题时间,地点有错漏
		rlErropointview = (RelativeLayout) mReportView.findViewById(R.id.rlErropointview);
		rlErropointview.setOnClickListener(this);

		// 和原文事实相反
		rlopposedfact = (RelativeLayout) mReportView.findViewById(R.id.rlopposedfact);
		rlopposedfact.setOnClickListener(this);

		// 内容格式有误
		rlContentformaterror = (RelativeLayout) mReportView.findViewById(R.id.rlContentformaterror);
		rlContentformaterror.setOnClickListener(this);

		// 文章疑似抄袭
		rlArticlesuspectedplagiarism = (RelativeLayout) mReportView
				.findViewById(R.id.rlArticlesuspectedplagiarism);
		rlArticlesuspectedplagiarism.setOnClickListener(this);

		// 文章图文质量差
		rlArticlequalitydifference = (RelativeLayout) mReportView
				.findViewById(R.id.rlArticlequalitydifference);
		rlArticlequalitydifference.setOnClickListener(this);

		// 关闭按钮
		rlclosedialog = (RelativeLayout) mReportView.findViewById(R.id.rlclosedialog);
		rlclosedialog.setOnClickListener(this);
		// 提交
		btreportsubmit = (Button) mReportView.findViewById(R.id.btreportsubmit);
		btreportsubmit.setOnClickListener(this);

	}

	/**
	 * The first five tiles, grid positions 0 to 4, are always the share targets; optional tiles
	 * follow in the order given in shareItem. Unknown strings are skipped and repeated strings add
	 * repeated tiles. Example: {"字体设置", "举报"} gives font settings at position 5 and report at
	 * position 6.
	 */
	private void initData() {
		mListShareData = new ArrayList<>();
		// QQ好友
		mShareData = new ShareItemDataClass();
		mShareData.setShareName("QQ好友");
		mShareData.setSharePicture(R.drawable.share_qq);
		mListShareData.add(mShareData);
		// QQ空间
		mShareData = new ShareItemDataClass();
		mShareData.setShareName("QQ空间");
		mShareData.setSharePicture(R.drawable.share_zone);
		mListShareData.add(mShareData);
		// 微信好友
		mShareData = new ShareItemDataClass();
		mShareData.setShareName("微信好友");
		mShareData.setSharePicture(R.drawable.share_weixin);
		mListShareData.add(mShareData);
		// 朋友圈
		mShareData = new ShareItemDataClass();
		mShareData.setShareName("朋友圈");
		mShareData.setSharePicture(R.drawable.share_pengyouquan);
		mListShareData.add(mShareData);
		// 新浪微博
		mShareData = new ShareItemDataClass();
		mShareData.setShareName("新浪微博");
		mShareData.setSharePicture(R.drawable.share_weibo);
		mListShareData.add(mShareData);

		// A null or empty shareItem leaves only the five share tiles.
		if (shareItem != null && shareItem.length > 0) {
			for (int i = 0; i < shareItem.length; i++) {
				// 图片模式
				if ("无图模式".equals(shareItem[i])) {
					mShareData = new ShareItemDataClass();
					mShareData.setShareName("无图模式");
					mShareData.setSharePicture(R.drawable.photo);
					mListShareData.add(mShareData);
				}
				// 昼夜切换
				else if ("夜间模式".equals(shareItem[i])) {
					mShareData = new ShareItemDataClass();
					mShareData.setShareName("夜间模式");
					mShareData.setSharePicture(R.drawable.light);
					mListShareData.add(mShareData);
				}
				// 字体大小
				else if ("字体设置".equals(shareItem[i])) {
					mShareData = new ShareItemDataClass();
					mShareData.setShareName("字体设置");
					mShareData.setSharePicture(R.drawable.size_setting);
					mListShareData.add(mShareData);
				}
				// 举报
				else if ("举报".equals(shareItem[i])) {
					mShareData = new ShareItemDataClass();
					mShareData.setShareName("举报");
					mShareData.setSharePicture(R.drawable.share_jubao);
					mListShareData.add(mShareData);
				}
				// 收藏
				else if ("收藏".equals(shareItem[i])) {
					mShareData = new ShareItemDataClass();
					mShareData.setShareName("收藏");
					// The starting icon reflects shareDialogBean.isCollected, which collect later
					// reads to choose the request type and flips on success.
					if (shareDialogBean.isCollected) {
						mShareData.setSharePicture(R.drawable.share_soucang_yes);
					} else {
						mShareData.setSharePicture(R.drawable.share_soucang_no);
					}
					mListShareData.add(mShareData);
				}// 删除
				else if ("删除".equals(shareItem[i])) {
					mShareData = new ShareItemDataClass();
					mShareData.setShareName("删除");
					mShareData.setSharePicture(R.drawable.shoot_delete_btn);
					mListShareData.add(mShareData);
				}
				// 赞
				else if ("赞".equals(shareItem[i])) {
					mShareData = new ShareItemDataClass();
					mShareData.setShareName("赞");
					// Only the starting icon depends on isPraised; a successful praise later swaps
					// the icon to the pressed one.
					if (shareDialogBean.isPraised) {
						mShareData.setSharePicture(R.drawable.icon_new_zan_press);
					} else {
						mShareData.setSharePicture(R.drawable.icon_new_zan_bg);
					}

					mListShareData.add(mShareData);
				}

			}

		}

		// The adapter inflates R.layout.item_share per tile, uses ViewHolder as the holder type
		// and calls mHandleCallBack to bind each row.
		mCommonAdapter = new CommonAdapter(mContext, mListShareData, R.layout.item_share,
				ViewHolder.class, mHandleCallBack);
		gvshareview.setAdapter(mCommonAdapter);
	}

	/**
	 * Reads user row id 1 and turns a null or empty session id or token into "". If the lookup
	 * throws, or the row is null and the getter throws, the exception is caught and the fields
	 * keep their earlier values, null on the first call.
	 */
	private void getSessionIdAndToken() {
		try {
			UserDao mUserDao = new UserDao(mContext);
			user = mUserDao.queryForId(1);
			if (TextUtils.isEmpty(user.getSessionId())) {
				sessionId = "";
			} else {
				sessionId = user.getSessionId();
			}

			if (TextUtils.isEmpty(user.getToken())) {
				token = "";
			} else {
				token = user.getToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The report options all follow one rule: a tap toggles the option's selected state and adds
	 * or removes its code, and when three codes are already held, unselected options ignore taps
	 * so only deselection works.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.llshareview:
				ShareDialog.super.dismiss();
				break;
			case R.id.rlsharecancel:
				ShareDialog.super.dismiss();
				break;
			// 关闭按钮
			case R.id.rlclosedialog:
				if (mDialogReport != null && mDialogReport.isShowing()) {
					mDialogReport.dismiss();
				}
				break;
			// 广告
			case R.id.rladvertisement:
				// Example: with codes ["1", "4", "6"] a tap here on an unselected view does
				// nothing, but a tap on the selected rlTypos removes "4" and frees a slot.
				if (mListrReportCode.size() != 3 || rladvertisement.isSelected()) {
					if (rladvertisement.isSelected()) {
						rladvertisement.setSelected(false);

						// List.remove(Object) drops the matching string by equals, not by index,
						// so the order of the other codes is kept.
						mListrReportCode.remove("1");
					} else {
						rladvertisement.setSelected(true);
						mListrReportCode.add("1");
					}
				}

				break;
			case R.id.rlobsolete:
				if (mListrReportCode.size() != 3 || rlobsolete.isSelected()) {
					if (rlobsolete.isSelected()) {
						rlobsolete.setSelected(false);

						mListrReportCode.remove("2");
					} else {
						rlobsolete.setSelected(true);
						mListrReportCode.add("2");
					}
				}

				break;
			case R.id.rlrepeat:

				if (mListrReportCode.size() != 3 || rlrepeat.isSelected()) {
					if (rlrepeat.isSelected()) {
						rlrepeat.setSelected(false);

						mListrReportCode.remove("3");
					} else {
						rlrepeat.setSelected(true);
						mListrReportCode.add("3");
					}
				}

				break;
			// 错别字
			case R.id.rlTypos:
				if (mListrReportCode.size() != 3 || rlTypos.isSelected()) {
					if (rlTypos.isSelected()) {
						rlTypos.setSelected(false);

						mListrReportCode.remove("4");
					} else {
						rlTypos.setSelected(true);
						mListrReportCode.add("4");
					}
				}

				break;
			// 淫秽
			case R.id.rlObscene:

				if (mListrReportCode.size() != 3 || rlObscene.isSelected()) {
					if (rlObscene.isSelected()) {
						rlObscene.setSelected(false);

						mListrReportCode.remove("5");
					} else {
						rlObscene.setSelected(true);
						mListrReportCode.add("5");
					}
				}
				break;
			// 标题夸张
			case R.id.rlTitleexaggeration:
				if (mListrReportCode.size() != 3 || rlTitleexaggeration.isSelected()) {
					if (rlTitleexaggeration.isSelected()) {
						rlTitleexaggeration.setSelected(false);

						mListrReportCode.remove("6");
					} else {
						rlTitleexaggeration.setSelected(true);
						mListrReportCode.add("6");
					}
				}

				break;
			// 标题时间,地点有错漏
			case R.id.rlErropointview:
				if (mListrReportCode.size() != 3 || rlErropointview.isSelected()) {
					if (rlErropointview.isSelected()) {
						rlErropointview.setSelected(false);

						mListrReportCode.remove("7");
					} else {
						rlErropointview.setSelected(true);
						mListrReportCode.add("7");
					}
				}
				break;
			// 和原文事实相反
			case R.id.rlopposedfact:

				if (mListrReportCode.size() != 3 || rlopposedfact.isSelected()) {
					if (rlopposedfact.isSelected()) {
						rlopposedfact.setSelected(false);

						mListrReportCode.remove("8");
					} else {
						rlopposedfact.setSelected(true);
						mListrReportCode.add("8");
					}
				}

				break;
			// 内容格式有误
			case R.id.rlContentformaterror:
				if (mListrReportCode.size() != 3 || rlContentformaterror.isSelected()) {
					if (rlContentformaterror.isSelected()) {
						rlContentformaterror.setSelected(false);

						mListrReportCode.remove("9");
					} else {
						rlContentformaterror.setSelected(true);
						mListrReportCode.add("9");
					}
				}
				break;
			// 文章疑似抄袭
			case R.id.rlArticlesuspectedplagiarism:
				if (mListrReportCode.size() != 3 || rlArticlesuspectedplagiarism.isSelected()) {
					if (rlArticlesuspectedplagiarism.isSelected()) {
						rlArticlesuspectedplagiarism.setSelected(false);

						mListrReportCode.remove("10");
					} else {
						rlArticlesuspectedplagiarism.setSelected(true);
						mListrReportCode.add("10");
					}
				}
				break;

			// 文章图文质量差
			case R.id.rlArticlequalitydifference:
				if (mListrReportCode.size() != 3 || rlArticlequalitydifference.isSelected()) {
					if (rlArticlequalitydifference.isSelected()) {
						rlArticlequalitydifference.setSelected(false);

						mListrReportCode.remove("11");
					} else {
						rlArticlequalitydifference.setSelected(true);
						mListrReportCode.add("11");
					}
				}
				break;
			case R.id.btreportsubmit:
				// Submitting with no reasons only shows a toast and sends nothing.
				if (0 == mListrReportCode.size()) {
					Toast.makeText(mContext, "至少选择一个举报类型才可以提交", Toast.LENGTH_SHORT).show();
					return;
				}
				String reportCode = "";
				// Every code gets a trailing comma, for example ["2", "5"] becomes "2,5,".
				for (int i = 0; i < mListrReportCode.size(); i++) {
					reportCode = reportCode + mListrReportCode.get(i) + ",";
				}
				reportCodeTemp = reportCode;
				// With no stored session the report waits for the session request to call back
				// mInterface; otherwise it is posted at once with the current token.
				if (TextUtils.isEmpty(sessionId)) {
					BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
				} else {
					getReportNews(reportCode);
				}
				break;

		}
	}

	/**
	 * 
	 * describe:举报原因
	 * @param reportCode
	 */
	private void getReportNews(String reportCode) {

		// Sends type "0" with empty content and the news id as source; flag 3 routes the reply to
		// the report branch, and the -1 position is not used there.
		RequestParams requestParamCom = new RequestParams("https://api.newsportal.example//commentReport.html");

		// 配置请问
		requestParamCom.addBodyParameter("appId", Configs.appId);// 应用id
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("content", "");
		requestParamCom.addBodyParameter("sourceId", shareDialogBean.newsId);
		requestParamCom.addBodyParameter("type", "0");
		requestParamCom.addBodyParameter("sourceType", shareDialogBean.sourceType);
		requestParamCom.addBodyParameter("reportCodes", reportCode);

		x.http().post(requestParamCom, new CallBack(3, -1));// 请求数据
	}

	/**
	 * describe:点赞
	 *
	 * @param position
	 */
	private void doPraise(int position) {

		RequestParams requestParamCom = new RequestParams("https://api.newsportal.example//doPraise.html");
		// 配置请问

		requestParamCom.addBodyParameter("appId", Configs.appId);// 应用id
		requestParamCom.addBodyParameter("sessionId", sessionId);// 登陆会话id
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("userId", shareDialogBean.userId);
		requestParamCom.addBodyParameter("title", shareDialogBean.shareTitle);
		requestParamCom.addBodyParameter("type", "0");
		// Unlike collect, report and share log, praise uses informationId as the source id; the
		// grid position goes into the callback so the matching tile's icon can be swapped.
		requestParamCom.addBodyParameter("sourceId", shareDialogBean.informationId);
		requestParamCom.addBodyParameter("sourceType", shareDialogBean.sourceType);

		x.http().post(requestParamCom, new CallBack(1, position));// 请求数据
	}

	/**
	 * describe:收藏
	 *
	 * @param position
	 */
	private void collect(int position) {

		RequestParams requestParamCom = new RequestParams("https://api.newsportal.example/collect.html");
		// 配置请问

		requestParamCom.addBodyParameter("appId", Configs.appId);// 应用id
		requestParamCom.addBodyParameter("sessionId", sessionId);// 登陆会话id
		requestParamCom.addBodyParameter("token", token);
		// The request type follows the current state: "0" when the item is already collected, "1"
		// when it is not.
		if (shareDialogBean.isCollected) {

			requestParamCom.addBodyParameter("type", "0");
		} else {
			requestParamCom.addBodyParameter("type", "1");
		}
		requestParamCom.addBodyParameter("title", shareDialogBean.shareTitle);// 标题
		// 新闻-咨询标识
		requestParamCom.addBodyParameter("sourceId", shareDialogBean.newsId);
		requestParamCom.addBodyParameter("sourceType", shareDialogBean.sourceType);

		x.http().post(requestParamCom, new CallBack(2, position));// 请求数据
	}

	/**
	 * describe:删除当前的随手拍
	 *
	 * @param id
	 */
	private void deleteShootInfo(String id) {

		// Posts only the shoot id with the session fields; the reply goes to
		// CallBackDeleteShootInfo, which ignores failures.
		RequestParams requestParamCom = new RequestParams("https://api.newsportal.example//shootInfoRemove.html");
		// 配置请问

		requestParamCom.addBodyParameter("appId", Configs.appId);// 应用id
		requestParamCom.addBodyParameter("sessionId", sessionId);// 登陆会话id
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("id", id);// 随手拍自己的id

		x.http().post(requestParamCom, new CallBackDeleteShootInfo());// 请求数据

	}

	/**
	 * describe:分享记录
	 */
	private void shareLog() {

		// Must be called after the tile click handler sets the platform field, which supplies the
		// platform code; the location values come from Configs.
		RequestParams requestParamCom = new RequestParams("https://api.newsportal.example//shareLog.html");
		// 配置请问
		requestParamCom.addBodyParameter("appId", Configs.appId);// 应用id
		requestParamCom.addBodyParameter("sessionId", sessionId);// 登陆会话id
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("platform", platform);// 分享平台
		// 新闻-咨询标识
		requestParamCom.addBodyParameter("sourceId", shareDialogBean.newsId);// 新闻id
		requestParamCom.addBodyParameter("sourceType", shareDialogBean.sourceType);// 新闻-咨询标识
		requestParamCom.addBodyParameter("place", Configs.place);// 地址
		requestParamCom.addBodyParameter("lat", Configs.lat);// 纬度
		requestParamCom.addBodyParameter("lng", Configs.lng);// 经度

		x.http().post(requestParamCom, new CallBack(4, -1));// 请求数据
	}

	/**
	 * Gets (tile, false, grid position) on every tile tap before the dialog acts, and (new tile
	 * named "赞" or "收藏", true, backPosition) after a successful praise or collect.
	 */
	public interface MyDialogListener {
		public void onClick(ShareItemDataClass shareitem, Boolean isupdate, int position);

	}

	/**
	 * flag selects how onSuccess reads the reply: 1 praise, 2 collect, 3 report, 4 share log;
	 * position is the grid index of the tile to update, or -1 when none.
	 */
	private class CallBack implements Callback.ProgressCallback<String> {
		private int flag;
		private int position;

		public CallBack(int flag, int position) {
			this.flag = flag;
			this.position = position;
		}

		@Override
		public void onCancelled(Callback.CancelledException arg0) {

			// The cancel and error toasts below apply to every flag, the background share log
			// included.
			Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();

		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {

			Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			// A reply counts as success only when its parsed code is exactly "0".
			if (flag == 1) {
				DoPraiseDataClass dc = new DoPraiseDataClass();
				dc.getDataClassFromStr(result);
				if (null != dc && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
					Toast.makeText(mContext, "点赞成功", Toast.LENGTH_SHORT).show();
					mListShareData.get(position).setSharePicture(R.drawable.icon_new_zan_press);
					mCommonAdapter.notifyDataSetChanged();
					if (listener != null) {
						ShareItemDataClass shareitem = new ShareItemDataClass();
						shareitem.setShareName("赞");
						listener.onClick(shareitem, true, backPosition);
					}
				} else {
					if (dc != null && !TextUtils.isEmpty(dc.msg)) {
						Toast.makeText(mContext, dc.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, Configs.INTENT_ERROR, Toast.LENGTH_SHORT).show();
					}

				}
			} else if (flag == 2) {
				CollectedDataClass dc = new CollectedDataClass();
				dc.getDataClassFromStr(result);
				if (null != dc && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
					// data false with code "0" leaves isCollected and the icon unchanged and only
					// shows a toast.
					if (dc.data) {
						shareDialogBean.isCollected = !shareDialogBean.isCollected;

						if (shareDialogBean.isCollected) {
							mListShareData.get(position).setSharePicture(R.drawable.share_soucang_yes);
							Toast.makeText(mContext, "收藏成功", Toast.LENGTH_SHORT).show();
						} else {
							mListShareData.get(position).setSharePicture(R.drawable.share_soucang_no);
							Toast.makeText(mContext, "取消收藏", Toast.LENGTH_SHORT).show();
						}
						mCommonAdapter.notifyDataSetChanged();
						if (listener != null) {
							ShareItemDataClass shareitem = new ShareItemDataClass();
							shareitem.setShareName("收藏");
							listener.onClick(shareitem, true, backPosition);
						}
					} else {
						Toast.makeText(mContext, "已收藏", Toast.LENGTH_SHORT).show();
					}

				} else {
					// A code equal to Configs.WANT_LOGIN_CODE closes this dialog and opens
					// LoginActivity; any other failure shows the server message.
					if (null != dc.code && null != dc && ((Configs.WANT_LOGIN_CODE + "").equals(dc.code))) {
						ShareDialog.this.dismiss();
						Intent intent = new Intent(mContext, LoginActivity.class);
						mContext.startActivity(intent);
					} else {
						BaseTools.getInstance().showToast(mContext, dc.msg);
					}

				}
			} else if (flag == 3) {
				CollectedDataClass dc = new CollectedDataClass();
				dc.getDataClassFromStr(result);
				// On success the reason list and all option views are reset together so the next
				// report starts empty; the share dialog itself stays open.
				if (null != dc && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
					mListrReportCode.clear();
					setReportSelectFalse();
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_SHORT).show();
					if (mDialogReport != null && mDialogReport.isShowing()) {
						mDialogReport.dismiss();
					}
				} else {
					if (dc != null && !TextUtils.isEmpty(dc.msg)) {
						Toast.makeText(mContext, dc.msg, Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(mContext, "举报失败", Toast.LENGTH_SHORT).show();
					}

				}
			} else if (flag == 4) {
				ShareLogDataClass dc = new ShareLogDataClass();
				dc.getDataClassFromStr(result);
				// The share-log reply is parsed but produces no visible effect either way.
				if (null != dc && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
				}
			}

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onWaiting() {
		}
	}

	/**
	 * Only a success reply with code "0" has an effect; errors, cancellations and other codes stay
	 * silent.
	 */
	private class CallBackDeleteShootInfo implements Callback.ProgressCallback<String> {
		@Override
		public void onCancelled(Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable throwable, boolean isOnCallback) {

		}

		@Override
		public void onFinished() {
		}

		@Override
		public void onSuccess(String result) {
			DeleteShootInfoDataClass dc = new DeleteShootInfoDataClass();
			dc.getDataClassFromStr(result);
			if (!TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
				Toast.makeText(mContext, "删除我的随手拍成功", Toast.LENGTH_SHORT).show();
				ShareDialog.this.dismiss();
				// A fragment given to the constructor takes priority; otherwise both static list
				// instances that are present are refreshed.
				if (mNewListFragement != null) {
					mNewListFragement.refreshShootList("2",null);
				}else {
					if (HomePagerReadilyShootFragement.instance != null) HomePagerReadilyShootFragement.instance.refreshShootList();
					if (MyReadilyShootActivity.instance != null) MyReadilyShootActivity.instance.refreshShootList();
				}


			}
		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}

		@Override
		public void onStarted() {
		}

		@Override
		public void onWaiting() {
		}
	}

	/** viewHolder */
	public static class ViewHolder {
		/**
		 * handle casts the adapter's holder to this type and reads these three views from it for
		 * each tile.
		 */
		ImageView ivshare_picture;
		TextView tvshare_name;
		LinearLayout llshare_item;
	}

	/**
	 * Binds one tile and attaches its click handler; the closure captures position, so a click
	 * always refers to the tile this row was bound for.
	 */
	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(final int position, View convertView, ViewGroup parent,
				Object obj_holder, Object obj_data) {
			final ViewHolder mHolder = (ViewHolder) obj_holder;
			final ShareItemDataClass info = (ShareItemDataClass) obj_data;
			// The base picture is set as a background; the mode tiles below also set an image
			// resource drawn over it.
			mHolder.ivshare_picture.setBackgroundResource(info.getSharePicture());
			mHolder.tvshare_name.setText(info.getShareName());

			try {
				SettingDao mSettingDao = new SettingDao(mContext);
				SettingClass mSettingClass = mSettingDao.queryForId(1);
				// The tile's stored name stays what initData gave it, but the label shown follows
				// the saved setting: isNoPic 1 shows "无图模式", anything else "有图模式"; likewise
				// isNightStyle 1 shows "夜间模式", else "日间模式". The click branch therefore matches
				// both spellings.
				if ((!TextUtils.isEmpty(info.getShareName())
						&& info.getShareName().equals("有图模式")) || (!TextUtils.isEmpty(
								info.getShareName()) && info.getShareName().equals("无图模式"))) {
					if (mSettingClass.getIsNoPic() == 1) {
						mHolder.tvshare_name.setText("无图模式");
						mHolder.ivshare_picture.setImageResource(R.drawable.non_photo);
					} else {
						mHolder.tvshare_name.setText("有图模式");
						mHolder.ivshare_picture.setImageResource(R.drawable.photo);
					}
				}
				if ((!TextUtils.isEmpty(info.getShareName())
						&& info.getShareName().equals("夜间模式")) || (!TextUtils.isEmpty(
								info.getShareName()) && info.getShareName().equals("日间模式"))) {
					if (mSettingClass.getIsNightStyle() == 1) {
						mHolder.tvshare_name.setText("夜间模式");
						mHolder.ivshare_picture.setImageResource(R.drawable.night);
					} else {
						mHolder.tvshare_name.setText("日间模式");
						mHolder.ivshare_picture.setImageResource(R.drawable.light);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			mHolder.llshare_item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is told before any branch runs, so the caller sees every tap,
					// including share targets.
					if (listener != null) {
						listener.onClick(info, false, position);
					}

					String title = "";
					// Title longer than 14 chars is cut to 14 plus "...", e.g. a 20-char title
					// becomes 17 chars; content longer than 19 chars is cut the same way at 19.
					if (shareDialogBean != null && !TextUtils.isEmpty(shareDialogBean.shareTitle) && shareDialogBean.shareTitle
							.length() > 14) {
						title = shareDialogBean.shareTitle.substring(0, 14) + "...";
					} else {
						title = shareDialogBean.shareTitle;
					}
					String content = "";
					if (shareDialogBean != null && !TextUtils
							.isEmpty(shareDialogBean.shareContext) && shareDialogBean.shareContext.length() > 19) {
						content = shareDialogBean.shareContext.substring(0, 19) + "...";
					} else {
						content = shareDialogBean.shareContext;
					}
					// Empty or null content is replaced by four spaces before it is passed to
					// withText.
					if (content == null || "".equals(content)) {
						content = "    ";
					}
					UMImage image = new UMImage(mContext, shareDialogBean.shareImageUrl);
					String url = shareDialogBean.shareUrl;
					// QQ好友
					if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("QQ好友")) {
						// Platform codes sent to shareLog: QQ 3, QZONE 2, WEIXIN 1, WEIXIN_CIRCLE
						// 0, SINA 4; the log is posted before the share starts, whatever the share
						// result.
						platform = "3";
						shareLog();
						new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ)
								.setCallback(umShareListener)
								.withTitle(title)
								.withText(content)
								.withMedia(image)
								.withTargetUrl(url)
								.share();
					}
					// QQ空间
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("QQ空间")) {
						platform = "2";
						shareLog();
						new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE)
								.setCallback(umShareListener)
								.withTitle(title)
								.withText(content)
								.withMedia(image)
								.withTargetUrl(url)
								.share();
					}
					// 微信好友
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("微信好友")) {
						platform = "1";
						shareLog();
						new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN)
								.setCallback(umShareListener)
								.withTitle(title)
								.withText(content)
								.withMedia(image)
								.withTargetUrl(url)
								.share();
					}
					// 朋友圈
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("朋友圈")) {
						platform = "0";
						shareLog();
						new ShareAction(mContext).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
								.setCallback(umShareListener)
								.withTitle(title)
								.withText(content)
								.withMedia(image)
								.withTargetUrl(url)
								.share();
					}
					// 新浪微博
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("新浪微博")) {
						platform = "4";
						shareLog();
						new ShareAction(mContext).setPlatform(SHARE_MEDIA.SINA)
								.setCallback(umShareListener)
								.withTitle(title)
								.withText(content)
								.withMedia(image)
								.withTargetUrl(url)
								.share();
					}
					// 赞
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("赞")) {
						doPraise(position);
					}
					// 举报
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("举报")) {
						// Opens the report panel over this dialog; this dialog stays open
						// underneath.
						mDialogReport.show();
					}
					// 收藏
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("收藏")) {

						collect(position);
					}
					// 删除
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("删除")) {

						deleteShootInfo(shareDialogBean.newsId);
					}
					// 字体大小
					else if (!TextUtils.isEmpty(info.getShareName()) && info.getShareName().equals("字体设置")) {
						// Font changes need a WebView from the constructor; without one only a
						// notice is shown.
						if (webView != null) {
							Configs.showFontSizeAlert(mContext, webView);
						} else {
							BaseTools.getInstance().showToast(mContext, "当前页非新闻页,不支持改变字体大小");
						}
					}
					// 无图模式----------------->有图模式、有图模式------------>无图模式
					else if ((!TextUtils.isEmpty(info.getShareName())
							&& info.getShareName().equals("有图模式")) || (!TextUtils.isEmpty(
									info.getShareName()) && info.getShareName().equals("无图模式"))) {
						try {
							SettingDao mSettingDao = new SettingDao(mContext);
							SettingClass mSettingClass = mSettingDao.queryForId(1);
							// Flips isNoPic between 1 and 0, saves the row, and sets this tile's
							// label and icon to the new state, so the display matches what handle
							// would bind on the next redraw.
							if (mSettingClass.getIsNoPic() == 1) {
								mHolder.tvshare_name.setText("有图模式");
								mHolder.ivshare_picture.setImageResource(R.drawable.photo);
								mSettingClass.setIsNoPic(0);
								SettingDao setss = new SettingDao(mContext);
								setss.update(mSettingClass);
							} else {
								mHolder.tvshare_name.setText("无图模式");
								mHolder.ivshare_picture.setImageResource(R.drawable.non_photo);
								mSettingClass.setIsNoPic(1);
								SettingDao setss = new SettingDao(mContext);
								setss.update(mSettingClass);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
					// 昼夜切换(白天------>夜晚、夜晚----------------->白天)
					else if ((!TextUtils.isEmpty(info.getShareName())
							&& info.getShareName().equals("夜间模式")) || (!TextUtils.isEmpty(
									info.getShareName()) && info.getShareName().equals("日间模式"))) {
						try {
							SettingDao mSettingDao = new SettingDao(mContext);
							SettingClass mSettingClass = mSettingDao.queryForId(1);
							// Night style flips between 1 and 0 on row id 1, with the id set
							// explicitly before the update is saved.
							if (mSettingClass.getIsNightStyle() == 1) {
								mSettingClass.setId(1);
								mSettingClass.setIsNightStyle(0);
								SettingDao setss = new SettingDao(mContext);
								setss.update(mSettingClass);

								mHolder.tvshare_name.setText("日间模式");
								mHolder.ivshare_picture.setImageResource(R.drawable.light);
								// Dialog.findViewById searches this dialog's content view, so this
								// recolours the main grid's backdrop, not the report panel's.
								LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
								mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
							} else {
								mSettingClass.setId(1);
								mSettingClass.setIsNightStyle(1);
								SettingDao setss = new SettingDao(mContext);
								setss.update(mSettingClass);

								mHolder.tvshare_name.setText("夜间模式");
								mHolder.ivshare_picture.setImageResource(R.drawable.night);
								LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
								mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

					}

				}
			});
		}
	};

	/** 恢复下面的选择状态 */
	private void setReportSelectFalse() {
		// All eleven option views are cleared; callers pair this with clearing mListrReportCode so
		// selection state and codes stay in step.
		rladvertisement.setSelected(false);
		rlrepeat.setSelected(false);
		rlTypos.setSelected(false);
		rlObscene.setSelected(false);
		rlTitleexaggeration.setSelected(false);
		rlErropointview.setSelected(false);
		rlopposedfact.setSelected(false);
		rlContentformaterror.setSelected(false);
		rlArticlesuspectedplagiarism.setSelected(false);
		rlArticlequalitydifference.setSelected(false);
		rlobsolete.setSelected(false);
	}

	/**
	 * Last platform code chosen by a share tile, set just before shareLog reads it.
	 */
	private String platform;

	/** 新浪微薄 朋友圈 微信 QQ空间 QQ */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			// Only a successful share sets Config.isloadUrl and closes the dialog; errors and
			// cancels below just show a toast and leave it open.
			Config.isloadUrl = true;
			Log.d("plat", "platform" + platform);
			// Results reported as WEIXIN_FAVORITE get a "收藏成功啦" toast; every other platform gets
			// "分享成功啦".
			if (platform.name().equals("WEIXIN_FAVORITE")) {
				Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
			}
			ShareDialog.this.dismiss();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	};
}
