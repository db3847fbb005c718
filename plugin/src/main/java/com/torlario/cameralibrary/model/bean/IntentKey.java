/*
 * Only string key constants, with no logic, for preview lists, picture paths, page index,
 * watermark, grouping, photo limit, camera facing, flash, orientation and task data.
 */
package com.torlario.cameralibrary.model.bean;

public class IntentKey {
    /**
     * 暂存的key
     */
    public static final String IMAGE_PREVIEW_LIST = "image_preview_lists";

    /**
     * 传递图片路径集合的key
     */
    public static final String IMAGE_PICTURE = "image_picture";
    /**
     * 存储当前的页面
     */
    public static final String INDEX = "index";
    /**
     * 水印时间 和 地点
     */
    public static final String WATERMARK_TIME="watermark_time";
    /**
     * Watermark address key, covered together with the time key by the comment above.
     */
    public static final String WATERMARK_ADDRESS="watermark_address";
    /**
     * 是否允许水印
     */
    public static final String ENABLE_WATERMARK = "enable_watermark";
    /**
     * 是否允许分组
     */
    public static final String ENABLE_GROUP = "enable_group";
    /**
     * 分组名称
     */
    public static final String GROUP_TEXT = "group_text";
    /**
     * 限制数量
     */
    public static final String LIMIT_PIC_NUM = "limit_pic_num";
    /**
     * 是否允许默认选中前置摄像头
     */
    public static final String ENABLE_CAMERA_FACING_FRONT = "enable_camera_facing_front";

    /**
     * 是否开启闪光灯模式
     */
    public static final String ENABLE_LIGHT = "enable_light";
    /**
     * 是否开启降级方案
     */
    public static final String ENABLE_ARMODEFALLBACK = "enable_armodefallback";

    /**
     * 闪光灯模式
     */
    public static final String TYPE = "type";

    /**
     * 旋转角度
     */
    public static final String ORIENTATION = "orientation";

    /**
     * 超出图片数量限制提示
     */
    public static final String LM_EXCEEDPHOTOLIMITHINT = "lm_exceedPhotoLimitHint";
    /**
     * The key's value, taskbean, differs from the constant's name, so readers and writers must
     * both use this constant rather than a typed literal.
     */
    public static final String TASKIMAGEBEAN = "taskbean";

}
