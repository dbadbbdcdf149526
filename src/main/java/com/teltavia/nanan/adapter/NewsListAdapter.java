/*
 * Binds a list of news items to list rows in six layouts and sends row taps to detail screens.
 * getItemViewType picks a type from 0 to 5 for each position, using the list context (columnitem),
 * the template code and each item's sourceType and listViewType. getView inflates or recycles the
 * matching layout through a holder stored as the view tag. It then fills the holder from the item,
 * sizing images from the screen width read at construction. A selection mode, switched by the
 * "isdeleteitem" preference, shows a checkbox on every row; ticks are written into each item's
 * isCheckState and collected as favorite ids, which callers read with getIdsList and reset with
 * setIdsList. Most row taps go through JumpEvent, which records the tapped index and shares the
 * list before starting an activity for result.
 */
package com.teltavia.nanan.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.BaseActivity;
import com.teltavia.nanan.activity.BigPicActivity;
import com.teltavia.nanan.activity.ChainWebView;
import com.teltavia.nanan.activity.NewDetailActivity;
import com.teltavia.nanan.activity.NewDetailZhuanTiActivity;
import com.teltavia.nanan.activity.SatinDetailActivity;
import com.teltavia.nanan.activity.firstpage.MyCollectionActivity;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.NewListItemDataClass;
import com.teltavia.nanan.dataclass.SatinDataClass;
import com.teltavia.nanan.fragement.NewListFragement;
import com.teltavia.nanan.util.SPreferencesmyy;
import com.teltavia.nanan.util.ScreenUtils;

import java.util.ArrayList;

/**
 * Row layout is chosen per position by getItemViewType, and every row's content is rebuilt on each
 * bind by getView. The caller's list is held by reference, so changes the caller makes to it
 * appear after the ListView is notified. This adapter also writes isCheckState and viewCount back
 * into those same items.
 */
public class NewsListAdapter extends BaseAdapter {

    /**
     * View-type ids 0 to 5. getItemViewType returns only these, and getViewTypeCount reports 6.
     * ListView needs each type to lie between 0 and the count minus one, because it keeps its
     * recycled views grouped by type.
     */
    private final int TYPE_ITEM0 = 0;
    private final int TYPE_ITEM1 = 1;
    private final int TYPE_ITEM2 = 2;
    private final int TYPE_ITEM3 = 3;
    private final int TYPE_ITEM4 = 4;
    private final int TYPE_ITEM5 = 5;
    private boolean onePicFlag = true;
    /**
     * Used for inflation, preferences, the settings lookup and activity launches. JumpEvent casts
     * it to Activity.
     */
    private Context mContext;
    /**
     * Sent as the "columnsId" extra with every launch from JumpEvent.
     */
    private String columnsId;
    /**
     * Context marker for the list. "MyCollection" changes how rows are typed and hides labels on
     * big-picture rows, and "NewsSearchActivity" also affects typing.
     */
    private String columnitem;
    /**
     * The rows shown, shared with the caller by reference. The checkbox listeners and JumpEvent
     * change isCheckState and viewCount on these items in place.
     */
    private ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo;
    /**
     * favoriteId of each ticked row, in the order the rows were ticked. Unticking a row removes
     * the first entry equal to its id.
     */
    private ArrayList<String> mFavoriteIdList;
    /**
     * Positions that were ticked. Entries are added on tick and never removed here; setIdsList
     * reads them to clear isCheckState.
     */
    private ArrayList<Integer> mFavoriteIdRecordList;
    /**
     * Screen width in pixels, read once in the constructor. Every width and height that getView
     * sets is derived from this single value.
     */
    private int screenWidth;
    /**
     * When the template is "NEWS_NORMAL_NOTOP_PLF", any item with a non-empty listViewType becomes
     * type 4, and labels on big-picture rows are set INVISIBLE.
     */
    private String templetCode;

    /**
     * Both selection lists start empty. The article list is stored as given, so the caller and the
     * adapter share the same item objects.
     */
    public NewsListAdapter(Context context, ArrayList<NewListItemDataClass.NewListInfo> mListArticleListInfo, String columnitem,
                           String columnsId, String templetCode) {
        mContext = context;
        this.mListArticleListInfo = mListArticleListInfo;
        this.columnitem = columnitem;
        this.columnsId = columnsId;
        screenWidth = ScreenUtils.getScreenWidth(mContext);
        this.templetCode = templetCode;
        mFavoriteIdList = new ArrayList<>();
        mFavoriteIdRecordList = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // The list must not be null, because size() is called on it directly. An empty list gives
        // zero rows, and getView is then never called.
        return mListArticleListInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mListArticleListInfo.get(position);
    }

    @Override
    public int getItemViewType(int position) {
        // Default 0 applies to any item that matches neither branch below, such as one with an
        // empty listViewType outside the collection list. Such an item is shown as the plain text
        // row.
        int itemNumber = 0;
        // In the collection list, an item whose sourceType is set and is not "1" ignores
        // listViewType. sourceType "5" gives the short-text layout (type 5); any other value, such
        // as "2", gives the three-picture layout (type 3). An item with sourceType "1" falls
        // through to the listViewType branch.
        if (!TextUtils.isEmpty(columnitem) && columnitem.equals("MyCollection")//判断每个item的视图类型
                && !TextUtils.isEmpty(mListArticleListInfo.get(position).sourceType) && !mListArticleListInfo.get(position).sourceType.equals(
                "1")) {
            if (mListArticleListInfo.get(position).sourceType.equals("5")) {
                itemNumber = 5;
            } else {
                itemNumber = 3;
            }
        } else if (mListArticleListInfo.get(position) != null && !TextUtils.isEmpty(mListArticleListInfo.get(position).listViewType)) {
            try {
                // The template check comes first. Under this template, any non-empty listViewType
                // becomes type 4 without being parsed, even a value such as "abc".
                if(!TextUtils.isEmpty(templetCode) && templetCode.equals("NEWS_NORMAL_NOTOP_PLF")) {
                    itemNumber = 4;
                } else if(!TextUtils.isEmpty(columnitem)
                        && (columnitem.equals("MyCollection") || columnitem.equals("NewsSearchActivity"))
                        && "4".equals(mListArticleListInfo.get(position).listViewType)) {
                    // In the collection or search context, listViewType "4" is shown with the
                    // single big-picture layout (type 2) rather than the big-picture list layout
                    // that a parsed 4 would give.
                    itemNumber = 2;
                } else
                    itemNumber = Integer.parseInt(mListArticleListInfo.get(position).listViewType);
            } catch (NumberFormatException e) {
                // A non-numeric listViewType, such as "big", lands here and falls back to the
                // plain row (type 0).
                e.printStackTrace();
                itemNumber = 0;
            }
        }
        // Any number outside 0 to 5 maps to TYPE_ITEM0. For example, a parsed "7" or "-1" becomes
        // type 0, so the result always stays within the range that getViewTypeCount reports.
        switch (itemNumber) {
            case 0:
                return TYPE_ITEM0;
            case 1:
                return TYPE_ITEM1;
            case 2:
                return TYPE_ITEM2;
            case 3:
                return TYPE_ITEM3;
            case 4:
                return TYPE_ITEM4;
            case 5:
                return TYPE_ITEM5;
            default:
                return TYPE_ITEM0;
        }
    }

