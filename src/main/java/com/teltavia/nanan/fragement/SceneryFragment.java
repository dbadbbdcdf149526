/*
 * Shows a filterable, paged list of scenic content. onCreateView inflates the layout once, init
 * wires three drop-down filters, a search box and an XListView, and requiredata starts the area
 * request and an unfiltered first page. Every filter change, search, refresh or load-more goes
 * through filter, which turns the sortId, areaId and kindId positions into the order, regionCode
 * and type parameters of requireTravelInfo. CallBack parses each response into the shared area
 * lists or sceneryContentVos and posts a message so handler refreshes the menus or the adapter.
 * Paging uses the lastX cursor fields, copied from the last loaded item.
 */
package com.teltavia.nanan.fragement;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.SceneryDissertationActivity;
import com.teltavia.nanan.activity.SceneryOuterLinkActivity;
import com.teltavia.nanan.activity.ScenerySpotsActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.adapter.SceneryContentAdaper;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.conversation.customview.DropMenuClickInterface;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.GetColumnRequestDataClass;
import com.teltavia.nanan.dataclass.SceneryContentVo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 功能 :  风景 Fragment
 */
@SuppressLint("ValidFragment")
public class SceneryFragment extends BaseFragement implements View.OnClickListener, DropMenuClickInterface {

    /**
     * Goes false when a network check fails and the drop-menu bar is hidden; onRefresh uses it to
     * show the bar and reload areas once the network is back.
     */
    private boolean linkNetStatus = true;
    private View view;
    private DropMenu dropMenuSort, dropMenuArea, dropMenuKind;
    /**
     * dropAreaList and areaIdList are filled side by side, but dropAreaList has an extra leading
     * 全部 entry, so a drop position is one higher than its areaIdList index; sortFlagsList holds
     * the order codes for dropSortList positions.
     */
    private List<String> dropAreaList, areaIdList, dropSortList, sortFlagsList, dropKindList;
    private ImageView ivSearch;
    private LinearLayout llSceneryDropmenu, llSearch;
    private EditText etSearch;
    private boolean searchClickStatus;
    private XListView xListView;
    /**
     * sceneryContentVos is the adapter's backing list and is changed in place;
     * tempSceneryContentVos holds only the latest parsed page before it is appended.
     */
    private List<SceneryContentVo> sceneryContentVos, tempSceneryContentVos;
    private SceneryContentAdaper sceneryContentAdaper;

    /**
     * What values for handler messages; CallBack sends HANDLE_AREA_LIST and HANDLE_XLISTVIEW_LIST.
     */
    private final int HANDLE_AREA_LIST = 291, HANDLE_LOCATIN_SECESS = 292, HANDLE_XLISTVIEW_LIST = 293;
    /**
     * Each holds the selected drop-menu position, or -1 when nothing or 全部 is chosen; filter reads
     * all three on every request.
     */
    int kindId = -1, sortId = -1, areaId = -1;
    /**
     * Paging cursor sent to the list request; cleared on refresh and refilled from the last item
     * on load-more.
     */
    String lastBusinessValue, lastId, lastSortNo, lastUpdateTime;

    private GetColumnRequestDataClass.ColumnsInfo columnsInfo;

    public SceneryFragment() {
    }

    public SceneryFragment(GetColumnRequestDataClass.ColumnsInfo mColumnsInfo) {
        columnsInfo = mColumnsInfo;

    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Pans the window instead of resizing it and keeps the keyboard hidden when the fragment
        // opens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // The inflated view is cached, so init, the first requests and the listeners run only on
        // the first call, not each time the fragment's view is recreated.
        if (view == null) {

            view = inflater.inflate(R.layout.scenery_fragment_home_page, container, false);
            init();
            requiredata();
            controlOnclickEvent();
        }
        // A cached view may still be attached to its old container; Android throws
        // IllegalStateException when a view that already has a parent is added again, so it is
        // detached first.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        return view;
    }


