/*
 * Shows a pull-to-refresh list of inquiry posts that can be narrowed by kind, status and a text
 * query and ordered by reply or view count, loaded page by page from a list endpoint. Every filter
 * change, search, refresh, load-more or broadcast goes through filter, which turns the selected
 * menu indices into request strings, adds a sort column and direction through finalStateFilter
 * when a sort is chosen, and hands them to requireData. requireData first registers a visit
 * session when no stored user row exists and sends the list request from that callback; otherwise
 * it sends the list request directly. CallBack type 1 replaces or appends rows in the list the
 * adapter shares, while type 2 decides between opening login or the target screen for the issue
 * button. Receivers registered in onCreate and removed in onDestroy reload the list or bump counts
 * in place.
 */
package com.teltavia.nanan.fragement;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.MyPoliticsPlfActivity;
import com.teltavia.nanan.activity.PoliticsDetailsActivity;
import com.teltavia.nanan.activity.PoliticsIssueActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.firstpage.PersonalCenterActivity;
import com.teltavia.nanan.adapter.PoliticsHomeAdapter;
import com.teltavia.nanan.application.XinhualongApplication;
import com.teltavia.nanan.bean.response.UserVisitResponseBean;
import com.teltavia.nanan.bean.response.WzAdd_back;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.customview.DropMenu;
import com.teltavia.nanan.conversation.customview.DropMenuClickInterface;
import com.teltavia.nanan.conversation.customview.DroupMenuArrowStatusInterface;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.PoliticsHomeVo;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Acts as its own listener for the two filter drop menus (item clicks), the two sort menus (arrow
 * toggles) and the title-bar and error-overlay clicks.
 */
public class NewPoliticsPlfFragment extends BaseFragement implements DropMenuClickInterface, DroupMenuArrowStatusInterface, View.OnClickListener {

    /**
     * Request codes for startActivityForResult; onActivityResult only reacts to the login and
     * detail codes, and only when the result is RESULT_OK.
     */
    private final int REQUIRE_POLITICS_SECUESS = 291;
    private final int REQUEST_LONGIN_SUCESS = 292;
    private final int REQUEST_VIEW_DETAIL = 293;
    private final int REQUEST_ISSUE_SUCESS = 294;
    private View homeView;
    XListView xListView;
    private TextView tvPlitics;
    private ImageView mIvBack, mTvMainSearch;
    private TextView mTvTopTitle;
    private UserClass uClass;
    PoliticsHomeAdapter pliticsHomeAdapter;
    private DropMenu statusDropMenu, kindDropMenu, comentDropMenu, scanDropMenu;
    private ImageView ivIssue;
    private List<String> dropmenustatusList;
    private List<String> dropmenuKindList;
    private List<String> sortColumns;
    private List<String> sortTypes;
    /**
     * Kind and status filters: -1 means the "all" entry at index 0 is chosen; any other value is
     * the drop-menu index itself, later sent as the type or status string.
     */
    private int currentKindId = -1;
    private int currentStatusId = -1;
    /**
     * The rows on screen; the adapter is built on this same instance, so responses clear and
     * append to it in place and it is assigned only once, in init.
     */
    private List<PoliticsHomeVo> pliticsHomeVos;
    /**
     * Holds the most recently parsed page before its rows are copied into pliticsHomeVos.
     */
    private List<PoliticsHomeVo> tempPliticsHomeVos;
    /**
     * Sort selection: -1 means no sort, 0 means reply count, 1 means view count; it is set by
     * arrowStatus and also decides which value onLoadMore sends as the paging key.
     */
    private int finalState = -1;
    /**
     * Set before the login check so the code that runs after login or after the add response knows
     * which screen to open.
     */
    private int whichClass = -1;//0--我的问政,1--问政发布
    private RelativeLayout icErrorView;
    private RelativeLayout rlPoliticView;
    private EditText etSearch;
    /**
     * Run by BaseTools once it has obtained a session, so a refresh that had no session repeats
     * the current filter afterwards.
     */
    private BaseTools.GetSessionRequestNetInterFace mInterface;
    private PoliticsHomeVo politicsHomeVoTemp; //回复或者查看详情后,更新界面Item的回复条数/浏览次数
    /**
     * Raw JSON of the last add response, forwarded to the issue screen when its data list is not
     * empty.
     */
    private String collectUserString = "";
    private PoliticsReceiver politicsReceiver;
    /**
     * Static reference assigned when the view is first inflated.
     */
    public static NewPoliticsPlfFragment instance;

