/*
 * Runs a news search screen: a text field with a dropdown popup of past search terms, and a
 * pull-to-refresh list of results fetched with an xUtils POST. Past terms live in an ORMLite table
 * of SearchSpDataClass rows and are mirrored in mListSearchRecord. A term is saved only when the
 * user typed it, tracked by isInputChange, and not when it was picked from the popup. Results are
 * paged by sending the last item's id and onlineTime as a cursor. onResume copies reply and praise
 * changes stored in shared preferences into the static cached list taken from NewListFragement,
 * then resets those keys.
 */
package com.teltavia.nanan.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.CommonAdapter;
import com.teltavia.nanan.adapter.NewsListAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SearchDataClass;
import com.teltavia.nanan.dataclass.SearchSpDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.db.DatabaseHelper;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.util.AppUtil;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.view.XListView;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 搜索
 */
public class NewsSearchActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * List inside the popup that shows past search terms; it is not part of the activity's own
	 * layout.
	 */
	private ListView listView;
	private CommonAdapter adapter;
	/**
	 * Terms currently shown in the popup, newest first; CommonAdapter reads this list, so every
	 * change needs adapter.notifyDataSetChanged().
	 */
	private List<String> mListSearch;
	/**
	 * Stored terms in table order, oldest first; the listeners copy it in reverse to fill
	 * mListSearch.
	 */
	private List<String> mListSearchRecord;
	private PopupWindow pop;
	private EditText newSearchET;
	private TextView tvNewsSearch;
	private TextView clearItemTV;
	private String title;
	/**
	 * DAO for the search-history table, set in initControl and used for inserts and deletes.
	 */
	private Dao dao;
	private LinearLayout parentNewsSearch;
	private SearchSpDataClass searchSpinfo;
	/**
	 * True once the user has edited the field to non-empty text; gates whether searchNewsData
	 * saves the term, and is cleared after saving or after picking a popup entry.
	 */
	private boolean isInputChange = false;
	private TextView list_news_search_pop_daynight;
	private int isdaynight = -1;//是否是夜间模式(白天：0 夜间:1)

	@BaseActivity.ID("llnews_search")
	private LinearLayout llnews_search;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_search);

		newSearchBack = (ImageView) this.findViewById(R.id.news_search_back);
		newSearchBack.setOnClickListener(this);

		newSearchET = (EditText) this.findViewById(R.id.et_news_search);

		tvNewsSearch = (TextView) this.findViewById(R.id.tv_news_search);
		tvNewsSearch.setOnClickListener(this);

		parentNewsSearch = (LinearLayout) this
				.findViewById(R.id.parent_news_search);

		// listView
		View view = LayoutInflater.from(this).inflate(
				R.layout.list_news_search_pop, null);
		listView = (ListView) view.findViewById(R.id.lvlist_news_search_pop);

		list_news_search_pop_daynight = (TextView) view.findViewById(R.id.list_news_search_pop_daynight);

		clearItemTV = (TextView) view.findViewById(R.id.clear_news_search);
		clearItemTV.setOnClickListener(this);

		mListSearch = new ArrayList<String>();
		mListSearchRecord = new ArrayList<String>();
		// The adapter is bound to mListSearch, so the listeners edit that list in place rather
		// than replacing it.
		adapter = new CommonAdapter(mContext, mListSearch,
				R.layout.item_new_search_list, ViewHolder.class, mHandleCallBack);
		listView.setAdapter(adapter);
		// One popup is created here and reused; the listeners show and dismiss it.
		pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		pop.setOutsideTouchable(true);
		pop.setTouchable(true);
		// On any focus change, rebuilds the popup from the full history in reverse, so records [a,
		// b, c] show as [c, b, a]; with no stored records it does nothing, including not hiding
		// the keyboard.
		newSearchET.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(mListSearchRecord.size()>0) {
					mListSearch.clear();
					for (int i = mListSearchRecord.size() - 1; i >= 0; i--) {
						mListSearch.add(mListSearchRecord.get(i));
					}
					LinearLayout.LayoutParams mLayoutParams= (LinearLayout.LayoutParams) listView.getLayoutParams();
					// More than four entries cap the list at three times the height of
					// llnews_search so it scrolls; if that row is 50 px tall the list is 150 px,
					// while four or fewer entries wrap their content.
					if(mListSearch.size()>4) {
						mLayoutParams.height = llnews_search.getHeight() * 3;
						listView.setLayoutParams(mLayoutParams);
					}else{
						mLayoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
						listView.setLayoutParams(mLayoutParams);
					}
					adapter.notifyDataSetChanged();
					// Gaining focus opens the popup 12 px below the field; losing focus closes it
					// and hides the keyboard.
					if (hasFocus) {
						if(mListSearch.size()==0){
							clearItemTV.setVisibility(View.GONE);
						}else{
							clearItemTV.setVisibility(View.VISIBLE);
						}
						// The popup overlay follows isdaynight, which onResume sets; the value -1
						// (not yet read) is treated like day.
						if (isdaynight == 1) {
							list_news_search_pop_daynight.setBackgroundColor(Color.parseColor("#99000000"));
						} else {
							list_news_search_pop_daynight.setBackgroundColor(Color.parseColor("#00000000"));
						}
						pop.showAsDropDown(v, 0, 12);
					} else {
						pop.dismiss();
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					}
				}
			}
		});

		// A click filters the history by substring, newest first: records [apple, grape, pear]
		// with text "ap" show [grape, apple]; empty text matches every record.
		newSearchET.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(mListSearchRecord.size()>0) {
					mListSearch.clear();
					for (int i = mListSearchRecord.size()-1; i >= 0; i--) {
						if (mListSearchRecord.get(i).contains(newSearchET.getText().toString())) {
							mListSearch.add(mListSearchRecord.get(i));
						}
					LinearLayout.LayoutParams mLayoutParams= (LinearLayout.LayoutParams) listView.getLayoutParams();
					if(mListSearch.size()>4) {
						mLayoutParams.height = llnews_search.getHeight() * 3;
						listView.setLayoutParams(mLayoutParams);
					}else{
						mLayoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
						listView.setLayoutParams(mLayoutParams);
					}
					}
					adapter.notifyDataSetChanged();
					if(mListSearch.size()==0){
						clearItemTV.setVisibility(View.GONE);
					}else{
						clearItemTV.setVisibility(View.VISIBLE);
					}
					if (isdaynight == 1) {
						list_news_search_pop_daynight.setBackgroundColor(Color.parseColor("#99000000"));
					} else {
						list_news_search_pop_daynight.setBackgroundColor(Color.parseColor("#00000000"));
					}
					// The popup opens even when nothing matches, showing an empty list with the
					// clear link hidden.
					pop.showAsDropDown(v, 0, 12);
				}
			}
		});

		// The keyboard's search action hides the keyboard and runs the search; returning true
		// consumes that action only, so other actions keep their default handling.
		newSearchET
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
												  KeyEvent event) {
						boolean flag = false;

						if (actionId == EditorInfo.IME_ACTION_SEARCH) {

							InputMethodManager imm = (InputMethodManager) v
									.getContext().getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
							searchNewsData();
							flag = true;
						}

						return flag;
					}
				});

		newSearchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
										  int after) {
			}

			// Any non-empty edit clears refreshStr, so refresh or load-more before the next search
			// sends an empty title, and marks the text as typed by the user.
			@Override
			public void afterTextChanged(Editable s) {
				if (!TextUtils.isEmpty(newSearchET.getText().toString())) {
					refreshStr="";
					isInputChange=true;
					// Unlike the click listener, this shows the full reversed history, not a
					// filtered one.
					if (mListSearchRecord.size() > 0) {
						mListSearch.clear();
						for (int i = mListSearchRecord.size() - 1; i >= 0; i--) {
							mListSearch.add(mListSearchRecord.get(i));
						}
						LinearLayout.LayoutParams mLayoutParams= (LinearLayout.LayoutParams) listView.getLayoutParams();
						if(mListSearch.size()>4) {
							mLayoutParams.height = llnews_search.getHeight() * 3;
							listView.setLayoutParams(mLayoutParams);
						}else{
							mLayoutParams.height= LinearLayout.LayoutParams.WRAP_CONTENT;
							listView.setLayoutParams(mLayoutParams);
						}
						adapter.notifyDataSetChanged();
					}
				}
			}
		});

		// Touching the background gives focus to the container, so the field loses focus and its
		// listener closes the popup and keyboard; returning false lets the touch continue.
		parentNewsSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				parentNewsSearch.requestFocus();
				return false;
			}
		});
		title = newSearchET.getText().toString().trim();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// setText runs the text watcher at once, setting isInputChange to true, so the
				// reset on the next line must come after it to keep the picked term from being
				// saved again.
				newSearchET.setText(mListSearch.get(position));
				isInputChange=false;//设置进去只是为了让判断，不让当前再记录当前的搜索栏了，
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
				}
			}
		});

		// Must run after mListSearchRecord is created, since initControl adds the stored records
		// to it.
		initControl();
	}

	@Override
	protected void onResume() {
		super.onResume();
		//重置文章删除标记
		SPreferencesmyy.setData(mContext, "isdeleteitem","");
		//状态样式
		try {
			// Reads the settings row with id 1; if it is missing, the null result throws, the
			// catch swallows it, and isdaynight keeps its previous value.
			SettingDao settingDao = new SettingDao(getApplicationContext());
			SettingClass appInfo = settingDao.queryForId(1);
			if (appInfo.isNightStyle==0) {//白天
				isdaynight=0;
				list_news_search_pop_daynight.setBackgroundColor(Color.parseColor("#00000000"));
			}else{
				isdaynight=1;
				list_news_search_pop_daynight.setBackgroundColor(Color.parseColor("#99000000"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		//在列表页停留的时候：
		mListArticleListInfoTemp = NewListFragement.mListArticleListInfoTemp;
		// mBaseAdapter is set in initControl, so this block is skipped only if onCreate did not
		// reach it.
		if (mBaseAdapter != null) {
			// Applies the saved reply count only when the change flag is set, the cached list is
			// non-empty and the saved index is in range: index 2 with 5 items updates item 2,
			// while index 5 is skipped.
			if ((Boolean) SPreferencesmyy.getData(mContext, "ischangereplycount", false) && mListArticleListInfoTemp != null && mListArticleListInfoTemp.size() > 0) {
				if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString()) && (Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1 && (Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
					mListArticleListInfoTemp.get((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setReplyCount(SPreferencesmyy.getData(mContext, "listdatatypecount", "").toString());
				}
				// Praise state and count are applied under the same index check, but only when
				// isPraisedSuccess holds a non-empty value.
				if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isPraisedSuccess", "").toString()) && (Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) != -1 && (Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1) < mListArticleListInfoTemp.size()) {
					mListArticleListInfoTemp.get((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setIsPraised(SPreferencesmyy.getData(mContext, "isPraisedSuccess", "0").toString());
					mListArticleListInfoTemp.get((Integer) SPreferencesmyy.getData(mContext, "listdatatypeindex", -1)).setPriseCount(SPreferencesmyy.getData(mContext, "isPraisedCount", "0").toString());
				}
			}
			// The keys are reset whether or not they were applied, so stale values are not reused
			// on the next resume.
			SPreferencesmyy.setData(mContext, "isPraisedCount","0");
			SPreferencesmyy.setData(mContext, "isPraisedSuccess", "");
			SPreferencesmyy.setData(mContext, "ischangereplycount", false);
			SPreferencesmyy.setData(mContext, "listdatatypecount", "");
			SPreferencesmyy.setData(mContext, "listdatatypeindex", -1);
			mBaseAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Loads every stored term into mListSearchRecord; on an SQLException the history stays empty
	 * but the result list is still set up.
	 */
	private void initControl() {
		try {
			dao = DatabaseHelper.getHelper(getApplicationContext()).getDao(
					SearchSpDataClass.class);

			searchSpinfo = new SearchSpDataClass();
			searchSpinfo.setDao(dao);
			List<SearchSpDataClass> mListSearchInfo = dao.queryForAll();
			if (mListSearchInfo.size() > 0) {
				for (int i = 0; i < mListSearchInfo.size(); i++) {
					mListSearchRecord.add(mListSearchInfo.get(i).getRecord());
				}
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}

		// Pull to refresh and load more are both enabled, with the footer hidden until results
		// arrive.
		xlvinformationitem.setPullLoadEnable(true);
		xlvinformationitem.setPullRefreshEnable(true);
		xlvinformationitem.mFooterView.hide();
		xlvinformationitem.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				// Refresh asks for the first page, with an empty cursor, for the current
				// refreshStr and replaces the list.
				requestList(false, "", "");
			}

			@Override
			public void onLoadMore() {
				// Load-more sends the last item's id and onlineTime as the cursor; with an empty
				// list it falls back to the first page but still appends.
				if (mListArticleListInfo.size() > 0) {
					requestList(true, mListArticleListInfo.get(mListArticleListInfo.size() - 1).id, mListArticleListInfo.get(mListArticleListInfo.size() - 1).onlineTime);
				} else {
					requestList(true, "", "");
				}
			}
		});
		mListArticleListInfo = new ArrayList<NewListItemDataClass.NewListInfo>();
		mNewsListAdapter = new NewsListAdapter(mContext, mListArticleListInfo, "NewsSearchActivity", "", "");
		// Kept as a BaseAdapter alias so onResume can refresh the list after applying cached
		// changes.
		mBaseAdapter = mNewsListAdapter;
		xlvinformationitem.setAdapter(mNewsListAdapter);

	}

	/**
	 * Response handler; flag 1 marks a news-list response, and isAdd chooses append (load more) or
	 * replace (new search or refresh).
	 */
	private class callBack implements
			org.xutils.common.Callback.ProgressCallback<String> {
		int flag = -1;
		boolean isAdd;

		public callBack(int flag, boolean isAdd) {
			super();
			this.flag = flag;
			this.isAdd = isAdd;
		}

		@Override
		public void onCancelled(org.xutils.common.Callback.CancelledException arg0) {
		}

		@Override
		public void onError(Throwable arg0, boolean arg1) {
			// Errors show a toast; onFinished then also closes the dialog and stops the refresh
			// and load-more indicators.
			BaseTools.getInstance().showToast(NewsSearchActivity.this,
					Configs.INTENT_ERROR);
			dismissProgressDialog();

		}

		@Override
		public void onFinished() {
			dismissProgressDialog();
			xlvinformationitem.stopLoadMore();
			xlvinformationitem.stopRefresh();
		}

		@Override
		public void onLoading(long arg0, long arg1, boolean arg2) {
		}

		@Override
		public void onStarted() {
			showProgressDialog();
		}

		@Override
		public void onWaiting() {
		}

		@Override
		public void onSuccess(String arg0) {
			// Parses the JSON into SearchDataClass; a new search clears the list first, and a page
			// with no items hides the footer to mark the end.
			if (this.flag == 1) {
				// 新闻列表
				SearchDataClass dc = new SearchDataClass();
				dc.getDataClassFromStr(arg0);

				if (!isAdd) {
					mListArticleListInfo.clear();
				}
				if (dc.data.dataList != null && dc.data.dataList.size() > 0) {
					for (int i = 0; i < dc.data.dataList.size(); i++) {
						mListArticleListInfo.add(dc.data.dataList.get(i));
					}
					mNewsListAdapter.notifyDataSetChanged();
				} else {
					mNewsListAdapter.notifyDataSetChanged();
					xlvinformationitem.mFooterView.hide();
				}
			}
			// The "no related news" toast shows whenever the list is empty after processing,
			// including on replies whose flag is not 1.
			if (mListArticleListInfo == null || mListArticleListInfo.size() < 1) {
				showToast("没有相关新闻");
			}
			dismissProgressDialog();
		}
	}

	private ImageView newSearchBack;
	@BaseActivity.ID("xlvinformationitem")
	private XListView xlvinformationitem;
	private NewsListAdapter mNewsListAdapter;
	private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo; //列表
	private NewListItemDataClass.NewListInfo mNewListInfo;
	/**
	 * Static cache assigned in onResume from NewListFragement's list; edits made in onResume
	 * change the items in that shared list.
	 */
	public static ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfoTemp; //缓存的列表
	private BaseAdapter mBaseAdapter;
	/**
	 * Search title sent with every request; searchNewsData sets it and any non-empty edit clears
	 * it.
	 */
	private String refreshStr;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.news_search_back:
				InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				if (inputMethodManager.isActive()) {
					inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
				}
				this.finish();
				break;
			// Deletes every history row, empties both lists and the field; setText("") leaves the
			// text watcher a no-op because the text is empty.
			case R.id.clear_news_search:
				try {
					Dao dao = DatabaseHelper.getHelper(getApplicationContext()).getDao(SearchSpDataClass.class);
					dao.delete(dao.queryForAll());
				} catch (SQLException e) {
					e.printStackTrace();
				}
				mListSearch.clear();
				mListSearchRecord.clear();
				adapter.notifyDataSetChanged();
				newSearchET.setText("");
				if(pop!=null&&pop.isShowing()){
					pop.dismiss();
				}
				break;
			case R.id.tv_news_search:
				searchNewsData();
				break;
			default:
				break;
		}

	}

	/**
	 * 列表请求
	 *
	 * @param isAdd
	 *            ;加载更多
	 * @param lastId
	 *            ;最后记录ID
	 * @param lastOnlineTime
	 *            ;最后记录时间
	 */
	private void requestList(boolean isAdd, String lastId,
							 String lastOnlineTime) {
		// Builds the POST body from appId, refreshStr and the paging cursor, and passes isAdd
		// through to the callback.
		RequestParams requestParams = new RequestParams(
				"http://api.portal.example/info/search.html");
		requestParams.addBodyParameter("appId", Configs.appId);
		requestParams.addBodyParameter("title",refreshStr);
		requestParams.addBodyParameter("lastId", lastId);
		requestParams.addBodyParameter("lastOnlineTime", lastOnlineTime);
		x.http().post(requestParams, new callBack(1, isAdd));
	}

	/**
	 * 搜索新闻
	 */

	private void searchNewsData() {
		// Blank or whitespace-only input is rejected, but the untrimmed text is what gets sent and
		// stored, so "  news " keeps its spaces.
		if (TextUtils.isEmpty(newSearchET.getText().toString().trim())) {
			showToast("请输入搜索内容");
		} else {
			AppUtil.KeyBoard(newSearchET, "close");
			refreshStr=newSearchET.getText().toString();
			if(pop!=null&&pop.isShowing()){
				pop.dismiss();
			}
			// Saves the term only if typed, and only when no row already has the same record,
			// which avoids duplicates; new terms go to the end of mListSearchRecord, so they show
			// first next time.
			if (isInputChange == true) {
				try {
					searchSpinfo.setRecord("");
					searchSpinfo.setRecord(newSearchET.getText().toString());
					List<SearchSpDataClass> mListSearchInfo = dao
							.queryBuilder()
							.where()
							.eq("record", newSearchET.getText().toString())
							.query();
					if (mListSearchInfo.size() == 0) {
						searchSpinfo.create();
						mListSearchRecord.add(newSearchET.getText().toString());
					}
				} catch (SQLException e) {
					e.printStackTrace();
				}
				isInputChange = false;
			}
			// A search always requests the first page and replaces the current results.
			requestList(false, "", "");
		}
	}

	/**
	 * Holder for one history row: the term text and its delete icon.
	 */
	public static class ViewHolder {
		TextView news_search_item_tv;
		ImageView delete_item_news_search;
	}

	/**
	 * Binds a history row; the delete listener keeps the position from bind time and uses it to
	 * find the term to remove.
	 */
	private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {
		@Override
		public void handle(final int position, View convertView,
						   ViewGroup parent, Object holder, Object item) {
			ViewHolder viewHolder = (ViewHolder) holder;
			String info = (String) item;
			viewHolder.news_search_item_tv.setText(info);
			viewHolder.delete_item_news_search
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
			String delStr=mListSearch.get(position);
							// Removes by position from the shown list, while the record list
							// removes by value; with [c, b, a] shown, position 0 deletes "c" from
							// both.
							mListSearch.remove(position);
							// 显示列表是记录的倒序或筛选结果，按内容删除记录
							mListSearchRecord.remove(delStr);
							try {
								// Deletes every table row whose record equals the term, not just
								// one.
								DeleteBuilder<SearchSpDataClass, Integer> mDeleteBuilder = dao.deleteBuilder();
								mDeleteBuilder.where().eq("record",delStr);
								mDeleteBuilder.delete();
							} catch (SQLException e) {
								e.printStackTrace();
							}
							adapter.notifyDataSetChanged();
						}
					});
		}
	};

}