    private void init() {
        // getView looks up ids in the cached view, so init must run after inflation.
        llSceneryDropmenu = (LinearLayout) getView(R.id.scenery_dropmenu_ll);
        dropMenuSort = (DropMenu) getView(R.id.dropmenu_scenery_sort);
        dropMenuSort.setBackgroud(R.color.white);
        dropMenuSort.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        dropMenuSort.setChoiceFrontColor(R.color.app_theme_color);
        dropMenuSort.setDropMenuClickInterface(this);
        dropMenuArea = (DropMenu) getView(R.id.dropmenu_scenery_area);
        dropMenuArea.setBackgroud(R.color.white);
        dropMenuArea.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        dropMenuArea.setChoiceFrontColor(R.color.app_theme_color);
        dropMenuArea.setDropMenuClickInterface(this);
        dropMenuKind = (DropMenu) getView(R.id.dropmenu_scenery_kind);
        dropMenuKind.setBackgroud(R.color.white);
        dropMenuKind.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        dropMenuKind.setChoiceFrontColor(R.color.app_theme_color);
        dropMenuKind.setDropMenuClickInterface(this);

        // Sort and kind menus use fixed local entries; the area menu starts with only 全部 and gets
        // the rest when the area response arrives.
        dropAreaList = new ArrayList<>();
        dropAreaList.add("全部");
        areaIdList = new ArrayList<>();

        dropSortList = new ArrayList<>();
        dropSortList.add("智能排序");
        dropSortList.add("离我最近");
        sortFlagsList = new ArrayList<>();
        // Order codes by sort position: position 0 sends "i", position 1 sends "d".
        sortFlagsList.add("i");
        sortFlagsList.add("d");

        dropKindList = new ArrayList<>();
        dropKindList.add("全部");
        dropKindList.add("景点");
        dropKindList.add("专题");

        ivSearch = (ImageView) getView(R.id.scenery_dropmenu_search);
        ivSearch.setOnClickListener(this);

        // With no network the filter bar is hidden and linkNetStatus recorded, so a later
        // pull-to-refresh can restore it.
        if (!this.noNetNote()) {
            linkNetStatus = false;
            llSceneryDropmenu.setVisibility(View.GONE);
        }

        llSearch = (LinearLayout) getView(R.id.scenery_search_ll);
        etSearch = getView(R.id.scenery_search_editext);
        sceneryContentVos = new ArrayList<>();
        xListView = (XListView) getView(R.id.scenery_home_page_listview);
        sceneryContentAdaper = new SceneryContentAdaper(mContext, sceneryContentVos, R.layout.scenery_xlistview_item);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // The footer starts hidden; stopLoadAndRefresh hides it again after each response.
        xListView.mFooterView.hide();
        xListView.setAdapter(sceneryContentAdaper);
    }

    private void requiredata() {
        requireArea();
        // First page: order "i", and empty region, type, name and cursor, so no filter is applied.
        requireTravelInfo(false, "i", "", "", "", "", "", "", "");
    }

    private void controlOnclickEvent() {
        xlistviewEvent();
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, go and done all count as submitting; these actions return true so the
                // editor does not handle them further, while other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    // 隐藏软键盘
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }

                    String str = etSearch.getText().toString().trim();
                    // Blank text is ignored, so submitting an empty box sends no request and keeps
                    // the current list.
                    if (!TextUtils.isEmpty(str)) {
                        filter(false, sortId, areaId, kindId, str, "", "", "", "");
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void xlistviewEvent() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Offline refresh empties the list and stops the spinner right away, because no
                // request is made and CallBack.onFinished would not stop it.
                if (!noNetNote()) {
                    linkNetStatus = false;
                    llSceneryDropmenu.setVisibility(View.GONE);
                    sceneryContentVos.clear();
                    sceneryContentAdaper.notifyDataSetChanged();
                    stopLoadAndRefresh();
                } else {
                    // Coming back online shows the filter bar and fetches the areas again before
                    // reloading the list.
                    if (!linkNetStatus) {
                        llSceneryDropmenu.setVisibility(View.VISIBLE);
                        requireArea();
                        linkNetStatus = true;
                    }
                    String str = etSearch.getText().toString().trim();
                    // Clearing the cursor makes the request start from the first page; filter is
                    // called with isAdd false, so CallBack replaces the list.
                    lastBusinessValue = "";
                    lastId = "";
                    lastSortNo = "";
                    lastUpdateTime = "";
                    filter(false, sortId, areaId, kindId, str, "", "", "", "");
                }
            }

