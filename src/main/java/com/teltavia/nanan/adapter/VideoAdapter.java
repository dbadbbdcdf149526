/*
 * Binds a list of video rows to an Android list and lets the user play one row's video inline,
 * open its detail screen, or open a share dialog that can praise, collect or report the item.
 * getView reads display data from two parallel lists: playable URLs come from mList and text,
 * counts and ids come from mListArticleListInfo, matched by position. indexPostion and isPlaying
 * record which row owns the single inline player, and a static reference to the active player lets
 * other screens pause or resume it. Network calls go through xUtils POST requests whose results
 * come back in CallBack, keyed by a flag, or in callbackNewsDetail.
 */
package com.teltavia.nanan.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.FullVideoActivity;
import com.teltavia.nanan.activity.ShareDialog;
import com.teltavia.nanan.activity.VideoDetailActivity;
import com.teltavia.nanan.bean.response.VideoBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.CollectedDataClass;
import com.teltavia.nanan.dataclass.DoPraiseDataClass;
import com.teltavia.nanan.dataclass.InfomationDetailDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.ShareDialogBean;
import com.teltavia.nanan.dataclass.ShareItemDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.util.AppUtil;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.MediaHelp;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.util.VideoSuperPlayer;
import com.teltavia.nanan.view.DialogView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback.CancelledException;
import org.xutils.common.Callback.CommonCallback;
import org.xutils.common.Callback.ProgressCallback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as the adapter and also as the click listener for every view in the report dialog and the
 * network-warning dialog, so all of those clicks arrive in the shared onClick switch below.
 */
public class VideoAdapter extends BaseAdapter implements OnClickListener {
	LayoutInflater inflater;// 得到一个LayoutInfalter对象用来导入布局
	private ArrayList<VideoBean> mList;
	private ArrayList<NewListInfo> mListArticleListInfo;
	private Activity mContext;
	private List<String> mListDefaultImg;
	/**
	 * Row whose player is shown; -1 means no row is playing. getView compares every position
	 * against it, so changing it needs a notifyDataSetChanged to take effect.
	 */
	private int indexPostion = -1;// 当前正在播放视频的Position
	/**
	 * Index into mListArticleListInfo that the praise, collect, report and detail requests read
	 * ids, title and sourceType from; it starts at 0 and no method here assigns it.
	 */
	private int indexClick = 0;
	private boolean isPlaying;// 是否正在播放
	/**
	 * MyOnclick stores the tapped row's play button and player in these two fields so the
	 * network-warning dialog's start button can begin playback later.
	 */
	private ImageView mPlayBtnViewPlay;
	private VideoSuperPlayer mSuperVideoPlayerPlay;
	private ImageView ivcollectpop;
	private ImageView ivpopzan;
	/**
	 * Sent as the collect request's type; CallBack flag 2 flips it between "0" and "1" after each
	 * reply.
	 */
	private String typecollect = "0";// 默认为收藏
	private LinearLayout llhomeview;
	private String sessionId;
	private String token;
	private UserClass user;
	// 举报列表
	private View mReportView;
	private DialogView mDialogReport;
	/**
	 * Report codes currently ticked in the report dialog, in tap order; onClick caps it at three
	 * entries.
	 */
	private ArrayList<String> mListrReportCode;
	private RelativeLayout rladvertisement;
	private RelativeLayout rlobsolete;
	private RelativeLayout rlrepeat;
	private RelativeLayout rlTypos;
	private RelativeLayout rlObscene;
	private RelativeLayout rlTitleexaggeration;
	private RelativeLayout rlErropointview;
	private RelativeLayout rlopposedfact;
	private RelativeLayout rlContentformaterror;
	private RelativeLayout rlArticlesuspectedplagiarism;
	private RelativeLayout rlArticlequalitydifference;
	private RelativeLayout rlclosedialog;
	private Button btreportsubmit;

	/**
	 * Cached once so getView can size each row's player and cover without measuring the screen
	 * again.
	 */
	private int screenWidth;
	private View mViewVideoNote;
	private TextView tvstartplayvideo;
	private TextView tvstopplayvideo;

	private DialogView mDialogVideoNoteView;

