/*
 * Runs a two-tab feedback screen in a ViewPager: tab one is a form that posts a title and content,
 * and tab two is a paged list of past feedback and replies shown through an XListView. Every
 * request goes through one callback class, and a flag picks the handler: 1 for submit, 2 for the
 * list, 3 for clearing the unread count. The list handler appends to the shared data list and
 * advances the lastId cursor, and MyAdapter reads both. onCreate must run initViewPager before
 * initView, because initView looks up widgets inside the page views that initViewPager inflates.
 */
package com.teltavia.nanan.activity.firstpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.adapter.ViewPageAdapter;
import com.teltavia.nanan.bean.response.AllBackData;
import com.teltavia.nanan.bean.response.FeedBackColumnItem;
import com.teltavia.nanan.bean.response.FeedBackListResponseBean;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.AppUtil;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.view.XListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * A feedback screen whose tab indicator line is moved with setX, which is guarded by an SDK check
 * and a try block when a page is selected.
 */
@SuppressLint("NewApi")
public class FeedBackActivity extends BaseActivity{
	private Activity activity;
	/** 标题 **/
	private TextView tv_title1;
	private TextView tv_title2;
	private TextView tv_title;
	private ImageView steta_line;
	private int left1;
	private int left2;
	private int screen_width;
	/**
	 * True while the ViewPager scroll state is not idle; it lets onPageScrolled move the indicator
	 * and close the keyboard at position 1 only during an active drag or settle.
	 */
	private boolean in1;

	private List<View> viewList = null;

	private ViewPager viewPager;

	private ViewPageAdapter viewPageAdapter;
	// Feedback 页面
	private View page1;
	// 反馈结果页面
	private View page2;

	// feedback 内容
	private EditText page1_et_title;
	private EditText page1_et_content;
	private TextView page1_tv_commit;

	private XListView xlistview;

	private MyAdapter adapter;

	
	/**
	 * Paging cursor sent as lastId; the empty string means the first page, and after each
	 * non-empty page it holds the id of that page's last item.
	 */
	private String lastId = "";

