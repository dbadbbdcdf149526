/*
 * Shows a tourism topic screen for the SceneryContentVo passed in the launching Intent, with a
 * header holding an image banner, a collapsible description and a location row above a list of
 * related items. onCreate builds all views first, then fires two POST requests whose results
 * arrive through the shared CallBack, which tells banner replies from list replies by its type and
 * fills infos, the list data and the description text. List taps open other screens chosen by each
 * item's detailViewType, the top-right icon opens a share dialog built from mNewListInfo, and
 * CommentBottomView receives back-key events and activity results.
 */
package com.teltavia.nanan.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.SceneryDisstattionAdapter;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.conversation.utils.JsonUtil;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SceneryContentVo;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.ShareDialogBean;
import com.teltavia.nanan.dataclass.ShareItemDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.CommentBottomView;
import com.teltavia.nanan.view.ImageCycleViewCount;
import com.teltavia.nanan.view.LoadingDialog;
import com.teltavia.nanan.view.XListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 *
 * 说明：  重庆旅游-----专题
 */

public class SceneryDissertationActivity extends Activity implements View.OnClickListener{

    private Context context;

    private ImageView ivBack;
    private TextView tvTitle;
    private XListView xListView;
    private TextView tvContent;
    private TextView tvShowAllContent;
    private LinearLayout llShowALLContent;
    private TextView tvSceneryName;
    private TextView tvScenerAdd;
    private RelativeLayout rlLocation;
    private ImageView ivPersonHead;

    /**
     * Item received through the "sceneryContentVo" Intent extra; it may be null, and every request
     * and header field falls back to empty values in that case.
     */
    private SceneryContentVo sceneryContentVo;

    /**
     * Backing list handed to the adapter; responses only append to it, so the adapter sees new
     * rows after notifyDataSetChanged.
     */
    private List<SceneryContentVo> sceneryContentVos;

    private List<SceneryContentVo> temSceneryContentVos;

    private SceneryDisstattionAdapter sceneryDisstattionAdapter;

    /**
     * Line count of the description, captured once after the first layout pass by
     * setShowContentControlStatus.
     */
    private int contentLine;
    private ImageView ivContentArrow;
    /**
     * False while the description is collapsed to minLine lines, true while it is expanded to
     * maxLine lines; onClick flips it.
     */
    private boolean clickStatus;
    private final int minLine = 6;
    private final int maxLine = 40;

    private CommentBottomView commentBottomView;

    /**
     * Share and comment data copied from sceneryContentVo; it stays null when the Intent carried
     * no item.
     */
    private NewListItemDataClass.NewListInfo mNewListInfo;
    //轮播图
    private  ImageCycleViewCount icBannerSubjectPic;
    /**
     * Banner image URLs; replaced by a type 1 response and joined into one string when a banner
     * image is tapped.
     */
    private  ArrayList<String> infos;