	/**
	 * Keeps the caller's lists as they are, so later changes to them show up after
	 * notifyDataSetChanged; both dialogs are inflated once per adapter here rather than per row.
	 */
	public VideoAdapter(Activity context, ArrayList<VideoBean> list,
			List<String> listDefaultImg,
			ArrayList<NewListInfo> mListArticleListInfo,
			LinearLayout llhomeview) {
		this.mContext = context;
		this.mListDefaultImg = listDefaultImg;
		inflater = LayoutInflater.from(context);
		this.mList = list;
		this.mListArticleListInfo = mListArticleListInfo;
		this.llhomeview = llhomeview;
		// Loads credentials first because every request built later sends sessionId and token.
		getSessionIdAndToken();
		// 初始化举报弹窗
		mReportView = LayoutInflater.from(mContext).inflate(
				R.layout.item_report_view, null);
		// The report view is inflated with no parent, so DialogView hosts it and the rows inside
		// keep their selected state between showings until setReportSelectFalse clears them.
		mDialogReport = new DialogView(mContext, mReportView);
		mListrReportCode = new ArrayList<String>();

		rladvertisement = (RelativeLayout) mReportView
				.findViewById(R.id.rladvertisement);
		rladvertisement.setOnClickListener(this);
		rlobsolete = (RelativeLayout) mReportView.findViewById(R.id.rlobsolete);
		rlobsolete.setOnClickListener(this);
		rlrepeat = (RelativeLayout) mReportView.findViewById(R.id.rlrepeat);
		rlrepeat.setOnClickListener(this);
		rlTypos = (RelativeLayout) mReportView.findViewById(R.id.rlTypos);
		rlTypos.setOnClickListener(this);
		rlObscene = (RelativeLayout) mReportView.findViewById(R.id.rlObscene);
		rlObscene.setOnClickListener(this);
		rlTitleexaggeration = (RelativeLayout) mReportView
				.findViewById(R.id.rlTitleexaggeration);
		rlTitleexaggeration.setOnClickListener(this);
		rlErropointview = (RelativeLayout) mReportView
				.findViewById(R.id.rlErropointview);
		rlErropointview.setOnClickListener(this);
		rlopposedfact = (RelativeLayout) mReportView
				.findViewById(R.id.rlopposedfact);
		rlopposedfact.setOnClickListener(this);
		rlContentformaterror = (RelativeLayout) mReportView
				.findViewById(R.id.rlContentformaterror);
		rlContentformaterror.setOnClickListener(this);
		rlArticlesuspectedplagiarism = (RelativeLayout) mReportView
				.findViewById(R.id.rlArticlesuspectedplagiarism);
		rlArticlesuspectedplagiarism.setOnClickListener(this);
		rlArticlequalitydifference = (RelativeLayout) mReportView
				.findViewById(R.id.rlArticlequalitydifference);
		rlArticlequalitydifference.setOnClickListener(this);
		rlclosedialog = (RelativeLayout) mReportView
				.findViewById(R.id.rlclosedialog);
		rlclosedialog.setOnClickListener(this);
		btreportsubmit = (Button) mReportView
				.findViewById(R.id.btreportsubmit);
		btreportsubmit.setOnClickListener(this);
		// Row heights in getView are derived from this width.
		screenWidth = ScreenUtils.getScreenWidth(mContext);
		// 初始化提示网络的弹窗界面
		mViewVideoNote = LayoutInflater.from(mContext).inflate(
				R.layout.item_video_netnote, null);
		tvstartplayvideo = (TextView) mViewVideoNote
				.findViewById(R.id.tvstartplayvideo);
		tvstopplayvideo = (TextView) mViewVideoNote
				.findViewById(R.id.tvstopplayvideo);
		tvstartplayvideo.setOnClickListener(this);
		tvstopplayvideo.setOnClickListener(this);
		// Shown by MyOnclick when the device is online but not on Wi-Fi; its two buttons either
		// resume playback or just close it.
		mDialogVideoNoteView = new DialogView(mContext, mViewVideoNote);
	}

