/*
 * One selectable menu entry; its public fields and its getters and setters read and write the same
 * two values.
 */
package com.teltavia.nanan.bean.response;

/**
 * 下拉菜单的一项：code 为请求参数，name 为显示文字
 */
public class NameCode {
    public String code;
    public String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
