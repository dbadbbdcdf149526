/*
 * A vertical layout made of a row of equally weighted tab labels, a divider line, and a content
 * area that stacks the page content, a grey mask and the popup views. setDropDownMenu must be
 * called once after construction with tab and popup lists of equal length. Tab i and popup child i
 * share an index, and current_tab_position links them. Clicking a tab toggles its popup, and
 * clicking the mask closes it. If the tab's popup is an empty list inside one of two known
 * fragments, the click is deferred while the fragment reloads, and switchMenuTemp opens the
 * remembered tab afterwards.
 */
package com.teltavia.nanan.util.DownMenuUtils;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltavia.nanan.R;
import com.teltavia.nanan.activity.fivepage.F5_fivef;
import com.teltavia.nanan.fragement.ActivityFragement;
import com.teltavia.nanan.util.BaseTools;

import java.util.List;

/**
 * 活动页的下拉菜单：顶部一排标签，点击标签在内容上方展开对应的列表。
 * 标签的列表为空时（进入页面时无网络或类型未取到），先让所在页面重新请求，请求结束后再展开（switchMenuTemp）。
 */
public class DropDownMenu_huodong extends LinearLayout {

    // 顶部标签
    private LinearLayout tabMenuView;
    // 内容、遮罩和弹出菜单
    private FrameLayout containerView;
    /**
     * popupMenuViews and maskView stay null until setDropDownMenu runs, so call it before the menu
     * is used.
     */
    private FrameLayout popupMenuViews;
    private View maskView;
    // 当前展开的标签，-1 表示未展开
    private int current_tab_position = -1;
    // 等数据回来后要展开的标签
    private TextView tempTab;

    private int textSelectedColor;
    private int textUnselectedColor = Color.parseColor("#333333");

    public DropDownMenu_huodong(Context context) {
        this(context, null);
    }

