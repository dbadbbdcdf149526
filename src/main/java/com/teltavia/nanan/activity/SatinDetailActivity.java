/*
 * Shows a joke ("satin") item on the shared news detail screen. readNewsInfo copies the SatinInfo
 * extra into a NewListInfo so the inherited screen can render it. showContent then swaps the web
 * view for plain text and adds a despise button. That button posts doDespise.html and, on success,
 * marks itself selected.
 */
package com.teltavia.nanan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltavia.nanan.dataclass.DoPraiseDataClass;
import com.teltavia.nanan.dataclass.NewListItemDataClass.NewListInfo;
import com.teltavia.nanan.dataclass.SatinDataClass;

import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * 段子详情：全文、赞、踩、收藏与评论
 */
public class SatinDetailActivity extends NewDetailActivity {

    @BaseActivity.ID("iv_detail_despise")
    private ImageView iv_detail_despise;
    @BaseActivity.ID("tv_detail_despise_count")
    private TextView tv_detail_despise_count;

    /**
     * Set only by readNewsInfo; showContent reads despiseCount and the selection flag from it, so
     * it needs readNewsInfo to have run first.
     */
    private SatinDataClass.SatinInfo mSatinInfo;

    /** 段子按新闻详情的内容显示 */
    @Override
    protected NewListInfo readNewsInfo() {
        // If the "SatinInfo" extra is missing, this cast yields null and the first field copy
        // below throws NullPointerException.
        mSatinInfo = (SatinDataClass.SatinInfo) getIntent().getSerializableExtra("SatinInfo");
        NewListInfo info = new NewListInfo();
        info.id = mSatinInfo.id;
        info.title = mSatinInfo.title;
        info.synopsis = mSatinInfo.synopsis;
        info.content = mSatinInfo.content;
        info.sourceType = mSatinInfo.sourceType;
        info.url = mSatinInfo.url;
        info.shareUrl = mSatinInfo.shareUrl;
        info.replyCount = mSatinInfo.replyCount;
        info.priseCount = mSatinInfo.praiseCount;
        info.onlineDate = mSatinInfo.onlineTime;
        return info;
    }

    @Override
    protected void showContent() {
        tv_top_title.setText("段子");
        tv_detail_title.setVisibility(View.GONE);
        // For jokes the info line under the hidden title shows only the online date.
        tv_detail_info.setText(newsInfo.onlineDate);
        // Joke bodies are plain text, so the web view is hidden and the content goes into the text
        // view instead.
        wv_detail.setVisibility(View.GONE);
        tv_detail_content.setVisibility(View.VISIBLE);
        tv_detail_content.setText(newsInfo.content);
        iv_detail_despise.setVisibility(View.VISIBLE);
        tv_detail_despise_count.setVisibility(View.VISIBLE);
        tv_detail_despise_count.setText(mSatinInfo.despiseCount);
        iv_detail_despise.setSelected("1".equals(mSatinInfo.getIsPraised()));
        iv_detail_despise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RequestParams despise = params("doDespise.html");
                despise.addBodyParameter("userId", "");
                despise.addBodyParameter("title", "");
                despise.addBodyParameter("type", "0");
                // DetailCallBack is given a fresh DoPraiseDataClass for the response; onOk runs
                // only on the success path it decides.
                x.http().post(despise, new DetailCallBack<DoPraiseDataClass>(new DoPraiseDataClass()) {
                    @Override
                    void onOk(DoPraiseDataClass dc) {
                        showToast("点踩成功");
                        // The button state and the count change only after the server call
                        // succeeds, not on the tap itself.
                        iv_detail_despise.setSelected(true);
                        addOne(tv_detail_despise_count);
                    }
                });
            }
        });
    }
}
