/*
 * Builds the home tab: a pull-to-refresh list whose header holds a 16:9 banner carousel and whose
 * footer holds topic and activity recommendation cards plus shortcut icons. On first creation the
 * view tree is inflated once and cached. Five asynchronous xUtils POST requests are then fired
 * (recommended news, activity, topic, topic types, banner), and the same five run again on each
 * pull-down refresh. Each callback parses its response into shared fields: the banner and article
 * lists, newListInfoAct, mSubjectContentVo, longList and dropKindList. onClick and
 * onActivityResult later read these fields to build intents, while sessionId and token are loaded
 * from the local user row before the first requests and reloaded on every resume.
 */
package com.teltavia.nanan.fragement;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.android.CaptureActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.ActActivity;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BaseFragement;
import com.teltavia.nanan.activity.BigPicActivity;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.activity.NewDetailZhuanTiActivity;
import com.teltavia.nanan.activity.NewsSearchActivity;
import com.teltavia.nanan.activity.PoliticsPlfActivity;
import com.teltavia.nanan.activity.ReadilyShootActivity;
import com.teltavia.nanan.activity.firstpage.LoginActivity;
import com.teltavia.nanan.activity.main.MainActicityBottomMenu;
import com.teltavia.nanan.activity.webview.WebUrlActivity;
import com.teltavia.nanan.adapter.NewsListAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.HomePageSubjectActivity;
import com.teltavia.nanan.conversation.activity.SubjectDetailActivity;
import com.teltavia.nanan.conversation.activity.SubjectIssueActivity;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.conversation.vo.SubjectContentVo;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.ActIndexDataClass;
import com.teltavia.nanan.dataclass.DataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.TopicInfoIndexDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.RequestBuilder;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.ImageCycleView;
import com.teltavia.nanan.view.XListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 首页Fragement
 *
 */