    public DropDownMenu_huodong(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu_huodong(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        textSelectedColor = getResources().getColor(R.color.app_theme_color);

        tabMenuView = new LinearLayout(context);
        tabMenuView.setOrientation(HORIZONTAL);
        tabMenuView.setBackgroundColor(Color.WHITE);
        addView(tabMenuView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View underLine = new View(context);
        underLine.setBackgroundColor(Color.parseColor("#dddddd"));
        // The divider is exactly 1 pixel tall, not 1 dp.
        addView(underLine, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        containerView = new FrameLayout(context);
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * @param tabTexts    标签文字
     * @param popupViews  每个标签展开的视图
     * @param contentView 下方的内容
     */
    public void setDropDownMenu(List<String> tabTexts, List<View> popupViews, View contentView) {
        // The counts must match because tabs and popups are paired only by position.
        if (tabTexts.size() != popupViews.size()) {
            throw new IllegalArgumentException("tabTexts.size() should be equal popupViews.size()");
        }
        for (int i = 0; i < tabTexts.size(); i++) {
            addTab(tabTexts.get(i));
        }
        // The child order is fixed: content at 0, mask at 1, popups at 2. Later FrameLayout
        // children draw on top, so the mask covers the content and the popup covers the mask.
        containerView.addView(contentView, 0);

        maskView = new View(getContext());
        maskView.setBackgroundColor(Color.parseColor("#88888888"));
        maskView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
        maskView.setVisibility(GONE);
        containerView.addView(maskView, 1, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        popupMenuViews = new FrameLayout(getContext());
        popupMenuViews.setVisibility(GONE);
        containerView.addView(popupMenuViews, 2, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Each popup starts hidden, and adding them in list order makes popup child i belong to
        // tab i.
        for (View popup : popupViews) {
            popup.setVisibility(GONE);
            popupMenuViews.addView(popup, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void addTab(String text) {
        final TextView tab = new TextView(getContext());
        int padding = BaseTools.getInstance().dip2px(getContext(), 12);
        tab.setPadding(padding, padding, padding, padding);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextColor(textUnselectedColor);
        tab.setText(text);
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabClick(tab);
            }
        });
        // A width of 0 with weight 1 splits the row evenly; for example, three tabs each get a
        // third.
        tabMenuView.addView(tab, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
    }

    /** 改变当前展开标签的文字 */
    public void setTabText(String text) {
        // Does nothing when no tab is open, so only the label of the tab whose popup is showing
        // can change.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setText(text);
        }
    }

    public boolean isShowing() {
        return current_tab_position != -1;
    }

    public void closeMenu() {
        // Resets the label colour and hides the popup, the popup frame and the mask together, then
        // marks no tab as open. Calling it while already closed does nothing.
        if (current_tab_position != -1) {
            ((TextView) tabMenuView.getChildAt(current_tab_position)).setTextColor(textUnselectedColor);
            popupMenuViews.getChildAt(current_tab_position).setVisibility(GONE);
            popupMenuViews.setVisibility(GONE);
            maskView.setVisibility(GONE);
            current_tab_position = -1;
        }
    }

    /** 所在页面重新取到数据后，展开之前点击的标签 */
    public void switchMenuTemp() {
        // tempTab is cleared before switchMenu runs, so a second call does nothing.
        if (tempTab != null) {
            TextView tab = tempTab;
            tempTab = null;
            switchMenu(tab);
        }
    }

    private void onTabClick(TextView tab) {
        // The popup is found by the tab's index, which relies on the paired order set up in
        // setDropDownMenu.
        View popup = popupMenuViews.getChildAt(tabMenuView.indexOfChild(tab));
        // Only a list-type popup can count as empty. Any other view, or a list that has items,
        // opens immediately.
        boolean empty = popup instanceof AdapterView && ((AdapterView<?>) popup).getAdapter().getCount() == 0;
        // F5_fivef is checked before ActivityFragement. inside confirms that the menu really sits
        // in that fragment's view, so a static instance belonging to another screen is not asked
        // to reload. Turning off clickable blocks repeat clicks on the tab, and the tab itself is
        // passed to refreshList.
        if (empty && inside(F5_fivef.instance)) {
            tempTab = tab;
            tab.setClickable(false);
            F5_fivef.instance.refreshList(true, tab);
        } else if (empty && inside(ActivityFragement.instance)) {
            tempTab = tab;
            tab.setClickable(false);
            ActivityFragement.instance.refreshList(true, tab);
        } else {
            switchMenu(tab);
        }
    }

    private void switchMenu(TextView target) {
        int position = tabMenuView.indexOfChild(target);
        // Clicking the open tab closes it. Clicking another tab first closes the current one, so
        // at most one popup is visible at a time.
        if (position == current_tab_position) {
            closeMenu();
            return;
        }
        closeMenu();
        // Only adapters that extend BaseAdapter get notifyDataSetChanged; any other adapter is
        // shown as it is.
        View popup = popupMenuViews.getChildAt(position);
        // 列表数据可能在后台重新填充过
        if (popup instanceof AdapterView && ((AdapterView<?>) popup).getAdapter() instanceof BaseAdapter) {
            ((BaseAdapter) ((AdapterView<?>) popup).getAdapter()).notifyDataSetChanged();
        }
        popup.setVisibility(VISIBLE);
        popupMenuViews.setVisibility(VISIBLE);
        maskView.setVisibility(VISIBLE);
        target.setTextColor(textSelectedColor);
        // The index is recorded last. This makes isShowing true and lets setTabText and closeMenu
        // find this tab.
        current_tab_position = position;
    }

    /** 本菜单是否在该页面中 */
    private boolean inside(Fragment fragment) {
        // A null static instance, or a fragment whose view does not exist yet, counts as not
        // containing the menu.
        if (fragment == null || fragment.getView() == null) {
            return false;
        }
        // Walks up the whole parent chain, so the menu can sit at any depth under the fragment's
        // root view.
        for (ViewParent p = getParent(); p != null; p = p.getParent()) {
            if (p == fragment.getView()) {
                return true;
            }
        }
        return false;
    }
}
