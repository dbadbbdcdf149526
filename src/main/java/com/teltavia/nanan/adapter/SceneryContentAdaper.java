/*
 * Fills a scenery list row from a SceneryContentVo through the shared CommonBaseAdapter and
 * CommonViewHolder helpers. For each row, convert reads setting record 1 to choose between the
 * item's image URL and a bundled placeholder. It then sets the type and name text, and shows the
 * distance and location icon only for items of type "景点" that have a non-empty distance.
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
 * 景点页面ListViAdapter
 */
public class SceneryContentAdaper extends CommonBaseAdapter<SceneryContentVo> {

    private Context context;

    public SceneryContentAdaper(Context context, List<SceneryContentVo> datas, int layoutId) {
        super(context, datas, layoutId);
        this.context = context;
    }

    @Override
    public void convert(CommonViewHolder viewHolder, SceneryContentVo bean) {
        // 获取seetting的设置
        SettingDao settingDao = new SettingDao(context);
        // Settings are queried again for every row bound. If there is no record, or isNoPic is
        // neither 0 nor 1, the image call is skipped.
        SettingClass settingClass = settingDao.queryForId(1);

        if (settingClass !=null){
//            无图模式 0 未开启 1 开启
            if(settingClass.isNoPic == 0 ){
//                正常展示图
                viewHolder.setImageLoaderUrl(R.id.scenery_listview_item_image, bean.getImageUrl());
            }else if (settingClass.isNoPic == 1){
//                无图展示
                viewHolder.setImageLoaderUrl(R.id.scenery_listview_item_image, "drawable://" + R.drawable.no_pic_scenery);

            }

        }




        // 设置类型
        viewHolder.setText(R.id.scenery_tv_special, bean.getTypeName());

        // 设置名字
        viewHolder.setText(R.id.scenery_listview_item_name, bean.getName());

        // 如果景点类型是"景点"就显示距离，否则隐藏距离控件
        if (bean.getTypeName().equals("景点")) {
            // 服务器传过来的距离为空就设置距离文本为隐藏。
            if (!TextUtils.isEmpty(bean.getDistanceFormatted())) {
                // The text is set first, then the view is made visible together with its location
                // icon.
                viewHolder.setText(R.id.scenery_listview_item_distance, bean.getDistanceFormatted());
                viewHolder.setText(R.id.scenery_listview_item_distance, true);
                viewHolder.setImageStatus(R.id.location_icon_imageview, true);
            } else {
                viewHolder.setText(R.id.scenery_listview_item_distance, false);
                viewHolder.setImageStatus(R.id.location_icon_imageview, false);
            }
        } else {
            // Other types always hide both views, which also resets rows recycled from a "景点"
            // item.
            viewHolder.setText(R.id.scenery_listview_item_distance, false);
            viewHolder.setImageStatus(R.id.location_icon_imageview, false);
        }

    }

}