    // 详情页浏览或评论后,更新列表中对应条目的浏览数/回复数
    public BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            String mFlag = intent.getStringExtra("politicsFlag");
            // Only the detail-view action with a non-empty flag is handled; a missing id defaults
            // to 0. Counts change in place without notifyDataSetChanged, so they become visible
            // when the detail screen returns through onActivityResult.
            if (action.equals(Configs.POLITICS_VIEW_DETAIL) && !TextUtils.isEmpty(mFlag)) {
                if (mFlag.equals("BrowseVolume")) {
                    long politicsId = intent.getLongExtra("politicsId", 0L);
                    queryBrowseVolume(politicsId);
                } else if (mFlag.equals("BrowseComment")) {
                    long politicsId = intent.getLongExtra("politicsId", 0L);
                    queryComments(politicsId);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate rather than onCreateView, so the cached view tree never registers
        // twice; both receivers are removed again in onDestroy.
        IntentFilter filter = new IntentFilter();
        filter.addAction("politicsissue.activity.nanan.teltavia.com");
        filter.addAction("mypolictsFragment.activity.nanan.teltavia.com");
        politicsReceiver = new PoliticsReceiver();
        getActivity().registerReceiver(politicsReceiver, filter);
        getActivity().registerReceiver(mBroadcastReceiver, new IntentFilter(Configs.POLITICS_VIEW_DETAIL));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Resets the soft-input mode each time the view is shown, since the host window is shared
        // with other screens.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
        // The inflated tree is kept across view re-creation, so init, the first load and listener
        // wiring happen only once per fragment instance.
        if (null == homeView) {
            homeView = inflater.inflate(R.layout.politicsplf_homepage, container, false);
            instance = this;
            // Created before init, but it only reads etSearch when invoked later, by which time
            // init has assigned it.
            mInterface = new BaseTools.GetSessionRequestNetInterFace() {
                @Override
                public void doMyWork() {
                    String search = etSearch.getText().toString().trim();
                    filter(true, currentStatusId, "", "", currentKindId, finalState, search);
                }
            };
            init();
            // First load with every filter, sort and paging value empty, which requests the first
            // unfiltered page.
            requireData(true, "", "", "", "", "", "", "");
            controlEvent();
        }
        //缓存的rootView需要判断是否已经被加过parent, 如果有parent需要从parent删除,要不然会发生这个rootview已经有parent的错误.
        ViewGroup mViewGroup = (ViewGroup) homeView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(homeView);
        }

        return homeView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        getActivity().unregisterReceiver(politicsReceiver);
        getActivity().unregisterReceiver(mBroadcastReceiver);
    }

    private void init() {
        mIvBack = (ImageView) homeView.findViewById(R.id.iv_back);
        mIvBack.setVisibility(View.GONE);
        mTvTopTitle = (TextView) homeView.findViewById(R.id.tv_top_title);
        mTvTopTitle.setText("问政");
        mTvMainSearch = (ImageView) homeView.findViewById(R.id.tv_main_search);
        // 初始化Resource  
        Bitmap image = BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_top_life);
        mTvMainSearch.setImageBitmap(image);
        mTvMainSearch.setVisibility(View.VISIBLE);
        mTvMainSearch.setOnClickListener(this);

        // The error overlay is clickable and reloads the first page through onClick; it is shown
        // or hidden both here and in requireData depending on connectivity.
        icErrorView = (RelativeLayout) homeView.findViewById(R.id.icErrorView);
        rlPoliticView = (RelativeLayout) homeView.findViewById(R.id.rlPoliticView);

