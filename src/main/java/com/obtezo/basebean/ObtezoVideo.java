package com.obtezo.basebean;

import java.io.Serializable;

public class ObtezoVideo implements Serializable {

    public String commodityId; // 编号
    public String userId; // 用户id
    public String commodityVideo;
    public String commodityImg;
    public String commodityName;
    public String commodityDetail;
    // commodityStatus  视频所在的状态 1视频上传 2审核通过 3待审核 4拒绝通过
    public int commodityStatus;
    // backstageStatus 直播的所在状态1未拉流 2正在拉流 3结束
    public int backstageStatus;
    public int click;
    public String shopId;
    /**
     * A long here, unlike the string times in most beans; both status fields are ints.
     */
    public long createTime;     // 创建时间

}
