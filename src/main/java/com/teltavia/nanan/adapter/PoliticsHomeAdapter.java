/*
 * Binds political inquiry entries to rows through the common base adapter. Each row gets a title,
 * a status, a read count, a reply count and a creation time.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;

import com.teltavia.nanan.R;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.teltavia.nanan.dataclass.PoliticsHomeVo;

import java.util.List;

/**
 * 问政数据
 */
public class PoliticsHomeAdapter extends CommonBaseAdapter<PoliticsHomeVo> {


    public PoliticsHomeAdapter(Context context, List<PoliticsHomeVo> datas, int layoutId) {
        super(context, datas, layoutId);
    }

    @Override
    public void convert(CommonViewHolder holder, PoliticsHomeVo bean) {
        // The status checks that follow call equals on getStatus(), so the status must not be
        // null.
        holder.setText(R.id.politics_home_title, bean.getTitle());
        // 按状态设置文字颜色
        if (bean.getStatus().equals("已回复"))
            holder.setText(R.id.plitics_home_status, bean.getStatus(), R.color.plitics_status_replied);
        else if (bean.getStatus().equals("已转交"))
            holder.setText(R.id.plitics_home_status, bean.getStatus(), R.color.plitics_status_forwarded);
        else if (bean.getStatus().equals("已受理"))
            holder.setText(R.id.plitics_home_status, bean.getStatus(), R.color.plitics_status_accepted);

        // The setText calls chain because each returns the holder. The counts and time are passed
        // through unchanged.
        holder.setText(R.id.plitics_home_read_count, bean.getViewCount())
                .setText(R.id.plitics_home_coment_count, bean.getReplyCount())
                .setText(R.id.pliticts_home_times, bean.getCreateTime());

    }


}
