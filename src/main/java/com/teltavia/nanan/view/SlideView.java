/*
 * A LinearLayout subclass with only a context constructor, so it cannot be inflated from XML.
 */
package com.teltavia.nanan.view;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * 旧版可滑动删除的列表行（MainSubjectVo 持有）；我的话题现用 SwipeLayout + XListViewSlideDelete
 */
public class SlideView extends LinearLayout {

    public SlideView(Context context) {
        super(context);
    }
}
