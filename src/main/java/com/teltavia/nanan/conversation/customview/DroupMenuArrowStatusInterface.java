package com.teltavia.nanan.conversation.customview;

/**
 * 无下拉数据的菜单（只有箭头）被点击后的回调
 */
public interface DroupMenuArrowStatusInterface {

    /**
     * @param status  箭头状态：true 向上，false 向下
     * @param ownerId 下拉菜单控件的id
     */
    void arrowStatus(boolean status, int ownerId);
}