	/**
	 * 获取sessionId和token
	 */
	private void getSessionIdAndToken() {
		// Reads the user record with id 1 and turns empty values into "". Any exception is only
		// printed, leaving sessionId and token at their previous values, which are null before the
		// first successful read.
		try {
			user = new UserDao(mContext).queryForId(1);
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
	 * The host can restore or reset the playing row through these accessors, for example when
	 * coming back from full screen.
	 */
	public void setindexPostion(int mindexPostion) {
		this.indexPostion = mindexPostion;
	}

	public int getindexPostion() {
		return indexPostion;
	}

	public void setisPlaying(boolean misPlaying) {
		this.isPlaying = misPlaying;
	}

	public boolean getisPlaying() {
		return isPlaying;
	}

	@Override
	public VideoBean getItem(int position) {
		// Items come from mList, while getView's text comes from mListArticleListInfo at the same
		// position.
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getCount() {
		// The count follows mList only, which is why every mListArticleListInfo lookup in getView
		// first checks that list's size against position.
		return mList.size();
	}

	@Override
	public View getView(final int position, View v, ViewGroup parent) {
		GameVideoViewHolder holder;
		// Reuses the recycled row when there is one; the holder caches the child views so
		// findViewById runs only when a row is first inflated.
		if (v == null) {
			holder = new GameVideoViewHolder();
			v = inflater.inflate(R.layout.list_video_item, parent, false);
			holder.mVideoViewLayout = (VideoSuperPlayer) v
					.findViewById(R.id.video);
			holder.mPlayBtnView = (ImageView) v.findViewById(R.id.play_btn);
			holder.icon = (ImageView) v.findViewById(R.id.icon);
			holder.tvinfoLabel = (TextView) v.findViewById(R.id.tvinfoLabel);
			holder.tvcomnetcount = (TextView) v.findViewById(R.id.tvcomnetcount);
			holder.tvviewCount = (TextView) v.findViewById(R.id.tvviewCount);
			holder.tvvideotitle = (TextView) v.findViewById(R.id.tvvideotitle);
			holder.tvcreattime = (TextView) v.findViewById(R.id.tvcreattime);
			holder.llshareorreport = (LinearLayout) v
					.findViewById(R.id.llshareorreport);
			holder.llvideobottom = (LinearLayout) v
					.findViewById(R.id.llvideobottom);
			v.setTag(holder);
		} else {
			holder = (GameVideoViewHolder) v.getTag();
		}
		try {
			// Reads setting record 1; when isNoPic is 0 the player area is shown, otherwise
			// hidden. A failed read is printed and leaves the visibility as it was.
			SettingClass settingClass = new SettingDao(mContext).queryForId(1);
			if (settingClass.getIsNoPic() == 0) {
				holder.mVideoViewLayout.setVisibility(View.VISIBLE);
			} else {
				holder.mVideoViewLayout.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Each field falls back when the article list is shorter than position or the value is
		// empty: the counts show "0", the label is hidden and the date shows a placeholder.
		if (mListArticleListInfo != null
				&& mListArticleListInfo.size() > position
				&& !TextUtils.isEmpty(mListArticleListInfo.get(position).replyCount)) {
			holder.tvcomnetcount.setText(mListArticleListInfo.get(position).replyCount);
		} else {
			holder.tvcomnetcount.setText("0");
		}
		if (mListArticleListInfo != null
				&& mListArticleListInfo.size() > position
				&& !TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
			// Commas are stripped from the label, so "a,b" is displayed as "ab".
			holder.tvinfoLabel.setText(mListArticleListInfo.get(position).infoLabel.replace(",", ""));
			holder.tvinfoLabel.setVisibility(View.VISIBLE);
		} else {
			holder.tvinfoLabel.setVisibility(View.GONE);
		}
		if (mListArticleListInfo != null
				&& mListArticleListInfo.size() > position
				&& !TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
			holder.tvviewCount.setText(mListArticleListInfo.get(position).viewCount);
		} else {
			holder.tvviewCount.setText("0");
		}
		if (mListArticleListInfo != null
				&& mListArticleListInfo.size() > position
				&& !TextUtils.isEmpty(mListArticleListInfo.get(position).onlineDate)) {
			holder.tvcreattime.setText(mListArticleListInfo.get(position).onlineDate);
		} else {
			holder.tvcreattime.setText("无");
		}
		// Tapping the bottom bar stops inline playback and opens the detail screen for this row.
		holder.llvideobottom.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clears the playing row before leaving so that, on return, getView shows every
				// row with its play button.
				indexPostion = -1;
				isPlaying = false;
				notifyDataSetChanged();
				setVideoPause();
				// Saves a flag and this row's position in preferences, and the list is exposed
				// through NewListFragement's static field, so the detail screen and the list can
				// share the same objects.
				SPreferencesmyy.setData(mContext, "ischangereplycount", true);
				SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
				// 跳转页面
				NewListFragement.mListArticleListInfoTemp = mListArticleListInfo;
				Intent intent = new Intent(mContext, VideoDetailActivity.class);
				intent.putExtra("informationId", mListArticleListInfo.get(position).informationId);
				intent.putExtra("title", mListArticleListInfo.get(position).title);
				intent.putExtra("id", mListArticleListInfo.get(position).id);
				intent.putExtra("columnsId", mListArticleListInfo.get(position).id);
				intent.putExtra("videoimage", mListArticleListInfo.get(position).images);
				intent.putExtra("videotitle", mListArticleListInfo.get(position).title);
				intent.putExtra("videourl", mListArticleListInfo.get(position).contentUrl);
				Bundle mBundle = new Bundle();
				mBundle.putSerializable("newsinfo", mListArticleListInfo.get(position));
				intent.putExtras(mBundle);
				mContext.startActivity(intent);
				// 释放当前播放的资源
				MediaHelp.release();
				// Raises the local view count by one, e.g. "12" becomes "13"; a count that is not
				// a number is left unchanged because the parse exception is swallowed.
				if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
					try {
						mListArticleListInfo.get(position).setViewCount((Integer
								.parseInt(mListArticleListInfo.get(position).viewCount) + 1) + "");
					} catch (Exception e) {
					}
				}
			}
		});
		// 分享举报
		holder.llshareorreport.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Fetches this item's praise and collect state first; the share dialog opens only
				// from the success callback.
				getBusinessDetail(mListArticleListInfo.get(position).id, position);
			}
		});
		if (mListArticleListInfo != null
				&& mListArticleListInfo.size() > position
				&& !TextUtils.isEmpty(mListArticleListInfo.get(position).title)) {
			holder.tvvideotitle.setText(mListArticleListInfo.get(position).title);
		} else {
			holder.tvvideotitle.setText("");
		}
		// 视频封面图，无图模式或没有图片时显示默认图
		if (mListDefaultImg != null && mListDefaultImg.size() > position
				&& !TextUtils.isEmpty(mListDefaultImg.get(position))) {
			try {
				SettingClass settingClass = new SettingDao(mContext).queryForId(1);
				if (settingClass.getIsNoPic() == 0) {
					ImageLoader.getInstance().displayImage(mListDefaultImg.get(position), holder.icon);
				} else {
					ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_video, holder.icon);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_video, holder.icon);
		}

		// 重新定义高
		RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) holder.mVideoViewLayout.getLayoutParams();
		// Sets a 16:9 height from the screen width, less 20 pixels; for a 1080-pixel width, 1080 *
		// 9 / 16 = 607 in integer math, giving 587.
		mLayoutParams.height = (screenWidth * 9) / 16 - 20;
		holder.mVideoViewLayout.setLayoutParams(mLayoutParams);

		// 重新定义高
		RelativeLayout.LayoutParams mLayoutParamsicon = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
		// The cover gets the same height so that it covers the player area exactly.
		mLayoutParamsicon.height = (screenWidth * 9) / 16 - 20;
		holder.icon.setLayoutParams(mLayoutParamsicon);

		// The cover and the play button both start playback with this row's views and position.
		holder.icon.setOnClickListener(new MyOnclick(holder.mPlayBtnView, holder.mVideoViewLayout, position));
		holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.mPlayBtnView, holder.mVideoViewLayout, position));
		// Only the row matching indexPostion shows its player. Every other row shows the play
		// button and closes its player, so a recycled view that held the playing video stops
		// showing it.
		if (indexPostion == position) {
			holder.mVideoViewLayout.setVisibility(View.VISIBLE);
			holder.mPlayBtnView.setVisibility(View.GONE);
		} else {
			holder.mVideoViewLayout.setVisibility(View.GONE);
			holder.mPlayBtnView.setVisibility(View.VISIBLE);
			holder.mVideoViewLayout.close();
		}
		return v;
	}

	/**
	 * Starts inline playback for one row; it records the tapped views and position in the
	 * adapter's fields before checking the network.
	 */
	class MyOnclick implements OnClickListener {
		int position;
		VideoSuperPlayer mSuperVideoPlayer;
		ImageView mPlayBtnView;

		public MyOnclick(ImageView mPlayBtnView,
				VideoSuperPlayer mSuperVideoPlayer, int mposition) {
			this.position = mposition;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
			this.mPlayBtnView = mPlayBtnView;
		}

		@Override
		public void onClick(View v) {
			mSuperVideoPlayerPlay = mSuperVideoPlayer;
			mPlayBtnViewPlay = mPlayBtnView;
			// Releases whatever is playing first, so at most one video plays across all rows.
			MediaHelp.release();
			// indexPostion is set before the network checks, so the Wi-Fi dialog's start button
			// can read the URL from mList at this position.
			indexPostion = position;
			isPlaying = true;
			// No network shows a toast; a network other than Wi-Fi shows the confirmation dialog;
			// only Wi-Fi plays at once.
			if (!BaseActivity.isNetworkAvailable(mContext)) {
				Toast.makeText(mContext, "当前网络不可用,请稍后重试", Toast.LENGTH_LONG).show();
			} else if (!AppUtil.isWifiConnected(mContext)) {
				mDialogVideoNoteView.show();
			} else {
				// Starts playback from offset 0 with the URL from mList, then the callback is
				// attached so that close and finish events reach this adapter.
				mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), mList
						.get(position).getUrl(), 0, false);
				mSuperVideoPlayer
						.setVideoPlayCallback(new MyVideoPlayCallback(
								mPlayBtnViewPlay, mSuperVideoPlayer, mList
										.get(position)));
				// Redraws the rows so that getView shows the player in the tapped row and resets
				// every other row.
				notifyDataSetChanged();
			}
		}
	}

	/**
	 * Receives player events for one row and turns close or finish into a reset of the adapter's
	 * playing state.
	 */
	class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {
		VideoBean info;
		VideoSuperPlayer mSuperVideoPlayer;
		ImageView mPlayBtnView;

		public MyVideoPlayCallback(ImageView mPlayBtnView,
				VideoSuperPlayer mSuperVideoPlayer, VideoBean mInfo) {
			this.mPlayBtnView = mPlayBtnView;
			this.info = mInfo;
			this.mSuperVideoPlayer = mSuperVideoPlayer;
			// Building a callback also publishes this player as the static instance that
			// setVideoPause and setVideoPlay control.
			mVideoViewLayouttemp = mSuperVideoPlayer;
		}

		@Override
		public void onCloseVideo() {
			closeVideo();
		}

		@Override
		public void onSwitchPageType() {
			// Full screen opens only from portrait; the video bean and current playback position
			// are passed so FullVideoActivity can continue from the same point, and inline
			// playback is paused.
			if (mContext.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				Intent intent = new Intent(mContext,
						FullVideoActivity.class);
				// 把当前视频和播放进度传到全屏界面
				intent.putExtra("video", info);
				intent.putExtra("position", mSuperVideoPlayer.getCurrentPosition());
				// Request code 1 lets the hosting activity recognise the result from the
				// full-screen screen.
				mContext.startActivityForResult(intent, 1);
				// 切换全屏，暂停播放
				MediaHelp.pause();
			}
		}

		@Override
		public void onPlayFinish() {
			closeVideo();
		}

		/**
		 * Resets the playing state, frees the media player and clears the static player reference,
		 * then redraws so that every row shows its play button again.
		 */
		private void closeVideo() {
			isPlaying = false;
			indexPostion = -1;
			mSuperVideoPlayer.close();
			MediaHelp.release();
			mVideoViewLayouttemp = null;
			mPlayBtnView.setVisibility(View.VISIBLE);
			mSuperVideoPlayer.setVisibility(View.GONE);
			notifyDataSetChanged();
		}
	}

	/**
	 * Caches one row's child views; getView stores it as the row's tag.
	 */
	class GameVideoViewHolder {
		private VideoSuperPlayer mVideoViewLayout;
		private ImageView mPlayBtnView;
		private ImageView icon;
		private TextView tvinfoLabel;
		private TextView tvcomnetcount;
		private TextView tvviewCount;
		private TextView tvvideotitle;
		private TextView tvcreattime;
		private LinearLayout llshareorreport;
		private LinearLayout llvideobottom;
	}

	@Override
	public void onClick(View v) {
		// Handles the report rows, the report submit and close buttons, the network-warning
		// buttons and the praise, collect and report actions by view id.
		switch (v.getId()) {
		case R.id.rlclosedialog:
			if (mDialogReport != null && mDialogReport.isShowing()) {
				mDialogReport.dismiss();
			}
			break;

		case R.id.rladvertisement:
			// Each report row toggles its own code string in mListrReportCode. When three codes
			// are already chosen, an unselected row ignores the tap, while a selected row can
			// still be cleared.
			if (mListrReportCode.size() == 3 && !rladvertisement.isSelected()) {
				break;
			}
			if (rladvertisement.isSelected()) {
				rladvertisement.setSelected(false);
				mListrReportCode.remove("1");
			} else {
				rladvertisement.setSelected(true);
				mListrReportCode.add("1");
			}
			break;
		case R.id.rlobsolete:
			if (mListrReportCode.size() == 3 && !rlobsolete.isSelected()) {
				break;
			}
			if (rlobsolete.isSelected()) {
				rlobsolete.setSelected(false);
				mListrReportCode.remove("2");
			} else {
				rlobsolete.setSelected(true);
				mListrReportCode.add("2");
			}
			break;
		case R.id.rlrepeat:
			if (mListrReportCode.size() == 3 && !rlrepeat.isSelected()) {
				break;
			}
			if (rlrepeat.isSelected()) {
				rlrepeat.setSelected(false);
				mListrReportCode.remove("3");
			} else {
				rlrepeat.setSelected(true);
				mListrReportCode.add("3");
			}
			break;
		case R.id.rlTypos:
			if (mListrReportCode.size() == 3 && !rlTypos.isSelected()) {
				break;
			}
			if (rlTypos.isSelected()) {
				rlTypos.setSelected(false);
				mListrReportCode.remove("4");
			} else {
				rlTypos.setSelected(true);
				mListrReportCode.add("4");
			}
			break;
		case R.id.rlObscene:
			if (mListrReportCode.size() == 3 && !rlObscene.isSelected()) {
				break;
			}
			if (rlObscene.isSelected()) {
				rlObscene.setSelected(false);
				mListrReportCode.remove("5");
			} else {
				rlObscene.setSelected(true);
				mListrReportCode.add("5");
			}
			break;
		case R.id.rlTitleexaggeration:
			if (mListrReportCode.size() == 3
					&& !rlTitleexaggeration.isSelected()) {
				break;
			}
			if (rlTitleexaggeration.isSelected()) {
				rlTitleexaggeration.setSelected(false);
				mListrReportCode.remove("6");
			} else {
				rlTitleexaggeration.setSelected(true);
				mListrReportCode.add("6");
			}
			break;
		case R.id.rlErropointview:
			if (mListrReportCode.size() == 3 && !rlErropointview.isSelected()) {
				break;
			}
			if (rlErropointview.isSelected()) {
				rlErropointview.setSelected(false);
				mListrReportCode.remove("7");
			} else {
				rlErropointview.setSelected(true);
				mListrReportCode.add("7");
			}
			break;
		case R.id.rlopposedfact:
			if (mListrReportCode.size() == 3 && !rlopposedfact.isSelected()) {
				break;
			}
			if (rlopposedfact.isSelected()) {
				rlopposedfact.setSelected(false);
				mListrReportCode.remove("8");
			} else {
				rlopposedfact.setSelected(true);
				mListrReportCode.add("8");
			}
			break;
		case R.id.rlContentformaterror:
			if (mListrReportCode.size() == 3
					&& !rlContentformaterror.isSelected()) {
				break;
			}
			if (rlContentformaterror.isSelected()) {
				rlContentformaterror.setSelected(false);
				mListrReportCode.remove("9");
			} else {
				rlContentformaterror.setSelected(true);
				mListrReportCode.add("9");
			}
			break;
		case R.id.rlArticlesuspectedplagiarism:
			if (mListrReportCode.size() == 3
					&& !rlArticlesuspectedplagiarism.isSelected()) {
				break;
			}
			if (rlArticlesuspectedplagiarism.isSelected()) {
				rlArticlesuspectedplagiarism.setSelected(false);
				mListrReportCode.remove("10");
			} else {
				rlArticlesuspectedplagiarism.setSelected(true);
				mListrReportCode.add("10");
			}
			break;
		case R.id.rlArticlequalitydifference:
			if (mListrReportCode.size() == 3
					&& !rlArticlequalitydifference.isSelected()) {
				break;
			}
			if (rlArticlequalitydifference.isSelected()) {
				rlArticlequalitydifference.setSelected(false);
				mListrReportCode.remove("11");
			} else {
				rlArticlequalitydifference.setSelected(true);
				mListrReportCode.add("11");
			}
			break;
		case R.id.btreportsubmit:
			// Submitting with nothing selected only shows a toast, and no request is sent.
			if (mListrReportCode.size() == 0) {
				Toast.makeText(mContext, "至少选择一个举报类型才可以提交", Toast.LENGTH_LONG)
						.show();
				break;
			}
			// 遍历集合，拼接字符串
			String reportCode = "";
			// Joins the codes in tap order with a trailing comma, e.g. ["1", "5"] becomes "1,5,".
			for (int i = 0; i < mListrReportCode.size(); i++) {
				reportCode += mListrReportCode.get(i) + ",";
			}
			getReportNews(reportCode);
			break;
		case R.id.tvstopplayvideo:
			mDialogVideoNoteView.dismiss();
			break;

		// Needs MyOnclick to have run first, because it reuses the player, button and indexPostion
		// that MyOnclick saved for the tapped row.
		case R.id.tvstartplayvideo:
			mDialogVideoNoteView.dismiss();
			MediaHelp.release();
			mSuperVideoPlayerPlay.setVisibility(View.VISIBLE);
			mSuperVideoPlayerPlay.loadAndPlay(MediaHelp.getInstance(), mList
					.get(indexPostion).getUrl(), 0, false);
			mSuperVideoPlayerPlay
					.setVideoPlayCallback(new MyVideoPlayCallback(
							mPlayBtnViewPlay, mSuperVideoPlayerPlay, mList
									.get(indexPostion)));
			notifyDataSetChanged();
			break;
		case R.id.llpopclickzan:
			// 点赞
			getData("", 1, "", mListArticleListInfo.get(indexClick).title,
					mListArticleListInfo.get(indexClick).informationId, "", "0");
			break;
		case R.id.llcollect:
			// 收藏取消收藏
			getSessionIdAndToken();
			if (TextUtils.isEmpty(token)) {
				Toast.makeText(mContext, "游客不能收藏", Toast.LENGTH_LONG).show();
				return;
			}
			getData("", 2, "", mListArticleListInfo.get(indexClick).title,
					mListArticleListInfo.get(indexClick).id, "", "0");
			break;
		case R.id.llrepoetnewsdetail:
			// 显示举报弹窗
			mDialogReport.show();
			break;

		default:
			break;
		}
	}

	/**
	 * 点赞或收藏
	 * 
	 * @param requestCode
	 *            1点赞，2收藏
	 */
	private void getData(String lastReplyId, int requestCode, String userId,
			String title, String sourceId, String columnsId, String type) {
		// requestCode 1 posts a praise and 2 posts a collect; any other value sends nothing. Both
		// take sourceType from the item at indexClick, and the CallBack flag matches requestCode.
		if (requestCode == 1) {
			RequestParams requestParamCom = new RequestParams(
					"https://api.newsapp.example//doPraise.html");
			requestParamCom.addBodyParameter("appId", Configs.appId);
			requestParamCom.addBodyParameter("sessionId", sessionId);
			requestParamCom.addBodyParameter("token", token);
			requestParamCom.addBodyParameter("userId", userId);
			requestParamCom.addBodyParameter("title", title);
			requestParamCom.addBodyParameter("type", type);
			requestParamCom.addBodyParameter("sourceId", sourceId);
			requestParamCom.addBodyParameter("sourceType",
					mListArticleListInfo.get(indexClick).sourceType);
			x.http().post(requestParamCom, new CallBack(1));
		} else if (requestCode == 2) {
			RequestParams requestParamCom = new RequestParams(
					"https://api.newsapp.example/collect.html");
			requestParamCom.addBodyParameter("appId", Configs.appId);
			requestParamCom.addBodyParameter("sessionId", sessionId);
			requestParamCom.addBodyParameter("token", token);
			// The collect request sends the typecollect field, not the type argument, so its value
			// depends on the previous collect reply.
			requestParamCom.addBodyParameter("type", typecollect);
			requestParamCom.addBodyParameter("columnsId", columnsId);
			requestParamCom.addBodyParameter("title", title);
			requestParamCom.addBodyParameter("sourceId", sourceId);
			requestParamCom.addBodyParameter("sourceType",
					mListArticleListInfo.get(indexClick).sourceType);
			x.http().post(requestParamCom, new CallBack(2));
		}
	}

	/**
	 * Posts a report of type "1" with empty content for the item at indexClick; CallBack flag 3
	 * handles the reply.
	 */
	private void getReportNews(String reportCode) {
		RequestParams requestParamCom = new RequestParams(
				"https://api.newsapp.example//commentReport.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("content", "");
		requestParamCom.addBodyParameter("type", "1");
		requestParamCom.addBodyParameter("sourceId",
				mListArticleListInfo.get(indexClick).id);
		requestParamCom.addBodyParameter("sourceType",
				mListArticleListInfo.get(indexClick).sourceType);
		requestParamCom.addBodyParameter("reportCodes", reportCode);
		x.http().post(requestParamCom, new CallBack(3));
	}

	/**
	 * Handles the item-detail reply. positionBack selects which row's share text and image are put
	 * in the dialog.
	 */
	class callbackNewsDetail implements CommonCallback<String> {
		int positionBack;

		public callbackNewsDetail(int position) {
			this.positionBack = position;
		}

		@Override
		public void onCancelled(CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			BaseTools.getInstance().showToast(mContext, "获取详细信息失败");
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onSuccess(String result) {
			InfomationDetailDataClass dc = new InfomationDetailDataClass();
			dc.getDataClassFromStr(result);
			// Only a reply with code "0" opens the dialog; any other code does nothing and shows
			// no message.
			if (dc != null && !TextUtils.isEmpty(dc.code)
					&& dc.code.equals("0")) {

				String[] shareItem = { "赞", "收藏", "举报" };
				ShareDialogBean shareDialogBean = new ShareDialogBean();
				String shareImageUrl;
				// Takes the first of the comma-separated images, e.g. "a.jpg,b.jpg" gives "a.jpg";
				// with no images the configured default share image is used.
				if (!TextUtils.isEmpty(mListArticleListInfo.get(positionBack).images)) {
					String[] itemImages = mListArticleListInfo.get(positionBack).images.split(",");
					shareImageUrl = itemImages[0];
				} else {
					shareImageUrl = Configs.shareImageUrl;
				}
				shareDialogBean.shareUrl = mListArticleListInfo.get(positionBack).shareUrl;
				shareDialogBean.shareImageUrl = shareImageUrl;
				shareDialogBean.shareTitle = mListArticleListInfo.get(positionBack).title;
				shareDialogBean.shareContext = mListArticleListInfo.get(positionBack).synopsis;
				shareDialogBean.newsId = mListArticleListInfo.get(positionBack).id;
				shareDialogBean.informationId = mListArticleListInfo.get(positionBack).informationId;
				shareDialogBean.userId = mListArticleListInfo.get(positionBack).userId;
				// The dialog's initial praise and collect state comes from the server reply, not
				// from the list data.
				shareDialogBean.setPraised(dc.data.isPraised);
				shareDialogBean.setIsCollected(dc.data.isCollected);
				shareDialogBean.sourceType = mListArticleListInfo.get(positionBack).sourceType;
				// Opens the dialog with three items: praise, collect and report.
				BaseTools.getInstance().openShareDialog(mContext, null,
						shareItem, shareDialogBean, listener, positionBack,
						null);
			}
		}
	}

	/**
	 * Receives the share dialog's item callbacks; its only check matches the collect item and has
	 * an empty body.
	 */
	ShareDialog.MyDialogListener listener = new ShareDialog.MyDialogListener() {

		@Override
		public void onClick(ShareItemDataClass item, Boolean callBackAction,
				int backPosition) {
			if ("收藏".equals(item.getShareName()) && callBackAction) {
			}
		}
	};

	/**
	 * One callback type serves three requests: flag 1 is praise, 2 is collect and 3 is report.
	 */
	private class CallBack implements ProgressCallback<String> {
		private int flag;

		public CallBack(int flag) {
			super();
			this.flag = flag;
		}

		@Override
		public void onSuccess(String result) {
			// A praise reply with code "0" toasts success and marks the praise icon when there is
			// one; otherwise the server message is shown, or a generic error if there is none.
			if (flag == 1) {
				DoPraiseDataClass dc = new DoPraiseDataClass();
				dc.getDataClassFromStr(result);
				if (dc != null && !TextUtils.isEmpty(dc.code)
						&& dc.code.equals("0")) {
					Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
					if (ivpopzan != null) {
						ivpopzan.setSelected(true);
					}
				} else if (dc != null && !TextUtils.isEmpty(dc.msg)) {
					Toast.makeText(mContext, dc.msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_LONG)
							.show();
				}
			} else if (flag == 2) {
				CollectedDataClass dc = new CollectedDataClass();
				dc.getDataClassFromStr(result);
				if (dc != null && !TextUtils.isEmpty(dc.code)
						&& dc.code.equals("0")) {
					// After a successful collect reply whose data is true, typecollect flips: from
					// "0" it becomes "1" with the icon cleared, otherwise it becomes "0" with the
					// icon selected. A false data value or a failed code sets "1" and clears the
					// icon.
					if (dc.data == true) {
						if (!TextUtils.isEmpty(typecollect) && typecollect.equals("0")) {
							ivcollectpop.setSelected(false);
							typecollect = "1";
							Toast.makeText(mContext, "取消收藏", Toast.LENGTH_LONG)
									.show();
						} else {
							ivcollectpop.setSelected(true);
							typecollect = "0";
							Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG)
									.show();
						}
					} else {
						ivcollectpop.setSelected(false);
						Toast.makeText(mContext, "取消收藏", Toast.LENGTH_LONG)
								.show();
						typecollect = "1";
					}
				} else {
					typecollect = "1";
					Toast.makeText(mContext, "取消收藏", Toast.LENGTH_LONG).show();
					ivcollectpop.setSelected(false);
					if (dc != null && !TextUtils.isEmpty(dc.msg)) {
						Toast.makeText(mContext, dc.msg, Toast.LENGTH_LONG)
								.show();
					}
				}
			} else if (flag == 3) {
				CollectedDataClass dc = new CollectedDataClass();
				dc.getDataClassFromStr(result);
				if (dc != null && !TextUtils.isEmpty(dc.code)
						&& dc.code.equals("0")) {
					Toast.makeText(mContext, "举报成功", Toast.LENGTH_LONG).show();
					// A successful report clears the chosen codes and the row highlights and
					// closes the dialog, so the next report starts empty; a failed report keeps
					// the selection for another try.
					mListrReportCode.clear();
					setReportSelectFalse();
					if (mDialogReport != null && mDialogReport.isShowing()) {
						mDialogReport.dismiss();
					}
				} else if (dc != null && !TextUtils.isEmpty(dc.msg)) {
					Toast.makeText(mContext, dc.msg, Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(mContext, "举报失败", Toast.LENGTH_LONG).show();
				}
			}
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Errors and cancellations show the same failure toast for all three flags.
			Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancelled(CancelledException arg0) {
			Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
		}

		@Override
		public void onFinished() {

		}

		@Override
		public void onWaiting() {

		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onLoading(long total, long current, boolean isDownloading) {

		}
	}

	/**
	 * Reloads credentials before each request, then asks for the item's detail by id; position is
	 * carried into the callback so the share dialog uses the tapped row's data.
	 */
	private void getBusinessDetail(String id, int position) {
		getSessionIdAndToken();
		RequestParams requestParamCom = new RequestParams(
				"https://api.newsapp.example//getBusinessDetail.html");
		requestParamCom.addBodyParameter("appId", Configs.appId);
		requestParamCom.addBodyParameter("sessionId", sessionId);
		requestParamCom.addBodyParameter("token", token);
		requestParamCom.addBodyParameter("sourceId", id);
		requestParamCom.addBodyParameter("sourceType",
				mListArticleListInfo.get(indexClick).sourceType);
		x.http().post(requestParamCom, new callbackNewsDetail(position));
	}

	/**
	 * 选中的举报选择变成默认
	 */
	private void setReportSelectFalse() {
		// Clears the highlight on each of the eleven report rows; it is called together with
		// clearing mListrReportCode so the highlights and the code list stay in step.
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
	 * Static, so it is shared by every adapter instance and can be reached without one; it is set
	 * in MyVideoPlayCallback's constructor and cleared in closeVideo.
	 */
	private static VideoSuperPlayer mVideoViewLayouttemp;

	/**
	 * Does nothing when no video has been started or the last one was closed.
	 */
	public static void setVideoPause() {
		if (mVideoViewLayouttemp != null) {
			mVideoViewLayouttemp.pausePlay();
		}
	}

	/**
	 * Resumes the last player that was given a callback, if it has not been closed since.
	 */
	public static void setVideoPlay() {
		if (mVideoViewLayouttemp != null) {
			mVideoViewLayouttemp.startPlayVideo();
		}
	}

}
