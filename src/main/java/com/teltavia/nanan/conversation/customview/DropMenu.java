/*
 * Custom LinearLayout that works as a filter header, with two modes chosen on each click by
 * whether a data source is set. With items, showMenu builds a fresh PopupWindow below the view,
 * highlights the item at index and reports the tapped position with this view's id. It changes
 * neither index nor the title, so the listener must call setIndex to show the choice. Without
 * items, a click only flips arrowStatus and the arrow image and reports the new state. The colour
 * setters only store values, which are used the next time the title is recoloured or a popup
 * opens.
 */
package com.teltavia.nanan.conversation.customview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltavia.nanan.R;

import java.util.List;

/**
 * 下拉菜单：标题（布局中的 android:text）+ 箭头。
 * 有数据时点击弹出列表，选中一项回调 dropMenuItemClick(位置, 控件id)；
 * 没有数据时点击切换箭头方向，回调 arrowStatus(箭头状态, 控件id)。
 */
public class DropMenu extends LinearLayout {

    private TextView tvTitle;
    private ImageView ivArrow;
    private List<String> dataSource;
    /**
     * -1 means nothing is chosen; it decides which list row, and whether the title, uses
     * choiceFrontColor.
     */
    private int index = -1;//当前选中项
    /**
     * Toggled only in the mode without data; showMenu changes the arrow image but not this flag.
     */
    private boolean arrowStatus = false;//true 箭头向上
    private int downArrowId = R.drawable.politi_arrow_down_line;
    private int upArrowId = R.drawable.politi_arrow_up_line;
    private int titleTextColor;
    private int menuPressedTitleTextColor;
    private int choiceFrontColor;
    private int backgroudColor = Color.WHITE;
    private int shadowHeight = 0;
    private PopupWindow popupWindow;
    private DropMenuClickInterface dropMenuClickInterface;
    private DroupMenuArrowStatusInterface droupMenuArrowStatusInterface;

    public DropMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        // Only android:text is read, at index 0 of the one-element attribute array; the TypedArray
        // is recycled right after.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        String title = a.getString(0);
        a.recycle();

        tvTitle = new TextView(context);
        tvTitle.setText(title);
        // All three colours start as the TextView's default colour, so without the setters the
        // title never visibly changes colour.
        titleTextColor = tvTitle.getCurrentTextColor();
        menuPressedTitleTextColor = titleTextColor;
        choiceFrontColor = titleTextColor;
        addView(tvTitle);
        ivArrow = new ImageView(context);
        ivArrow.setImageResource(downArrowId);
        addView(ivArrow);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty list behaves like null: the click toggles the arrow instead of opening
                // an empty popup.
                if (dataSource != null && dataSource.size() > 0) {
                    showMenu();
                } else {
                    arrowStatus = !arrowStatus;
                    ivArrow.setImageResource(arrowStatus ? upArrowId : downArrowId);
                    if (droupMenuArrowStatusInterface != null) {
                        droupMenuArrowStatusInterface.arrowStatus(arrowStatus, getId());
                    }
                }
            }
        });
    }

    /**
     * 弹出下拉列表，选中项用 choiceFrontColor 显示
     */
    private void showMenu() {
        LinearLayout content = new LinearLayout(getContext());
        content.setOrientation(VERTICAL);
        ListView listView = new ListView(getContext());
        listView.setBackgroundColor(backgroudColor);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_list_item_1, dataSource) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView tv = (TextView) super.getView(position, convertView, parent);
                // Rows are recycled, so the colour is set on every row, not just the selected one.
                tv.setTextColor(position == index ? choiceFrontColor : titleTextColor);
                return tv;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                if (dropMenuClickInterface != null) {
                    // Only the position and this view's id are reported; the caller maps the
                    // position back to its own list.
                    dropMenuClickInterface.dropMenuItemClick(position, getId());
                }
            }
        });
        content.addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        //列表下方的阴影，点击收起
        View shadow = new View(getContext());
        // Semi-transparent strip below the list; with the default shadowHeight of 0 it takes no
        // space until setShadowHeight is called.
        shadow.setBackgroundColor(0x88000000);
        shadow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        content.addView(shadow, new LayoutParams(LayoutParams.MATCH_PARENT, shadowHeight));

        // A focusable popup with a non-null transparent background and outside touch enabled
        // closes on a tap outside it or on Back.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // On close the title keeps the choice colour if an item was ever chosen, otherwise
                // the normal colour, and the arrow points down again.
                tvTitle.setTextColor(index >= 0 ? choiceFrontColor : titleTextColor);
                ivArrow.setImageResource(downArrowId);
            }
        });
        // While the popup is open, the title uses the pressed colour and the arrow points up.
        tvTitle.setTextColor(menuPressedTitleTextColor);
        ivArrow.setImageResource(upArrowId);
        popupWindow.showAsDropDown(this);
    }

    /**
     * 选中第 position 项：标题显示该项
     */
    public void setIndex(int position) {
        // Requires setDataSouece first and a position inside the list, otherwise get throws.
        index = position;
        tvTitle.setText(dataSource.get(position));
        tvTitle.setTextColor(choiceFrontColor);
    }

    public void setTitleText(String title) {
        tvTitle.setText(title);
    }

    public void setDataSouece(List<String> dataSource) {
        this.dataSource = dataSource;
    }

    public void setDropMenuClickInterface(DropMenuClickInterface dropMenuClickInterface) {
        this.dropMenuClickInterface = dropMenuClickInterface;
    }

    public void setDroupMenuArrowStatusInterface(DroupMenuArrowStatusInterface droupMenuArrowStatusInterface) {
        this.droupMenuArrowStatusInterface = droupMenuArrowStatusInterface;
    }

    /** 菜单展开时标题的颜色（颜色资源id） */
    public void setmMenuPressedTitleTextColor(int colorRes) {
        // The colour setters take resource ids and resolve them at once.
        menuPressedTitleTextColor = getResources().getColor(colorRes);
    }

    /** 选中项的文字颜色（颜色资源id） */
    public void setChoiceFrontColor(int colorRes) {
        choiceFrontColor = getResources().getColor(colorRes);
    }

    /** 下拉列表的背景色（颜色资源id） */
    public void setBackgroud(int colorRes) {
        backgroudColor = getResources().getColor(colorRes);
    }

    /** 下拉列表下方阴影的高度（px） */
    public void setShadowHeight(int height) {
        shadowHeight = height;
    }

    public void setDownArrowIcon(int drawableId) {
        downArrowId = drawableId;
        // The new icon shows now only if the arrow is in the down state; otherwise it is used on
        // the next flip.
        if (!arrowStatus) {
            ivArrow.setImageResource(drawableId);
        }
    }

    public void setUpArrowId(int drawableId) {
        upArrowId = drawableId;
        if (arrowStatus) {
            ivArrow.setImageResource(drawableId);
        }
    }

    public boolean getArrowStatus() {
        return arrowStatus;
    }

    public void setArrowStatus(boolean arrowStatus) {
        this.arrowStatus = arrowStatus;
    }

    public ImageView getIvArrow() {
        return ivArrow;
    }
}
