package com.teltavia.nanan.dataclass;

/**
 * 话题，互动新增返回数据
 */
public class TopicInfoSaveDataClass extends DataClass{

}