            @Override
            public void onLoadMore() {
                String str = etSearch.getText().toString().trim();
                SceneryContentVo sceneryContentVo;
                // The cursor is taken from the last item loaded; with an empty list a
                // default-constructed item supplies the cursor values.
                if (sceneryContentVos.size() > 0) {
                    sceneryContentVo = sceneryContentVos.get(sceneryContentVos.size() - 1);
                } else {
                    sceneryContentVo = new SceneryContentVo();
                }
                lastBusinessValue = sceneryContentVo.getDistance() + "";
                lastId = sceneryContentVo.getId() + "";
                lastSortNo = sceneryContentVo.getSortNo() + "";
                lastUpdateTime = sceneryContentVo.getUpdateTime();

                // isAdd true makes CallBack append the page instead of clearing the list.
                filter(true, sortId, areaId, kindId, str, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
            }
        });

        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling takes focus away from the search box.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING && etSearch.hasFocus()) {
                    etSearch.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onXScrolling(View view) {

            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through parent's adapter, the one the click position indexes; a
                // null item leaves detailViewType at -1 and the default case opens nothing.
                SceneryContentVo sceneryContentVo = (SceneryContentVo) parent.getAdapter().getItem(position);
                int detailViewType = -1;
                if (sceneryContentVo != null) {
                    detailViewType = sceneryContentVo.getDetailViewType();
                }
                Intent inOutLink;
                Intent inScenerysPots;
                Intent inDissertation;
                // The item's detail type picks the screen: 3 opens the outer-link page, 10 the
                // spots page, 11 the dissertation page; each gets the whole item as the
                // "sceneryContentVo" extra.
                switch (detailViewType) {
                    case 3:
                        inOutLink = new Intent(mContext, SceneryOuterLinkActivity.class);
                        inOutLink.putExtra("sceneryContentVo", sceneryContentVo);
                        startActivity(inOutLink);
                        break;
                    case 10:
                        inScenerysPots = new Intent(mContext, ScenerySpotsActivity.class);
                        inScenerysPots.putExtra("sceneryContentVo", sceneryContentVo);
                        startActivity(inScenerysPots);
                        break;
                    case 11:
                        inDissertation = new Intent(mContext, SceneryDissertationActivity.class);
                        inDissertation.putExtra("sceneryContentVo", sceneryContentVo);
                        startActivity(inDissertation);
                        break;
                    default:
                        break;
                }
            }
        });

        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                InputMethodManager imm;
                imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Any touch on the list hides the keyboard; returning false lets the list still
                // scroll and take clicks.
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                }

                return false;
            }
        });
    }

    private void requireArea() {
        UserDao uesrDao = new UserDao(mContext);
        // Session data comes from the locally stored user with id 1; when there is none, or a
        // field is null, an empty string is sent.
        UserClass userinfo = uesrDao.queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.travel-portal.example/tourismRegion.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParams.addBodyParameter("sessionId", "");
            requestParams.addBodyParameter("token", "");
        } else {
            requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
            requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
        }

        // Type 1 tells CallBack to parse the response as the area list; isAdd does not matter for
        // it.
        x.http().post(requestParams, new CallBack(false, 1));
    }

    private void requireTravelInfo(boolean isAdd, String order, String regionCode, String type, String tourismName,
                                   String lastBusinessValue, String lastId, String lastSortNo, String lastUpdateTime) {

        UserDao uesrDao = new UserDao(mContext);
        UserClass userinfo = uesrDao.queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.travel-portal.example/tourismInfoList.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        if (userinfo == null) {
            requestParams.addBodyParameter("sessionId", "");
            requestParams.addBodyParameter("token", "");
        } else {
            requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ? "" : userinfo.getSessionId());
            requestParams.addBodyParameter("token", userinfo.getToken() == null ? "" : userinfo.getToken());
        }
        // Six decimals with grouping every six integer digits, so a latitude of 31.2 is sent as
        // "31.200000".
        DecimalFormat df = new DecimalFormat("#,#####0.000000");
        // Configs.lat and Configs.lng must hold numeric text; parseDouble throws on anything else
        // and the request is not sent.
        Double latDouble = Double.parseDouble(Configs.lat);
        Double lngDouble = Double.parseDouble(Configs.lng);
        requestParams.addBodyParameter("lat", df.format(latDouble));
        requestParams.addBodyParameter("lng", df.format(lngDouble));
        requestParams.addBodyParameter("order", order);
        requestParams.addBodyParameter("regionCode", regionCode);
        requestParams.addBodyParameter("type", type);
        requestParams.addBodyParameter("tourismName", tourismName);
        requestParams.addBodyParameter("lastBusinessValue", lastBusinessValue);
        requestParams.addBodyParameter("lastId", lastId);
        requestParams.addBodyParameter("lastSortNo", lastSortNo);
        requestParams.addBodyParameter("lastUpdateTime", lastUpdateTime);

        // Type 2 marks a list response; isAdd decides in CallBack whether the page replaces or
        // extends sceneryContentVos.
        x.http().post(requestParams, new CallBack(isAdd, 2));
    }

    @Override
    public void dropMenuItemClick(int position, int controlId) {
        // The menu is identified by comparing the callback's control id with each DropMenu's id.
        if (controlId == dropMenuSort.getId()) {
            dropMenuSort.setIndex(position);
            // Only an entry named 全部 resets a filter to -1 and restores the menu's default title;
            // any other entry stores its position.
            if (dropSortList.get(position).equals("全部")) {
                dropMenuSort.setTitleText("排序");
                sortId = -1;
            } else {
                sortId = position;
            }
        } else if (controlId == dropMenuArea.getId()) {
            dropMenuArea.setIndex(position);
            if (dropAreaList.get(position).equals("全部")) {
                dropMenuArea.setTitleText("区域");
                areaId = -1;
            } else {
                areaId = position;
            }
        } else if (controlId == dropMenuKind.getId()) {
            dropMenuKind.setIndex(position);
            if (dropKindList.get(position).equals("全部")) {
                dropMenuKind.setTitleText("种类");
                kindId = -1;
            } else {
                kindId = position;
            }
        }

        // 执行搜索操作；
        String str = etSearch.getText().toString().trim();
        filter(false, sortId, areaId, kindId, str, "", "", "", "");
    }

    private void filter(boolean isAdd, int sortId, int areaId, int kindId, String tourismName,
                        String lastBusinessValue, String lastId, String lastSortNo, String lastUpdateTime) {
        // The eight branches cover every combination of set and unset filters. An unset sort sends
        // "i", an unset area or kind sends "". The area position is shifted by one to skip 全部, and
        // the kind position is sent as text. Example: sortId 1, areaId 2, kindId 2 sends order
        // "d", regionCode areaIdList.get(1) and type "2".
        if (sortId == -1 && kindId == -1 && areaId == -1) {
            requireTravelInfo(isAdd, "i", "", "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId == -1 && kindId == -1 && areaId != -1) {
            requireTravelInfo(isAdd, "i", areaIdList.get(areaId - 1), "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId == -1 && kindId != -1 && areaId == -1) {
            requireTravelInfo(isAdd, "i", "", String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId == -1 && kindId != -1 && areaId != -1) {
            requireTravelInfo(isAdd, "i", areaIdList.get(areaId - 1), String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId == -1 && areaId == -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), "", "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId == -1 && areaId != -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), areaIdList.get(areaId - 1), "", tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId != -1 && areaId == -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), "", String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        } else if (sortId != -1 && kindId != -1 && areaId != -1) {
            requireTravelInfo(isAdd, sortFlagsList.get(sortId), areaIdList.get(areaId - 1), String.valueOf(kindId), tourismName, lastBusinessValue, lastId, lastSortNo, lastUpdateTime);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.scenery_dropmenu_search:
                // searchClickStatus toggles the search row: the first tap shows it and swaps the
                // icon to close; the next tap hides it.
                if (!searchClickStatus) {
                    llSearch.setVisibility(View.VISIBLE);
                    searchClickStatus = true;
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.close);
                    ivSearch.setImageBitmap(bitmap);
                } else {
                    // 点击X时，进行搜索；
                    llSearch.setVisibility(View.GONE);
                    searchClickStatus = false;
                    // Closing search clears the text and reloads the first page with the current
                    // filters and no name.
                    etSearch.setText("");
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.search);
                    ivSearch.setImageBitmap(bitmap);
                    // 隐藏软键盘
                    InputMethodManager imm;
                    imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    }
                    filter(false, sortId, areaId, kindId, "", "", "", "", "");
                }
                break;
            // Opens the personal center with a right-to-left slide animation.
            case R.id.subject_title_iv_menu:
                Intent intent = new Intent(getActivity(), PersonalCenterActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            default:
                break;
        }
    }

    private void stopLoadAndRefresh() {
        // Ends both the load-more and the pull-refresh states together, since callers do not track
        // which one started the request.
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }

    private <T extends View> T getView(int id) {
        // Unchecked cast: the caller's variable type decides T, and a wrong type throws
        // ClassCastException at the assignment.
        return (T) view.findViewById(id);
    }

    /**
     * Returns true when the network is available; otherwise shows a toast and returns false.
     */
    private boolean noNetNote() {
        boolean status = true;
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            showToast("网络不可用");
            status = false;
        }
        return status;
    }

    /**
     * One callback class serves both requests; type 1 marks the area list, type 2 the scenery
     * list, and isAdd applies only to type 2.
     */
    public class CallBack implements Callback.ProgressCallback<String> {

        private boolean isAdd;
        private int type;

        public CallBack(boolean isAdd, int type) {
            this.type = type;
            this.isAdd = isAdd;
        }

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            // Shows the progress dialog while data loads; onFinished dismisses it.
            showProgressDialog();
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (type == 1) { // 表示区域列表的获取；
                    if (jsonObject.has("data")) {
                        // Adds ids and names from data.dataList into areaIdList and dropAreaList,
                        // after the fixed 全部 entry.
                        JsonUtil.getDictionaryListObject(areaIdList, dropAreaList, jsonObject.getJSONObject("data"), "dataList");
                        handler.sendEmptyMessage(HANDLE_AREA_LIST);
                    }

                } else if (type == 2) { // 表示景区列表的获取；
                    // A non-append request clears the old items before the new page is added, so
                    // refresh and filter changes replace the list.
                    if (!isAdd) {
                        if (sceneryContentVos != null && sceneryContentVos.size() > 0) {
                            sceneryContentVos.clear();
                        }
                    }
                    tempSceneryContentVos = JsonUtil.getListObject(SceneryContentVo.class,
                            jsonObject.getJSONObject("data"),
                            "dataList");
                    // An empty or missing page adds nothing and shows 没有更多数据; the adapter is still
                    // notified.
                    if (tempSceneryContentVos != null && tempSceneryContentVos.size() >= 1) {
                        for (int i = 0; i < tempSceneryContentVos.size(); i++) {
                            sceneryContentVos.add(tempSceneryContentVos.get(i));
                        }
                    } else {
                        Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                    }
                    handler.sendEmptyMessage(HANDLE_XLISTVIEW_LIST);
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A parse failure still notifies the adapter, so a list already cleared above is
                // redrawn as empty.
                handler.sendEmptyMessage(HANDLE_XLISTVIEW_LIST);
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
            // onFinished stops the dialog and the list indicators.
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == (HANDLE_AREA_LIST)) {
                // All three menus get their data only when the area response arrives, so the sort
                // and kind menus stay empty until then.
                dropMenuSort.setDataSouece(dropSortList);
                dropMenuArea.setDataSouece(dropAreaList);
                dropMenuKind.setDataSouece(dropKindList);
            } else if (msg.what == HANDLE_XLISTVIEW_LIST) {
                // The adapter holds sceneryContentVos itself, so notifying it is enough to show
                // appended or replaced items.
                sceneryContentAdaper.notifyDataSetChanged();
            }
        }
    };
}
