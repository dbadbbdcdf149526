/*
 * Adapter for political inquiry regions. The common base adapter handles view reuse, and convert
 * only puts each region's name into its row.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;

import com.teltavia.nanan.R;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.teltavia.nanan.dataclass.PoliticsAreaVo;

import java.util.List;

/**
 * 问政区域
 */
public class PoliticsAreaAdapter extends CommonBaseAdapter<PoliticsAreaVo> {

    public PoliticsAreaAdapter(Context context, List<PoliticsAreaVo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, PoliticsAreaVo bean) {
        // The name text is the only field this row shows.
        holder.setText(R.id.politics_area_item_tv_name, bean.getName());


    }


}
