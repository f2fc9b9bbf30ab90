package com.selritia.jxhd.client.yeb.datamodel.video;

/**
 * 播放视频所需信息.
 */
public class PlayInfo {

    // ///////////////////播放器类型///////////////////
    /** 能龙视云 */
    public static final int SELRITIA = 1;
    /** 海康(公网号、域名) */
    public static final int HOMECA = 2;
    /** 嘉兴 */
    public static final int JX = 3;
    /** 海美 */
    public static final int HM = 4;
    /** 大华 */
    public static final int DH = 5;
    /** 海美2 */
    public static final int HM2 = 6;
    /** 锦欧 */
    public static final int JO = 7;
    /** 海康萤石 */
    public static final int HK = 8;
    /** 系统播放器 */
    public static final int SYSTEM = 9;
    /** 强学视频 */
    public static final int QX = 10;

    /**
     * 云端播放地址.
     */
    public String VideoUrl;

    /**
     * 播放端口.
     */
    public String Port;

    /**
     * 用户名.
     */
    public String Account;

    /**
     * 密码.
     */
    public String Password;

    /**
     * 播放器类型.
     */
    public int PlayerType;

    /**
     * 摄像头id.
     */
    public long DeviceId;

    /**
     * 摄像头编号.
     */
    public String DeviceNo;

    /**
     * cls名称.
     */
    public String CompCLS;

    /**
     * 包名.
     */
    public String CompPKG;

    /**
     * 是否有控制权限.
     */
    public boolean HasControlPower = false;

    /**
     * 额外参数.
     */
    public String ExParam = "";

    /**
     * 播放器地址，用于升级播放器
     */
    public String PlayerUrl = "";

    /**
     * 播放器版本
     */
    public int PlayerVersion = 0;

    /**
     * 是否允许外网查看
     */
    public boolean IsAllowAccess = false;

    /**
     * Leaves the string fields null, except ExParam and PlayerUrl, which start as empty strings.
     */
    public PlayInfo() {

    }

    /**
     * 是否是老的类型
     */
    public boolean isOld() {
        // Depends on the order of the type constants. SELRITIA through DH (1 to 5) count as old,
        // and HM2 (6) and later count as new. Adding a type below 6 changes this result.
        return this.PlayerType < HM2;
    }
}
