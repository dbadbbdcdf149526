/*
 * Shows a pull-to-refresh, pageable list of the praises the signed-in user has received. onCreate
 * builds the list and requests the first page with an empty lastId. Pull-to-refresh clears the
 * rows and asks for the first page again, and load-more sends the id of the last item received.
 * callBack parses each JSON reply into a PraisesResponseBean, appends its items to the shared data
 * list, stores the last item's id and notifies MyAdapter, which draws every row from that same
 * list.
 */
package com.teltavia.nanan.activity.firstpage;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.bean.response.PraisesItem;
import com.teltavia.nanan.bean.response.PraisesResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.Options;
import com.teltavia.nanan.view.CircleImageView;
import com.teltavia.nanan.view.XListView;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyPraisedActivity extends BaseActivity {
	private XListView xlistview;
	private MyAdapter adapter;
	private FragmentActivity activity;
	/**
	 * Shared state: callBack appends to it and MyAdapter reads it for count, items and rows.
	 */
	private ArrayList<PraisesItem> data = new ArrayList<PraisesItem>();
	/**
	 * Id of the last item received, as a string; it stays empty until a non-empty page has been
	 * stored, and load-more sends it as the paging cursor.
	 */
	private String lastId = "";
	private TextView tv_title ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.my_praised_act);
		initView();
		// An empty lastId asks the server for the first page.
		getData("");
	}

	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				MyPraisedActivity.this.finish();
				MyPraisedActivity.this.overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			}
		});
		tv_title=(TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("收到的赞");
		xlistview = (XListView) findViewById(R.id.xlistview);
		adapter = new MyAdapter(activity);
		initRefresh();
		xlistview.setAdapter(adapter);
	}

	private void initRefresh() {
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
		// Turns on both gestures, which the listener below handles.
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);

		xlistview.setXListViewListener(new XListView.IXListViewListener() {

			public void onRefresh() {
				// Rows are cleared before the first page is fetched again so that new items
				// replace the old ones rather than follow them; the adapter is notified at once so
				// the list stops showing the cleared rows.
				MyPraisedActivity.this.data.clear();
				adapter.notifyDataSetChanged();
				getData("");
			}

			public void onLoadMore() {
				getData(lastId);
			}
		});
	}

	/**
	 * The parameter hides the field of the same name, so the request carries the argument passed
	 * in, not the stored cursor.
	 */
	private void getData(String lastId) {
		RequestParams requestParams = new RequestParams("https://api.newsapp.example/praises.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		// The session id and token come from the locally stored user row with id 1.
		UserClass uc = new UserDao(activity).queryForId(1);
		requestParams.addBodyParameter("sessionId", uc.getSessionId());
		requestParams.addBodyParameter("token", uc.getToken());
		requestParams.addBodyParameter("lastId", lastId);
		// Flag 1 selects the only parsing branch that onSuccess handles.
		x.http().post(requestParams, new callBack(1));
	}

	private class callBack implements org.xutils.common.Callback.ProgressCallback<String> {
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {

		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			BaseTools.getInstance().showToast(MyPraisedActivity.this, Configs.INTENT_ERROR);
		}

		@Override
		public void onFinished() {
			// This runs after success and after error alike, so the refresh header and load-more
			// footer are reset whatever the outcome.
			xlistview.stopRefresh();
			xlistview.mFooterView.hide();
		}

		@Override
		public void onSuccess(String str) {
			System.out.println("返回数据：" + str);
			try {
				if (flag == 1) {
					Gson gson = new Gson();
					com.teltavia.nanan.bean.response.PraisesResponseBean backdata = gson.fromJson(str, PraisesResponseBean.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else if (backdata != null && backdata.code == 0) {
						// Whether an empty page means "no data" or "no more data" depends on the
						// field lastId. For example, a first load with 0 items shows
						// noDataInterface, while after a page ending with id 42 (lastId "42") an
						// empty reply shows noMoreDataInterface.
						if (lastId.equals("") && backdata.data.dataList.size() == 0) {
							BaseTools.getInstance().showToast(activity, Configs.noDataInterface);
						} else if (!lastId.equals("") && backdata.data.dataList.size() == 0) {
							BaseTools.getInstance().showToast(activity, Configs.noMoreDataInterface);
						} else {
							for (int i = 0; i < backdata.data.dataList.size(); i++) {
								PraisesItem aif = new PraisesItem();
								aif = backdata.data.dataList.get(i);
								data.add(aif);
								// Only the final iteration writes lastId, so after a page of 10
								// items it holds the id of the tenth item.
								if (i == backdata.data.dataList.size() - 1) {
									lastId = String.valueOf(backdata.data.dataList.get(i).getId());// 最后一条数据的id
								}
							}
							xlistview.stopRefresh();
							xlistview.mFooterView.hide();
							adapter.notifyDataSetChanged();
						}
					} else {
						// Any other status code shows the message text the server sent.
						BaseTools.getInstance().showToast(activity, backdata.message);
					}
				}
			} catch (Exception e) {
				// Any exception thrown while parsing or handling the reply is caught here and
				// shown as a parse-error toast.
				e.printStackTrace();
				BaseTools.getInstance().showToast(activity, "数据解析错误");
			}
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

		@Override
		public void onStarted() {

		}

		@Override
		public void onWaiting() {

		}
	}

	private class MyAdapter extends BaseAdapter {
		private Context context;
		private LayoutInflater layoutInflater;

		public MyAdapter(Context context) {
			this.context = context;
			layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int arg0) {
			return data.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// The list position doubles as the row id.
			return arg0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;
			// Rows are inflated once and then reused; the ViewHolder kept in the tag saves
			// repeated findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = layoutInflater.inflate(R.layout.mypraised_activity_item, null);
				holder.iv_headPic = (CircleImageView) convertView.findViewById(R.id.iv_head);
				holder.tv_person = (TextView) convertView.findViewById(R.id.tv_person);
				holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
				holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			PraisesItem item = data.get(position);
			if (!TextUtils.isEmpty(item.getSourceUserImage())) {
				ImageLoader.getInstance().displayImage(item.getSourceUserImage(), holder.iv_headPic, Options.getListOptionsHeadPic());
			} else {
				ImageLoader.getInstance().displayImage("drawable://" + R.drawable.personal_head_default, holder.iv_headPic);
			}
			holder.tv_person.setText(item.getNickName());
			// Configs.getSourceType turns sourceType into the label that both the type line and
			// the content line use.
			String type=Configs.getSourceType(item.sourceType);
			holder.tv_type.setText("赞了我的"+type);
			holder.tv_time.setText(item.getPraiseTime());
			holder.tv_content.setText("我的"+type+": "+item.getContent());
			return convertView;
		}

		public class ViewHolder {
			public CircleImageView iv_headPic;// 头像
			public TextView tv_person;// 用户名
			public TextView tv_type;// 点赞类型
			public TextView tv_time;// 时间
			public TextView tv_content;// 内容
		}
	}
}
