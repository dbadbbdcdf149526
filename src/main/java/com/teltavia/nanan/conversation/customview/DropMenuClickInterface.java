package com.teltavia.nanan.conversation.customview;

/**
 * 下拉菜单选中某一项的回调
 */
public interface DropMenuClickInterface {

    /**
     * @param position 选中项的位置
     * @param ownerId  下拉菜单控件的id
     */
    void dropMenuItemClick(int position, int ownerId);
}
