/*
 * Binds a list of photo-post records into ListView rows, choosing a one-picture layout or a
 * multi-picture grid layout by whether the record's imgs string contains a comma. Every bound row
 * wires taps to a detail screen, a full-size image viewer, a "more" share dialog and a praise
 * request. The adapter is also the single click listener for a report dialog built once in the
 * constructor and for a share popup, and it dispatches by view id. Requests are xUtils POSTs whose
 * callbacks show toasts, edit the shared record list in place and call notifyDataSetChanged. Each
 * request sends the sessionId and token fields, which getSessionIdAndToken fills from the stored
 * user row.
 */
package com.teltavia.nanan.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.umeng.socialize.Config;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BigPicActivity2;
import com.teltavia.nanan.activity.ReadilyShootDetailActivity;
import com.teltavia.nanan.activity.ShareDialog;
import com.teltavia.nanan.config.Configs;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dao.UserDao;
import com.teltavia.nanan.dataclass.CollectedDataClass;
import com.teltavia.nanan.dataclass.DeleteShootInfoDataClass;
import com.teltavia.nanan.dataclass.DoPraiseDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SettingClass;
import com.teltavia.nanan.dataclass.ShareDialogBean;
import com.teltavia.nanan.dataclass.ShareItemDataClass;
import com.teltavia.nanan.dataclass.UserClass;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.util.BaseTools;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.ScreenUtils;
import com.teltavia.nanan.view.CircleImageView;
import com.teltavia.nanan.view.DialogView;
import com.teltavia.nanan.view.MyGridView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * One onClick method serves the report dialog's option rows, close and submit button and the share
 * popup's buttons, so every view id handled there must be registered with this adapter as its
 * listener.
 */