    private LoadingDialog progressDialog = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scenery_dissertation_activity);
        context = this;
        sceneryContentVo = (SceneryContentVo) getIntent().getSerializableExtra("sceneryContentVo");
        // initControl must run before requiredata because the request callbacks write into infos,
        // tvContent and the adapter it creates.
        initControl();

        requiredata();
        xlistviewEvent();
    }

    private void initControl() {

        progressDialog = new LoadingDialog();
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        tvTitle = (TextView) findViewById(R.id.tv_top_title);
        tvTitle.setText("旅游");

        // Header layout inflated without a parent; it is attached to the list later through
        // addHeaderView, so its views scroll with the list.
        View view = LayoutInflater.from(context).inflate(R.layout.scenery_dissertation_head_xlist,null);

        tvContent = (TextView) view.findViewById(R.id.tv_description);

        rlLocation = (RelativeLayout)view.findViewById(R.id.rlLocation);
        rlLocation.setOnClickListener(this);
        tvSceneryName = (TextView) view.findViewById(R.id.scenery_dissertation_palce_name);

        tvScenerAdd = (TextView) view.findViewById(R.id.scenery_dissertation_loaction);
        if (null != sceneryContentVo){
            tvSceneryName.setText(sceneryContentVo.getName());
            tvScenerAdd.setText(sceneryContentVo.getPlace());
        }
        llShowALLContent = (LinearLayout) view.findViewById(R.id.ll_show_all_cotent);
        llShowALLContent.setOnClickListener(this);
        tvShowAllContent = (TextView) view.findViewById(R.id.tv_show_all_cotent);

        ivContentArrow = (ImageView) view.findViewById(R.id.image_scenery_disserta_arrow);
        // Registers a one-time layout listener, so the line count is read only after tvContent has
        // been measured.
        setShowContentControlStatus();

        //顶部右侧的分享按钮
           ivPersonHead = (ImageView) findViewById(R.id.tv_main_search);
        ivPersonHead.setVisibility(View.VISIBLE);
        ivPersonHead.setOnClickListener(this);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon_ellipse);
        ivPersonHead.setImageBitmap(bitmap);

        icBannerSubjectPic = (ImageCycleViewCount) view.findViewById(R.id.icBannerSubjectPic);

        RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) icBannerSubjectPic.getLayoutParams();
        // Gives the banner a 16:9 shape from the screen width using integer division, so a 1080 px
        // wide screen gives 1080 / 16 = 67, then 67 * 9 = 603 px.
        mLayoutParams.height = ScreenUtils.getScreenWidth(context) / 16 * 9;
        icBannerSubjectPic.setLayoutParams(mLayoutParams);

        infos = new ArrayList<String>();
        // A single empty entry gives the banner one placeholder item until the banner request
        // replaces the list.
        infos.add("");
        icBannerSubjectPic.setImageResources(infos, mAdCycleViewListener);
        commentBottomView = (CommentBottomView) findViewById(R.id.comment_bottom_view);
        if (sceneryContentVo != null) {
            mNewListInfo = new NewListItemDataClass.NewListInfo();
            mNewListInfo.id = String.valueOf(sceneryContentVo.getId());
            mNewListInfo.imgs = sceneryContentVo.getImageUrl();
            mNewListInfo.informationId = String.valueOf(sceneryContentVo.getId());
            mNewListInfo.title = sceneryContentVo.getName();
            mNewListInfo.content = sceneryContentVo.getSynopsis();
            mNewListInfo.sourceType = String.valueOf(sceneryContentVo.getSourceType());
            mNewListInfo.detailViewType = String.valueOf(sceneryContentVo.getDetailViewType());
            mNewListInfo.shareUrl = sceneryContentVo.getShareUrl();
            mNewListInfo.synopsis = sceneryContentVo.getSynopsis();
            mNewListInfo.url = sceneryContentVo.getUrl();
            mNewListInfo.commentType = (sceneryContentVo.getCommentType() + "");
            commentBottomView.setData(mNewListInfo);
        }

        //设置背景色
        try {
            // Settings are read from row id 1; if that lookup throws, including when the row is
            // missing and isNightStyle is read from null, the catch leaves the background
            // unchanged.
            SettingClass setting = new SettingDao(getApplicationContext()).queryForId(1);
            if (setting.isNightStyle == 0) {
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
                if (mLinearLayout != null) {
                    // Day style uses a fully transparent background; the else branch lays a partly
                    // opaque black over the screen for night style.
                    mLinearLayout.setBackgroundColor(Color.parseColor("#00000000"));
                }
            } else {
                LinearLayout mLinearLayout = (LinearLayout) findViewById(R.id.lldaynighmode);
                if (mLinearLayout != null) {
                    mLinearLayout.setBackgroundColor(Color.parseColor("#99000000"));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        sceneryContentVos = new ArrayList<SceneryContentVo>();

        sceneryDisstattionAdapter = new SceneryDisstattionAdapter(context,sceneryContentVos,R.layout.scenery_disstation_xlist_item);

        xListView = (XListView) findViewById(R.id.scenery_dissertation_xlist);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        // Load-more is enabled but its footer starts hidden; stopLoadAndRefresh hides it again
        // after every request and pull gesture.
        xListView.mFooterView.hide();
        // The header must be added before setAdapter so the list wraps the adapter with header
        // support.
        xListView.addHeaderView(view);
        xListView.setAdapter(sceneryDisstattionAdapter);
    }

    private void requiredata() {
        requireTopImageInterface();
        requireDissertationInterface();
    }


    private void xlistviewEvent() {
        xListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The parent adapter includes the header, so positions count it; the header was
                // added with no data object, so tapping it yields null, keeps detailViewType at -1
                // and falls to the default branch.
                SceneryContentVo sceneryContentVo = (SceneryContentVo) parent.getAdapter().getItem(position);
                int detailViewType = -1;
                if (null != sceneryContentVo)
                    detailViewType = sceneryContentVo.getDetailViewType();
                switch (detailViewType){
                    // Type 3 opens the item in the outer-link screen; type 10 opens the native
                    // spots screen; every other type does nothing.
                    case 3: //跳接到外部地址
                        Intent inOutLink = new Intent(context,SceneryOuterLinkActivity.class);
                        inOutLink.putExtra("sceneryContentVo",sceneryContentVo);
                        startActivity(inOutLink);
                        break;
                    case 10://景点的界面 原生展示
                        Intent inScenerysPots = new Intent(context,ScenerySpotsActivity.class);
                        inScenerysPots.putExtra("sceneryContentVo", sceneryContentVo);
                        startActivity(inScenerysPots);

                        break;
                    default:
                        break;
                }
            }
        });
        xListView.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                stopLoadAndRefresh();
            }
            @Override
            public void onLoadMore() {
                stopLoadAndRefresh();
            }
        });
    }


    /**
     * Result handler shared by both requests: type 1 rebuilds the banner from "data.dataList" as
     * strings, type 2 appends items parsed from "data.dataList" and shows "data.description".
     */
    public class CallBack implements Callback.ProgressCallback<String>{

        private int type;
        private boolean isAdd;

        public CallBack(boolean isAdd,int type){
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
            // onLoading may fire repeatedly during one request; showProgressDialog checks the
            // fragment state so the dialog is added only once.
            showProgressDialog();
        }

        @Override
        public void onSuccess(String result) {
            try {
                JSONObject jsonObject = new JSONObject(result);
                if (type == 1){
                    if (jsonObject.has("data")){
                        JSONArray jsonArray =  jsonObject.getJSONObject("data").getJSONArray("dataList");
                        if (jsonArray != null){
                            // The banner list is cleared only when dataList is present, so a reply
                            // without "data" re-applies the current URLs, including the
                            // placeholder entry.
                            infos.clear();
                            for (int i=0;i<jsonArray.length();i++){
                                // Each array element is cast to String, so a non-string entry
                                // throws and the catch below skips the rest of this reply.
                                infos.add((String)jsonArray.get(i));
                            }
                        }
                    }
                    icBannerSubjectPic.setImageResources(infos, mAdCycleViewListener);
                }else if (type == 2) {
                    if (jsonObject.has("data")){
                        temSceneryContentVos = JsonUtil.getListObject(SceneryContentVo.class,jsonObject.getJSONObject("data"),"dataList");
                        for (int i=0;i<temSceneryContentVos.size();i++){
                            // Appends instead of replacing, so a second type 2 reply would add its
                            // items after the first reply's rows.
                            sceneryContentVos.add(temSceneryContentVos.get(i));
                        }
                        sceneryDisstattionAdapter.notifyDataSetChanged();
                        String str = jsonObject.getJSONObject("data").getString("description");
                        // getString throws when "description" is missing, which ends processing
                        // after the rows are already added; an empty string shows the "no
                        // description" text instead.
                        if(!str.equals("")){
                            tvContent.setText(str);
                        }else{
                            tvContent.setText("暂无描述");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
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
            // Runs after success, error or cancel alike, so the loading dialog and the list
            // indicators are always reset at the end of a request.
            dismissProgressDialog();
            stopLoadAndRefresh();
        }
    }

    //轮播图片接口
    private void requireTopImageInterface(){
        // User row id 1 supplies session and token; null values are sent as empty strings rather
        // than omitted.
        UserClass userinfo = new UserDao(context).queryForId(1);
        RequestParams requestParams = new RequestParams("https://api.scenery.example/tourismImageList.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ?"":userinfo.getSessionId());
        requestParams.addBodyParameter("token", userinfo.getToken() == null ?"":userinfo.getToken());
        // tourismId is the item's id as text, or an empty string when no item was passed in.
        requestParams.addBodyParameter("tourismId",sceneryContentVo == null?"":sceneryContentVo.getId()+"");
        x.http().post(requestParams,new CallBack(false,1));
    }

    //专题列表信息
    private void requireDissertationInterface(){
        UserClass userinfo = new UserDao(context).queryForId(1);

        RequestParams requestParams = new RequestParams("https://api.scenery.example/tourismInfoSubList.html");
        requestParams.addBodyParameter("appId", Configs.appId);
        requestParams.addBodyParameter("sessionId", userinfo.getSessionId() == null ?"":userinfo.getSessionId());
        requestParams.addBodyParameter("token", userinfo.getToken() == null ?"":userinfo.getToken());

        // Formats coordinates with six decimals; the six-digit grouping size means no separator
        // appears below a million, so 29.5 becomes "29.500000", and the decimal separator follows
        // the default locale.
        DecimalFormat decimalFormat = new DecimalFormat("#,#####0.000000");
        // Configs.lat and Configs.lng must hold numeric text; parseDouble throws otherwise, before
        // the request is sent.
        Double latDouble = Double.parseDouble(Configs.lat);
        Double lngDouble = Double.parseDouble(Configs.lng);
        requestParams.addBodyParameter("lat", decimalFormat.format(latDouble));
        requestParams.addBodyParameter("lng", decimalFormat.format(lngDouble));

        requestParams.addBodyParameter("tourismId",sceneryContentVo == null?"":sceneryContentVo.getId()+"");
        x.http().post(requestParams,new CallBack(false,2));
    }

    private void setShowContentControlStatus() {
        ViewTreeObserver vto = tvContent.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The listener removes itself on its first call, using the newer method from
                    // Jelly Bean on and the older spelling below it.
                    tvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tvContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                contentLine = tvContent.getLineCount();
            }
        });
    }

    @Override
    public void onClick(View v) {

        // Dispatches clicks from the back icon, the share icon, the location row and the show-all
        // row; other ids do nothing.
        switch (v.getId()) {
            case R.id.iv_back://返回事件
                // Hides the soft keyboard before finishing so it does not stay open over the
                // previous screen.
                BaseTools.getInstance().closeKeyBoard(v);
                finish();
                break;
            case R.id.tv_main_search:
                showShare(mNewListInfo,"");
                break;
            case R.id.rlLocation://定位事件
                Intent mIntentBaiduMap = new Intent(context, BaiduMapActivity.class);
                // Passes the same item to the map screen, which receives null when the Intent had
                // none.
                mIntentBaiduMap.putExtra("sceneryContentVo",sceneryContentVo);
                startActivity(mIntentBaiduMap);
                break;
            case R.id.ll_show_all_cotent://点击显示全部内容
                // Expanding raises the limit to maxLine lines, so text longer than 40 lines still
                // stays clipped; collapsing returns to 6 lines.
                if (clickStatus==false){
                    tvShowAllContent.setText("收起专题内容");
                    tvContent.setMaxLines(maxLine);

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scenery_arrow_up);
                    ivContentArrow.setImageBitmap(bitmap);
                    clickStatus = true;
                }else {
                    tvShowAllContent.setText("点击显示全部");
                    tvContent.setMaxLines(minLine);

                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.scenery_arrow_down);
                    ivContentArrow.setImageBitmap(bitmap);
                    clickStatus = false;
                }
                break;
        }
    }

    @SuppressLint("NewApi")
    public void showProgressDialog() {
        // Shows the dialog only when it is not already added, visible or being removed; any
        // fragment still tagged "loading" is removed in the same transaction.
        if (!progressDialog.isAdded() && !progressDialog.isVisible()
                && !progressDialog.isRemoving()) {
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            Fragment prev = getFragmentManager().findFragmentByTag("loading");
            if (prev != null) {
                ft.remove(prev);
            }
            // Adds the transaction to the back stack, so the back key can also pop the dialog.
            ft.addToBackStack(null);
            progressDialog.show(ft, "loading");
        }
    }

    @SuppressLint("NewApi")
    public void dismissProgressDialog() {
        if (progressDialog != null && !progressDialog.isHidden()) {
            try {
                // Dismissing a dialog that was never shown can throw; the exception is printed and
                // ignored.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ends both the load-more and refresh states and hides the footer, so no spinner stays visible
     * after a request or gesture.
     */
    private void stopLoadAndRefresh(){
        xListView.stopLoadMore();
        xListView.stopRefresh();
        xListView.mFooterView.hide();
    }

    private ImageCycleViewCount.ImageCycleViewListener mAdCycleViewListener = new ImageCycleViewCount.ImageCycleViewListener() {
        @Override
        public void onImageClick(String info, int postion, View imageView) {
            // Joins all banner URLs with commas and no trailing comma, so ["a", "b"] becomes
            // "a,b"; the tapped position becomes the viewer's start index.
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < infos.size(); i++) {
                if (i < infos.size() - 1) {
                    stringBuffer.append(infos.get(i));
                    stringBuffer.append(",");
                } else {
                    stringBuffer.append(infos.get(i));
                }
            }
            Intent intent = new Intent(context,BigPicActivity2.class);
            intent.putExtra("strImage", stringBuffer.toString());
            intent.putExtra("strImagedescs", "");
            intent.putExtra("indexStart", postion);
            intent.putExtra("typeclass", "0");
            intent.putExtra("savedetail", "00");
            startActivity(intent);
        }

        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            try {
                // Images load only when the settings row exists and isNoPic is 0; otherwise the
                // ImageView keeps whatever it already shows.
                SettingClass settingClass = new SettingDao(context).queryForId(1);
                if (settingClass != null) {
                    if (settingClass.isNoPic == 0){
                        ImageLoader.getInstance().displayImage(imageURL, imageView);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    //分享接口
    public void showShare(NewListItemDataClass.NewListInfo newListInfo,String flag){


        // The dialog is given only the report entry as its extra item.
        String []shareItem = {"举报"};

        ShareDialogBean shareDialogBean = new ShareDialogBean();
        String shareImageUrl = "";
        // Uses the first of the comma-separated image URLs, so "u1,u2" gives "u1"; with no images
        // the configured default share image is used.
        if(!TextUtils.isEmpty(newListInfo.imgs)){
            String[] itemImages = newListInfo.imgs.split(",");
            shareImageUrl = itemImages[0];

        }else{
            shareImageUrl = Configs.shareImageUrl;

        }
        shareDialogBean.shareUrl = newListInfo.shareUrl;
        shareDialogBean.shareImageUrl = shareImageUrl;
        shareDialogBean.shareTitle = newListInfo.title;
        shareDialogBean.shareContext = newListInfo.synopsis;
        shareDialogBean.newsId = newListInfo.id;
        shareDialogBean.informationId = newListInfo.informationId;
        // Marks the dialog as praised only when isPraised is exactly "1", which shareListener sets
        // after a successful praise.
        if("1".equals(newListInfo.isPraised)){
            shareDialogBean.setPraised(true);
        }
        shareDialogBean.sourceType = newListInfo.sourceType;

        BaseTools.getInstance().openShareDialog((Activity) context, null, shareItem, shareDialogBean, shareListener, 0,null);

    }
    ShareDialog.MyDialogListener shareListener = new ShareDialog.MyDialogListener() {
        @Override
        public void onClick(ShareItemDataClass item, Boolean callBackAction, int backPosition) {
            if("删除".equals(item.getShareName())){

            }else if("赞".equals(item.getShareName())){
                // Records the praise only when the dialog reports callBackAction as true, so the
                // next share dialog opens already marked as praised.
                if (callBackAction) {
                    mNewListInfo.isPraised = "1";
                }
            }

        }
    };


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every result to the comment view after the default handling, so its own
        // requests get their answers.
        commentBottomView.onActivityResult(requestCode,resultCode, data);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // The back key is handed to the comment view and super.onKeyDown is skipped, returning
        // false; every other key uses the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            result = false;
            commentBottomView.onKeyDown(keyCode, event);
            //按键处理完成不回传事件
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

}