        icErrorView.setOnClickListener(this);
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            icErrorView.setVisibility(View.VISIBLE);
            // xListView is not assigned yet at this point, which is why this variant of the stop
            // method checks it for null.
            stopRefershAndLoad(); // 停止刷新
            showToast("网络不可用");
        } else {
            icErrorView.setVisibility(View.GONE);
            rlPoliticView.setVisibility(View.VISIBLE);
        }

        ivIssue = (ImageView) homeView.findViewById(R.id.politics_iv_addissue);
        // The drop menus and search box live in a header row added to the list, so they scroll
        // with the rows and take up list positions ahead of the data rows.
        View view = LayoutInflater.from(mContext).inflate(R.layout.politicsplf_homepage_head, null);
        kindDropMenu = (DropMenu) view.findViewById(R.id.politi_kind_droupmenu);
        kindDropMenu.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        kindDropMenu.setChoiceFrontColor(R.color.app_theme_color);
        kindDropMenu.setDropMenuClickInterface(this);

        statusDropMenu = (DropMenu) view.findViewById(R.id.politi_status_droupmenu);
        statusDropMenu.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        statusDropMenu.setChoiceFrontColor(R.color.app_theme_color);
        statusDropMenu.setDropMenuClickInterface(this);

        // The comment and browse menus act as sort toggles: they get arrow icons and report
        // through arrowStatus instead of item clicks.
        comentDropMenu = (DropMenu) view.findViewById(R.id.politi_coment_droupmenu);
        comentDropMenu.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        comentDropMenu.setDownArrowIcon(R.drawable.politi_arrow_down_line);
        comentDropMenu.setUpArrowId(R.drawable.politi_arrow_up_line);
        comentDropMenu.setDroupMenuArrowStatusInterface(this);

        scanDropMenu = (DropMenu) view.findViewById(R.id.politi_scan_droupmenu);
        scanDropMenu.setmMenuPressedTitleTextColor(R.color.app_theme_color);
        scanDropMenu.setDownArrowIcon(R.drawable.politi_arrow_down_line);
        scanDropMenu.setUpArrowId(R.drawable.politi_arrow_up_line);
        scanDropMenu.setDroupMenuArrowStatusInterface(this);

        // Index 0 (reply_count) pairs with finalState 0 and index 1 (view_count) with finalState
        // 1; finalStateFilter relies on this order.
        sortColumns = new ArrayList<String>();
        sortColumns.add("reply_count");
        sortColumns.add("view_count");

        // Index 0 is used when a sort menu's arrow status is true, index 1 when it is false.
        sortTypes = new ArrayList<String>();
        sortTypes.add("desc");//降序
        sortTypes.add("asc");//升序

        // Index 0 means no kind filter; entries 1 to 4 send their index as the type, so choosing
        // the third entry sends type "2".
        dropmenuKindList = new ArrayList<String>();
        dropmenuKindList.add("所有类别");
        dropmenuKindList.add("建言献策");
        dropmenuKindList.add("投诉举报");
        dropmenuKindList.add("咨询求助");
        dropmenuKindList.add("其他");
        kindDropMenu.setDataSouece(dropmenuKindList);

        // Index 0 means no status filter; entries 1 to 3 send their index as the status value.
        dropmenustatusList = new ArrayList<String>();
        dropmenustatusList.add("所有状态");
        dropmenustatusList.add("已回复");
        dropmenustatusList.add("已受理");
        dropmenustatusList.add("已转交");
        statusDropMenu.setDataSouece(dropmenustatusList);

        pliticsHomeVos = new ArrayList<PoliticsHomeVo>();
        etSearch = (EditText) view.findViewById(R.id.plitics_home_editext);
        tvPlitics = (TextView) view.findViewById(R.id.plitics_home_textview);
        xListView = (XListView) homeView.findViewById(R.id.politics_home_xlistview);
        // The adapter shares pliticsHomeVos, so any in-place change followed by
        // notifyDataSetChanged redraws the rows.
        pliticsHomeAdapter = new PoliticsHomeAdapter(mContext, pliticsHomeVos, R.layout.xlist_home_politics_item);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // The load-more footer stays hidden until the list itself shows it; the stop methods hide
        // it again after each request.
        xListView.mFooterView.hide();
        xListView.addHeaderView(view);
        xListView.setAdapter(pliticsHomeAdapter);
    }

    private void controlEvent() {
        xlistviewEvent();
        editSerachEvent();
        tvPlitics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // whichClass is set here, but this screen opens directly without a login check; a
                // RESULT_OK on return only redraws the rows.
                whichClass = 0;
                Intent intent = new Intent(mContext, MyPoliticsPlfActivity.class);
                startActivityForResult(intent, REQUEST_VIEW_DETAIL);
            }
        });

        ivIssue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabled until CallBack.onFinished for the add check re-enables it, so repeated
                // taps cannot send overlapping checks.
                ivIssue.setClickable(false);
                whichClass = 1;
                isNeedLogin();
            }
        });
    }

    /**
     * Sends the stored session and token, or empty strings when no user row exists, to the add
     * endpoint; CallBack type 2 reads the response code to choose between login and the next
     * screen.
     */
    private void isNeedLogin() {
        UserClass userClass = new UserDao(mContext).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.civic-portal.example/wz/add.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        if (userClass == null) {
            requestParamCom.addBodyParameter("sessionId", "");
            requestParamCom.addBodyParameter("token", "");
        } else {
            requestParamCom.addBodyParameter("sessionId", userClass.getSessionId());
            requestParamCom.addBodyParameter("token", userClass.getToken());
        }
        x.http().post(requestParamCom, new CallBack(false, 2));
    }

    private void xlistviewEvent() {
        xListView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {

                // The user row is read from the database only while uClass is null; once it is
                // set, later refreshes reuse it.
                if (null == uClass) {
                    uClass = new UserDao(mContext).queryForId(1);
                }

                // Without a session, BaseTools obtains one and then runs mInterface, which repeats
                // the same filter call; otherwise the current filters and search text reload the
                // first page.
                if (null == uClass || TextUtils.isEmpty(uClass.getSessionId())) {
                    BaseTools.getInstance().getSessionRequestNet(mContext, mInterface);
                } else {
                    String search = etSearch.getText().toString().trim();
                    filter(true, currentStatusId, "", "", currentKindId, finalState, search);
                }

                // When offline, only the indicators and a toast are handled here; requireData also
                // shows the error overlay and sends nothing.
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    showToast("网络不可用");
                    stopLoadAndRefresh();
                    return;
                }
            }

            @Override
            public void onLoadMore() {
                // Paging uses the last row as a key: its id plus its sort value. For example, with
                // finalState 1 and a last row of id 57 and 120 views, it sends lastValue "120" and
                // lastId "57" with isAdd false, so the new rows are appended; with no sort,
                // lastValue stays empty.
                if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
                    PoliticsHomeVo pliticsHomeVo = pliticsHomeVos.get(pliticsHomeVos.size() - 1);
                    String lastId = String.valueOf(pliticsHomeVo.getId());
                    String lastValue = "";
                    String search = etSearch.getText().toString().trim();
                    if (finalState == 0) {  //回复数比较
                        lastValue = String.valueOf(pliticsHomeVo.getReplyCount());
                    } else if (finalState == 1) { //浏览数比较
                        lastValue = String.valueOf(pliticsHomeVo.getViewCount());
                    }
                    filter(false, currentStatusId, lastValue, lastId, currentKindId, finalState, search);
                }
            }
        });
        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem goes through the list's wrapping adapter, so taps that resolve to no
                // item, such as the header row, give null and are ignored.
                PoliticsHomeVo politicsHomeVo = (PoliticsHomeVo) parent.getAdapter().getItem(position);
                // Remembered so setReplyCount can bump this row's reply count after a reply.
                politicsHomeVoTemp = politicsHomeVo;
                if (politicsHomeVo != null) {
                    Intent intent = new Intent(mContext, PoliticsDetailsActivity.class);
                    intent.putExtra("politcsdetail", politicsHomeVo);
                    startActivityForResult(intent, REQUEST_VIEW_DETAIL);
                }
            }
        });
        xListView.setOnScrollListener(new XListView.OnXScrollListener() {
            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A fling takes focus away from the search box so it stops holding the keyboard
                // while the list scrolls.
                if (AbsListView.OnScrollListener.SCROLL_STATE_FLING == scrollState && etSearch.hasFocus()) {
                    etSearch.clearFocus();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //输入法管理器
                final InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                //如果输入法开启了，就把它给隐藏了
                if (inputMethodManager.isActive())
                    inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                // Returning false leaves the touch to the list, so scrolling and item clicks still
                // work after the keyboard is hidden.
                return false;
            }
        });
    }

    private void editSerachEvent() {
        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, Go and Done all submit; the action is consumed either way, and an empty
                // query only shows a prompt and sends no request.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_DONE) {
                    final InputMethodManager inputMethodManager = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (inputMethodManager.isActive())
                        inputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    String search = etSearch.getText().toString().trim();
                    if (!TextUtils.isEmpty(search)) {
                        filter(true, currentStatusId, "", "", currentKindId, finalState, search);
                    } else {
                        Toast.makeText(mContext, "请您输入数据", Toast.LENGTH_SHORT).show();
                    }
                    return true;
                }
                return false;
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whenever the box becomes empty, the list reloads from the first page without a
                // text query while keeping the kind, status and sort choices.
                if (TextUtils.isEmpty(s.toString())) {
                    filter(true, currentStatusId, "", "", currentKindId, finalState, "");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * Offline, it shows the error overlay, stops the indicators and returns without a request.
     */
    private void requireData(boolean isAdd, String status, String sortColumn, String sortType, String lastValue, String lastId, String type, String query) {
        if (!BaseActivity.isNetworkAvailable(mContext)) {
            icErrorView.setVisibility(View.VISIBLE);
            stopRefershAndLoad(); // 停止刷新
            showToast("网络不可用");
            return;
        } else {
            icErrorView.setVisibility(View.GONE);
            rlPoliticView.setVisibility(View.VISIBLE);
        }

        // With no stored user row, a visit request registers a session first, and its callback
        // sends the list request with these same arguments; otherwise the list request goes out
        // directly.
        UserClass userClass = new UserDao(mContext).queryForId(1);
        if (userClass == null) {
            getDataSessionid(isAdd, status, sortColumn, sortType, lastValue, lastId, type, query);
        } else {
            requireDataRequest(isAdd, status, sortColumn, sortType, lastValue, lastId, type, query);
        }
    }


    /**
     * The user row is read again here because the visit callback may have just created or updated
     * it; filters that are not set are sent as empty strings.
     */
    private void requireDataRequest(boolean isAdd, String status, String sortColumn, String sortType, String lastValue, String lastId, String type, String query) {
        UserClass userClass = new UserDao(mContext).queryForId(1);
        RequestParams requestParamCom = new RequestParams("https://api.civic-portal.example/wz/list.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", userClass.getSessionId());
        requestParamCom.addBodyParameter("token", userClass.getToken());
        requestParamCom.addBodyParameter("status", status);
        requestParamCom.addBodyParameter("sortColumn", sortColumn);
        requestParamCom.addBodyParameter("sortType", sortType);
        requestParamCom.addBodyParameter("lastValue", lastValue);
        requestParamCom.addBodyParameter("lastId", lastId);
        requestParamCom.addBodyParameter("type", type);
        requestParamCom.addBodyParameter("query", query);
        // Type 1 makes CallBack treat the response as a list page; isAdd decides whether it
        // replaces or extends the rows.
        x.http().post(requestParamCom, new CallBack(isAdd, 1));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // mContext is cast to Activity here, so this branch needs the fragment to be attached
            // to an Activity context.
            case R.id.subject_title_back:
                ((Activity) mContext).finish();
                break;
            case R.id.tv_main_search:
                Intent mIntent = new Intent(getActivity(),
                        PersonalCenterActivity.class);
                startActivity(mIntent);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                break;
            // Retries the first unfiltered page; requireData hides the overlay again when the
            // network is back.
            case R.id.icErrorView://重新加载
                requireData(true, "", "", "", "", "", "", "");
                break;
        }

    }

    @Override
    public void dropMenuItemClick(int currentId, int ownerId) {
        // Menus are told apart by view id. Index 0 clears the filter back to -1, and any filter
        // change restarts from the first page while keeping the search text and sort.
        if (ownerId == kindDropMenu.getId()) {
            kindDropMenu.setIndex(currentId);
            if (currentId == 0) {
                currentKindId = -1;
            } else {
                currentKindId = currentId;
            }
        } else if (ownerId == statusDropMenu.getId()) {
            statusDropMenu.setIndex(currentId);
            if (currentId == 0) {
                currentStatusId = -1;
            } else {
                currentStatusId = currentId;
            }
        }
        String search = etSearch.getText().toString().trim();
        filter(true, currentStatusId, "", "", currentKindId, finalState, search);
    }

    @Override
    public void arrowStatus(boolean status, int ownerId) {//点击了箭头
        // Only one sort menu keeps its arrow up: activating one resets the other's icon and status
        // to down. finalState records which column is used, and the direction is read later from
        // the active menu's arrow status.
        if (ownerId == comentDropMenu.getId()) {
            if (scanDropMenu.getArrowStatus()) {
                ImageView ivArrow = scanDropMenu.getIvArrow();
                Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.politi_arrow_down_line);
                ivArrow.setImageBitmap(image);
                scanDropMenu.setArrowStatus(false);
            }
            finalState = 0;
        } else if (ownerId == scanDropMenu.getId()) {
            if (comentDropMenu.getArrowStatus()) {
                ImageView ivArrow = comentDropMenu.getIvArrow();
                Bitmap image = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.politi_arrow_down_line);
                ivArrow.setImageBitmap(image);
                comentDropMenu.setArrowStatus(false);
            }
            finalState = 1;
        }
        String search = etSearch.getText().toString().trim();
        filter(true, currentStatusId, "", "", currentKindId, finalState, search);
    }

    /**
     * The eight branches cover every combination of status, kind and sort being set or -1. Unset
     * filters become empty strings and set ones their decimal index, and a set sort goes through
     * finalStateFilter. For example, status 2, kind -1 and finalState 0 become
     * finalStateFilter(isAdd, "2", ..., "", 0, ...).
     */
    private void filter(boolean isAdd, int adapterPosition, String lastValue, String lastId, int kind, int finalState, String search) {
        if (adapterPosition == -1 && kind == -1 && finalState == -1) { //title=-1,kind=-1,final=-1
            requireData(isAdd, "", "", "", lastValue, lastId, "", search);
        } else if (adapterPosition == -1 && kind == -1 && finalState != -1) { //title=-1,kind=-1,final!=-1
            finalStateFilter(isAdd, "", lastValue, lastId, "", finalState, search);
        } else if (adapterPosition == -1 && kind != -1 && finalState == -1) { //title=-1,kind!=-1,,final=-1
            requireData(isAdd, "", "", "", lastValue, lastId, String.valueOf(kind), search);
        } else if (adapterPosition == -1 && kind != -1 && finalState != -1) { //title=-1,kind!=-1,final!=-1
            finalStateFilter(isAdd, "", lastValue, lastId, String.valueOf(kind), finalState, search);
        } else if (adapterPosition != -1 && kind == -1 && finalState == -1) { //title!=-1,kind=-1,final=-1
            requireData(isAdd, String.valueOf(adapterPosition), "", "", lastValue, lastId, "", search);
        } else if (adapterPosition != -1 && kind == -1 && finalState != -1) { //title!=-1,kind=-1,final!=-1
            finalStateFilter(isAdd, String.valueOf(adapterPosition), lastValue, lastId, "", finalState, search);
        } else if (adapterPosition != -1 && kind != -1 && finalState == -1) { //title!=-1,kind!=-1,final=-1
            requireData(isAdd, String.valueOf(adapterPosition), "", "", lastValue, lastId, String.valueOf(kind), search);
        } else if (adapterPosition != -1 && kind != -1 && finalState != -1) { //title!=-1,kind!=-1,final!=-1
            finalStateFilter(isAdd, String.valueOf(adapterPosition), lastValue, lastId, String.valueOf(kind), finalState, search);
        }
    }

    /**
     * Arrow up (status true) gives descending order and arrow down gives ascending. For example,
     * finalPosition 1 with the browse arrow down sends view_count with asc; a finalPosition other
     * than 0 or 1 sends nothing.
     */
    private void finalStateFilter(boolean isAdd, String adapterPositontr, String lastValue, String lastId, String kindPosition, int finalPosition, String search) {
        if (finalPosition == 0) {
            if (comentDropMenu.getArrowStatus()) {
                requireData(isAdd, adapterPositontr, sortColumns.get(0), sortTypes.get(0), lastValue, lastId, kindPosition, search);
            } else {
                requireData(isAdd, adapterPositontr, sortColumns.get(0), sortTypes.get(1), lastValue, lastId, kindPosition, search);
            }
        } else if (finalPosition == 1) {
            if (scanDropMenu.getArrowStatus()) {
                requireData(isAdd, adapterPositontr, sortColumns.get(1), sortTypes.get(0), lastValue, lastId, kindPosition, search);
            } else {
                requireData(isAdd, adapterPositontr, sortColumns.get(1), sortTypes.get(1), lastValue, lastId, kindPosition, search);
            }
        }
    }

    /**
     * Ends both the pull-down and load-more indicators and hides the footer; used after responses,
     * when xListView is already assigned.
     */
    private void stopLoadAndRefresh() {
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled. After login, the remembered whichClass either opens
        // the user's own inquiries or repeats the add check with the new session; after a detail
        // view, the rows are redrawn to show counts changed meanwhile.
        if (Activity.RESULT_OK == resultCode) {
            switch (requestCode) {
                case REQUEST_LONGIN_SUCESS:
                    if (whichClass == 0) { //0--我的问政,1--问政发布
                        Intent intent = new Intent(mContext, MyPoliticsPlfActivity.class);
                        startActivity(intent);
                    } else if (whichClass == 1) {
                        isNeedLogin();
                    }
                    break;
                case REQUEST_VIEW_DETAIL:
                    pliticsHomeAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * Keeps the arguments of the list request that triggered session registration, so the same
     * request can be sent once the visit response has been handled.
     */
    private class callBackSessionid implements Callback.ProgressCallback<String> {
        private boolean isAdd;
        private String status;
        private String sortColumn;
        private String sortType;
        private String lastValue;
        private String lastId;
        private String type;
        private String query;

        public callBackSessionid(boolean isAdd, String status, String sortColumn, String sortType, String lastValue, String lastId, String type, String query) {

            this.isAdd = isAdd;
            this.status = status;
            this.sortColumn = sortColumn;
            this.sortType = sortType;
            this.lastValue = lastValue;
            this.lastId = lastId;
            this.type = type;
            this.query = query;
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onFinished() {
            // Runs after success, error or cancel, so the indicators stop even when no list
            // request follows.
            stopLoadAndRefresh();
        }

        @Override
        public void onSuccess(String result) {
            try {
                Gson gson = new Gson();
                UserVisitResponseBean backdata = gson.fromJson(result,
                        UserVisitResponseBean.class);
                // On code 0, the session id and phone code are saved into user row 1, created if
                // it does not exist and updated otherwise; the token is not touched here, and a
                // status of 1 also warns that the account is disabled.
                if (backdata != null && backdata.code == 0) {
                    if (backdata.data.status == 1) {
                        Toast.makeText(mContext, "您的账户已被禁用,部分功能将无法正常使用！",
                                Toast.LENGTH_LONG).show();
                    }
                    try {
                        UserDao userDao = new UserDao(mContext);
                        UserClass userClass = userDao.queryForId(1);
                        if (userClass == null) {
                            userClass = new UserClass();
                            userClass.setId(1);
                            userClass.setSessionId(backdata.data.sessionId);
                            userClass.setPhoneCode(backdata.data.phoneCode);
                            userDao = new UserDao(mContext);
                            userDao.create(userClass);
                        } else {
                            userClass.setId(1);
                            userClass.setSessionId(backdata.data.sessionId);
                            userClass.setPhoneCode(backdata.data.phoneCode);
                            userDao = new UserDao(mContext);
                            userDao.update(userClass);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A non-zero code only shows the server message; the list request below is
                    // still sent in both cases.
                    BaseTools.getInstance().showToast(mContext,
                            backdata.message);
                }
                requireDataRequest(isAdd, status, sortColumn, sortType, lastValue, lastId, type, query);

            } catch (Exception e) {
                e.printStackTrace();
                BaseTools.getInstance().showToast(mContext,
                        "数据解析错误");
            }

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
     * Handles both actions registered in onCreate by reloading the first page with the current
     * kind, status and sort but an empty query, while the search box keeps its text.
     */
    class PoliticsReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            filter(true, currentStatusId, "", "", currentKindId, finalState, "");
            pliticsHomeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Increments the count of the row last opened from the list without redrawing; the change
     * appears when onActivityResult calls notifyDataSetChanged.
     */
    public void setReplyCount() {
        if (null != politicsHomeVoTemp)
            politicsHomeVoTemp.setReplyCount(politicsHomeVoTemp.getReplyCount() + 1);
    }

    /**
     * Adds one view to every row with a matching id, so duplicate rows of the same post are all
     * bumped; an empty list is left as it is.
     */
    private void queryBrowseVolume(long id) {
        if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
            for (int i = 0; i < pliticsHomeVos.size(); i++) {
                if (id == pliticsHomeVos.get(i).getId()) {
                    pliticsHomeVos.get(i).setViewCount(pliticsHomeVos.get(i).getViewCount() + 1);
                }
            }
        }
    }

    /**
     * Same matching as queryBrowseVolume, but it adds one to the reply count.
     */
    private void queryComments(long id) {
        if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
            for (int i = 0; i < pliticsHomeVos.size(); i++) {
                if (id == pliticsHomeVos.get(i).getId()) {
                    pliticsHomeVos.get(i).setReplyCount(pliticsHomeVos.get(i).getReplyCount() + 1);
                }
            }
        }
    }

    /**
     * Null-checked variant of stopLoadAndRefresh, needed because init can call it before xListView
     * is assigned.
     */
    private void stopRefershAndLoad() {
        if (xListView != null) {
            xListView.stopLoadMore();
            xListView.stopRefresh();
            xListView.mFooterView.hide();
        }
    }

    /**
     * Registers a visit, sending the stored session and token (or empty strings), the device code,
     * place and coordinates; callBackSessionid then stores the new session and sends the original
     * list request.
     */
    private void getDataSessionid(boolean isAdd, String status, String sortColumn, String sortType, String lastValue, String lastId, String type, String query) {
        UserClass uClass = new UserDao(mContext).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.civic-portal.example/userVisit.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId",
                (uClass == null || (uClass.getSessionId() == null)) ? "" : uClass.getSessionId());
        requestParams
                .addBodyParameter(
                        "token",
                        (uClass == null || (uClass.getToken() == null)) ? ""
                                : uClass.getToken());

        requestParams.addBodyParameter("phoneCode",
                XinhualongApplication.device_code);
        requestParams.addBodyParameter("place", Configs.place);
        // The grouping interval in this pattern is six digits, so coordinates never show a
        // separator and always get six decimals; for example, 31.5 formats as "31.500000".
        final DecimalFormat decimalFormat = new DecimalFormat("#,#####0.000000");
        // parseDouble throws a NumberFormatException if the configured coordinate is not numeric,
        // and then no visit request is sent.
        Double latDouble = Double.parseDouble(Configs.lat);
        Double lngDouble = Double.parseDouble(Configs.lng);
        requestParams.addBodyParameter("lat",
                decimalFormat.format(latDouble));
        requestParams.addBodyParameter("lng",
                decimalFormat.format(lngDouble));

        System.out.println("x.http().post(requestParams, new callBack(1)); +");
        x.http().post(requestParams, new callBackSessionid(isAdd, status, sortColumn, sortType, lastValue, lastId, type, query));
    }

    /**
     * Shared callback for the list request (type 1) and the add check (type 2); isAdd matters only
     * for type 1.
     */
    public class CallBack implements Callback.ProgressCallback<String> {
        private boolean isAdd;
        private int type;

        public CallBack(boolean isAdd, int type) {
            this.isAdd = isAdd;
            this.type = type;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {
            // Shows a progress dialog for both request types; onFinished dismisses it.
            showProgressDialog();
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {

        }

        @Override
        public void onSuccess(String result) {
            if (type == 1) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // Responses without a "data" key leave the rows untouched. When isAdd is true
                    // the old rows are cleared first, so 10 old rows and a 5-row page leave 5
                    // rows, while with isAdd false they leave 15.
                    if (jsonObject.has("data")) {
                        if (isAdd) {
                            if (pliticsHomeVos != null && pliticsHomeVos.size() > 0) {
                                pliticsHomeVos.clear();
                            }
                        }
                        tempPliticsHomeVos = JsonUtil.getListObject(PoliticsHomeVo.class, jsonObject.getJSONObject("data"), "dataList");

                        if (tempPliticsHomeVos != null && tempPliticsHomeVos.size() >= 1) {
                            for (int i = 0; i < tempPliticsHomeVos.size(); i++) {
                                pliticsHomeVos.add(tempPliticsHomeVos.get(i));
                            }
                        } else {
                            // An empty page shows a no-more-data toast; on a refresh the rows have
                            // already been cleared, so the list ends up empty.
                            Toast.makeText(mContext, "没有更多数据", Toast.LENGTH_SHORT).show();
                        }
                        pliticsHomeAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (type == 2) {
                try {
                    // The raw response is stored before parsing so it can be forwarded to the
                    // issue screen unchanged.
                    collectUserString = result;
                    Gson gson = new Gson();
                    WzAdd_back backdata = gson.fromJson(result, WzAdd_back.class);
                    // The login-required code opens login for a result, and onActivityResult
                    // repeats this check once login succeeds; any other code opens the screen
                    // chosen by whichClass.
                    if (backdata.code == Configs.WANT_LOGIN_CODE) {
                        Intent intent = new Intent(mContext, LoginActivity.class);
                        startActivityForResult(intent, REQUEST_LONGIN_SUCESS);
                        return;
                    } else {
                        if (whichClass == 0) { //0--我的问政,1--问政发布
                            Intent intent = new Intent(mContext, MyPoliticsPlfActivity.class);
                            startActivity(intent);
                        } else if (whichClass == 1) {
                            Intent intent = new Intent(mContext, PoliticsIssueActivity.class);
                            if (backdata.data != null && backdata.data.size() > 0) {
                                intent.putExtra("collectUserString", collectUserString);
                            }
                            startActivity(intent);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            // Errors are only logged; onFinished still runs afterwards, so the dialog closes and
            // the issue button is enabled again.
            System.out.println("错误");
        }

        @Override
        public void onCancelled(Callback.CancelledException cex) {

        }

        @Override
        public void onFinished() {
            // Re-enables the issue button disabled at its click, after success and failure alike.
            if (type == 2) {
                ivIssue.setClickable(true);
            }
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }
}
