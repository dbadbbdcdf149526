/*
 * Edits the user's channel lists. Tapping a channel moves it between the shown and hidden lists,
 * and the up arrow swaps a shown channel with the one above it. Both ListViews work on the two
 * ArrayLists through adapters, each built with a ChannelCallBack flagged for its own list, so
 * every change is followed by notifyDataSetChanged. finish returns both lists as the result
 * however the screen is closed.
 */
package com.teltavia.nanan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.adapter.CommonAdapter;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 频道管理：点“我的频道”中的频道将其隐藏，点“更多频道”中的频道将其加回；“上移”调整顺序。
 * 关闭时把显示的频道（iteminformation，按新顺序）和隐藏的频道（iteminformationother）带回
 */
public class ChannelActivity extends BaseActivity {

    @BaseActivity.ID("iv_back")
    private ImageView iv_back;
    @BaseActivity.ID("lv_channel_show")
    private ListView lv_channel_show;
    @BaseActivity.ID("lv_channel_hide")
    private ListView lv_channel_hide;

    private ArrayList<String> mListShow;
    private ArrayList<String> mListHide;
    private CommonAdapter mShowAdapter;
    private CommonAdapter mHideAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.channel);
        // Copies of the incoming lists, so edits never change the launching Intent's extras; both
        // extras are required, because the ArrayList copy constructor rejects null.
        mListShow = new ArrayList<String>(getIntent().getStringArrayListExtra("iteminformation"));
        mListHide = new ArrayList<String>(getIntent().getStringArrayListExtra("iteminformationother"));
        mShowAdapter = new CommonAdapter(this, mListShow, R.layout.item_channel, ChannelHolder.class, new ChannelCallBack(true));
        mHideAdapter = new CommonAdapter(this, mListHide, R.layout.item_channel, ChannelHolder.class, new ChannelCallBack(false));
        lv_channel_show.setAdapter(mShowAdapter);
        lv_channel_hide.setAdapter(mHideAdapter);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void finish() {
        Intent data = new Intent();
        data.putStringArrayListExtra("iteminformation", mListShow);
        data.putStringArrayListExtra("iteminformationother", mListHide);
        setResult(RESULT_OK, data);
        super.finish();
    }

    private class ChannelCallBack implements CommonAdapter.HandleCallBack {
        private boolean isShow;

        ChannelCallBack(boolean isShow) {
            this.isShow = isShow;
        }

        @Override
        public void handle(final int position, View convertView, ViewGroup parent, Object holder, Object item) {
            ChannelHolder h = (ChannelHolder) holder;
            h.tv_channel_name.setText((String) item);
            // The first shown channel has nothing above it, so its arrow is hidden; hidden
            // channels never show the arrow.
            h.iv_channel_up.setVisibility(isShow && position > 0 ? View.VISIBLE : View.GONE);
            h.tv_channel_name.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isShow) {
                        // The tapped channel goes to the end of the other list. For example, shown
                        // [A,B,C] and hidden [D] become [A,C] and [D,B] when B is tapped; both
                        // adapters refresh because both lists changed.
                        mListHide.add(mListShow.remove(position));
                    } else {
                        mListShow.add(mListHide.remove(position));
                    }
                    mShowAdapter.notifyDataSetChanged();
                    mHideAdapter.notifyDataSetChanged();
                }
            });
            h.iv_channel_up.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the row index captured when the row was bound, and a refresh
                    // rebinds the rows so later taps use current indices. For example, tapping up
                    // on C at position 2 turns [A,B,C] into [A,C,B].
                    Collections.swap(mListShow, position, position - 1);
                    mShowAdapter.notifyDataSetChanged();
                }
            });
        }
    }

    public static class ChannelHolder {
        TextView tv_channel_name;
        ImageView iv_channel_up;
    }
}