	// 起始时间
	private TextView top_time;
	// 应用名称
	private TextView top_appName;
	/**
	 * Backing list for MyAdapter; list responses append to it, and a pull refresh or selecting tab
	 * two clears it.
	 */
	private ArrayList<FeedBackColumnItem> data = new ArrayList<FeedBackColumnItem>();
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView(R.layout.feedback_activity);
		// The order is required: initView reads page1 and page2, and initRefresh uses the
		// xlistview that initView assigns.
		initViewPager();
		initView();
		initRefresh();
	}

	/**
	 * Resets any pending indicators, enables both pull directions and hides the footer until a
	 * load-more starts.
	 */
	private void initRefresh() {
		xlistview.stopLoadMore();
		xlistview.stopRefresh();
		xlistview.setPullLoadEnable(true);
		xlistview.setPullRefreshEnable(true);

		xlistview.mFooterView.hide();
		xlistview.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Clearing the list and resetting the cursor makes the reload start at the first
				// page, and the list handler then treats the response as a first page.
				data.clear();
				adapter.notifyDataSetChanged();
				lastId = "";
				getData(lastId);
			}

			@Override
			public void onLoadMore() {
				// Load-more sends the current cursor, so the server continues after the last item
				// already shown.
				getData(lastId);
			}
		});
	}

	// 增加ListView头部
	private void showListViewHead() {
		// 如果还没有添加ListView头文件
		if (xlistview.getHeaderViewsCount() == 0) {
			LayoutInflater inflate = getLayoutInflater();
			View headerView = inflate.inflate(R.layout.feedback_list_top, null);

			top_appName = (TextView) headerView.findViewById(R.id.top_appName);
			top_time = (TextView) headerView.findViewById(R.id.top_time);

			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
			System.out.println(df.format(new Date())); 
			top_time.setText(df.format(new Date()));
			top_appName.setText("您的留言已收到，我们会尽快给您答复，感谢您对"+Configs.appName+"的支持！");

			xlistview.addHeaderView(headerView);
		}
	}

	/**
	 * Wires the back button, the submit form on page1 and the list adapter on page2; page1 and
	 * page2 must already be inflated.
	 */
	private void initView() {
		findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
						overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
					}
				});
		tv_title = (TextView) findViewById(R.id.tv_top_title);
		tv_title.setText("反馈");
		/**** 反馈页面-STAR ******/
		page1_et_title = (EditText) page1.findViewById(R.id.page1_et_title);
		page1_et_content = (EditText) page1.findViewById(R.id.page1_et_content);
		page1_tv_commit = (TextView) page1.findViewById(R.id.page1_tv_commit);
		page1_tv_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String title = page1_et_title.getText().toString().trim();
				String content = page1_et_content.getText().toString().trim();
				
				// Both values are trimmed first, so input made only of whitespace counts as empty
				// and is refused.
				if (title.equals("") || content.equals("")) {
					BaseTools.getInstance().showToast(activity, "请填写完整的反馈信息");
					return;
				}
				// The button is disabled to block repeat submits; sendData's early returns or the
				// callback's onFinished enable it again.
				page1_tv_commit.setClickable(false);
				sendData(title, content, "");
			}
		});

		/**** 反馈页面-END ******/
		/**** 反馈结果页面-STAR ******/
		xlistview = (XListView) page2.findViewById(R.id.page2xListView);
		adapter = new MyAdapter(activity);
		xlistview.setAdapter(adapter);
	}

	/**
	 * Measures the screen, builds the two tab titles and the indicator line, inflates both pages
	 * into the ViewPager and installs the page-change listener that drives the indicator and the
	 * list reload.
	 */
	private void initViewPager() {
		// 获取手机屏幕的一半宽度
		DisplayMetrics mDisplayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDisplayMetrics);
		screen_width = mDisplayMetrics.widthPixels;
		tv_title1 = (TextView) findViewById(R.id.tv_title1);
		tv_title2 = (TextView) findViewById(R.id.tv_title2);

		tv_title1.setSelected(true);
		tv_title2.setSelected(false);

		tv_title1.setText("我要留言");
		tv_title2.setText("反馈结果");

		tv_title1.setOnClickListener(pageListener);
		tv_title2.setOnClickListener(pageListener);

		steta_line = (ImageView) findViewById(R.id.state_line);
		// 铺满屏幕一半的宽度
		steta_line.setLayoutParams(new RelativeLayout.LayoutParams(screen_width / 2, 4));
		// 位置标签的位置布局
		left1 = screen_width / 2;
		left2 = screen_width * 1 / 2;

		viewList = new ArrayList<View>();
		viewList.add(getviewPage1());
		viewList.add(getviewPage2());

		// viewPager 控制
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		viewPageAdapter = new ViewPageAdapter(viewList);
		viewPager.setAdapter(viewPageAdapter);

		// Returning false leaves the touch unconsumed, so the ViewPager still handles swipes.
		viewPager.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return false;
			}
		});

		// 设置页卡切换监听
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				try {
					if (arg0 == 0) {
						// On SDK 11 or below the indicator is hidden for tab one rather than
						// moved.
						if (Build.VERSION.SDK_INT > 11) {
							steta_line.setX(0);
						} else {
							steta_line.setVisibility(View.INVISIBLE);
						}
						tv_title1.setSelected(true);
						tv_title2.setSelected(false);
					} else if (arg0 == 1) {
						if (Build.VERSION.SDK_INT > 11) {
							steta_line.setX(1);
						}
						tv_title1.setSelected(false);
						tv_title2.setSelected(true);
						// Every visit to tab two reloads the list from the first page and clears
						// the unread count on the server.
						data.clear();
						adapter.notifyDataSetChanged();
						lastId = "";
						getData("");
						// 清除未读消息数
						unreadCountClear();
						
						page1_et_title.clearFocus();
						page1_et_content.clearFocus();
						
					}
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("滑动报错", "手机版本过低不支持setX()滑动");
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				// arg2 is the pixel offset of the drag, so the line moves at half speed: on a 1080
				// px screen an offset of 540 gives x 270, and a full swipe ends near 540, the
				// start of the second slot.
				if (arg0 == 0) {
					steta_line.setX(arg2 / 2);
				} else if (arg0 == 1) {
					if (in1) {
						AppUtil.KeyBoard(page1_et_title, "close");

						steta_line.setX(screen_width / 2 + arg2 / 2);
					}

				}
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				// State 0 is the idle state; any other state counts as a drag or settle in
				// progress.
				if (arg0 != 0) {
					in1 = true;
				} else{
					in1 = false;
				}
			}
		});
	}

	private View getviewPage1() {
		page1 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_activity_page1, null);
		return page1;
	}

	private View getviewPage2() {
		page2 = LayoutInflater.from(getApplicationContext()).inflate(R.layout.feedback_activity_page2, null);
		return page2;
	}
	
	/**
	 * The tab titles only change the page; onPageSelected then updates the selection, the
	 * indicator and the data.
	 */
	View.OnClickListener pageListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_title1:
				viewPager.setCurrentItem(0);
				break;
			case R.id.tv_title2:
				viewPager.setCurrentItem(1);
				break;
			}
		}
	};
	
	/***********                   数据请求STRAT               *************/
	/**
	 * 功能描述：提交反馈
	 */
	private void sendData(String title, String content,  String images) {
		
		// Each early return re-enables the button itself, because no request is sent and
		// onFinished will not run.
		if (!BaseTools.getInstance().isNetworkOK(activity)) {
			showToast("请检查网络连接");
			page1_tv_commit.setClickable(true);
			return;
		}

		// The stored user record with id 1 supplies the session and token; if it is missing, the
		// submit stops with a failure toast.
		UserClass userinfo = new UserDao(activity).queryForId(1);
		if (userinfo == null) {
			showToast(Configs.COMMENT_FAIL);
			page1_tv_commit.setClickable(true);
			return;
		}
		
		// The only caller passes an empty images value.
		RequestParams requestParams = new RequestParams("https://api.feedback-service.example/saveFeedBack.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken());
		requestParams.addBodyParameter("title", title);
		requestParams.addBodyParameter("content", content);

		requestParams.addBodyParameter("images", images);
		
		// Flag 1 routes the response to the submit branch of onSuccess.
		x.http().post(requestParams, new callBack(1));
		
	}

	/**
	 * 功能描述：请求反馈结果列表
	 */
	private void getData(String lastId) {
		// With no stored user, no request is sent, so the refresh and load-more indicators are
		// stopped here instead of in onFinished.
		UserClass userinfo = new UserDao(activity).queryForId(1);
		if (userinfo == null) {
			xlistview.stopLoadMore();
			xlistview.stopRefresh();
			xlistview.mFooterView.hide();
			return;
		}
		
		RequestParams requestParams = new RequestParams("https://api.feedback-service.example/listFeedBack.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		// A null session or token is sent as an empty string rather than omitted.
		requestParams.addBodyParameter("sessionId",userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
		requestParams.addBodyParameter("token",userinfo.getToken() == null ? "" : userinfo.getToken());
		requestParams.addBodyParameter("lastId", lastId);
		System.out.println("lastId-->" +lastId);
		// Flag 2 routes the response to the list branch, which appends to data and moves lastId.
		x.http().post(requestParams, new callBack(2));
	}
	
	/**
	 * 功能描述：清除未读数
	 */
	private void unreadCountClear(){
		RequestParams requestParams = new RequestParams(
				"https://api.feedback-service.example/my/unreadCountClear.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		// Reads the same stored user record as the other requests.
		UserClass userinfo = new UserDao(this).queryForId(1);
		requestParams.addBodyParameter("sessionId", userinfo.getSessionId());
		requestParams.addBodyParameter("token", userinfo.getToken());
		
		requestParams.addBodyParameter("type", "1");

		// Flag 3 only logs the result unless the server asks for login.
		x.http().post(requestParams, new callBack(3));
	}

	/***********                   数据请求END               *************/

	/*
	 * 
	 * 
	 *    回调函数
	 * 
	 * 
	 */
	private class callBack implements Callback.ProgressCallback<String> {
		/**
		 * Chooses the branch in onSuccess; the default of -1 matches none of them.
		 */
		int flag = -1;

		public callBack(int flag) {
			this.flag = flag;
		}

		@Override
		public void onCancelled(CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Shows the same network error toast whatever the flag is.
			BaseTools.getInstance().showToast(FeedBackActivity.this, Configs.INTENT_ERROR);
		}

		/**
		 * Runs after success or error for every flag, so it always stops the list indicators and
		 * re-enables the submit button, even after a list or unread request.
		 */
		@Override
		public void onFinished() {
			BaseTools.getInstance().closeProgressDialog();
			xlistview.stopLoadMore();
			xlistview.stopRefresh();
			
			xlistview.mFooterView.hide();
			page1_tv_commit.setClickable(true);
		}

		@Override
		public void onSuccess(String result) {
			System.out.println("返回数据：" + result);
			try {
				// 提交反馈
				if (flag == 1) {
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(result, AllBackData.class);
					// A login-required code sends the user to login; code 0 is success and empties
					// both form fields; any other code shows the server's message.
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else {
						if (backdata != null && backdata.code == 0) {
							BaseTools.getInstance().showToast(activity, "留言已提交，请耐心等待结果！");
							page1_et_title.setText("");
							page1_et_content.setText("");
						} else {
							BaseTools.getInstance().showToast(activity, backdata.message);
						}
					}
				}
				
				// 获取反馈列表
				if (flag == 2) {
					Gson gson = new Gson();
					FeedBackListResponseBean backdata = gson.fromJson(result, FeedBackListResponseBean.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else {
						if (backdata != null && backdata.code == 0) {
							// 如果一开始就没有数据
							if (lastId.equals("") && backdata.data.dataList == null)
								return;
							// 要求更多数据
							if (!lastId.equals("") && backdata.data.dataList.size() == 0) {
								BaseTools.getInstance().showToast(activity, Configs.noMoreDataInterface);
								return;
							}
							// An empty first page adds the acknowledgement header above the list.
							if (backdata.data.dataList.size() == 0 && lastId.equals(""))
								showListViewHead();
							// Items are appended in server order, and the cursor becomes the id of
							// the final item; for example, ids 15, 14, 13 leave lastId as "13" for
							// the next load-more.
							for (int i = 0; i < backdata.data.dataList.size(); i++) {
								FeedBackColumnItem item = new FeedBackColumnItem();
								item = backdata.data.dataList.get(i);
								data.add(item);
								if (i == backdata.data.dataList.size() - 1)
									lastId = String.valueOf(backdata.data.dataList.get(i).getId());
							}
							adapter.notifyDataSetChanged();
						} else {
							BaseTools.getInstance().showToast(activity, backdata.message);
						}
					}
				}
				
				// 清除未读数
				if (flag == 3) {
					Gson gson = new Gson();
					AllBackData backdata = gson.fromJson(result, AllBackData.class);
					if (backdata != null && backdata.code == Configs.WANT_LOGIN_CODE) {
						Configs.gotoLogin(activity);
					} else {
						if (backdata != null && backdata.code == 0) {
							// Clearing the unread count has no visible effect; both outcomes are
							// only logged.
							System.out.println("缓存记录已清楚");
						} else {
							System.out.println(backdata.message);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				BaseTools.getInstance().showToast(activity, "数据解析错误");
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
	 * Reads the activity's data list directly; getItemId returns the position, not the feedback
	 * id.
	 */
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
					
		public MyAdapter(Context context) {
			this.context = context;
			this.layoutInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertview, ViewGroup parentgroup) {
			ViewHolder viewHolder;
			// Inflates and caches the row's four TextViews on first use; recycled rows reuse the
			// holder stored in the tag.
			if (convertview == null) {
				viewHolder = new ViewHolder();
				convertview = layoutInflater.inflate(R.layout.feedback_activity_page2_listitem, null);
				viewHolder.tv_feedback_person = (TextView) convertview.findViewById(R.id.tv_feedback_person);
				viewHolder.tv_feedback_text = (TextView) convertview.findViewById(R.id.tv_feedback_text);
				
				viewHolder.tv_myFeedback_text = (TextView) convertview.findViewById(R.id.tv_myFeedback_text);
				
				viewHolder.tv_time = (TextView) convertview.findViewById(R.id.tv_time);
				convertview.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertview.getTag();
			}
			
			FeedBackColumnItem item = data.get(position);
			// replyContent为空，返回固定的反馈返回
			if(item.getReplyContent() == null || item.getReplyContent().equals("")){
				viewHolder.tv_feedback_person.setVisibility(View.GONE);
				viewHolder.tv_feedback_text.setText("您的留言已收到,我们会尽快给您答复,感谢您对\"" + Configs.appName + "\"的支持!");
			}else{
				viewHolder.tv_feedback_person.setVisibility(View.VISIBLE);
				viewHolder.tv_feedback_person.setText("\"" + Configs.appName + "\"客户端官方回复：");
				viewHolder.tv_feedback_text.setText(item.getReplyContent());
			}
			
			// The row shows the item's title as the message text, not its content.
			viewHolder.tv_myFeedback_text.setText("留言内容：" + item.getTitle());
			viewHolder.tv_time.setText(item.getCreateTime());
			
		
			
			return convertview;
		}

		public class ViewHolder {
			public TextView tv_feedback_person, tv_feedback_text, tv_time, tv_myFeedback_text;

		}
	}

	/**
	 * Returns false so a fling is not consumed and the ViewPager keeps its own swipe handling.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}
	

}
