package com.teltavia.nanan.interfacer;

/**
 * Activity 传数据给 Fragment 的接口
 */
public interface FmToAcDataInterface {

    /** status 为 true 时按当前条件重新加载 */
    void isChange(boolean status);

    /** 传入查询条件 */
    void transmitData(String str);
}