    @Override
    public int getViewTypeCount() {

        // Must equal the number of distinct values getItemViewType can return. If it were smaller,
        // ListView could hand getView a recycled view with a different layout, and the tag casts
        // in getView would throw ClassCastException.
        return 6;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id does not follow its item when items are inserted
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Only the holder for this row's type gets assigned; the other four stay null. The fill
        // switch below reads only the holder that belongs to the same type.
        ViewHolderNo viewHolderNo = null;
        ViewHolderOne viewHolderOne = null;
        ViewHolderBig viewHolderBig = null;
        ViewHolderthree viewHolderthree = null;
        ViewHolderSatin viewHolderSatin = null;
        // Computed once and used by both the inflate-or-recycle step and the fill step, so the two
        // always agree on the layout.
        int type = getItemViewType(position);
        // A new row is inflated for its type, and its holder is stored as the tag. A recycled row
        // is handed back by ListView only for the same type, so the cast in the else branch
        // matches the holder class created here.
        if (convertView == null) {
            switch (type) {
                case TYPE_ITEM0:
                    viewHolderNo = new ViewHolderNo();
                    // Inflated with a null parent, so the XML layout params of the root are not
                    // applied. The ListView supplies default params when it attaches the row.
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nopicture, null);
                    convertView.setTag(viewHolderNo);
                    // The tag is set first and the holder's views are then filled in. The fill
                    // switch dereferences these fields without null checks, so initComponents must
                    // leave each of them set.
                    BaseActivity.initComponents(mContext, convertView, viewHolderNo);
                    break;
                case TYPE_ITEM1:
                    viewHolderOne = new ViewHolderOne();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_onepicture, null);
                    convertView.setTag(viewHolderOne);
                    BaseActivity.initComponents(mContext, convertView, viewHolderOne);
                    break;
                case TYPE_ITEM2:
                    viewHolderBig = new ViewHolderBig();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bigpicture, null);
                    convertView.setTag(viewHolderBig);
                    BaseActivity.initComponents(mContext, convertView, viewHolderBig);
                    break;
                case TYPE_ITEM3:
                    viewHolderthree = new ViewHolderthree();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_threepicture, null);
                    convertView.setTag(viewHolderthree);
                    BaseActivity.initComponents(mContext, convertView, viewHolderthree);
                    break;
                // Type 4 reuses ViewHolderBig with a different layout. Because it is a separate
                // view type, a type-2 view is never recycled into a type-4 row, or the reverse.
                case TYPE_ITEM4:
                    viewHolderBig = new ViewHolderBig();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bigpicturelist, null);
                    convertView.setTag(viewHolderBig);
                    BaseActivity.initComponents(mContext, convertView, viewHolderBig);
                    break;
                case TYPE_ITEM5:
                    viewHolderSatin = new ViewHolderSatin();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_satin, null);
                    convertView.setTag(viewHolderSatin);
                    BaseActivity.initComponents(mContext, convertView, viewHolderSatin);
                    break;
                // Not reached, because getItemViewType returns only 0 to 5. It would produce the
                // plain text row.
                default:
                    viewHolderNo = new ViewHolderNo();
                    convertView = LayoutInflater.from(mContext).inflate(R.layout.item_nopicture, null);
                    convertView.setTag(viewHolderNo);
                    BaseActivity.initComponents(mContext, convertView, viewHolderNo);
                    break;
            }


        } else {
            // A recycled row is reused as is; only its holder is retrieved from the tag, and no
            // inflation happens.
            switch (type) {
                case TYPE_ITEM0:
                    viewHolderNo = (ViewHolderNo) convertView.getTag();
                    break;
                case TYPE_ITEM1:
                    viewHolderOne = (ViewHolderOne) convertView.getTag();
                    break;
                case TYPE_ITEM2:
                    viewHolderBig = (ViewHolderBig) convertView.getTag();
                    break;
                case TYPE_ITEM3:
                    viewHolderthree = (ViewHolderthree) convertView.getTag();
                    break;
                case TYPE_ITEM4:
                    viewHolderBig = (ViewHolderBig) convertView.getTag();
                    break;
                case TYPE_ITEM5:
                    viewHolderSatin = (ViewHolderSatin) convertView.getTag();
                    break;
                default:
                    viewHolderNo = (ViewHolderNo) convertView.getTag();
                    break;
            }

        }
        // Each branch rewrites every text, visibility, image, tick and listener it uses. A
        // recycled row still carries the previous item's values, so anything left unset would show
        // stale data.
        switch (type) {
            case TYPE_ITEM0:
                // An empty or null viewCount shows "0" rather than a blank.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
                    viewHolderNo.tvnoviewCount.setText(mListArticleListInfo.get(position).viewCount);
                } else {
                    viewHolderNo.tvnoviewCount.setText("0");
                }
                // The source line appears only when infoSource is set. Otherwise it is made GONE,
                // so the line takes no space.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
                    viewHolderNo.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
                    viewHolderNo.tvinfosource.setVisibility(View.VISIBLE);
                } else {
                    viewHolderNo.tvinfosource.setVisibility(View.GONE);
                }
                viewHolderNo.tvnopicturetitle.setText(mListArticleListInfo.get(position).title);
                viewHolderNo.tvnopicturereplyCount.setText(mListArticleListInfo.get(position).replyCount);
                viewHolderNo.tvnopictureonlineDate.setText(mListArticleListInfo.get(position).onlineDate);


                // The content block is given exactly the screen width. Its layout params must be
                // RelativeLayout params, or the cast throws.
                RelativeLayout.LayoutParams mLayoutParamsview = (RelativeLayout.LayoutParams) viewHolderNo.llonepictureview.getLayoutParams();
                mLayoutParamsview.width = screenWidth;
                viewHolderNo.llonepictureview.setLayoutParams(mLayoutParamsview);
                // Selection mode is global and is read from the "isdeleteitem" preference on every
                // bind. Changing that value and refreshing the list shows or hides the checkbox on
                // all rows at once. When the mode is off, the box is unticked and hidden; the
                // isCheckState step further down then sets the tick again from the item.
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString()) && SPreferencesmyy.getData(mContext,
                                                                                                                                  "isdeleteitem",
                                                                                                                                  "").equals(
                        "1")) {
                    viewHolderNo.cbisdelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolderNo.cbisdelete.setChecked(false);
                    viewHolderNo.cbisdelete.setVisibility(View.GONE);
                }
                // Only the first non-empty comma-separated part is shown, so ",hot,new" gives
                // "hot". A value made only of commas, such as ",,", splits into an empty array,
                // and the label text stays null.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {

                    String strings[] = mListArticleListInfo.get(position).infoLabel.split(",");
                    String string = null;
                    for (int i = 0; i < strings.length; i++) {
                        if (!"".equals(strings[i])) {
                            string = strings[i];
                            break;
                        }
                    }
                    viewHolderNo.tvinfoLabel.setText(string);
                    viewHolderNo.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolderNo.tvinfoLabel.setVisibility(View.GONE);
                }
                // A new listener is set on each bind, so the position it captures is the one this
                // view now shows, not the one it showed before it was recycled.
                convertView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);
                    }
                });

                // The tick is restored from the item, because the CheckBox is reused across
                // positions and only isCheckState keeps each row's choice while scrolling.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals(
                        "1")) {
                    viewHolderNo.cbisdelete.setChecked(true);
                } else {
                    viewHolderNo.cbisdelete.setChecked(false);
                }

                // Held in a final local so the anonymous listener can read it. By the time the
                // listener runs, the tap has already toggled the box.
                final CheckBox mBoxno = viewHolderNo.cbisdelete;
                // A click listener is used, not a checked-change listener, so the setChecked calls
                // made during binding never add or remove ids.
                viewHolderNo.cbisdelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBoxno.isChecked()) {
                            // Ticking a row appends its favoriteId and position and marks the item
                            // "1", so the tick survives recycling.
                            mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
                            mFavoriteIdRecordList.add(position);
                            mListArticleListInfo.get(position).setIsCheckState("1");
                        } else {
                            // ArrayList.remove(Object) drops the first equal id. The position
                            // stays in mFavoriteIdRecordList, and setIdsList later only clears
                            // state at that position.
                            mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
                            mListArticleListInfo.get(position).setIsCheckState("");
                        }


                    }
                });
                break;
            case TYPE_ITEM1:
                // Thumbnail width is a quarter of the screen and height is three quarters of that.
                // A 1080 px screen gives a width of 270 and a height of 270 * 3 / 4 = 202, because
                // integer division drops the remainder.
                LinearLayout.LayoutParams mLayoutParams = (LinearLayout.LayoutParams) viewHolderOne.ivonpictureimages.getLayoutParams();
                mLayoutParams.width = (screenWidth / 4);
                mLayoutParams.height = (screenWidth / 4) * 3 / 4;
                viewHolderOne.ivonpictureimages.setLayoutParams(mLayoutParams);
                // Same full-width content block as the plain row.
                RelativeLayout.LayoutParams mLayoutParamsviewone = (RelativeLayout.LayoutParams) viewHolderOne.llonepictureview.getLayoutParams();
                mLayoutParamsviewone.width = screenWidth;
                viewHolderOne.llonepictureview.setLayoutParams(mLayoutParamsviewone);
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
                    viewHolderOne.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
                    viewHolderOne.tvinfosource.setVisibility(View.VISIBLE);
                } else {
                    viewHolderOne.tvinfosource.setVisibility(View.GONE);
                }
                // An item with no image URL gets the small placeholder. Otherwise the no-picture
                // setting decides what is shown.
                if (TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                           viewHolderOne.ivonpictureimages);
                } else {
                    try {
                        // The settings record with id 1 is queried on every bind. getIsNoPic()
                        // returning 0 loads the item's URL; any other value shows the placeholder.
                        // An exception from the lookup or the loader is caught and printed, and in
                        // that case no image is set during this bind.
                        if (new SettingDao(mContext).queryForId(1).getIsNoPic() == 0) {
                            ImageLoader.getInstance().displayImage(mListArticleListInfo.get(position).images,
                                                                   viewHolderOne.ivonpictureimages);
                        } else
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                                   viewHolderOne.ivonpictureimages);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // Same label rule as the plain row: only the first non-empty part is shown.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {

                    String strings[] = mListArticleListInfo.get(position).infoLabel.split(",");
                    String string = null;
                    for (int i = 0; i < strings.length; i++) {
                        if (!"".equals(strings[i])) {
                            string = strings[i];
                            break;
                        }
                    }
                    viewHolderOne.tvinfoLabel.setText(string);
                    viewHolderOne.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolderOne.tvinfoLabel.setVisibility(View.GONE);
                }
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
                    viewHolderOne.tvoneviewCount.setText(mListArticleListInfo.get(position).viewCount); // 浏览数
                } else {
                    viewHolderOne.tvoneviewCount.setText("0");
                }
                // Title, reply count and date are set as they are, with no empty check, unlike
                // viewCount.
                viewHolderOne.tvonpicturetitle.setText(mListArticleListInfo.get(position).title);
                viewHolderOne.tvonpicturereplyCount.setText(mListArticleListInfo.get(position).replyCount);
                viewHolderOne.tvonpictureonlineDate.setText(mListArticleListInfo.get(position).onlineDate);
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString()) && SPreferencesmyy.getData(mContext,
                                                                                                                                  "isdeleteitem",
                                                                                                                                  "").equals(
                        "1")) {
                    viewHolderOne.cbisdelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolderOne.cbisdelete.setChecked(false);
                    viewHolderOne.cbisdelete.setVisibility(View.GONE);
                }
                // Tapping the row opens the item through JumpEvent, using the position of this
                // bind.
                convertView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);

                    }
                });

                // Tick restored from isCheckState, as in the plain row.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals(
                        "1")) {
                    viewHolderOne.cbisdelete.setChecked(true);
                } else {
                    viewHolderOne.cbisdelete.setChecked(false);
                }

                final CheckBox mBox = viewHolderOne.cbisdelete;
                // Same tick bookkeeping as the plain row, working on this layout's checkbox.
                viewHolderOne.cbisdelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBox.isChecked()) {
                            mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
                            mFavoriteIdRecordList.add(position);
                            mListArticleListInfo.get(position).setIsCheckState("1");
                        } else {
                            mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
                            mListArticleListInfo.get(position).setIsCheckState("");
                        }

                    }
                });
                break;
            case TYPE_ITEM2:
                // Big picture height is three sevenths of the screen width. A 1080 px screen gives
                // 3240 / 7 = 462. The width comes from the layout.
                FrameLayout.LayoutParams mLayoutParamsBig = (FrameLayout.LayoutParams) viewHolderBig.ivbigpicture.getLayoutParams();
                mLayoutParamsBig.height = screenWidth * 3 / 7;
                viewHolderBig.ivbigpicture.setLayoutParams(mLayoutParamsBig);

                // The content block is pinned to the screen width, as in the other rows.
                RelativeLayout.LayoutParams mLayoutParamsviewbig = (RelativeLayout.LayoutParams) viewHolderBig.llonepictureview.getLayoutParams();
                mLayoutParamsviewbig.width = screenWidth;
                viewHolderBig.llonepictureview.setLayoutParams(mLayoutParamsviewbig);
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
                    viewHolderBig.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
                    viewHolderBig.tvinfosource.setVisibility(View.VISIBLE);
                } else {
                    viewHolderBig.tvinfosource.setVisibility(View.GONE);
                }

                // The image-count badge is shown for photo-set items (contextType "1") or for any
                // item under the template, unless multipleImgCount is exactly "0". A count of "8"
                // is shown as 8 followed by the picture character.
                if (("1".equals(mListArticleListInfo.get(position).contextType) || "NEWS_NORMAL_NOTOP_PLF".equals(templetCode))
                        && !"0".equals(mListArticleListInfo.get(position).multipleImgCount)) {
                    viewHolderBig.img_num.setText(mListArticleListInfo.get(position).multipleImgCount + "图");
                    viewHolderBig.multpicture.setVisibility(View.VISIBLE);
                    viewHolderBig.img_num.setVisibility(View.VISIBLE);
                } else {
                    viewHolderBig.multpicture.setVisibility(View.GONE);
                    viewHolderBig.img_num.setVisibility(View.GONE);
                }
                // The play overlay shows for contextType "5" regardless of title, and for
                // contextType "2" only when the title contains the video keyword. The title must
                // be non-null for that check.
                if ("5".equals(mListArticleListInfo.get(position).contextType)) {//视频
                    viewHolderBig.news_more_play.setVisibility(View.VISIBLE);
                } else if ("2".equals(mListArticleListInfo.get(position).contextType) && //标题里如果有视频字样也显示播放按钮
                           mListArticleListInfo.get(position).title.contains("视频")) {
                    viewHolderBig.news_more_play.setVisibility(View.VISIBLE);
                } else {
                    viewHolderBig.news_more_play.setVisibility(View.INVISIBLE);   //这个地方对于占位的控件要用 INVISIBLE 而不是 GONE
                }

                // This sets the label INVISIBLE before the label block further down, which assigns
                // the label's visibility again from infoLabel and columnitem.
                if("NEWS_NORMAL_NOTOP_PLF".equals(templetCode)) {
                    //此模板下屏蔽标签
                    viewHolderBig.tvinfoLabel.setVisibility(View.INVISIBLE);
                }

                // With no image URL the large placeholder is used. Otherwise the same no-picture
                // setting as type 1 decides.
                if (TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_big,
                                                           viewHolderBig.ivbigpicture);
                } else {
                    try {
                        if (new SettingDao(mContext).queryForId(1).getIsNoPic() == 0) {
                            // When images holds several comma-separated URLs, only the first is
                            // loaded, so "a.jpg,b.jpg" loads a.jpg. A value without a comma is
                            // used whole.
                            if (mListArticleListInfo.get(position).images.indexOf(",") != -1) {
                                String[] imageArray = mListArticleListInfo.get(position).images.split(",");
                                if (imageArray.length > 0) {
                                    ImageLoader.getInstance().displayImage(imageArray[0], viewHolderBig.ivbigpicture);
                                }
                            } else {
                                ImageLoader.getInstance().displayImage(mListArticleListInfo.get(position).images,
                                                                       viewHolderBig.ivbigpicture);
                            }
                        } else
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_big,
                                                                   viewHolderBig.ivbigpicture);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The label is reduced to its first non-empty part, as in the other rows, before
                // the context check below.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
                    String strings[] = mListArticleListInfo.get(position).infoLabel.split(",");
                    String string = null;
                    for (int i = 0; i < strings.length; i++) {
                        if (!"".equals(strings[i])) {
                            string = strings[i];
                            break;
                        }
                    }

                    // In the collection list the label is hidden even when a value exists.
                    if (!TextUtils.isEmpty(columnitem) && columnitem.equals("MyCollection")) {//我的收藏列表
                        viewHolderBig.tvinfoLabel.setVisibility(View.GONE);
                    } else {
                        viewHolderBig.tvinfoLabel.setText(string);
                        viewHolderBig.tvinfoLabel.setVisibility(View.VISIBLE);
                    }
                } else {
                    viewHolderBig.tvinfoLabel.setVisibility(View.GONE);
                }

                // An empty viewCount is shown as "0".
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
                    viewHolderBig.tvbigviewCount.setText(mListArticleListInfo.get(position).viewCount);
                } else {
                    viewHolderBig.tvbigviewCount.setText("0");
                }

                viewHolderBig.tvbigtitle.setText(mListArticleListInfo.get(position).title);
                viewHolderBig.tvbigcomment.setText(mListArticleListInfo.get(position).replyCount);
                viewHolderBig.tvbigtime.setText(mListArticleListInfo.get(position).onlineDate);
                // Same global selection toggle, read from the preference on every bind.
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString()) && SPreferencesmyy.getData(mContext,
                                                                                                                                  "isdeleteitem",
                                                                                                                                  "").equals(
                        "1")) {
                    viewHolderBig.cbisdelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolderBig.cbisdelete.setChecked(false);
                    viewHolderBig.cbisdelete.setVisibility(View.GONE);
                }
                // The whole row opens the item through JumpEvent.
                convertView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);

                    }
                });

                // Tick restored from the item's isCheckState.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals(
                        "1")) {
                    viewHolderBig.cbisdelete.setChecked(true);
                } else {
                    viewHolderBig.cbisdelete.setChecked(false);
                }

                final CheckBox mBoxbig = viewHolderBig.cbisdelete;
                // Same tick bookkeeping as the other rows.
                viewHolderBig.cbisdelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBoxbig.isChecked()) {
                            mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
                            mFavoriteIdRecordList.add(position);
                            mListArticleListInfo.get(position).setIsCheckState("1");
                        } else {
                            mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
                            mListArticleListInfo.get(position).setIsCheckState("");
                        }

                    }
                });
                break;
            case TYPE_ITEM3:
                // The first thumbnail is a third of the screen width, at a 4:3 ratio. A 1080 px
                // screen gives a width of 360 and a height of 360 * 3 / 4 = 270.
                LinearLayout.LayoutParams mLayoutParamsthreel = (LinearLayout.LayoutParams) viewHolderthree.tvthreepictureone.getLayoutParams();
                mLayoutParamsthreel.height = screenWidth / 3 * 3 / 4;
                mLayoutParamsthreel.width = screenWidth / 3;
                viewHolderthree.tvthreepictureone.setLayoutParams(mLayoutParamsthreel);
                LinearLayout.LayoutParams mLayoutParamstwo = (LinearLayout.LayoutParams) viewHolderthree.tvthreepicturetwo.getLayoutParams();
                mLayoutParamstwo.height = (screenWidth - 20) / 3 * 3 / 4;
                mLayoutParamstwo.width = (screenWidth - 20) / 3;
                viewHolderthree.tvthreepicturetwo.setLayoutParams(mLayoutParamsthreel);
                LinearLayout.LayoutParams mLayoutParamsthree = (LinearLayout.LayoutParams) viewHolderthree.tvthreepicturethree.getLayoutParams();
                mLayoutParamsthree.height = (screenWidth - 20) / 3 * 3 / 4;
                mLayoutParamsthree.width = (screenWidth - 20) / 3;
                viewHolderthree.tvthreepicturethree.setLayoutParams(mLayoutParamsthreel);
                // The content block is given the full screen width.
                RelativeLayout.LayoutParams mLayoutParamsviewthree = (RelativeLayout.LayoutParams) viewHolderthree.llonepictureview.getLayoutParams();
                mLayoutParamsviewthree.width = screenWidth;
                viewHolderthree.llonepictureview.setLayoutParams(mLayoutParamsviewthree);
                // Title, reply count and date are set with no empty checks.
                viewHolderthree.tvthreepicturetitle.setText(mListArticleListInfo.get(position).title);
                viewHolderthree.tvthreepicturereplyCount.setText(mListArticleListInfo.get(position).replyCount);
                viewHolderthree.tvthreepictureonlineDate.setText(mListArticleListInfo.get(position).onlineDate);
                // The source line appears only when infoSource is set.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoSource)) {
                    viewHolderthree.tvinfosource.setText(mListArticleListInfo.get(position).infoSource);
                    viewHolderthree.tvinfosource.setVisibility(View.VISIBLE);
                } else {
                    viewHolderthree.tvinfosource.setVisibility(View.GONE);
                }
                // 对删除的处理
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString()) && SPreferencesmyy.getData(mContext,
                                                                                                                                   "isdeleteitem",
                                                                                                                                   "").equals(
                        "1")) {
                    viewHolderthree.cbisdelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolderthree.cbisdelete.setChecked(false);
                    viewHolderthree.cbisdelete.setVisibility(View.GONE);
                }

                // 浏览数
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
                    viewHolderthree.tvthreeviewCount.setText(mListArticleListInfo.get(position).viewCount);
                } else {
                    viewHolderthree.tvthreeviewCount.setText("0");
                }
                // 标签
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
                    String strings[] = mListArticleListInfo.get(position).infoLabel.split(",");
                    String string = null;
                    for (int i = 0; i < strings.length; i++) {
                        if (!"".equals(strings[i])) {
                            string = strings[i];
                            break;
                        }
                    }
                    viewHolderthree.tvinfoLabel.setText(string);

                    viewHolderthree.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolderthree.tvinfoLabel.setVisibility(View.GONE);
                }
                // images is split once here. It stays null when the field is empty, which sends
                // the loader below to the all-placeholder branch.
                String[] imagestr = null;
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
                    imagestr = mListArticleListInfo.get(position).images.split(",");
                }
                // 加载图片
                try {
                    // With images on, the three slots are filled in order, one per URL, and any
                    // empty slot gets the small placeholder. URLs after the third are ignored. For
                    // example, "a,b" fills slots one and two, and slot three gets the placeholder.
                    if (new SettingDao(mContext).queryForId(1).getIsNoPic() == 0) {// 有图模式
                        if (null != imagestr && imagestr.length > 2) {
                            ImageLoader.getInstance().displayImage(imagestr[0], viewHolderthree.tvthreepictureone);
                            ImageLoader.getInstance().displayImage(imagestr[1], viewHolderthree.tvthreepicturetwo);
                            ImageLoader.getInstance().displayImage(imagestr[2], viewHolderthree.tvthreepicturethree);
                        } else if (null != imagestr && imagestr.length > 1) {
                            ImageLoader.getInstance().displayImage(imagestr[0], viewHolderthree.tvthreepictureone);
                            ImageLoader.getInstance().displayImage(imagestr[1], viewHolderthree.tvthreepicturetwo);
                            ImageLoader.getInstance().displayImage(
                                    "drawable://" + R.drawable.no_pic_small,
                                    viewHolderthree.tvthreepicturethree); // 设置默认图片
                        } else if (null != imagestr && imagestr.length > 0) {
                            ImageLoader.getInstance().displayImage(imagestr[0], viewHolderthree.tvthreepictureone);
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                                   viewHolderthree.tvthreepicturetwo);
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                                   viewHolderthree.tvthreepicturethree);
                        } else {
                            // 设置默认图片
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                                   viewHolderthree.tvthreepictureone);
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                                   viewHolderthree.tvthreepicturetwo);
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                                   viewHolderthree.tvthreepicturethree);
                        }
                    } else {
                        // 设置默认图片
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                               viewHolderthree.tvthreepictureone);
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                               viewHolderthree.tvthreepicturetwo);
                        ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_small,
                                                               viewHolderthree.tvthreepicturethree);
                    }
                } catch (Exception e) {
                    // Any exception from the settings lookup or the loader is only printed, and
                    // the row is still bound.
                    e.printStackTrace();
                }
                // Tapping the row goes through JumpEvent.
                convertView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);

                    }
                });
                // Tick restored from the item.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals(
                        "1")) {
                    viewHolderthree.cbisdelete.setChecked(true);
                } else {
                    viewHolderthree.cbisdelete.setChecked(false);
                }

                final CheckBox mBoxthree = viewHolderthree.cbisdelete;
                viewHolderthree.cbisdelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBoxthree.isChecked()) {
                            mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
                            mFavoriteIdRecordList.add(position);
                            mListArticleListInfo.get(position).setIsCheckState("1");
                        } else {
                            // State is cleared before the id is removed, the reverse of the other
                            // rows, with the same result.
                            mListArticleListInfo.get(position).setIsCheckState("");
                            mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
                        }

                    }
                });
                break;
            case TYPE_ITEM4:
                // Uses the same 3/7 height formula as type 2. A 1080 px screen gives 462.
                FrameLayout.LayoutParams mLayoutParamsBiglist = (FrameLayout.LayoutParams) viewHolderBig.ivbigpicture.getLayoutParams();
                mLayoutParamsBiglist.height = screenWidth * 3 / 7;
                viewHolderBig.ivbigpicture.setLayoutParams(mLayoutParamsBiglist);
                // The content block is given the full screen width.
                RelativeLayout.LayoutParams mLayoutParamsviewthreebiglist = (RelativeLayout.LayoutParams) viewHolderBig.llonepictureview.getLayoutParams();
                mLayoutParamsviewthreebiglist.width = screenWidth;
                viewHolderBig.llonepictureview.setLayoutParams(mLayoutParamsviewthreebiglist);
                // 对删除的处理
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString()) && SPreferencesmyy.getData(mContext,
                                                                                                                                   "isdeleteitem",
                                                                                                                                   "").equals(
                        "1")) {
                    viewHolderBig.cbisdelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolderBig.cbisdelete.setChecked(false);
                    viewHolderBig.cbisdelete.setVisibility(View.GONE);
                }
                // 多图标记
                if ("1".equals(mListArticleListInfo.get(position).contextType) && !"0".equals(
                        mListArticleListInfo.get(position).multipleImgCount)) {
                    // Unlike type 2, the badge here depends only on contextType "1" and not on the
                    // template.
                    viewHolderBig.multpicture.setVisibility(View.VISIBLE);
                    viewHolderBig.img_num.setVisibility(View.VISIBLE);
                    viewHolderBig.img_num.setText(mListArticleListInfo.get(position).multipleImgCount + "图");
                } else {
                    viewHolderBig.multpicture.setVisibility(View.GONE);
                    viewHolderBig.img_num.setVisibility(View.GONE);
                }

                // Only contextType "5" shows the play icon here. When hidden it is GONE rather
                // than INVISIBLE, so it frees its space, unlike in type 2.
                if ("5".equals(mListArticleListInfo.get(position).contextType)) { // 视频
                    viewHolderBig.news_more_play.setVisibility(View.VISIBLE);
                } else {
                    viewHolderBig.news_more_play.setVisibility(View.GONE);
                }

                if("NEWS_NORMAL_NOTOP_PLF".equals(templetCode)) {
                    //此模板下屏蔽标签
                    viewHolderBig.tvinfoLabel.setVisibility(View.INVISIBLE);
                }

                // With no image URL the large placeholder is shown.
                if (TextUtils.isEmpty(mListArticleListInfo.get(position).images)) {
                    // 设置默认图片
                    ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_big,
                                                           viewHolderBig.ivbigpicture);
                } else {
                    try {
                        // If images holds several URLs only the first is loaded. A single URL is
                        // used whole. Placeholders are shown when images are switched off.
                        if (new SettingDao(mContext).queryForId(1).getIsNoPic() == 0) {// 有图模式
                            if (mListArticleListInfo.get(position).images.indexOf(",") != -1) {
                                String[] imageArray = mListArticleListInfo.get(position).images.split(",");
                                if (imageArray.length > 0) {
                                    ImageLoader.getInstance().displayImage(imageArray[0], viewHolderBig.ivbigpicture);
                                }
                            } else {
                                ImageLoader.getInstance().displayImage(mListArticleListInfo.get(position).images,
                                                                       viewHolderBig.ivbigpicture);
                            }
                        } else {
                            // 设置默认图片
                            ImageLoader.getInstance().displayImage("drawable://" + R.drawable.no_pic_big,
                                                                   viewHolderBig.ivbigpicture);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 标签
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).infoLabel)) {
                    // Type 4 shows the whole label with commas removed, so "hot,new" becomes
                    // "hotnew", instead of only the first part.
                    viewHolderBig.tvinfoLabel.setText(
                            mListArticleListInfo.get(position).infoLabel.replace(",", ""));
                    viewHolderBig.tvinfoLabel.setVisibility(View.VISIBLE);
                } else {
                    viewHolderBig.tvinfoLabel.setVisibility(View.GONE);
                }

                // 浏览数
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
                    // An empty viewCount is shown as "0".
                    viewHolderBig.tvbigviewCount.setText(mListArticleListInfo.get(position).viewCount);
                } else {
                    viewHolderBig.tvbigviewCount.setText("0");
                }



                // Title, reply count and date are set as they are.
                viewHolderBig.tvbigtitle.setText(mListArticleListInfo.get(position).title);
                viewHolderBig.tvbigcomment.setText(mListArticleListInfo.get(position).replyCount);
                viewHolderBig.tvbigtime.setText(mListArticleListInfo.get(position).onlineDate);
                // The row opens the item through JumpEvent.
                convertView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        JumpEvent(position);

                    }
                });

                // Tick restored from the item.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals(
                        "1")) {
                    viewHolderBig.cbisdelete.setChecked(true);
                } else {
                    viewHolderBig.cbisdelete.setChecked(false);
                }

                final CheckBox mBoxbiglist = viewHolderBig.cbisdelete;
                // Same tick bookkeeping as the other rows.
                viewHolderBig.cbisdelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBoxbiglist.isChecked()) {
                            mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
                            mFavoriteIdRecordList.add(position);
                            mListArticleListInfo.get(position).setIsCheckState("1");
                        } else {
                            mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
                            mListArticleListInfo.get(position).setIsCheckState("");
                        }

                    }
                });
                break;
            case TYPE_ITEM5:
                // Short-text rows show the synopsis as their content; there is no title or image.
                viewHolderSatin.item_satin_content.setText(mListArticleListInfo.get(position).synopsis);
                //个评按钮影藏
                viewHolderSatin.llZanAndCaiView.setVisibility(View.GONE);
                //遮挡层，为了盖住细线
                viewHolderSatin.tvDivLineCrude.setVisibility(View.GONE);
                // The thick divider is hidden and the thin one is shown.
                viewHolderSatin.tvDivLineThin.setVisibility(View.VISIBLE);

                // 对删除的处理
                if (!TextUtils.isEmpty(SPreferencesmyy.getData(mContext, "isdeleteitem", "").toString()) && SPreferencesmyy.getData(mContext,
                                                                                                                                   "isdeleteitem",
                                                                                                                                   "").equals(
                        "1")) {
                    // Same global selection toggle as the other rows.
                    viewHolderSatin.cbisdelete.setVisibility(View.VISIBLE);
                } else {
                    viewHolderSatin.cbisdelete.setChecked(false);
                    viewHolderSatin.cbisdelete.setVisibility(View.GONE);
                }

                // Tick restored from the item.
                if (!TextUtils.isEmpty(mListArticleListInfo.get(position).isCheckState) && mListArticleListInfo.get(position).isCheckState.equals(
                        "1")) {
                    viewHolderSatin.cbisdelete.setChecked(true);
                } else {
                    viewHolderSatin.cbisdelete.setChecked(false);
                }

                final CheckBox mBoxSatin = viewHolderSatin.cbisdelete;
                // Same tick bookkeeping as the other rows.
                viewHolderSatin.cbisdelete.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (mBoxSatin.isChecked()) {
                            mFavoriteIdList.add(mListArticleListInfo.get(position).favoriteId);
                            mFavoriteIdRecordList.add(position);
                            mListArticleListInfo.get(position).setIsCheckState("1");
                        } else {
                            mFavoriteIdList.remove(mListArticleListInfo.get(position).favoriteId);
                            mListArticleListInfo.get(position).setIsCheckState("");
                        }

                    }
                });
                // Short-text rows do not go through JumpEvent. A tap copies the row's fields into
                // a new SatinInfo and opens SatinDetailActivity with a plain startActivity, so
                // there is no view-count increase, no stored index and no result returned.
                convertView.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                        SatinDataClass.SatinInfo mSatin = new SatinDataClass.SatinInfo();
                        mSatin.id = mListArticleListInfo.get(position).id;
                        mSatin.content = mListArticleListInfo.get(position).synopsis;
                        mSatin.replyCount = mListArticleListInfo.get(position).replyCount;
                        // The item's priseCount field supplies the praiseCount of the SatinInfo.
                        mSatin.praiseCount = mListArticleListInfo.get(position).priseCount;
                        mSatin.onlineTime = mListArticleListInfo.get(position).onlineTime;
                        mSatin.isPraised = mListArticleListInfo.get(position).isPraised;
                        mSatin.url = mListArticleListInfo.get(position).url;
                        mSatin.shareUrl = mListArticleListInfo.get(position).shareUrl;
                        mSatin.detailViewType = mListArticleListInfo.get(position).detailViewType;
                        mSatin.sourceType = mListArticleListInfo.get(position).sourceType;
                        mSatin.title = mListArticleListInfo.get(position).title;
                        mSatin.synopsis = mListArticleListInfo.get(position).synopsis;
                        mSatin.commentType = mListArticleListInfo.get(position).commentType;
                        Intent intent = new Intent(mContext, SatinDetailActivity.class);
                        // The launch is tagged with the extra "MyCollectionActivity", with the
                        // same text as key and value, whatever columnitem holds.
                        intent.putExtra("MyCollectionActivity", "MyCollectionActivity");
                        Bundle mBundle = new Bundle();
                        // The copied SatinInfo is sent as the serializable extra "SatinInfo".
                        mBundle.putSerializable("SatinInfo", mSatin);
                        intent.putExtras(mBundle);
                        mContext.startActivity(intent);


                    }
                });
                break;
            default:
                break;
        }
        // Type 5 and the other types all return the same view that was inflated or recycled above.
        return convertView;
    }

    /**
     * Returns the list itself, not a copy, so later ticks and unticks change what the caller
     * holds.
     */
    public ArrayList<String> getIdsList() {
        return mFavoriteIdList;
    }

    /**
     * Empties the collected ids and resets isCheckState to "" for every recorded position that is
     * still inside the list. mFavoriteIdRecordList itself is not emptied, and nothing here redraws
     * the list, so the caller must refresh the list to see the boxes unticked.
     */
    public void setIdsList() {
        //  clear掉之前的 ids
        mFavoriteIdList.clear();

        //  还原不被选中的数据
        if (mFavoriteIdRecordList != null && mFavoriteIdRecordList.size() > 0)
            for (int i = 0; i < mFavoriteIdRecordList.size(); i++) {

                // The size and null checks skip any recorded position that no longer fits, such as
                // position 9 in a list that has shrunk to 5 items.
                if (mFavoriteIdRecordList != null && mFavoriteIdRecordList.size() > i && mFavoriteIdRecordList.get(i) != null) {
                    if (mListArticleListInfo != null && mListArticleListInfo.size() > mFavoriteIdRecordList.get(i)) {
                        // Only the item's state is reset; the CheckBox views change on their next
                        // bind.
                        mListArticleListInfo.get(mFavoriteIdRecordList.get(i)).setIsCheckState("");
                    }
                }

            }
    }

    public void intentToSpecialNewsAct() {
    }

    /**
     * 点击列表项，根据不同的项类型跳转到不同的activity
     */
    private void JumpEvent(final int position) {
        /** 增加浏览数 */
        if (!TextUtils.isEmpty(mListArticleListInfo.get(position).viewCount)) {
            // A numeric viewCount is increased in place before launch, so "12" becomes "13". The
            // item sent below already carries the new count, and the row shows it on its next
            // bind. A non-numeric value is left unchanged and the exception is ignored.
            try {
                mListArticleListInfo.get(position).setViewCount(Integer.parseInt(mListArticleListInfo.get(position).viewCount) + 1 + "");
            } catch (Exception e) {
            }

        }
        // 这条新闻是图集新闻
        if (!TextUtils.isEmpty(mListArticleListInfo.get(position).contextType) && mListArticleListInfo.get(position).contextType.equals(
                "1")) {
            // 显示该权力是否显示，跟改回复数
            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
            // Before launching, the tapped position is stored under "listdatatypeindex",
            // "ischangereplycount" is set to true, and this adapter's list is placed in the static
            // NewListFragement.mListArticleListInfoTemp. The same three writes happen in the other
            // branch.
            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
            NewListFragement.mListArticleListInfoTemp = mListArticleListInfo;
            // Photo-set items (contextType "1") open BigPicActivity with the informationId, the
            // columnsId and the whole item as "newscontent".
            Intent intentpictureinformation = new Intent(mContext, BigPicActivity.class);
            intentpictureinformation.putExtra("informationId", mListArticleListInfo.get(position).informationId);
            intentpictureinformation.putExtra("columnsId", columnsId);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("newscontent", mListArticleListInfo.get(position));
            intentpictureinformation.putExtras(mBundle);
            // Started without a result request. The following transition line casts the context to
            // Activity, so the adapter must be built with an Activity context or a
            // ClassCastException is thrown.
            mContext.startActivity(intentpictureinformation);
            ((Activity) mContext).overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
        } else {
            // Picks the target activity. Each test also checks that the list is non-null, that the
            // position is in range and that the item exists.
            Intent intent = null;
            // 判断是跳转普通新闻详情还是跳转超级链接或是跳转专题

            if (mListArticleListInfo != null && mListArticleListInfo.size() > position && mListArticleListInfo.get(position) != null
                    && !TextUtils.isEmpty(mListArticleListInfo.get(position).contextType) && mListArticleListInfo.get(position).contextType.equals(
                    "3")) { // 超级链接
                // contextType "3" is tested first, so an item with both contextType and
                // detailViewType set to "3" opens ChainWebView.
                intent = new Intent(mContext, ChainWebView.class);

            } else if (mListArticleListInfo != null && mListArticleListInfo.size() > position && mListArticleListInfo.get(position) != null
                    && !TextUtils.isEmpty(mListArticleListInfo.get(position).detailViewType) && mListArticleListInfo.get(position).detailViewType.equals(
                    "3")) { // 专题

                // detailViewType "3" opens NewDetailZhuanTiActivity when contextType is not "3".
                intent = new Intent(mContext, NewDetailZhuanTiActivity.class);

            } else { // 普通新闻

                // Every other item, including one with empty type fields, opens NewDetailActivity.
                intent = new Intent(mContext, NewDetailActivity.class);
            }
            // 显示该权力是否显示，跟改回复数
            SPreferencesmyy.setData(mContext, "ischangereplycount", true);
            SPreferencesmyy.setData(mContext, "listdatatypeindex", position);
            NewListFragement.mListArticleListInfoTemp = mListArticleListInfo;
            // The columnsId extra and the serialized item go to whichever activity was chosen.
            intent.putExtra("columnsId", columnsId);
            Bundle mBundle = new Bundle();
            mBundle.putSerializable("newscontent", mListArticleListInfo.get(position));
            // type "2" adds isHideComment as true; other types add no such flag.
            if("2".equals(mListArticleListInfo.get(position).type)) {
                mBundle.putBoolean("isHideComment", true);
            }
            // The following line starts the activity for result with
            // MyCollectionActivity.BACKSUCCEED as the request code, so the hosting activity's
            // onActivityResult receives the reply. This again requires an Activity context.
            intent.putExtras(mBundle);
            ((Activity) mContext).startActivityForResult(intent, MyCollectionActivity.BACKSUCCEED); //带需要回调的跳转

        }
    }

    /**
     * Holder for item_threepicture. Its three ImageViews take up to three URLs from images, in
     * order.
     */
    public static class ViewHolderthree {
        public CheckBox cbisdelete;
        LinearLayout llonepictureview;
        LinearLayout threepicture;
        ImageView tvthreepictureone;
        ImageView tvthreepicturetwo;
        ImageView tvthreepicturethree;
        TextView tvthreepicturetitle;
        TextView tvthreepicturereplyCount;
        TextView tvthreepictureonlineDate;
        TextView tvinfoLabel;
        TextView tvthreeviewCount;
        TextView tvinfosource;
    }

    /**
     * Holder for item_nopicture, the text-only row used for type 0 and for any fallback.
     */
    public static class ViewHolderNo {
        public CheckBox cbisdelete;
        LinearLayout llonepictureview;
        LinearLayout nopicture;
        TextView tvnopicturetitle;
        TextView tvnopictureonlineDate;
        TextView tvnopicturereplyCount;
        TextView tvinfoLabel;
        TextView tvnoviewCount;
        TextView tvinfosource;
    }

    // 单张图片
    public static class ViewHolderOne {
        /**
         * Holder for item_onepicture, whose single ImageView is sized to a quarter of the screen
         * width.
         */
        public CheckBox cbisdelete;
        LinearLayout llonepictureview;
        LinearLayout onepicture;
        ImageView ivonpictureimages;
        TextView tvonpicturetitle;
        TextView tvonpicturereplyCount;
        TextView tvonpictureonlineDate;
        TextView tvinfoLabel;
        TextView tvoneviewCount;
        TextView tvinfosource;
    }

    // 大图
    public static class ViewHolderBig {
        /**
         * ViewHolderBig serves both item_bigpicture (type 2) and item_bigpicturelist (type 4).
         * Both layouts must provide every view that getView reads through it, including
         * multpicture, img_num and news_more_play.
         */
        public CheckBox cbisdelete;
        LinearLayout llonepictureview;
        LinearLayout bigpicture;
        ImageView ivbigpicture;
        TextView tvbigtitle;
        TextView tvbigcomment;
        TextView tvbigtime;
        TextView tvinfoLabel;
        TextView tvbigviewCount;
        TextView tvinfosource;
        ImageView multpicture;// 多组图标记
        TextView img_num;// 图片数量的文字
        ImageView news_more_play; // 视频
    }

    /**
     * Holder for item_satin. getView uses only the content text, the checkbox, llZanAndCaiView and
     * the two divider lines; the praise and comment views keep their layout defaults.
     */
    public static class ViewHolderSatin {
        public CheckBox cbisdelete;
        TextView item_satin_content;
        ImageView item_satin_zan;
        ImageView item_satin_cai;
        TextView item_satin_zan_count;
        TextView item_satin_cai_count;
        ImageView item_satin_comment;
        TextView item_satin_comment_count;
        //占位的父布局
        LinearLayout llZanAndCaiView;
        //细线，遮挡布局
        TextView tvDivLineCrude;
        /**
         * Made visible on every bind while the thick divider is hidden.
         */
        TextView tvDivLineThin;
    }

}
