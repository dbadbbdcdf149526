/*
 * Shows a readily-shoot post using the news detail machinery. readNewsInfo takes the post from the
 * "readilyshoot" extra. showContent replaces the web page with the author, time and place, the
 * post text and a thumbnail grid. Praise, collect and comment requests are inherited and use the
 * post's id and type, and tapping a thumbnail opens BigPicActivity2 at that image.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.CommonAdapter;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.view.MyGridView;

import java.util.Arrays;

/**
 * 随手拍详情：作者、时间地点、文字和图片（点图全屏看）；赞、评论和写回列表的数据同新闻详情
 */
public class ReadilyShootDetailActivity extends NewDetailActivity {

    @BaseActivity.ID("gv_detail_pictures")
    private MyGridView gv_detail_pictures;

    /** 列表传入的随手拍（readilyshoot） */
    @Override
    protected NewListInfo readNewsInfo() {
        NewListInfo info = (NewListInfo) getIntent().getSerializableExtra("readilyshoot");
        // 点赞、收藏的标题用随手拍的文字
        info.title = info.content;
        return info;
    }

    @Override
    protected void showContent() {
        // Runs after the parent has set the title from "fromactivity", so this text replaces it.
        tv_top_title.setText("随手拍");
        tv_detail_title.setText(newsInfo.nickname);
        tv_detail_info.setText(newsInfo.createTime + (TextUtils.isEmpty(newsInfo.place) ? "" : "  " + newsInfo.place));
        wv_detail.setVisibility(View.GONE);
        tv_detail_content.setVisibility(View.VISIBLE);
        tv_detail_content.setText(newsInfo.content);
        // A post without images leaves the grid at its layout visibility.
        if (TextUtils.isEmpty(newsInfo.imgs)) {
            return;
        }
        gv_detail_pictures.setVisibility(View.VISIBLE);
        gv_detail_pictures.setAdapter(new CommonAdapter(this, Arrays.asList(newsInfo.imgs.split(",")),
                R.layout.item_shoot_more_image, ViewHolder.class, new CommonAdapter.HandleCallBack() {
                    @Override
                    public void handle(int position, View convertView, ViewGroup parent, Object holder, Object item) {
                        ImageLoader.getInstance().displayImage((String) item, ((ViewHolder) holder).ivshootimage);
                    }
                }));
        gv_detail_pictures.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 去掉地址里的 _宽x高 得到原图
                Intent intent = new Intent(mContext, BigPicActivity2.class);
                // Example: "a_200x150.jpg,b_80x80.png" becomes "a.jpg,b.png"; entries without a
                // size suffix pass through unchanged.
                intent.putExtra("strImage", newsInfo.imgs.replaceAll("_\\d+x\\d+(\\.\\w+)(,|$)", "$1$2"));
                intent.putExtra("strImagedescs", newsInfo.descs);
                // The grid position serves as the viewer's start index, because both come from the
                // same comma-separated list.
                intent.putExtra("indexStart", position);
                startActivity(intent);
                overridePendingTransition(R.anim.my_scale_action, R.anim.my_alpha_action);
            }
        });
    }

    public static class ViewHolder {
        ImageView ivshootimage;
    }
}