public class ReadilyShootAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * The caller's list is stored by reference, not copied. Praise callbacks write isPraised and
     * priseCount straight into its records, and row taps publish the same list object to
     * NewListFragement.mListArticleListInfoTemp.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListReadilyShootData;
    private Activity mContext;

    /**
     * The only two values getItemViewType returns. Both must stay below getViewTypeCount, because
     * ListView keeps its recycled views in bins indexed by type.
     */
    private final int TYPE_ITEM1 = 1;
    private final int TYPE_ITEM2 = 2;
    /**
     * Measured once in the constructor. It is the base for both the one-picture sizes in getView
     * and the square grid cells in mHandleCallBackGridView.
     */
    private int screentWidth; //屏幕的宽度

    /**
     * Both stay "" until getSessionIdAndToken succeeds. Any request sent before that carries empty
     * credentials.
     */
    private String sessionId = "";  //sesionid
    private String token = "";       //token
    private View mReportView;
    private DialogView mDialogReport;

    private ImageView ivpopzan;
    private ArrayList<ShareItemDataClass> mListShareData;
    public PopupWindow mPopuwindowReport;
    private LinearLayout llshare_qq;
    private RelativeLayout llsharecancel;
    private LinearLayout llshare_qqzone;
    private LinearLayout llshare_wxfriend;
    private LinearLayout llapp_share_wx_circle;
    private LinearLayout llshare_sina;
    private LinearLayout llpopclickzan;
    private LinearLayout llrepoetnewsdetail;
    private LinearLayout llcollect;
    private LinearLayout llrepoetnewsoccupy;
    private ImageView ivcollectpop;
    private TextView tvcollectpop;
    private ShareItemDataClass mShareItemInfo;


    private RelativeLayout rladvertisement;
    private RelativeLayout rlobsolete;   //旧闻
    private RelativeLayout rlrepeat;     //重复转载
    private RelativeLayout rlTypos;       //错别字
    private RelativeLayout rlObscene;     //色情暴力
    private RelativeLayout rlTitleexaggeration;       //标题夸张
    private RelativeLayout rlErropointview;              //文章观点有误
    private RelativeLayout rlopposedfact;                //文章内容与事实相悖
    private RelativeLayout rlContentformaterror;     //内容排版错误
    private RelativeLayout rlArticlesuspectedplagiarism;  //文章疑似抄袭
    private RelativeLayout rlArticlequalitydifference;         //文章质量较差
    private RelativeLayout rlclosedialog;

    private Button btreportsubmit;

    /**
     * Codes of the report options currently selected, in tap order, with "1" to "11" mapping to
     * the eleven option rows. onClick keeps it at three entries at most, and it is joined into the
     * reportCodes parameter on submit.
     */
    private ArrayList<String> mListrReportCode;

    private String shootinfoId;
    private NewListFragement mNewListFragement;
    private UserClass user;
    /**
     * Row index that onClick and getReportNews read to pick the record they share, praise or
     * report. It starts at 0.
     */
    private int indexClick = 0;
    /**
     * Collect state sent as the "type" of a collect request. The flag-2 branch of CallBack flips
     * it between "0" and "1".
     */
    private String typecollect = "0";
    /**
     * Read only by initPopupWindowView to set the popup's praise icon as selected or unselected.
     */
    private boolean isClickZanFlag = false;
    /**
     * Position of the row whose praise button was tapped last, recorded before the request is
     * sent. The flag-4 callback updates the record at this index. It is -1 until the first tap,
     * and a second tap before the first reply arrives replaces it.
     */
    private int clickZanIndex = -1;


    /**
     * The report dialog is built once here and reused for every report. Its eleven option rows,
     * its close row and its submit button are all routed to this adapter's onClick.
     */
    public ReadilyShootAdapter(Activity context, ArrayList<NewListItemDataClass.NewListInfo> mList, NewListFragement newListFragement) {
        super();
        mListReadilyShootData = mList;
        mContext = context;
        mNewListFragement = newListFragement;
        screentWidth = ScreenUtils.getScreenWidth(mContext);

        // The view is inflated with no parent and kept for the adapter's lifetime, so option rows
        // stay selected between showings until setReportSelectFalse clears them.
        mReportView = LayoutInflater.from(mContext).inflate(R.layout.item_report_view, null);
        mDialogReport = new DialogView(mContext, mReportView);
        mListrReportCode = new ArrayList<>();
        mListShareData = new ArrayList<>();

        //举报选项的初始化
        rladvertisement = (RelativeLayout) mReportView.findViewById(R.id.rladvertisement);
        // Each option row only toggles its own selected state and report code inside onClick.
        // Nothing is sent until btreportsubmit is tapped.
        rladvertisement.setOnClickListener(this);
        rlobsolete = (RelativeLayout) mReportView.findViewById(R.id.rlobsolete);
        rlobsolete.setOnClickListener(this);
        rlrepeat = (RelativeLayout) mReportView.findViewById(R.id.rlrepeat);
        rlrepeat.setOnClickListener(this);
        rlTypos = (RelativeLayout) mReportView.findViewById(R.id.rlTypos);
        rlTypos.setOnClickListener(this);
        rlObscene = (RelativeLayout) mReportView.findViewById(R.id.rlObscene);
        rlObscene.setOnClickListener(this);
        rlTitleexaggeration = (RelativeLayout) mReportView.findViewById(R.id.rlTitleexaggeration);
        rlTitleexaggeration.setOnClickListener(this);
        rlErropointview = (RelativeLayout) mReportView.findViewById(R.id.rlErropointview);
        rlErropointview.setOnClickListener(this);
        rlopposedfact = (RelativeLayout) mReportView.findViewById(R.id.rlopposedfact);
        rlopposedfact.setOnClickListener(this);
        rlContentformaterror = (RelativeLayout) mReportView.findViewById(R.id.rlContentformaterror);
        rlContentformaterror.setOnClickListener(this);
        rlArticlesuspectedplagiarism = (RelativeLayout) mReportView.findViewById(R.id.rlArticlesuspectedplagiarism);
        rlArticlesuspectedplagiarism.setOnClickListener(this);
        rlArticlequalitydifference = (RelativeLayout) mReportView.findViewById(R.id.rlArticlequalitydifference);
        rlArticlequalitydifference.setOnClickListener(this);

        // Closing only dismisses the dialog. The chosen codes are kept until the dialog is
        // reopened through llrepoetnewsdetail or a report succeeds.
        rlclosedialog = (RelativeLayout) mReportView.findViewById(R.id.rlclosedialog);
        rlclosedialog.setOnClickListener(this);
        btreportsubmit = (Button) mReportView.findViewById(R.id.btreportsubmit);
        btreportsubmit.setOnClickListener(this);

    }

    /**
     * 获取sessionid 和token
     */
    private void getSessionIdAndToken() {
        // Reads user row id 1 and turns a null or empty session id or token into "". If the row is
        // missing or the DAO throws, the exception is printed and both fields keep their earlier
        // values.
        try {
            UserDao userDao = new UserDao(mContext);
            user = userDao.queryForId(1);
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


    @Override
    public int getCount() {
        // The list must not be null: the count comes straight from the shared list's size.
        return mListReadilyShootData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListReadilyShootData.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Defaults to the one-picture type. Only a non-empty imgs that contains a comma gives type
        // 2. For example "p/a_300x400.jpg" gives 1, "p/a.jpg,p/b.jpg" gives 2, and null imgs or a
        // position past the end gives 1.
        int datatype = 1;
        if (mListReadilyShootData.size() > position && !TextUtils.isEmpty(mListReadilyShootData.get(position).imgs)) {
            if (-1 != mListReadilyShootData.get(position).imgs.indexOf(",")) {
                datatype = 2;
            } else {
                datatype = 1;
            }
        }
        int type;
        // Maps the raw data type onto the view-type constants, with anything unexpected treated as
        // a one-picture row.
        switch (datatype) {
            case 1:
                type = TYPE_ITEM1;
                break;
            case 2:
                type = TYPE_ITEM2;
                break;
            default:
                type = TYPE_ITEM1;
                break;
        }
        return type;
    }

    @Override
    public int getViewTypeCount() {
        // Has to be larger than the largest type returned (2). Otherwise ListView would index its
        // recycle bins out of range.
        return 3;
    }

    @Override
    public long getItemId(int position) {
        // The position itself is used as the id, so ids follow list order and shift when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolderOne holderOne = null;
        ViewHoldermore holderMore = null;
        // The type is worked out before recycling. ListView hands back only a convertView built
        // for the same type, so the holder cast from getTag matches the layout.
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM1:
                    holderOne = new ViewHolderOne();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_readily_shootonepicture, null);
                    convertView.setTag(holderOne);
                    // The holder is attached as the view's tag, and its fields are read right
                    // after this switch. A recycled view gets the same holder back through getTag.
                    BaseActivity.initComponents(mContext, convertView, holderOne);
                    break;
                case TYPE_ITEM2:
                    holderMore = new ViewHoldermore();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_readily_shootmorepicture, null);
                    convertView.setTag(holderMore);
                    BaseActivity.initComponents(mContext, convertView, holderMore);
                    break;
            }
        } else {
            switch (type) {
                case TYPE_ITEM1:
                    holderOne = (ViewHolderOne) convertView.getTag();
                    break;
                case TYPE_ITEM2:
                    holderMore = (ViewHoldermore) convertView.getTag();
                    break;
            }
        }

        // Every listener is set again on each bind and captures the final position. A recycled row
        // therefore always acts on the record it currently shows.
        switch (type) {
            case TYPE_ITEM1:
                // The icon and count views of this row are kept so the praise listener can pass
                // them to getDataClickZan. The flag-4 callback then reads the displayed count from
                // them.
                ImageView ivpriseCountTempie = holderOne.ivshootpriseCount;
                TextView tvpriseCountTempie = holderOne.tvshootpriseCount;
                final ViewHolderOne finalHolderOne = holderOne;
                //设置点赞状态
                if (mListReadilyShootData != null && mListReadilyShootData.size() > 0 && !TextUtils.isEmpty(mListReadilyShootData.get(position).isPraised) && mListReadilyShootData.get(position).isPraised.equals("0")) {
                    // Only an isPraised of exactly "0" shows the icon unselected. Null, empty or
                    // any other value reaches the else branch and marks it selected.
                    holderOne.ivshootpriseCount.setSelected(false);
                } else {
                    holderOne.ivshootpriseCount.setSelected(true);
                }
                //加载头像
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).userImg)) {
                    ImageLoader.getInstance().displayImage(mListReadilyShootData.get(position).userImg, holderOne.ivshootuserImg, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.personal_head_default, finalHolderOne.ivshootuserImg);
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            finalHolderOne.ivshootuserImg.setImageBitmap(bitmap);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    // With no avatar URL the default head drawable is shown, so a recycled row
                    // does not keep another user's picture.
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.personal_head_default, holderOne.ivshootuserImg);
                }


                // The positions of the last "_" and the last "." mark a "WxH" size inside the file
                // name. For "p/abc_300x400.jpg" they are 5 and 13. A null imgs throws, the
                // exception is printed, and the index stays 0.
                int positiontwo = 0;
                int positionone = 0;
                try {
                    positiontwo = mListReadilyShootData.get(position).imgs.lastIndexOf("_");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    positionone = mListReadilyShootData.get(position).imgs.lastIndexOf(".");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Rows without pictures hide the image view completely, so no empty space is left
                // for it.
                if(TextUtils.isEmpty(mListReadilyShootData.get(position).imgs)){
                    holderOne.ivonpicture.setVisibility(View.GONE);
                }else{
                    holderOne.ivonpicture.setVisibility(View.VISIBLE);
                }
                //设置高宽
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holderOne.ivonpicture.getLayoutParams();
                // The view falls back to wrap_content when there is no imgs, when either marker is
                // missing, when "_" is not before "." or when they are 10 or more characters
                // apart. With "p/abc_300x400.jpg" the gap is 8, so the size is parsed.
                if (TextUtils.isEmpty(mListReadilyShootData.get(position).imgs) || -1 == positiontwo || -1 == positionone || positiontwo >= positionone || positionone - positiontwo >= 10) {
                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                    holderOne.ivonpicture.setLayoutParams(layoutParams);
                } else {
                    // For "p/abc_300x400.jpg" this gives "300x400". Adjacent markers, as in
                    // "abc_.jpg", give "" and go to the wrap_content else branch below.
                    String iamgeSize = mListReadilyShootData.get(position).imgs.substring(positiontwo + 1, positionone);
                    if (!TextUtils.isEmpty(iamgeSize)) {
                        int indexstrstring = iamgeSize.indexOf("x");
                        if (-1 != indexstrstring) {
                            String[] imageSizeArray = iamgeSize.split("x");
                            if (imageSizeArray.length > 1) {
                                int imagewidth = 0;
                                try {
                                    // A width or height that is not a number stays 0, and a 0 in
                                    // either one sends the view to wrap_content.
                                    imagewidth = Integer.parseInt(imageSizeArray[0]);
                                } catch (Exception e1) {
                                }
                                int imageheight = 0;
                                try {
                                    imageheight = Integer.parseInt(imageSizeArray[1]);
                                } catch (Exception e1) {
                                }

                                if (imageheight == 0 || imagewidth == 0) {
                                    layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                                    holderOne.ivonpicture.setLayoutParams(layoutParams);
                                } else {
                                    // Portrait pictures, where width is less than height, take
                                    // half the screen width at a 3:4 box. On a 1080 screen that is
                                    // 540 by 540*4/3 = 720. Landscape or square pictures take two
                                    // thirds of the width at 4:3, 720 by 720*3/4 = 540. Integer
                                    // division runs from left to right.
                                    if (imagewidth < imageheight) {
                                        layoutParams.width = screentWidth / 2;
                                        layoutParams.height = screentWidth / 2 * 4 / 3;
                                        holderOne.ivonpicture.setLayoutParams(layoutParams);
                                    } else {
                                        layoutParams.width = screentWidth * 2 / 3;
                                        layoutParams.height = screentWidth * 2 / 3 * 3 / 4;
                                        holderOne.ivonpicture.setLayoutParams(layoutParams);
                                    }
                                }
                            }
                        }
                    } else {
                        // When the size text has no "x" or splits into fewer than two parts, none
                        // of these branches runs, and the view keeps whatever layout params it
                        // already had.
                        layoutParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
                        holderOne.ivonpicture.setLayoutParams(layoutParams);
                    }
                }

                // The picture is loaded only when the settings row id 1 reports getIsNoPic() == 0.
                // Otherwise the view is left as it is. On a failed load the listener shows the
                // no_pic_small drawable.
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).imgs)) {
                    // Without a comma the whole imgs string is one URL, and this branch catches
                    // settings failures. The comma branch below is not wrapped in try and loads
                    // only the first URL.
                    if (-1 == mListReadilyShootData.get(position).imgs.indexOf(",")) {
                        try {
                            SettingDao settingDao = new SettingDao(mContext);
                            SettingClass settingClass = settingDao.queryForId(1);
                            if (settingClass.getIsNoPic() == 0) {
                                ImageLoader.getInstance().displayImage(mListReadilyShootData.get(position).imgs, holderOne.ivonpicture, new ImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String s, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small, finalHolderOne.ivonpicture);
                                    }

                                    @Override
                                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                        finalHolderOne.ivonpicture.setImageBitmap(bitmap);
                                    }

                                    @Override
                                    public void onLoadingCancelled(String s, View view) {

                                    }
                                });
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        SettingDao settingDao = new SettingDao(mContext);
                        SettingClass settingClass = settingDao.queryForId(1);
                        if (settingClass.getIsNoPic() == 0) {
                            ImageLoader.getInstance().displayImage(mListReadilyShootData.get(position).imgs.split(",")[0], holderOne.ivonpicture, new ImageLoadingListener() {
                                @Override
                                public void onLoadingStarted(String s, View view) {

                                }

                                @Override
                                public void onLoadingFailed(String s, View view, FailReason failReason) {
                                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small, finalHolderOne.ivonpicture);
                                }

                                @Override
                                public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                    finalHolderOne.ivonpicture.setImageBitmap(bitmap);
                                }

                                @Override
                                public void onLoadingCancelled(String s, View view) {

                                }
                            });
                        }
                    }
                }

                // Each text is written only when the record's value is non-empty. tvshootprisetime
                // alone is reset to "" when createTime is empty.
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).nickname)) {
                    holderOne.tvshootnickname.setText(mListReadilyShootData.get(position).nickname);
                }
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).content)) {
                    holderOne.tvshootcontent.setText(mListReadilyShootData.get(position).content);
                }
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).createTime)) {
                    holderOne.tvshootcreateTime.setText(mListReadilyShootData.get(position).createTime);
                }
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).priseCount)) {
                    holderOne.tvshootpriseCount.setText(mListReadilyShootData.get(position).priseCount);
                }
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).replyCount)) {
                    holderOne.tvshootreplyCount.setText(mListReadilyShootData.get(position).replyCount);
                }
                if (!TextUtils.isEmpty(mListReadilyShootData.get(position).createTime)) {
                    holderOne.tvshootprisetime.setText(mListReadilyShootData.get(position).createTime);
                } else {
                    holderOne.tvshootprisetime.setText("");
                }
                // Final copies so the praise click listener below can capture this row's icon and
                // count views.
                final ImageView ivpriseCount = ivpriseCountTempie;
                final TextView tvpriseCount = tvpriseCountTempie;
                //文章列表进入新闻详情
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A status of "2" shows the "等待审核" toast and opens nothing. Otherwise two
                        // preference flags record that the reply count may change and which row
                        // was opened, and the list is shared through a static field before the
                        // detail activity starts.
                        if (!TextUtils.isEmpty(mListReadilyShootData.get(position).status) && mListReadilyShootData.get(position).status.equals("2")) {
                            BaseTools.getInstance().showToast(mContext, "等待审核");
                        } else {
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            NewListFragement.mListArticleListInfoTemp = mListReadilyShootData;
                            Intent intent = new Intent(mContext, ReadilyShootDetailActivity.class);
                            // The same id is sent under three extra keys, and the record is
                            // serialized under two bundle keys. These names are what
                            // ReadilyShootDetailActivity receives.
                            intent.putExtra("informationId", mListReadilyShootData.get(position).id);
                            intent.putExtra("title", mListReadilyShootData.get(position).content);
                            intent.putExtra("id", mListReadilyShootData.get(position).id);
                            intent.putExtra("columnsId", mListReadilyShootData.get(position).id);
                            Bundle bundleshootreplya = new Bundle();
                            bundleshootreplya.putSerializable("readilyshoot", mListReadilyShootData.get(position));
                            bundleshootreplya.putSerializable("newsinfo", mListReadilyShootData.get(position));
                            intent.putExtras(bundleshootreplya);
                            mContext.startActivity(intent);
                        }

                    }
                });

                //查看列表中的大图：
                holderOne.ivonpicture.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        String iamgestr = "";
                        // The check matches the size rule used for layout. When it passes, the
                        // "_WxH" part is cut from the first URL, so "p/abc_300x400.jpg" becomes
                        // "p/abc" + ".jpg" = "p/abc.jpg". Otherwise the raw imgs string goes to
                        // the viewer.
                        if (!TextUtils.isEmpty(mListReadilyShootData.get(position).imgs) &&
                                -1 != mListReadilyShootData.get(position).imgs.lastIndexOf("_") &&
                                -1 != mListReadilyShootData.get(position).imgs.lastIndexOf(".") &&
                                mListReadilyShootData.get(position).imgs.lastIndexOf("_") < mListReadilyShootData.get(position).imgs.lastIndexOf(".") &&
                                mListReadilyShootData.get(position).imgs.lastIndexOf(".") - mListReadilyShootData.get(position).imgs.lastIndexOf("_") < 10) {
                            String[] iamgestrArray = mListReadilyShootData.get(position).imgs.split(",");
                            if (iamgestrArray != null && iamgestrArray.length > 0) {
                                iamgestr = iamgestrArray[0].substring(0, iamgestrArray[0].lastIndexOf("_")) + iamgestrArray[0].substring(iamgestrArray[0].lastIndexOf("."), iamgestrArray[0].length());
                            }
                        } else {
                            iamgestr = mListReadilyShootData.get(position).imgs;
                        }
                        Intent intent = new Intent(mContext, BigPicActivity2.class);
                        intent.putExtra("strImage", iamgestr);
                        intent.putExtra("strImagedescs", mListReadilyShootData.get(position).descs);
                        intent.putExtra("indexStart", "0");
                        intent.putExtra("typeclass", "0");
                        intent.putExtra("fromActivtiy", "readilyshoot");
                        intent.putExtra("savedetail", "00");
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("newscontent", mListReadilyShootData.get(position));
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);
                        // Android applies overridePendingTransition only when it is called right
                        // after startActivity, so these two calls have to stay together in this
                        // order.
                        mContext.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                    }
                });

                //更多
                holderOne.llmoreone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The shared item list is cleared and refilled with two entries, praise
                        // plus delete for the user's own posts or praise plus report otherwise,
                        // based on the "isMyShoot" preference. showShare picks its dialog buttons
                        // by the title string it is given.
                        mListShareData.clear();
                        boolean isMyShoot = (boolean) SPreferencesmyy.getData(mContext, "isMyShoot", false);
                        if (isMyShoot) {
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("赞");
                            mShareItemInfo.setSharePicture(R.drawable.icon_new_zan_bg);
                            mListShareData.add(mShareItemInfo);
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("删除");
                            mShareItemInfo.setSharePicture(R.drawable.shoot_delete_btn);
                            mListShareData.add(mShareItemInfo);
                            showShare(mListReadilyShootData.get(position), "我的随手拍", position);
                        } else {
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("赞");
                            mShareItemInfo.setSharePicture(R.drawable.icon_new_zan_bg);
                            mListShareData.add(mShareItemInfo);
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("举报");
                            mShareItemInfo.setSharePicture(R.drawable.share_jubao);
                            mListShareData.add(mShareItemInfo);
                            showShare(mListReadilyShootData.get(position), "随手拍广场", position);
                        }
                    }
                });
                //点赞
                holderOne.llclickzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is stored before the request so the flag-4 callback knows
                        // which record to update. Credentials are reloaded right before posting,
                        // and praise requests are sent with type "0".
                        clickZanIndex = position;
                        getSessionIdAndToken();
                        getDataClickZan(mListReadilyShootData.get(position).userId, mListReadilyShootData.get(position).content, mListReadilyShootData.get(position).id, mListReadilyShootData.get(position).sourceType, ivpriseCount, tvpriseCount, "0");
                    }
                });

                break;
            case TYPE_ITEM2:
                ImageView ivpriseCountTempmore = holderMore.ivshootpriseCount;
                TextView tvpriseCountTempmore = holderMore.tvshootpriseCount;
                final ViewHoldermore holderTempMore = holderMore;
                // Same navigation as the one-picture row: a pending-review status toasts,
                // otherwise the detail screen opens with the same preferences, static list and
                // extras.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!TextUtils.isEmpty(mListReadilyShootData.get(position).status) && mListReadilyShootData.get(position).status.equals("2")) {
                            BaseTools.getInstance().showToast(mContext, "等待审核");
                        } else {
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            NewListFragement.mListArticleListInfoTemp = mListReadilyShootData;
                            Intent intent = new Intent(mContext, ReadilyShootDetailActivity.class);
                            intent.putExtra("informationId", mListReadilyShootData.get(position).id);
                            intent.putExtra("title", mListReadilyShootData.get(position).content);
                            intent.putExtra("id", mListReadilyShootData.get(position).id);
                            intent.putExtra("columnsId", mListReadilyShootData.get(position).id);
                            Bundle bundleshootreplya = new Bundle();
                            bundleshootreplya.putSerializable("readilyshoot", mListReadilyShootData.get(position));
                            bundleshootreplya.putSerializable("newsinfo", mListReadilyShootData.get(position));
                            intent.putExtras(bundleshootreplya);
                            mContext.startActivity(intent);
                        }

                    }
                });

                // getItemViewType sends only comma-containing imgs here. String.split drops
                // trailing empty parts, so "a.jpg,b.jpg," gives two cells, while a leading comma
                // gives an empty first URL.
                if (mListReadilyShootData.size() > position && -1 != mListReadilyShootData.get(position).imgs.indexOf(",")) {
                    List<String> mListImageMore = new ArrayList<>();
                    for (int i = 0; i < mListReadilyShootData.get(position).imgs.split(",").length; i++) {
                        mListImageMore.add(mListReadilyShootData.get(position).imgs.split(",")[i]);
                    }
                    // A new CommonAdapter is built on every bind. It creates ViewHolderGridView
                    // holders and hands each cell to mHandleCallBackGridView to size and load.
                    CommonAdapter mCommonAdapter = new CommonAdapter(mContext, mListImageMore, R.layout.item_shoot_more_image, ReadilyShootAdapter.ViewHolderGridView.class, mHandleCallBackGridView);
                    holderMore.gvshootmoreimage.setAdapter(mCommonAdapter);
                    mCommonAdapter.notifyDataSetChanged();

                    holderMore.gvshootmoreimage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int indexitem, long l) {
                            // Builds a comma-joined list of full-size URLs with a trailing comma,
                            // cutting "_WxH" from each part that passes the size rule. For example
                            // "a_1x2.jpg,b.png" gives "a.jpg,b.png,". The tapped cell index is
                            // sent as indexStart.
                            String iamgestr = "";
                            if (!TextUtils.isEmpty(mListReadilyShootData.get(position).imgs)) {
                                String[] iamgestrArray = mListReadilyShootData.get(position).imgs.split(",");
                                if (iamgestrArray != null && iamgestrArray.length > 0) {
                                    for (int i = 0; i < iamgestrArray.length; i++) {
                                        if (!TextUtils.isEmpty(iamgestrArray[i]) &&
                                                -1 != iamgestrArray[i].lastIndexOf("_") &&
                                                -1 != iamgestrArray[i].lastIndexOf(".") &&
                                                iamgestrArray[i].lastIndexOf("_") < iamgestrArray[i].lastIndexOf(".") &&
                                                iamgestrArray[i].lastIndexOf(".") - iamgestrArray[i].lastIndexOf("_") < 10) {
                                            iamgestr += iamgestrArray[i].substring(0, iamgestrArray[i].lastIndexOf("_")) + iamgestrArray[i].substring(iamgestrArray[i].lastIndexOf("."), iamgestrArray[i].length()) + ",";
                                        } else {
                                            iamgestr += iamgestrArray[i] + ",";
                                        }
                                    }
                                }
                            } else {
                                iamgestr = mListReadilyShootData.get(position).imgs;
                            }
                            Intent intent = new Intent(mContext, BigPicActivity2.class);
                            intent.putExtra("strImage", iamgestr);
                            intent.putExtra("strImagedescs", mListReadilyShootData.get(position).descs);
                            intent.putExtra("indexStart", indexitem);
                            intent.putExtra("fromActivtiy", "readilyshoot");
                            intent.putExtra("typeclass", "0");
                            intent.putExtra("savedetail", "00");
                            Bundle mBundle = new Bundle();
                            mBundle.putSerializable("newscontent", mListReadilyShootData.get(position));
                            intent.putExtras(mBundle);
                            mContext.startActivity(intent);
                            mContext.overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
                        }
                    });
                    //点击空白区域进入详情
                    holderMore.gvshootmoreimage.setOnTouchInvalidPositionListener(new MyGridView.OnTouchInvalidPositionListener() {
                        @Override
                        public boolean onTouchInvalidPosition(int motionEvent) {
                            if ("2".equals(mListReadilyShootData.get(position).status)) { BaseTools.getInstance().showToast(mContext, "等待审核"); return false; }
                            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
                            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
                            NewListFragement.mListArticleListInfoTemp = mListReadilyShootData;
                            Intent intent = new Intent(mContext, ReadilyShootDetailActivity.class);
                            intent.putExtra("informationId", mListReadilyShootData.get(position).id);
                            intent.putExtra("title", mListReadilyShootData.get(position).content);
                            intent.putExtra("id", mListReadilyShootData.get(position).id);
                            intent.putExtra("columnsId", mListReadilyShootData.get(position).id);
                            Bundle bundleshootreplya = new Bundle();
                            bundleshootreplya.putSerializable("readilyshoot", mListReadilyShootData.get(position));
                            bundleshootreplya.putSerializable("newsinfo", mListReadilyShootData.get(position));
                            intent.putExtras(bundleshootreplya);
                            mContext.startActivity(intent);
                            return false;
                        }
                    });

                    // Same praise-icon rule as the one-picture row: only "0" shows the icon
                    // unselected.
                    if (!TextUtils.isEmpty(mListReadilyShootData.get(position).isPraised) && mListReadilyShootData.get(position).isPraised.equals("0")) {
                        holderMore.ivshootpriseCount.setSelected(false);
                    } else {
                        holderMore.ivshootpriseCount.setSelected(true);
                    }
                    if (!TextUtils.isEmpty(mListReadilyShootData.get(position).userImg)) {
                        ImageLoader.getInstance().displayImage(mListReadilyShootData.get(position).userImg, holderMore.ivshootuserImg, new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String s, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String s, View view, FailReason failReason) {
                                ImageLoader.getInstance().displayImage("drawable://" + R.drawable.personal_head_default, holderTempMore.ivshootuserImg);
                            }

                            @Override
                            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                                holderTempMore.ivshootuserImg.setImageBitmap(bitmap);
                            }

                            @Override
                            public void onLoadingCancelled(String s, View view) {

                            }
                        });
                    } else {
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.personal_head_default, holderMore.ivshootuserImg);
                    }
                    // These texts are set even when null or empty. TextView shows a null as empty
                    // text.
                    holderMore.tvshootnickname.setText(mListReadilyShootData.get(position).nickname);
                    holderMore.tvshootcreateTime.setText(mListReadilyShootData.get(position).createTime);
                    holderMore.tvshootcontent.setText(mListReadilyShootData.get(position).content);
                    holderMore.tvshootpriseCount.setText(mListReadilyShootData.get(position).priseCount);
                    holderMore.tvshootreplyCount.setText(mListReadilyShootData.get(position).replyCount);
                    if (!TextUtils.isEmpty(mListReadilyShootData.get(position).createTime)) {
                        holderMore.tvshootprisetime.setText(mListReadilyShootData.get(position).createTime);
                    } else {
                        holderMore.tvshootprisetime.setText("");
                    }
                }
                // The more and praise listeners are set outside the comma check, so every
                // multi-picture row gets them.
                holderMore.llmoreone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mListShareData.clear();
                        boolean isMyShoot = (boolean) SPreferencesmyy.getData(mContext, "isMyShoot", false);
                        if (isMyShoot) {
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("赞");
                            mShareItemInfo.setSharePicture(R.drawable.icon_new_zan_bg);
                            mListShareData.add(mShareItemInfo);
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("删除");
                            mShareItemInfo.setSharePicture(R.drawable.shoot_delete_btn);
                            mListShareData.add(mShareItemInfo);
                            showShare(mListReadilyShootData.get(position), "我的随手拍", position);
                        } else {
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("赞");
                            mShareItemInfo.setSharePicture(R.drawable.icon_new_zan_bg);
                            mListShareData.add(mShareItemInfo);
                            mShareItemInfo = new ShareItemDataClass();
                            mShareItemInfo.setShareName("举报");
                            mShareItemInfo.setSharePicture(R.drawable.share_jubao);
                            mListShareData.add(mShareItemInfo);
                            showShare(mListReadilyShootData.get(position), "随手拍广场", position);
                        }
                    }
                });

                holderMore.llclickzan.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same order as the one-picture row: remember the position, reload
                        // credentials, then post with this row's icon and count views.
                        clickZanIndex = position;
                        getSessionIdAndToken();
                        getDataClickZan(mListReadilyShootData.get(position).userId, mListReadilyShootData.get(position).content, mListReadilyShootData.get(position).id, mListReadilyShootData.get(position).sourceType, ivpriseCountTempmore, tvpriseCountTempmore, "0");
                    }
                });

                break;
        }
        return convertView;

    }

    /**
     * 初始化popupwidow
     */
    @SuppressLint("NewApi")
    private void initPopupWindowView(boolean isSideOnShow) {
        // Builds a full-screen share popup, routes its buttons to onClick and relabels the collect
        // slot "删除" with the delete icon. For the user's own posts the delete slot shows and the
        // report slot is removed; otherwise the delete slot is removed. The method does not show
        // the popup.
        View viewchangereport = mContext.getLayoutInflater().inflate(R.layout.popview_share, null);
        mPopuwindowReport = new PopupWindow(viewchangereport, ScreenUtils.getScreenWidth(mContext), ScreenUtils.getScreenHeight(mContext));
        llshare_qq = (LinearLayout) viewchangereport.findViewById(R.id.llshare_qq);
        llshare_qq.setOnClickListener(this);
        llsharecancel = (RelativeLayout) viewchangereport.findViewById(R.id.llsharecancel);//取消分享
        llsharecancel.setOnClickListener(this);
        llshare_qqzone = (LinearLayout) viewchangereport.findViewById(R.id.llshare_qqzone);
        llshare_qqzone.setOnClickListener(this);
        llshare_wxfriend = (LinearLayout) viewchangereport.findViewById(R.id.llshare_wxfriend);
        llshare_wxfriend.setOnClickListener(this);
        llapp_share_wx_circle = (LinearLayout) viewchangereport.findViewById(R.id.llapp_share_wx_circle);
        llapp_share_wx_circle.setOnClickListener(this);
        llshare_sina = (LinearLayout) viewchangereport.findViewById(R.id.llshare_sina);
        llshare_sina.setOnClickListener(this);
        llpopclickzan = (LinearLayout) viewchangereport.findViewById(R.id.llpopclickzan);
        llpopclickzan.setOnClickListener(this);
        llcollect = (LinearLayout) viewchangereport.findViewById(R.id.llcollect);
        llcollect.setOnClickListener(this);
        llrepoetnewsdetail = (LinearLayout) viewchangereport.findViewById(R.id.llrepoetnewsdetail);
        llrepoetnewsdetail.setOnClickListener(this);
        ivpopzan = (ImageView) viewchangereport.findViewById(R.id.ivpopzan);
        ivcollectpop = (ImageView) viewchangereport.findViewById(R.id.ivcollectpop);
        tvcollectpop = (TextView) viewchangereport.findViewById(R.id.tvcollectpop);
        tvcollectpop.setText("删除");
        ivcollectpop.setBackground(mContext.getResources().getDrawable(R.drawable.shoot_delete_btn));
        llrepoetnewsoccupy = (LinearLayout) viewchangereport.findViewById(R.id.llrepoetnewsoccupy);
        boolean isMyShoot = (boolean) SPreferencesmyy.getData(mContext, "isMyShoot", false);
        if (isMyShoot) {
            llrepoetnewsoccupy.setVisibility(View.INVISIBLE);
            llcollect.setVisibility(View.VISIBLE);
            llrepoetnewsdetail.setVisibility(View.GONE);
        } else {
            llcollect.setVisibility(View.GONE);
            llrepoetnewsoccupy.setVisibility(View.INVISIBLE);
        }
        if (isClickZanFlag) {
            ivpopzan.setSelected(true);
        } else {
            ivpopzan.setSelected(false);
        }
        // Focusable and outside-touchable so taps and keys go to the popup while it is open.
        mPopuwindowReport.setOutsideTouchable(true);
        mPopuwindowReport.setFocusable(true);
        // The host window is dimmed to 70% alpha. The touch listener, the cancel button, a
        // successful delete and clostPopWin each set alpha back to 1 before dismissing.
        WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
        lp.alpha = 0.7f;
        mContext.getWindow().setAttributes(lp);
        viewchangereport.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if ((mPopuwindowReport != null) && mPopuwindowReport.isShowing()) {
                    WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                    lp.alpha = 1f;
                    mContext.getWindow().setAttributes(lp);
                    mPopuwindowReport.dismiss();
                    // The field is set to null after dismissing, so later checks treat the popup
                    // as gone. A new one has to be built with initPopupWindowView.
                    mPopuwindowReport = null;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The share fields come from the record at indexClick and are built for every click,
        // report options included. imgs "a.jpg,b.jpg" gives image "a.jpg". An empty imgs falls
        // back to Configs.shareImageUrl, and empty content becomes four spaces.
        NewListItemDataClass.NewListInfo newsInfo = mListReadilyShootData.get(indexClick);
        String imageurl = "";
        if (!BaseTools.isEmpty(newsInfo.imgs)) {
            imageurl = newsInfo.imgs.split(",")[0];
        }
        if ("".equals(imageurl) || imageurl == null) {
            imageurl = Configs.shareImageUrl;
        }
        UMImage image = new UMImage(mContext, imageurl);
        String url = newsInfo.shareUrl;
        String title = Configs.appName + "APP随手拍";
        String text = newsInfo.content;
        if (BaseTools.isEmpty(text)) {
            text = "    ";
        }
        switch (v.getId()) {
            case R.id.llshare_qq:
                // Each share button builds a ShareAction for one SHARE_MEDIA platform with the
                // same title, text, image and link. Results come back through umShareListener.
                new ShareAction(mContext).setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).withTitle(title).withText(text).withMedia(image).withTargetUrl(url).share();
                break;
            case R.id.llsharecancel:
                if ((mPopuwindowReport != null) && mPopuwindowReport.isShowing()) {
                    WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                    lp.alpha = 1f;
                    mContext.getWindow().setAttributes(lp);
                    mPopuwindowReport.dismiss();
                    mPopuwindowReport = null;
                }
                break;
            case R.id.llshare_qqzone:
                new ShareAction(mContext).setPlatform(SHARE_MEDIA.QZONE).setCallback(umShareListener).withTitle(title).withText(text).withMedia(image).withTargetUrl(url).share();
                break;
            case R.id.llshare_wxfriend:
                new ShareAction(mContext)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(umShareListener)
                        .withMedia(image)
                        .withTitle(title)
                        .withText(text)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .share();

                break;
            case R.id.llapp_share_wx_circle:
                new ShareAction(mContext)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(umShareListener)
                        .withTitle(title)
                        .withText(text)
                        .withMedia(image)
                        .withTargetUrl(url)
                        .share();
                break;
            case R.id.llshare_sina:
                // Only the SINA share is wrapped, so an exception it throws is printed rather than
                // passed on to the click dispatch.
                try {
                    new ShareAction(mContext)
                            .setPlatform(SHARE_MEDIA.SINA)
                            .setCallback(umShareListener)
                            .withTitle(title)
                            .withText(text)
                            .withMedia(image)
                            .withTargetUrl(url)
                            .share();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case R.id.llpopclickzan:
                // The popup praise uses getData request code 1 with an empty userId, sourceType
                // "1" and type "0". Its flag-1 reply selects ivpopzan.
                getData("", 1, "", mListReadilyShootData.get(indexClick).content, mListReadilyShootData.get(indexClick).id, "1", "", "0");
                break;
            case R.id.llcollect:
                // Removes the post whose id is in shootinfoId. On success CallBackDeleteShootInfo
                // refreshes the fragment and closes the popup.
                deleteShootInfo(shootinfoId);
                break;
            case R.id.llrepoetnewsdetail:
                // Selection views and codes are cleared together before the dialog opens, so a new
                // report starts with nothing chosen.
                setReportSelectFalse();
                mListrReportCode.clear();
                mDialogReport.show();
                break;
            case R.id.rlclosedialog:
                if (mDialogReport != null && mDialogReport.isShowing()) {
                    mDialogReport.dismiss();
                }
                break;
            case R.id.rladvertisement: //广告
                // Each option follows the same rule: with three codes already chosen, a tap on an
                // unselected option is ignored, and any other tap toggles it. With ["1","4","7"] a
                // tap on rlrepeat does nothing, and a tap on rlTypos removes "4". A String
                // argument makes remove work by value, not by index.
                if ((mListrReportCode.size() == 3) && !rladvertisement.isSelected()) {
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
            case R.id.rlobsolete: //旧闻
                if ((mListrReportCode.size() == 3) && !rlobsolete.isSelected()) {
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
            case R.id.rlrepeat: //重复转载
                if ((mListrReportCode.size() == 3) && !rlrepeat.isSelected()) {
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
            case R.id.rlTypos: //错别字
                if ((mListrReportCode.size() == 3) && !rlTypos.isSelected()) {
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
            case R.id.rlObscene: //色情暴力
                if ((mListrReportCode.size() == 3) && !rlObscene.isSelected()) {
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
            case R.id.rlTitleexaggeration: //标题夸张
                if ((mListrReportCode.size() == 3) && !rlTitleexaggeration.isSelected()) {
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
            case R.id.rlErropointview: //文章观点有误
                if ((mListrReportCode.size() == 3) && !rlErropointview.isSelected()) {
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
            case R.id.rlopposedfact: //文章内容与事实相悖
                if ((mListrReportCode.size() == 3) && !rlopposedfact.isSelected()) {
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
            case R.id.rlContentformaterror: //内容排版错误
                if ((mListrReportCode.size() == 3) && !rlContentformaterror.isSelected()) {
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
            case R.id.rlArticlesuspectedplagiarism: //文章疑似抄袭
                if ((mListrReportCode.size() == 3) && !rlArticlesuspectedplagiarism.isSelected()) {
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
            case R.id.rlArticlequalitydifference: //文章质量较差
                if ((mListrReportCode.size() == 3) && !rlArticlequalitydifference.isSelected()) {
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
            case R.id.btreportsubmit: //举报提交
                // At least one code is needed. Codes are joined in tap order with a trailing
                // comma, so ["2","5"] is sent as "2,5,".
                if (mListrReportCode.size() == 0) {
                    Toast.makeText(mContext, "至少选择一个举报类型才可以提交", Toast.LENGTH_SHORT).show();
                    break;
                }
                String reportCode = "";
                for (int i = 0; i < mListrReportCode.size(); i++) {
                    reportCode += mListrReportCode.get(i) + ",";
                }
                getReportNews(reportCode);
                break;
        }
    }

    /**
     * 删除我的随手拍 和详情
     */
    private void deleteShootInfo(String sourceId) {
        // Posts the app id, credentials and post id. The reply goes to CallBackDeleteShootInfo,
        // not to the flag-based CallBack.
        RequestParams requestParamCom = new RequestParams("https://api.newsapp.example//shootInfoRemove.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("id", sourceId);//随手拍id
        x.http().post(requestParamCom, new CallBackDeleteShootInfo());
    }

    /**
     * 获取赞的数据
     */
    private void getDataClickZan(String userId, String title, String sourceId, String sourceType, ImageView iv, TextView tv, String type) {
        // The reply goes to CallBack flag 4, which needs the row's count TextView to be non-null
        // because it reads the shown count.
        RequestParams requestParamCom = new RequestParams("https://api.newsapp.example//doPraise.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("userId", userId);
        requestParamCom.addBodyParameter("title", title);
        requestParamCom.addBodyParameter("type", type);
        requestParamCom.addBodyParameter("sourceId", sourceId);
        requestParamCom.addBodyParameter("sourceType", sourceType);
        x.http().post(requestParamCom, new CallBack(4, iv, tv));
    }

    /**
     * 获取数据的方法
     */
    private void getData(String lastReplyId, int requestCode, String userId, String title, String sourceId, String sourceType, String columnsId, String type) {
        // Request code 1 sends a praise (reply flag 1), and code 2 sends a collect with the
        // current typecollect (reply flag 2). Any other code sends nothing. The views passed to
        // the callback are null in both cases.
        if (requestCode == 1) {
            RequestParams requestParamCom = new RequestParams("https://api.newsapp.example//doPraise.html");
            requestParamCom.addBodyParameter("appId", Configs.appId);
            requestParamCom.addBodyParameter("sessionId", sessionId);
            requestParamCom.addBodyParameter("token", token);
            requestParamCom.addBodyParameter("userId", userId);
            requestParamCom.addBodyParameter("title", title);
            requestParamCom.addBodyParameter("type", type);
            requestParamCom.addBodyParameter("sourceId", sourceId);
            requestParamCom.addBodyParameter("sourceType", sourceType);
            x.http().post(requestParamCom, new CallBack(1, null, null));
        } else if (requestCode == 2) {
            RequestParams requestParamCom = new RequestParams("https://api.newsapp.example/collect.html");
            requestParamCom.addBodyParameter("appId", Configs.appId);
            requestParamCom.addBodyParameter("sessionId", sessionId);
            requestParamCom.addBodyParameter("token", token);
            requestParamCom.addBodyParameter("type", typecollect);
            requestParamCom.addBodyParameter("columnsId", columnsId);
            requestParamCom.addBodyParameter("title", title);
            requestParamCom.addBodyParameter("sourceId", sourceId);
            requestParamCom.addBodyParameter("sourceType", sourceType);
            x.http().post(requestParamCom, new CallBack(2, null, null));
        }
    }

    /**
     * 举报新闻详情
     */
    private void getReportNews(String reportCode) {
        // A report is type "1" with empty content. It identifies the record at indexClick by id
        // and sourceType and sends the joined codes. The reply is handled by flag 3.
        RequestParams requestParamCom = new RequestParams("https://api.newsapp.example//commentReport.html");
        requestParamCom.addBodyParameter("appId", Configs.appId);
        requestParamCom.addBodyParameter("sessionId", sessionId);
        requestParamCom.addBodyParameter("token", token);
        requestParamCom.addBodyParameter("type", "1");
        requestParamCom.addBodyParameter("content", "");
        requestParamCom.addBodyParameter("sourceId", mListReadilyShootData.get(indexClick).id);
        requestParamCom.addBodyParameter("sourceType", mListReadilyShootData.get(indexClick).sourceType);
        requestParamCom.addBodyParameter("reportCodes", reportCode);
        x.http().post(requestParamCom, new CallBack(3, null, null));
    }

    /**
     * 请求成功、失败后执行的方法
     */
    private class CallBack implements Callback.ProgressCallback<String> {
        /**
         * The flag chooses how onSuccess parses and applies the reply: 1 popup praise, 2 collect,
         * 3 report, 4 row praise. iv and tv are set only for flag 4.
         */
        private int flag;
        private ImageView iv;
        private TextView tv;

        public CallBack(int flag, ImageView iv, TextView tv) {
            this.flag = flag;
            this.iv = iv;
            this.tv = tv;
        }

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long l, long l1, boolean b) {

        }

        @Override
        public void onSuccess(String result) {
            // A code of "0" means success. Otherwise the server's msg is shown if there is one,
            // and a generic toast if not.
            if (flag == 1) {
                DoPraiseDataClass dc = new DoPraiseDataClass();
                dc.getDataClassFromStr(result);
                if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                    if (ivpopzan != null) {
                        ivpopzan.setSelected(true);
                    }
                } else if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                    Toast.makeText(mContext, dc.msg, Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(mContext, "获取数据异常", Toast.LENGTH_LONG).show();
                }
            } else if (flag == 2) {
                // The collect state changes like this: code "0" with data true flips typecollect
                // ("0" becomes "1" with the icon cleared, anything else becomes "0" with the icon
                // selected). data false or a non-"0" code always leaves "1" and a cleared icon.
                // For example, typecollect "0" with a successful true reply shows "取消收藏" and sets
                // "1".
                CollectedDataClass dc = new CollectedDataClass();
                dc.getDataClassFromStr(result);
                if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                    if (dc.data) {
                        if (!TextUtils.isEmpty(typecollect) && typecollect.equals("0")) {
                            ivcollectpop.setSelected(false);
                            typecollect = "1";
                            Toast.makeText(mContext, "取消收藏", Toast.LENGTH_LONG).show();
                        } else {
                            ivcollectpop.setSelected(true);
                            typecollect = "0";
                            Toast.makeText(mContext, "收藏成功", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        ivcollectpop.setSelected(false);
                        Toast.makeText(mContext, "取消收藏", Toast.LENGTH_LONG).show();
                        typecollect = "1";
                    }
                } else {
                    typecollect = "1";
                    Toast.makeText(mContext, "取消收藏", Toast.LENGTH_LONG).show();
                    ivcollectpop.setSelected(false);
                    if (dc != null && !TextUtils.isEmpty(dc.msg)) {
                        Toast.makeText(mContext, dc.msg, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (flag == 3) {
                // Only a successful report clears the chosen codes and selections and closes the
                // dialog. After a failure they stay, so the user can submit again.
                CollectedDataClass dc = new CollectedDataClass();
                dc.getDataClassFromStr(result);
                if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                    Toast.makeText(mContext, "举报成功", Toast.LENGTH_LONG).show();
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
            } else if (flag == 4) {
                // On success the record at clickZanIndex is marked praised, and its count becomes
                // the displayed count plus one, so "12" becomes "13". A displayed count that is
                // empty or not a number leaves the stored count unchanged. notifyDataSetChanged
                // then rebinds the rows, so getView shows the selected icon.
                DoPraiseDataClass dc = new DoPraiseDataClass();
                dc.getDataClassFromStr(result);
                if (dc != null && !TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                    Toast.makeText(mContext, "点赞成功", Toast.LENGTH_LONG).show();
                    mListReadilyShootData.get(clickZanIndex).setIsPraised("1");
                    if (!TextUtils.isEmpty(tv.getText().toString())) {
                        try {
                            mListReadilyShootData.get(clickZanIndex).setPriseCount("" + (Integer.parseInt(tv.getText().toString()) + 1));
                        } catch (Exception e) {
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    if (TextUtils.isEmpty(dc.msg)) {
                        Toast.makeText(mContext, "点赞失败", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(mContext, dc.msg, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Network errors and cancellations show the same toast whatever the flag, and no state
            // is changed.
            Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {
            Toast.makeText(mContext, "获取数据失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onFinished() {

        }
    }

    /**
     * 删除我的随手拍 回调
     */
    private class CallBackDeleteShootInfo implements Callback.ProgressCallback<String> {

        @Override
        public void onWaiting() {

        }

        @Override
        public void onStarted() {

        }

        @Override
        public void onLoading(long l, long l1, boolean b) {

        }

        @Override
        public void onSuccess(String result) {
            // A "0" code shows a toast, has the fragment reload its list with "2", and closes the
            // popup with the window alpha restored. Any other code changes nothing and shows
            // nothing.
            DeleteShootInfoDataClass dc = new DeleteShootInfoDataClass();
            dc.getDataClassFromStr(result);
            if (!TextUtils.isEmpty(dc.code) && dc.code.equals("0")) {
                Toast.makeText(mContext, "删除我的随手拍成功", Toast.LENGTH_LONG).show();
                mNewListFragement.refreshShootList("2", null);
                if ((mPopuwindowReport != null) && mPopuwindowReport.isShowing()) {
                    WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
                    lp.alpha = 1f;
                    mContext.getWindow().setAttributes(lp);
                    mPopuwindowReport.dismiss();
                    mPopuwindowReport = null;
                }
            }
        }

        @Override
        public void onError(Throwable throwable, boolean b) {
            // Only a transport error is reported. A cancelled delete is silent.
            Toast.makeText(mContext, "删除我的随手拍失败", Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancelled(Callback.CancelledException e) {

        }

        @Override
        public void onFinished() {

        }
    }


    /**
     * 设置举报页面的码默认为false
     */
    private void setReportSelectFalse() {
        // Clears all eleven option rows but not mListrReportCode. Both callers clear the code list
        // next to this call so the views and the codes stay in step.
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
     * 关闭分享
     */
    public void clostPopWin() {
        // Public so the host can close the popup. It follows the same restore-alpha, dismiss and
        // null sequence as the other dismissal paths.
        if ((mPopuwindowReport != null) && mPopuwindowReport.isShowing()) {
            android.view.WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
            lp.alpha = 1f;
            mContext.getWindow().setAttributes(lp);
            mPopuwindowReport.dismiss();
            mPopuwindowReport = null;
        }
    }

    //设置分享内容
    private ShareDialog shareDialog;

    /**
     * The title picks the dialog's buttons: "随手拍广场" gives praise and report, "我的随手拍" gives delete
     * and report, and any other title leaves them null. The bean takes the first image URL or the
     * default, and it is marked praised only when isPraised is exactly "1". The position is passed
     * on so shareListener can find the record again.
     */
    public void showShare(NewListItemDataClass.NewListInfo newsInfo, String title, int position) {
        String[] shareItem = null;
        if ("随手拍广场".equals(title)) {
            shareItem = new String[]{"赞", "举报"};
        } else if ("我的随手拍".equals(title)) {
            shareItem = new String[]{"删除", "举报"};
        }

        ShareDialogBean shareDialogBean = new ShareDialogBean();
        String shareImageUrl;
        if (!TextUtils.isEmpty(newsInfo.imgs)) {
            String itemImage = newsInfo.imgs;
            String[] itemImages = itemImage.split(",");
            shareImageUrl = itemImages[0];
        } else {
            shareImageUrl = Configs.shareImageUrl;
        }
        shareDialogBean.shareUrl = newsInfo.shareUrl;
        shareDialogBean.shareImageUrl = shareImageUrl;
        shareDialogBean.shareTitle = Configs.appName + "APP随手拍";
        shareDialogBean.shareContext = newsInfo.content;
        shareDialogBean.newsId = newsInfo.id;
        shareDialogBean.informationId = newsInfo.informationId;
        if ("1".equals(newsInfo.isPraised)) {
            shareDialogBean.setPraised(true);
        }
        shareDialogBean.sourceType = newsInfo.sourceType;
        shareDialog = new ShareDialog(mContext, null, shareItem, shareDialogBean, shareListener, position, mNewListFragement);
    }

    //设置监听器
    ShareDialog.MyDialogListener shareListener = new ShareDialog.MyDialogListener() {

        // ShareDialog reports the chosen item, whether its action succeeded, and the row position
        // it was opened for. A successful delete reloads the fragment's list. A successful praise
        // marks the record and adds one to its stored count, so "7" becomes "8", while a null or
        // non-numeric count is left as it is before the rows are redrawn.
        @Override
        public void onClick(ShareItemDataClass item, Boolean callBackAction
                , int backPosition) {

            if ("删除".equals(item.getShareName())) {
                if (callBackAction) {
                    mNewListFragement.refreshShootList("2", null);
                }
            } else if ("赞".equals(item.getShareName())) {
                if (callBackAction) {
                    mListReadilyShootData.get(backPosition).isPraised = "1";
                    try {
                        mListReadilyShootData.get(backPosition).priseCount = (
                                Integer.parseInt(mListReadilyShootData.get(backPosition).priseCount) + 1) + "";
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                    upDataReadilShoot();
                }
            }
        }
    };

    /**
     * Redraws every row from the shared list, so praise changes made in shareListener appear.
     */
    private void upDataReadilShoot() {
        notifyDataSetChanged();
    }

    /**
     * Views of a one-picture row, kept as the row's tag so a recycled row reuses them instead of
     * being set up again.
     */
    public static class ViewHolderOne {
        CircleImageView ivshootuserImg;   //头像
        TextView tvshootnickname;  //昵称
        ImageView ivshootpriseCount;  //点赞图标
        TextView tvshootpriseCount; //点赞数量
        TextView tvshootcontent; //随手拍的内容
        TextView tvshootcreateTime; //创建时间
        ImageView ivonpicture;       //一张图片
        TextView tvshootreplyCount;      //评论数量
        TextView tvshootprisetime;    //点赞时间
        LinearLayout llmoreone;      //更多
        LinearLayout llclickzan;    //点赞
    }

    /**
     * Same fields as ViewHolderOne, except that the single picture is replaced by a grid of
     * pictures.
     */
    public static class ViewHoldermore {
        CircleImageView ivshootuserImg;   //头像
        TextView tvshootnickname;  //昵称
        ImageView ivshootpriseCount;  //点赞图标
        TextView tvshootpriseCount; //点赞数量
        TextView tvshootcontent; //随手拍的内容
        TextView tvshootcreateTime; //创建时间
        MyGridView gvshootmoreimage;       //更多图片
        TextView tvshootreplyCount;      //评论数量
        TextView tvshootprisetime;    //点赞时间
        LinearLayout llmoreone;      //更多
        LinearLayout llclickzan;    //点赞
    }

    /**
     * Passed to CommonAdapter as a class, so it must stay a public static class with a reachable
     * no-argument constructor.
     */
    public static class ViewHolderGridView {
        ImageView ivshootimage;      //图片
    }

    /**
     * Each grid cell is a square of a third of the screen width minus 10 pixels, so 1080 / 3 - 10
     * = 350. The picture loads only when the no-picture setting is 0, and the settings row is read
     * once per cell.
     */
    private CommonAdapter.HandleCallBack mHandleCallBackGridView = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, Object item) {
            String imagestr = (String) item;
            ViewHolderGridView holdermore = (ViewHolderGridView) holder;
            LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) holdermore.ivshootimage.getLayoutParams();
            mLayoutParams.width = screentWidth / 3 - 10;
            mLayoutParams.height = screentWidth / 3 - 10;
            holdermore.ivshootimage.setLayoutParams(mLayoutParams);
            SettingDao settingDao = new SettingDao(mContext);
            SettingClass settingClass = settingDao.queryForId(1);
            if (settingClass.getIsNoPic() == 0) {
                ImageLoader.getInstance().displayImage(imagestr, holdermore.ivshootimage);
            }
        }
    };

    /**
     * Each successful share sets the SDK's Config.isloadUrl flag. A WEIXIN_FAVORITE result gets
     * the "收藏成功啦" toast, and any other platform gets the share-success toast.
     */
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Config.isloadUrl = true;
            Log.d("plat", "platform" + platform);
            if (platform.name().equals("WEIXIN_FAVORITE")) {
                Toast.makeText(mContext, platform + " 收藏成功啦", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(mContext, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Failure and cancel only show a toast naming the platform. No state in the adapter is
            // changed.
            Toast.makeText(mContext, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };

}
