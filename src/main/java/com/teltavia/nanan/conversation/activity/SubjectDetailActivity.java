/*
 * Shows the detail page for one topic. onCreate wires the views, takes the topic id from whichever
 * Serializable extra the caller sent, and requireDetail posts it together with the stored user's
 * session id and token. TopicInfoDetailDataClass parses the reply; on success showDetail fills the
 * text views and builds one ImageView per image address. A progress dialog covers the request from
 * the post until onFinished.
 */
package com.teltavia.nanan.conversation.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.vo.SubjectContentVo;
import com.teltavia.nanan.conversation.vo.SubjectTopListVo;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.TopicInfoDetailDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.Options;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 话题详情：toporlist 为 0 时由 "subjectTopInfo"（顶部轮播、我的话题），为 1 时由 "subjectContentInfo"（列表）传入话题，
 * 按话题 id 请求 topicInfoDetail.html，显示名称、分类、内容和图片
 */
public class SubjectDetailActivity extends BaseActivity implements OnClickListener {
	private TextView tvName, tvTypes, tvContent;
	private LinearLayout llImages;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subject_detail_activity);
		findViewById(R.id.subject_title_back).setOnClickListener(this);
		((TextView) findViewById(R.id.subject_title_tv_name)).setText("话题详情");
		tvName = (TextView) findViewById(R.id.subject_detail_tv_name);
		tvTypes = (TextView) findViewById(R.id.subject_detail_tv_types);
		tvContent = (TextView) findViewById(R.id.subject_detail_tv_content);
		llImages = (LinearLayout) findViewById(R.id.subject_detail_ll_images);

		int id;
		// A missing toporlist defaults to 1, so the list extra is read; the matching extra must be
		// present, or the cast yields null and getId throws.
		if (getIntent().getIntExtra("toporlist", 1) == 0) {
			id = ((SubjectTopListVo) getIntent().getSerializableExtra("subjectTopInfo")).getId();
		} else {
			id = ((SubjectContentVo) getIntent().getSerializableExtra("subjectContentInfo")).getId();
		}
		requireDetail(id);
	}

	private void requireDetail(int id) {
		// User row 1 may be absent; then empty strings are sent for sessionId and token instead of
		// failing.
		UserClass userinfo = new UserDao(mContext).queryForId(1);
		RequestParams requestParams = new RequestParams("https://api.topics.example/topicInfoDetail.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", userinfo != null ? userinfo.getSessionId() : "");
		requestParams.addBodyParameter("token", userinfo != null ? userinfo.getToken() : "");
		requestParams.addBodyParameter("id", String.valueOf(id));
		// xUtils calls onFinished after success, error or cancellation, so the dialog is dismissed
		// in each case.
		showProgressDialog();
		x.http().post(requestParams, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				TopicInfoDetailDataClass dc = new TopicInfoDetailDataClass();
				dc.getDataClassFromStr(result);
				// Only code "0" with non-null data counts as success; otherwise the server's msg
				// is shown as a toast.
				if ("0".equals(dc.code) && dc.data != null) {
					showDetail(dc.data);
				} else {
					showToast(dc.msg);
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				showToast(Configs.INTENT_ERROR);
			}

			@Override
			public void onCancelled(CancelledException cex) {
			}

			@Override
			public void onFinished() {
				dismissProgressDialog();
			}
		});
	}

	private void showDetail(TopicInfoDetailDataClass.TopicInfoDetailDataInfo data) {
		tvName.setText(data.name);
		tvTypes.setText(data.types);
		tvContent.setText(data.content);
		// Cleared first so that a repeated call does not stack images; a null or empty imageUrls
		// leaves the area empty.
		llImages.removeAllViews();
		if (TextUtils.isEmpty(data.imageUrls)) {
			return;
		}
		// 图片地址以逗号分隔
		for (String url : data.imageUrls.split(",")) {
			ImageView imageView = new ImageView(mContext);
			imageView.setAdjustViewBounds(true);
			llImages.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			ImageLoader.getInstance().displayImage(url, imageView, Options.getListOptions());
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.subject_title_back) {
			finish();
		}
	}
}
