/*
 * Process-wide mutable static fields shared across the SDK: game, package and design identifiers,
 * device and network details, version numbers, init flags, and AES key, IV and
 * cipher-transformation strings. Nothing is computed here; each field starts as an empty string,
 * zero, false, true or a fixed literal and changes only when other code assigns it.
 */
package com.dralatec.gamesdk.config;

/**
 * 全局常量类
 */
public class YKConfig {
    public static String aid = "";//区分
    public static String fgameId = "";//区分
    public static String gameId = "";//区分
    public static String bdVid = "";//包id
    public static String desginId = ""; //设计id
    public static String res = ""; //designId_aid
    public static String gameKey = "";
    public static String androidId = "";
    public static String channle = "";
    public static String mfr = "";//生产厂商
    public static String model = "";//手机型号
    public static String release = "";
    public static String appVersionName = "";
    /**
     * Version numbers stay 0 until assigned.
     */
    public static int appVersion = 0;
    public static int sdkVersion = 0;//sdk 编译版本号
    public static String sdkVersionName = "";
    public static String netType = "";//网络类型
    public static String carrier = "";//运营商
    public static String mac = "";

    //user center
    public static String gameFlag = "";
    public static String resourceId = "";
    /**
     * Both init flags start false.
     */
    public static boolean isInit = false;

    public static boolean isFaInit = false;
    public static String payPackageName = "";

    public static String wxAppid = "";
    /**
     * A boxed Boolean that starts true, so code reading it unboxes it.
     */
    public static Boolean XYisbugly = true;//开关bugly
    public static String oaid = "";

    public static String appId = "";//游戏自身appid
    public static String appPackageName = "";//游戏自身包名

    public static String packageName = "";//sdk的包名

    public static String AES_KEY = "YOUR_AES_KEY";  //登录数据加密

    public static String AES_IV = "2627750004598315";  //登录数据加密_IV

    /**
     * Standard javax.crypto transformation string: AES in CBC mode with PKCS5 padding, which needs
     * a 16-byte IV; the IV literals here each have 16 characters.
     */
    public static String AES_algorithm = "AES/CBC/PKCS5Padding";  //登录数据加密_加密算法

    public static String AES_ext = "YOUR_AES_EXT_KEY";  //登录数据加密_TAP支付用的

    public static String AES_KEY_CONFIG = "YOUR_AES_CONFIG_KEY";  //配置加密

    public static String AES_IV_CONFIG = "2622750504598313";  //配置加密_IV

    /**
     * Advertising identifiers start empty until set elsewhere.
     */
    public static String ADID = "";
    public static String GOOGLE_ADID = "";


}
