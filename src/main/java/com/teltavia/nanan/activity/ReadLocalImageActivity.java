/*
 * Shows device images in a grid and lets the user tick up to picNum of them, returning the chosen
 * file paths to the caller. initControl loads the path list from ImageFetcher and hands it to
 * CommonAdapter, which calls mHandleCallBack for each cell. That callback keeps each cell's tick
 * mark and tag in step with mListPictureSelector, the single record of what is chosen. The done
 * button returns the selection under "selectorpicture" with RESULT_OK, while the back icon
 * finishes without setting a result. The done, back-icon and key-press paths each call
 * setInstanceNull on the fetcher.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.CommonAdapter;
import com.teltavia.nanan.util.ImageFetcher;

import java.util.ArrayList;
import java.util.List;

public class ReadLocalImageActivity extends BaseActivity implements View.OnClickListener {

    private ImageFetcher mHelper;
    @ID("gvselectorpic")
    private GridView gvselectorpic;
    private List<String> mListPicture;
    /**
     * Selected image paths in the order they were ticked; kept as an ArrayList because it is
     * passed directly to putStringArrayListExtra.
     */
    private ArrayList<String> mListPictureSelector;

    @ID("iv_back")
    private ImageView iv_back;

    @ID("tv_top_title")
    private TextView tv_top_title;

    @ID("tv_right")
    private TextView tv_right;

    private CommonAdapter mCommonAdapter;
    protected ImageLoader imageLoader;
    DisplayImageOptions options;
    /**
     * Maximum number of selectable images, read from the "picNum" extra with 9 as the default.
     */
    private int picNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_readlocalimage);
        initControl();
    }

    /**
     * Per-cell pair handed to handle as holder: the thumbnail and its tick mark.
     */
    public static class ViewHolder {
        ImageView ivselectorpicture;
        ImageView ivselctortag;
    }

    private CommonAdapter.HandleCallBack mHandleCallBack = new CommonAdapter.HandleCallBack() {

        @Override
        public void handle(int position, View convertView, ViewGroup parent, Object holder, Object item) {
            ViewHolder viewHolder = (ViewHolder) holder;
            boolean selected = mListPictureSelector.contains(mListPicture.get(position)); // 格子会复用：按这张图是否已选初始化
            // The tag records whether the cell is selected and the click listener reads it back,
            // so it must be reset here for recycled cells.
            viewHolder.ivselectorpicture.setTag(selected ? "selector" : "");
            viewHolder.ivselctortag.setBackgroundResource(selected ? R.drawable.selector_radio_check : R.drawable.selector_radio);
            imageLoader.displayImage("file://" + mListPicture.get(position), viewHolder.ivselectorpicture, options);
            // A fresh listener is attached on every bind so it captures this position, not one
            // from the cell's earlier use.
            viewHolder.ivselectorpicture.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Deselecting is checked before the limit, so a ticked image can always be
                    // cleared even when the limit has been reached.
                    if (!TextUtils.isEmpty(viewHolder.ivselectorpicture.getTag().toString())
                            && viewHolder.ivselectorpicture.getTag().equals("selector")) {
                        // 已经选择,设置成未选择
                        viewHolder.ivselectorpicture.setTag("");
                        viewHolder.ivselctortag.setBackgroundResource(R.drawable.selector_radio);
                        mListPictureSelector.remove(mListPicture.get(position));
                        return;
                    } else if (mListPictureSelector.size() >= picNum) { //限制上传数量
                        showToast("最多选择" + picNum + "张图片");
                        return;
                    }
                    mListPictureSelector.add(mListPicture.get(position));
                    viewHolder.ivselectorpicture.setTag("selector");
                    viewHolder.ivselctortag.setBackgroundResource(R.drawable.selector_radio_check);
                }
            });
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initControl() {
        picNum = getIntent().getIntExtra("picNum", 9);
        mListPicture = new ArrayList<String>();
        mListPictureSelector = new ArrayList<String>();
        imageLoader = ImageLoader.getInstance();
        // Initializes the global ImageLoader with the default configuration before any cell is
        // bound.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
        // One placeholder drawable is used while loading, for an empty URI and on failure; RGB_565
        // uses 2 bytes per pixel instead of ARGB_8888's 4.
        options = new DisplayImageOptions.Builder().showStubImage(R.drawable.addpicture_send)
                .showImageForEmptyUri(R.drawable.addpicture_send).showImageOnFail(R.drawable.addpicture_send).cacheInMemory(true)
                .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        mHelper = ImageFetcher.getInstance(getApplicationContext());
        // Replaces the empty list created above; the adapter is given this returned list.
        mListPicture = mHelper.getImagesBucketList(false);
        tv_right.setText("完成");
        tv_right.setTextColor(getResources().getColor(R.color.app_theme_color));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setTextSize(18);
        tv_top_title.setText("");
        tv_right.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        mCommonAdapter = new CommonAdapter(getApplicationContext(), mListPicture, R.layout.item_selctorpicture, ViewHolder.class, mHandleCallBack);
        gvselectorpic.setAdapter(mCommonAdapter); // 添加数据
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right:
                // Clears the fetcher singleton before leaving, as the back icon and key handler
                // also do.
                mHelper.setInstanceNull();
                showProgressDialog();
                Intent intent = new Intent();
                intent.putStringArrayListExtra("selectorpicture", mListPictureSelector);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case R.id.iv_back:
                mHelper.setInstanceNull();
                finish();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for any key, not only back, before the default key handling.
        mHelper.setInstanceNull();
        return super.onKeyDown(keyCode, event);
    }
}
