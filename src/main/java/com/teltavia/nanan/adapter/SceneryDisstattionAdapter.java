/*
 * Binds SceneryContentVo items to rows that show a picture, name, ticket price and formatted
 * distance, using the shared CommonBaseAdapter helpers. Like SceneryContentAdaper, convert picks
 * the item's image URL or a bundled placeholder according to setting record 1, then writes the
 * text fields.
 */
package com.teltavia.nanan.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.teltavia.nanan.R;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonBaseAdapter;
import com.teltavia.nanan.conversation.utils.fzbaseadapter.CommonViewHolder;
import com.teltavia.nanan.dao.SettingDao;
import com.teltavia.nanan.dataclass.SceneryContentVo;
import com.teltavia.nanan.dataclass.SettingClass;

import java.util.List;

/**
 * 距离adaper
 */
public class SceneryDisstattionAdapter extends CommonBaseAdapter<SceneryContentVo> {

    private Context context;

    public SceneryDisstattionAdapter(Context context, List<SceneryContentVo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    /**
     * 复写convert()方法,将数据设置给每项item
     *
     * @param viewHolder
     * @param bean
     */
    @Override
    public void convert(CommonViewHolder viewHolder, SceneryContentVo bean) {
        // 获取seetting的设置
        SettingDao settingDao = new SettingDao(context);
        // Read once per row. With no record, or with isNoPic outside 0 and 1, no image call is
        // made.
        SettingClass settingClass = settingDao.queryForId(1);

        if (settingClass !=null){
//            无图模式 0 未开启 1 开启
            if(settingClass.isNoPic == 0 ){
//                正常展示图
                viewHolder.setImageLoaderUrl(R.id.disstation_item_xlistview_item_ivHead, bean.getImageUrl());
            }else if (settingClass.isNoPic == 1){
//                无图展示
                viewHolder.setImageLoaderUrl(R.id.disstation_item_xlistview_item_ivHead, "drawable://" + R.drawable.no_pic_scenery);

            }

        }


        viewHolder.setText(R.id.disstation_item_xlistview_item_tv_name, bean.getName());

        // A null or empty price shows "暂无" after the "门票:" prefix instead of leaving the prefix
        // bare.
        if (!TextUtils.isEmpty(bean.getPrice()))
            viewHolder.setText(R.id.disstation_item_xlistview_item_tv_initiator, "门票:" + bean.getPrice());
        else
            viewHolder.setText(R.id.disstation_item_xlistview_item_tv_initiator, "门票:" + "暂无");

        // The distance is written without an emptiness check and its view is never hidden here.
        viewHolder.setText(R.id.disstation_item_xlistview_item_tv_distan, bean.getDistanceFormatted());
    }

}
