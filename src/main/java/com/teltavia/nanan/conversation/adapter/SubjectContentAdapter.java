/*
 * Binds each SubjectContentVo to the row layout given at construction. That layout must contain
 * every id used in convert, because CommonViewHolder looks each one up and casts it.
 */
package com.teltavia.nanan.conversation.adapter;

import android.content.Context;

import com.teltavia.nanan.R;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.teltavia.nanan.conversation.vo.SubjectContentVo;

import java.util.List;

/**
 * 嘈堂话题列表：小图、名称、发起人、时间、回复数
 */
public class SubjectContentAdapter extends CommonBaseAdapter<SubjectContentVo> {

    public SubjectContentAdapter(Context context, List<SubjectContentVo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, SubjectContentVo bean) {
        // The reply count text gets a suffix, e.g. "12" becomes "12评"; the image loads through
        // Universal Image Loader with the shared list options.
        holder.setImageLoaderUrl(R.id.hp_xlistview_item_ivHead, bean.getListImageUrl())
                .setText(R.id.hp_xlistview_item_tv_name, bean.getName())
                .setText(R.id.hp_xlistview_item_tv_initiator_name, bean.getCreator())
                .setText(R.id.hp_xlistview_item_tv_time, bean.getCreateTimeStr())
                .setText(R.id.hp_xlistview_item_tv_replay, bean.getReplyCount() + "评");
    }
}