public class HomePagerFragement extends BaseFragement implements
        View.OnClickListener {
    /**
     * Cached root view; once it is non-null, initView has already run and later onCreateView calls
     * reuse the same tree and data.
     */
    private View mHomePagerView;
    /**
     * Header and footer are inflated separately and attached to the list in initView; most card
     * widgets are looked up inside the footer.
     */
    private View mHomePagerViewHeader;
    private View mHomePagerViewFooter;
    /**
     * The adapter holds the mListArticleListInfo instance itself, so clearing and refilling that
     * list followed by notifyDataSetChanged is how new articles reach the screen.
     */
    private NewsListAdapter mNewsListAdapter;
    private XListView xlvHomePagerView;
    /**
     * The data and no-data frames for the activity and topic cards are toggled in pairs by their
     * callbacks, so exactly one of each pair is visible after a response.
     */
    private FrameLayout flActDataView; // 活动有数据布局视图
    private FrameLayout flActNoDataView;// 活动无数据布局视图
    private FrameLayout flTopicConversationDataView; // 话题有数据时布局视图
    private FrameLayout flTopicConversationNoDataView; // 话题无数据时布局视图
    private ImageView ivSubjectBg;  // 话题推荐背景
    private ImageView ivActbg; // 活动推荐背景
    private TextView tvTopTitle; // 话题标题
    private TextView tvTopContent;// 话題提交人内容
    private TextView tvClickViewMore; // 点击查看更多（话题）
    private TextView tvMoreTopic; // 更多话题
    private TextView tvClickSendTopic; // 点击发话题
    private TextView tvActTitle; // 活动标题
    private TextView tvActTime; // 活动时间
    private TextView tvMoreAct; // 点击活动更多
    private TextView tvMoreActNoData;// 点击活动更多无数据
    private ImageView ivPolitics; // 政务公开
    private ImageView ivTopicConversation; //话题conversation
    private ImageView ivReadilyShoot; //随拍即传
    private ImageView ivJiulongHotNews; // 九龙热点新闻
    private RelativeLayout jump_to_search;
    private LinearLayout id_scan_imageView;
    /**
     * Request codes that onActivityResult uses to tell a scan result from a login result.
     */
    private static final int REQUEST_CODE_SCAN = 0;     //扫一扫返回值
    private static final int REQUEST_LOGIN_SECUESS = 1; //登录成功（回值）
    /**
     * Extra keys read from the scanner's result intent.
     */
    private static final String DECODED_CONTENT_KEY = "codedContent";
    private static final String DECODED_BITMAP_KEY = "codedBitmap";
    /**
     * Both are sent as body parameters on most requests; they hold "" rather than null when the
     * user row has no value.
     */
    private String sessionId ="";
    private String token ="";

    /**
     * Filled field by field by CallBackActIndex and serialized as "newscontent" when ivActbg is
     * tapped; until a successful response it is the empty object created in initView.
     */
    private  NewListItemDataClass.NewListInfo newListInfoAct;

    /**
     * Local user row read by getSessionIdAndToken; a null user or an empty token makes the
     * send-topic tap open the login screen.
     */
    private UserClass user;
    private ImageCycleView ad_homebanner_view;


    /**
     * Indexed by carousel position in onImageClick; it is refilled from the same carousel list as
     * infos and infostitle.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListBannerListInfo;// 主页头部的信息对象集合
    private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo;// 首页数据集合

    /**
     * Image URLs and titles handed to the carousel, read by index together.
     */
    private ArrayList<String> infos = new ArrayList<String>();
    private ArrayList<String> infostitle = new ArrayList<String>();

    /**
     * Filled by the topic callback and serialized as "subjectContentInfo" when the topic card is
     * tapped.
     */
    private SubjectContentVo mSubjectContentVo = new SubjectContentVo();  // 话题推荐数据存放对象

    /**
     * Filled together with dropKindList by JsonUtil.getDictionaryListObject from the topic-type
     * response; an empty list makes the send-topic tap do nothing.
     */
    private List<String> longList =new ArrayList<String>();

    private List<String> dropKindList = new ArrayList<String>();


    /**
     * Returns the cached view when one exists. Before returning, it detaches the view from any
     * previous parent, because Android throws IllegalStateException when a view that already has a
     * parent is added again.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 为了避免Fragement重复创建
        if (mHomePagerView == null) {
            // attachToRoot is false because the fragment framework attaches the returned view
            // itself.
            mHomePagerView = inflater.inflate(R.layout.fragement_homepager,
                    container, false);
            jump_to_search = (RelativeLayout) mHomePagerView
                    .findViewById(R.id.jump_to_search);
            jump_to_search.setOnClickListener(this);

            // Inflated with a null parent, so the header's root layout params are dropped; the
            // banner's own params still come from its parent inside the header layout.
            mHomePagerViewHeader = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_fragement_homepager_head, null); // 头部布局

            mHomePagerViewFooter = LayoutInflater.from(getActivity()).inflate(
                    R.layout.item_fragement_homepager_footer, null); // 尾部布局

            // The list is created before the adapter so the adapter and the callbacks share one
            // instance.
            mListArticleListInfo = new ArrayList<NewListItemDataClass.NewListInfo>();
            mNewsListAdapter = new NewsListAdapter(getActivity(),
                    mListArticleListInfo, "", "", "");
            initView(); // 初始化控件
        }

        ViewGroup mViewGroup = (ViewGroup) mHomePagerView.getParent();
        if (mViewGroup != null) {
            mViewGroup.removeView(mHomePagerView);
        }
        return mHomePagerView;
    }
    /**
     * 初始化控件
     */
    private void initView() {
        // Must run before the requests below, since each of them reads sessionId and token.
        getSessionIdAndToken();
        // Gives the activity image click a non-null object to serialize even before activity data
        // arrives.
        newListInfoAct = new NewListItemDataClass.NewListInfo();
        mListBannerListInfo = new ArrayList<NewListItemDataClass.NewListInfo>();

        ad_homebanner_view =(ImageCycleView)mHomePagerViewHeader.findViewById(R.id.ad_homebanner_view);
        // The cast requires the banner's parent in the header layout to be a LinearLayout, or a
        // ClassCastException is thrown.
        LinearLayout.LayoutParams mHomebannerLayoutParams = (LinearLayout.LayoutParams) ad_homebanner_view.getLayoutParams();// 获取对应控件布局
        // Integer math multiplies first: a 1080 px wide screen gives 1080*9/16 = 607 px, truncated
        // from 607.5.
        mHomebannerLayoutParams.height = ScreenUtils.getScreenWidth(getActivity())*9/16; //动态设置16:9
        ad_homebanner_view.setLayoutParams(mHomebannerLayoutParams);

        ivJiulongHotNews = (ImageView) mHomePagerViewHeader.findViewById(R.id.ivJiulongHotNews);
        // One empty URL and title give the carousel a one-item list until the banner response
        // replaces both lists; while it shows, mListBannerListInfo is empty, so onImageClick does
        // nothing.
        infos.add("");
        infostitle.add("");
        ad_homebanner_view.setImageResources(infos, infostitle,mAdCycleViewListener);

        id_scan_imageView = (LinearLayout) mHomePagerView.findViewById(R.id.id_scan_imageView);
        id_scan_imageView.setOnClickListener(this);

        xlvHomePagerView = (XListView) mHomePagerView
                .findViewById(R.id.xlvHomePagerView);

        // 为listiew添加头View
        xlvHomePagerView.addHeaderView(mHomePagerViewHeader);
        xlvHomePagerView.addFooterView(mHomePagerViewFooter);
        xlvHomePagerView.setAdapter(mNewsListAdapter);
        // Hides XListView's load-more footer; onLoadMore is empty, and stopLoadAndRefresh hides it
        // again after each response.
        xlvHomePagerView.mFooterView.hide();

        // 话题
        ivSubjectBg = (ImageView) mHomePagerViewFooter
                .findViewById(R.id.ivSubjectBg);
        tvTopTitle = (TextView) mHomePagerViewFooter
                .findViewById(R.id.tvTopTitle);
        tvTopContent = (TextView) mHomePagerViewFooter
                .findViewById(R.id.tvTopContent);
        tvClickViewMore = (TextView) mHomePagerViewFooter
                .findViewById(R.id.tvClickViewMore);
        tvMoreTopic = (TextView) mHomePagerViewFooter
                .findViewById(R.id.tvMoreTopic);
        tvActTime = (TextView) mHomePagerViewFooter
                .findViewById(R.id.tvActTime);
        tvMoreTopic.setOnClickListener(this);

        // Looked up on the root view rather than on the footer like the surrounding widgets.
        ivActbg = (ImageView) mHomePagerView
                .findViewById(R.id.ivActbg);
        ivActbg.setOnClickListener(this);


        tvClickSendTopic = (TextView) mHomePagerViewFooter
                .findViewById(R.id.tvClickSendTopic);
        tvClickSendTopic.setOnClickListener(this);

        // 活动
        tvActTitle = (TextView) mHomePagerViewFooter
                .findViewById(R.id.tvActTitle);
        tvMoreAct = (TextView) mHomePagerViewFooter.findViewById(R.id.tvMoreAct);
        tvMoreAct.setOnClickListener(this);

        tvMoreActNoData = (TextView) mHomePagerViewFooter.findViewById(R.id.tvMoreActNoData);
        tvMoreActNoData.setOnClickListener(this);

        tvClickViewMore.setOnClickListener(this);

        ivPolitics = (ImageView) mHomePagerViewFooter.findViewById(R.id.ivPolitics);
        ivPolitics.setOnClickListener(this);

        ivTopicConversation = (ImageView)mHomePagerViewFooter.findViewById(R.id.ivTopicConversation);
        ivTopicConversation.setOnClickListener(this);
        ivReadilyShoot = (ImageView)mHomePagerViewFooter.findViewById(R.id.ivReadilyShoot);
        ivReadilyShoot.setOnClickListener(this);


        // 活动
        flActDataView = (FrameLayout) mHomePagerViewFooter
                .findViewById(R.id.flActDataView);
        flActNoDataView = (FrameLayout) mHomePagerViewFooter
                .findViewById(R.id.flActNoDataView);

        // 话题conversation
        flTopicConversationDataView = (FrameLayout)mHomePagerViewFooter
                .findViewById(R.id.flTopicConversationDataView);
        // The whole topic data card is clickable and opens the recommended topic's detail.
        flTopicConversationDataView.setOnClickListener(this);

        flTopicConversationNoDataView = (FrameLayout)mHomePagerViewFooter
                .findViewById(R.id.flTopicConversationNoDataView);


        // The five requests run concurrently and their callbacks may finish in any order; each one
        // updates only its own part of the screen.
        getRecommended();
        getActIndex();
        getTopicInfoIndex();
        getIssueData();
        getHomePagerBanner();

        // 实现上拉、下拉监听器接口
        xlvHomePagerView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                getRecommended();
                getActIndex();
                getTopicInfoIndex();
                getIssueData();
                getHomePagerBanner();
            }

            @Override
            public void onLoadMore() {
            }
        });

    }
    //广告轮播：显示要显示 的图片
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {

        @Override
        public void onImageClick(String info, int position, View imageView) {
            // A contextType of "1" opens the picture viewer. Both this branch and the else branch
            // pass the informationId and the whole banner item under "newscontent".
            if (mListBannerListInfo.size()>0 && !TextUtils.isEmpty(mListBannerListInfo.get(position).contextType) && mListBannerListInfo.get(position).contextType.equals("1")) {
                Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
                intentpictureinformation.putExtra("informationId", mListBannerListInfo.get(position).informationId);
                //创建 Bundle 对象
                Bundle mBundle = new Bundle();
                //放入bundle数据
                mBundle.putSerializable("newscontent", mListBannerListInfo.get(position));
                //讲bundel 里面封装的数据转换到 下一个activity
                intentpictureinformation.putExtras(mBundle);
                mContext.startActivity(intentpictureinformation);
            } else {
                if (mListBannerListInfo.size() > 0) {
                    Intent intent;
                    // A detailViewType of "3" opens NewDetailZhuanTiActivity; any other value,
                    // including an empty one, opens NewDetailActivity.
                    if (mListBannerListInfo != null && mListBannerListInfo.size() > position && mListBannerListInfo.get(position) != null && !TextUtils.isEmpty(mListBannerListInfo.get(position).detailViewType) && mListBannerListInfo.get(position).detailViewType.equals("3")) {
                        // 可以评论 话题
                        intent = new Intent(mContext, NewDetailZhuanTiActivity.class);
                    } else {
                        intent = new Intent(mContext, NewDetailActivity.class);
                    }
                    intent.putExtra("informationId", mListBannerListInfo.get(position).informationId);
                    // columnsId is filled from the item's id field, not from a column value.
                    intent.putExtra("columnsId", mListBannerListInfo.get(position).id);
                    //创建 Bundle 对象
                    Bundle mBundle = new Bundle();
                    //放入bundle数据
                    mBundle.putSerializable("newscontent", mListBannerListInfo.get(position));
                    //讲bundel 里面封装的数据转换到 下一个activity
                    intent.putExtras(mBundle);
                    mContext.startActivity(intent);
                }
            }
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            try {
                SettingClass settingClass = new SettingDao(mContext).queryForId(1);
                if (settingClass != null && settingClass.isNoPic == 0) {
                    ImageLoader.getInstance().displayImage(imageURL, imageView);
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    };

    /**
     * TextUtils.isEmpty is true for null as well as "", so both fields end as a real string or ""
     * and are never null. If the user query returns null, the first getter throws, the catch
     * prints it, and sessionId and token keep their earlier values.
     */
    private void getSessionIdAndToken(){
        try {
            user = new UserDao(getActivity()).queryForId(1);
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
        }catch (Exception e){ e.printStackTrace(); }
    }

    /**
     * Re-reading the user here means a login finished in another screen is seen by later requests
     * and by the send-topic login check.
     */
    @Override
    public void onResume() {
        super.onResume();
        getSessionIdAndToken();
    }
    @Override
    protected String requestDataAndGetErrorMsg(RequestBuilder.RequestObject reqObj,
                                               DataClass dc) {
        return super.requestDataAndGetErrorMsg(reqObj, dc);

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.jump_to_search:
                // 跳到搜索
                Intent intent2 = new Intent(getActivity(),
                        NewsSearchActivity.class);
                startActivity(intent2);
                break;
            case R.id.id_scan_imageView:
                //1. 跳转至扫一扫
                Intent intentZxing = new Intent(getActivity(), CaptureActivity.class);
                // The scan result comes back to onActivityResult under REQUEST_CODE_SCAN.
                startActivityForResult(intentZxing, REQUEST_CODE_SCAN);
                break;
            // 跳入更多话题
            case R.id.tvClickViewMore:
                // Switches the bottom menu to tab index 2 through the static instance, so
                // MainActicityBottomMenu.instance must be set when this runs.
                MainActicityBottomMenu.instance.setChioceItem(2);
                break;
            //政务公开
            case R.id.ivPolitics:
                Intent mIntentPolitics = new Intent(mContext, PoliticsPlfActivity.class);
                startActivity(mIntentPolitics);
                break;
            //话题conversation
            case R.id.ivTopicConversation:
                Intent intent = new Intent(mContext, HomePageSubjectActivity.class);
                startActivity(intent);
                break;
            //随拍即传
            case R.id.ivReadilyShoot:
                Intent mIntentReadilyShoot = new Intent(mContext, ReadilyShootActivity.class);
                startActivity(mIntentReadilyShoot);
                break;
            //首页活动图点击事件
                case R.id.ivActbg:
                // Sends newListInfoAct, which holds activity data only after CallBackActIndex has
                // succeeded, and tags the launch with "fromactivity".
                Intent intentAct = new Intent(mContext, NewDetailActivity.class);
                intentAct.putExtra("fromactivity", "活动");
                //创建 Bundle 对象
                Bundle mBundle = new Bundle();
                //放入bundle数据
                mBundle.putSerializable("newscontent", newListInfoAct);
                //讲bundel 里面封装的数据转换到 下一个activity
                intentAct.putExtras(mBundle);
                mContext.startActivity(intentAct);
                break;
            case R.id.tvMoreAct:// 更多活动

                startActivity(new Intent(getActivity(), ActActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;
            case R.id.tvMoreActNoData:// 更多活动
                startActivity(new Intent(getActivity(), ActActivity.class));
                getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                break;

            //话题conversation 数据显示展示点击事件
            case R.id.flTopicConversationDataView:

                // The topic detail gets mSubjectContentVo, filled by CallBackTopicInfoIndex, plus
                // a "toporlist" flag of 1.
                Intent mSubjectIntent = new Intent(mContext, SubjectDetailActivity.class);
                Bundle mSubjectIBundle = new Bundle();
                mSubjectIBundle.putSerializable("subjectContentInfo", mSubjectContentVo);
                mSubjectIBundle.putInt("toporlist", 1);
                mSubjectIntent.putExtras(mSubjectIBundle);
                startActivity(mSubjectIntent);
                break;
            // 更多话题conversation
            case R.id.tvMoreTopic:
                Intent mIntentMoreTopic = new Intent(mContext, HomePageSubjectActivity.class);
                startActivity(mIntentMoreTopic);
                break;
            //发话题
            case R.id.tvClickSendTopic:
            {
                // Network availability is checked before login, so an offline tap only shows a
                // toast.
                if (!BaseActivity.isNetworkAvailable(mContext)) {
                    showToast("网络不可用，请稍后重试");
                    return;
                }
                //未登录 ，去登录界面
                if(user == null || TextUtils.isEmpty(user.token)){
                    startActivityForResult(new Intent(getActivity(), LoginActivity.class),REQUEST_LOGIN_SECUESS);
                    getActivity().overridePendingTransition(R.anim.slide_in_right,R.anim.slide_out_left);
                    return;
                }

                // Copies longList. When it is empty, for example because the topic-type request
                // has not returned or failed, the tap opens nothing.
                List<String> typedsIdList = new ArrayList<String>();
                for (int i = 0; i < longList.size(); i++) {
                    typedsIdList.add(longList.get(i));
                }
                if (typedsIdList != null && typedsIdList.size() > 0) {
                    Intent inten1 = new Intent(mContext, SubjectIssueActivity.class);
                    // These casts work because typedsIdList is built as an ArrayList here and
                    // dropKindList is declared as one.
                    inten1.putStringArrayListExtra("typeIds", (ArrayList<String>) typedsIdList);
                    inten1.putStringArrayListExtra("typeIdContent", (ArrayList<String>) dropKindList);
                    startActivity(inten1);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                }
            }
                break;


        }

    }
    /*
     * 获取发送话题时显示的话题类型
     */
    private void getIssueData() {
        // Sends only appId, without session values; CallBack stores the topic types in longList
        // and dropKindList for the send-topic screen.
        RequestParams requestParams = new RequestParams(
                "https://api.newsapp.example/topicInfoTypes.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        x.http().post(requestParams, new CallBack());
    }


    /*
     * 获取首页活动数据，请求网络
     */
    private void getActIndex() {
        // The response drives the activity card and newListInfoAct through CallBackActIndex.
        RequestParams mRequestParam = new RequestParams(
                "https://api.newsapp.example/actIndex.html");
        mRequestParam.addBodyParameter("appId", Configs.appId);
        mRequestParam.addBodyParameter("sessionId", sessionId);
        mRequestParam.addBodyParameter("token", token);

        x.http().post(mRequestParam, new CallBackActIndex());
    }

    /*
     * 获取话题推荐数据
     */
    private void getTopicInfoIndex() {
        // The response fills the topic card and mSubjectContentVo through CallBackTopicInfoIndex.
        RequestParams mRequestParam = new RequestParams(
                "https://api.newsapp.example/topicInfoIndex.html");
        mRequestParam.addBodyParameter("appId", Configs.appId);
        mRequestParam.addBodyParameter("sessionId", sessionId);
        mRequestParam.addBodyParameter("token", token);

        x.http().post(mRequestParam, new CallBackTopicInfoIndex());
    }

    /*
     * 获取推荐新闻
     */
    private void getRecommended() {
        // CallBackRecommended keeps at most the first two returned articles.
        RequestParams mRequestParams = new RequestParams(
                "https://api.newsapp.example/getRecommended.html");
        mRequestParams.addBodyParameter("appId", Configs.appId);
        mRequestParams.addBodyParameter("sessionId", sessionId);
        mRequestParams.addBodyParameter("token", token);
        x.http().post(mRequestParams, new CallBackRecommended());

    }

    /**
     * Asks for carousel items of one fixed column; the empty last* parameters request the first
     * page.
     */
    private void getHomePagerBanner() {
        RequestParams requestParams = new RequestParams(
                "https://api.newsapp.example/news.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", sessionId);
        requestParams.addBodyParameter("token", token);
        requestParams.addBodyParameter("isCarousel", "true");// 获取轮播图的信息
        requestParams.addBodyParameter("columnId", "118");// 当前的muColumnIds
        requestParams.addBodyParameter("lastId", "");
        requestParams.addBodyParameter("lastSortNo", "");
        requestParams.addBodyParameter("lastOnlineTime", "");
        x.http().post(requestParams, new CallBackHomePagerBanner());
    }

    // 处理扫一扫结果和登录后发话题
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // RESULT_OK is a static constant of Activity, read here through the instance.
        if(requestCode==REQUEST_CODE_SCAN && resultCode==getActivity().RESULT_OK){

            if (data!=null){
                String content=data.getStringExtra(DECODED_CONTENT_KEY);
                Bitmap bitmap=data.getParcelableExtra(DECODED_BITMAP_KEY);
                if (content.startsWith("http://")||content.startsWith("https://")){
                    Intent intent = new Intent(getActivity(), WebUrlActivity.class);
                    intent.putExtra("intentUrl", content.trim());
                    intent.putExtra("title","扫一扫");
                    startActivity(intent);
                }else{
                    BaseTools.getInstance().alertDialog(getActivity(), "扫描结果", content);
                }
            }
        }
        // After a successful login, the same send-topic launch as in onClick runs without checking
        // the network again.
        if (requestCode == REQUEST_LOGIN_SECUESS && resultCode == getActivity().RESULT_OK) {
            List<String> typedsIdList = new ArrayList<String>();
            for (int i = 0; i < longList.size(); i++) {
                // String.valueOf returns each String unchanged here, so this is a plain copy of
                // longList.
                typedsIdList.add(String.valueOf(longList.get(i)));
            }
            if (typedsIdList != null && typedsIdList.size() > 0) {
                Intent inten1 = new Intent(mContext, SubjectIssueActivity.class);
                inten1.putStringArrayListExtra("typeIds", (ArrayList<String>) typedsIdList);
                inten1.putStringArrayListExtra("typeIdContent", (ArrayList<String>) dropKindList);
                startActivity(inten1);
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }
    }

    /*
     * 请求Banner广告图的回调
     */
    private class CallBackHomePagerBanner implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {
        }

        @Override
        public void onStarted() {
        }

        @Override
        public void onLoading(long total, long current, boolean isDownloading) {
            //进度
        }

        @Override
        public void onSuccess(String result) {
            // 1.解析json返回结果
            NewListItemDataClass dc = new NewListItemDataClass();
            dc.getDataClassFromStr(result);

            // Banners are replaced only when the response has at least one carousel; an empty or
            // unparsable response keeps the current banners or the placeholder.
            if (dc != null && dc.data != null && dc.data.carousels != null
                    && dc.data.carousels.size() > 0) {
                // 先清空内容，在加入到容器内
                mListBannerListInfo.clear();
                infos.clear();
                infostitle.clear();
                mListBannerListInfo.addAll(dc.data.carousels);
                for (int i = 0; i < dc.data.carousels.size(); i++) {
                    try {
                        // With several comma-separated images, only the text before the first
                        // comma is used: "a.jpg,b.jpg" gives "a.jpg".
                        if (-1 != dc.data.carousels.get(i).images.indexOf(",")) {
                            infos.add(dc.data.carousels.get(i).images.split(",")[0]);
                        } else {
                            infos.add(dc.data.carousels.get(i).images);
                        }
                    } catch (Exception e) {
                        // An exception here, such as a null images value, skips that item's image
                        // but its title is still added below.
                        e.printStackTrace();
                    }
                    infostitle.add(dc.data.carousels.get(i).title);
                }
                ad_homebanner_view.setImageResources(infos, infostitle, mAdCycleViewListener);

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
        }
    }
/**
 * 推荐新闻的回调
 */
private class CallBackRecommended implements Callback.ProgressCallback<String> {

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        //停止刷新
        stopLoadAndRefresh();
    }

    @Override
    public void onSuccess(String result) {
        // The hot-news header image is shown before parsing and hidden again only when the
        // response has no data list.
        ivJiulongHotNews.setVisibility(View.VISIBLE);
        NewListItemDataClass dc = new NewListItemDataClass();
        dc.getDataClassFromStr(result);

        if (dc != null && dc.data != null && dc.data.dataList != null) {
            mListArticleListInfo.clear();// 去掉数据
            // Keeps at most two articles: five returned items keep items 0 and 1, two keep both,
            // and zero leave the list empty while the header image stays visible.
            if (dc.data.dataList.size() > 2) {
                mListArticleListInfo.add(dc.data.dataList.get(0));
                mListArticleListInfo.add(dc.data.dataList.get(1));
            } else {
                mListArticleListInfo.addAll(dc.data.dataList);
            }
            mNewsListAdapter.notifyDataSetChanged();
        } else {
            ivJiulongHotNews.setVisibility(View.GONE);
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


    private class CallBackTopicInfoIndex implements Callback.ProgressCallback<String> {

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
        }

        @Override
        public void onFinished() {
            //停止刷新
            stopLoadAndRefresh();
        }

        @Override
        public void onSuccess(String result) {
            TopicInfoIndexDataClass dc = new TopicInfoIndexDataClass();
            dc.getDataClassFromStr(result);

            // Success requires code "0" and a data object; any other response shows the no-data
            // frame.
            if (dc != null && dc.data != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {

                flTopicConversationDataView.setVisibility(View.VISIBLE);
                flTopicConversationNoDataView.setVisibility(View.GONE);
                //赋值点击事件
                try {
                    // A non-numeric id is ignored, and the id from a previous response stays in
                    // mSubjectContentVo.
                    mSubjectContentVo.setId(Integer.parseInt(dc.data.id));
                } catch (Exception e) {
                }
                mSubjectContentVo.setTitle(dc.data.title);
                mSubjectContentVo.setListImageUrl(dc.data.listImageUrl);
                mSubjectContentVo.setRecommendImageUrl(dc.data.recommendImageUrl);
                mSubjectContentVo.setUrl(dc.data.url);
                mSubjectContentVo.setShareUrl(dc.data.shareUrl);
                mSubjectContentVo.setDetailViewType(dc.data.detailViewType);
                mSubjectContentVo.setSourceType(dc.data.sourceType);
                mSubjectContentVo.setSynopsis(dc.data.synopsis);


                // The card title shows data.name, while the object passed on tap gets data.title.
                tvTopTitle.setText(dc.data.name);

                FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) ivSubjectBg
                        .getLayoutParams();// 获取对应控件布局

                // The background is sized to two fifths of the screen width: 1080 px gives 432 px.
                mLayoutParams.height = ScreenUtils.getScreenWidth(mContext) * 2 / 5;
                ivSubjectBg.setLayoutParams(mLayoutParams);// 重新设置对应控件布局

                ImageLoader.getInstance().displayImage(
                        dc.data.recommendImageUrl,
                        ivSubjectBg, new ImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view,
                                                        FailReason failReason) {
                            }

                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // The bitmap is set when loading completes; a failed load leaves
                                // the previous image in place.
                                ivSubjectBg.setImageBitmap(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri,
                                                           View view) {
                            }
                        });

            } else {
                flTopicConversationDataView.setVisibility(View.GONE);
                flTopicConversationNoDataView.setVisibility(View.VISIBLE);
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
     * A plain CommonCallback, so it has no progress methods, and it is the only callback here that
     * shows a toast on a network error.
     */
    private class CallBackActIndex implements  Callback.CommonCallback<String>{

        @Override
        public void onCancelled(Callback.CancelledException cex) {
        }

        @Override
        public void onError(Throwable ex, boolean isOnCallback) {
            BaseTools.getInstance().showToast(getActivity(),
                    Configs.INTENT_ERROR);

        }

        @Override
        public void onFinished() {
            stopLoadAndRefresh();
        }

        @Override
        public void onSuccess(String result) {
            try {
                ActIndexDataClass dc = new ActIndexDataClass();
                dc.getDataClassFromStr(result);

                // Success requires code "0" and a data object; anything else switches to the
                // no-data frame and hides tvMoreActNoData.
                if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0") && dc.data != null) { // 请求回来有数据

                    flActNoDataView.setVisibility(View.GONE);
                    flActDataView.setVisibility(View.VISIBLE);
                    // tvMoreActNoData is made visible together with the data frame here and hidden
                    // in the no-data branch.
                    tvMoreActNoData.setVisibility(View.VISIBLE);


                    //需要设置数据
                    if (dc.data != null) {

                        tvActTitle.setText(dc.data.title);
                        // Shown as "start-end" by string concatenation, so a missing value appears
                        // as "null".
                        tvActTime.setText(dc.data.startTime + "-"
                                + dc.data.endTime);
                        ImageLoader.getInstance().displayImage(
                                dc.data.recommendImageUrl, ivActbg);

                        // The activity id is used as both id and informationId for the detail
                        // screen.
                        newListInfoAct.id = dc.data.id;
                        newListInfoAct.informationId = dc.data.id;
                        newListInfoAct.images = dc.data.imageUrl;
                        newListInfoAct.url = dc.data.url;
                        // Concatenating with "" turns each value into a String, whatever its type.
                        newListInfoAct.sourceType = "" + dc.data.sourceType;
                        newListInfoAct.shareUrl = dc.data.shareUrl;
                        newListInfoAct.synopsis = dc.data.synopsis;

                        newListInfoAct.title = dc.data.title;
                        newListInfoAct.detailViewType = "" + dc.data.detailViewType;
                    }
                } else { // 没有数据
                    flActDataView.setVisibility(View.GONE);
                    tvMoreActNoData.setVisibility(View.GONE);
                    flActNoDataView.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                // Any exception while parsing or filling the views is printed and reported as a
                // parse-error toast.
                e.printStackTrace();
                BaseTools.getInstance().showToast(getActivity(), "数据解析错误");

            }
        }


    }
    /*
     * 获取发送话题类型的回调
     */
    public class CallBack implements
            Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long total, long current,
                              boolean isDownloading) {

        }



        @Override
        public void onSuccess(String result) {

            try {
                JSONObject jsonObject = new JSONObject(result);
                // Only a top-level "data" object is read; when "data" is present but not a JSON
                // object, getJSONObject throws and the error is logged.
                if (jsonObject.has("data")) {
                    JSONObject object = jsonObject.getJSONObject("data");
                    JsonUtil.getDictionaryListObject(longList, dropKindList,object, "dataList");
                }

            } catch (Exception e) {

                Log.e("Homepage_CallBack_Error",e.toString());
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
            // The topic-type request also ends the refresh state, like the news, topic and
            // activity requests.
            stopLoadAndRefresh();
        }

    }
    /**
     * Stops both the refresh and load-more states and hides the footer. It runs once per finished
     * request, so one refresh calls it several times.
     */
    private void stopLoadAndRefresh() {
        xlvHomePagerView.stopRefresh();
        xlvHomePagerView.stopLoadMore();
        xlvHomePagerView.mFooterView.hide();
    }

}
