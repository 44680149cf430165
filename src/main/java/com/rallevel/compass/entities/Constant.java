/*
 * Shared constants for the app: integer codes for dialogs, permissions, splash, feedback and
 * payment events, service addresses, download intent strings, and a few mutable static fields.
 * Address getters return the production field. Other classes build on some values: `MyActions`
 * compares against APKNAME and builds a broadcast action from it. All members are static, so the
 * class is never instantiated for use.
 */
package com.rallevel.compass.entities;

public class Constant {

    public static final int UNUSED_CODE = -1;

    // 弹出评论对话框
    public static final int COMMENT_DIALOG = 69;

    public static final int PROTOCOL_FLAG_CHANGE = 75;

    /**
     * Both `MyActions.initActivity` and `MyActions.BROADCAST_ACTION_DOWNLOAD_URL` read this value,
     * so changing it affects the package check and the download broadcast action.
     */
    public static final String APKNAME = "com.rallevel.compass";

    public static final int SPLASH_OPEN = 237;
    public static final int SPLASH_HOME = 239;
    public static final int ACTIVITY_FINISH = 238;
    /**
     * Shares the value 1 with SPLASH_FIRST_DISPLAY_ONLY_SHOW_AD and SPLASH_DISPLAY_SELF_AD, so
     * these codes are told apart only by which setting they are read from.
     */
    public static final int POPPRAISE_YES = 1;

    // 自有广告延迟退出
    public static final int SELF_DELAY_FINISH = 79;

    // 权限弹出对话框
    public static final int PERMISSION_CHECK = 80;
    // 相机权限
    public static final int CAMERA_PERMISSION = 81;
    // 读写存储卡权限
    public static final int WRITE_EXTERNAL_STORAGE_PERMISSION = 82;

    // 自有 跟GDT 信息流 广告 永远显示 自有广告
    public static final int ALWAYS_SELF_AD = 78;

    /**
     * 福利签到小红点提示
     */
    public static final int MEMBER_NOTIFY_MARK = 92;
    // 通知页面滚动
    public static final int MY_DISPLAY_ROLL = 91;

    public static final int API_VERSION = 101;
    public static final int DELAY_MARK = 77;

    public static final String RECOMMEND_URL = "https://www.service-host.example/ddn_app/doWhat";

    /**
     * Ends in "?", so callers add the query string directly; with `GetNetDataTask` in GET mode the
     * parameter string is appended as is.
     */
    public static final String GET_CHECK_UPDATE_URL = "https://www.service-host.example/ddn_app/AppUpdate?";

    public static final String FEEDBACK_URL = "https://www.service-host.example/ddn_app/saveFeedBackInfo";

    public static final int FEEDBACK_RESULT_SUCCESS = 130;
    public static final int FEEDBACK_RESULT_FAIL = 131;


    // 权限请求
    public static final int PERMISSION_REQUEST = 90;
    // 支付权限请求
    public static final int PAY_PERMISSION_REQUEST = 96;
    // 图片权限请求
    public static final int PERMISSION_REQUEST_IMG = 97;

    public static final String PRIVACY_PARME_URl = "https://www.service-host.example/appchanneldata/app_privacy?";
    public static final String PRIVACY_PARME_DEBUG_URl = "https://git.dev-host.example:8182/appchanneldata/app_privacy?";

    /**
     * Returns the address that ends in "?", so query parameters are appended straight after it.
     */
    public static String getPrivacyUrl() {
        return PRIVACY_PARME_URl;
    }

    public static final String THIRD_PARTY_INFO_URl = "https://www.service-host.example/appchanneldata/partners_info?";
    public static final String THIRD_PARTY_INFO_DEBUG_URl = "https://git.dev-host.example:8182/appchanneldata/partners_info?";

    /**
     * Like `getPrivacyUrl`, returns an address ending in "?" ready for appended parameters.
     */
    public static String getThirdPartyInfoUrl() {
        return THIRD_PARTY_INFO_URl;
    }

    public static final String USER_AGREEMENT_URL = "https://www.service-host.example/ddn/userAgreement.html";

    // 个人信息收集
    public static final String PERSONAL_INFOR_URl = "https://www.service-host.example/appchanneldata/Personalinfo-collect?";
    public static final String PERSONAL_INFOR_DEBUG_URl = "https://git.dev-host.example:8182/appchanneldata/Personalinfo-collect?";

    /**
     * Same pattern: the returned address ends in "?" for appended query parameters.
     */
    public static String getPersonalInforUrl() {
        return PERSONAL_INFOR_URl;
    }

    // 开屏页延迟时间
    public static final long SPLASH_LONG_TIME = 3000;


    //信息流ViewPager 轮播时间
    public final static int VIEW_PAGER_LING_TIME = 5000;
    //网络状态 WIFI
    public final static int TYPE_WIFI = 1;
    //网络状态 流量
    public final static int TYPE_4G = 2;
    //网络状态 所有
    public final static int TYPE_ALL = 3;
    //隐藏
    public final static int TYPE_HIDE = 0;


    // 第一次活第二次都不显示闪屏
    public final static int SPLASH_FIRST_DISPLAY_NO_SHOW = 0;
    // 第一次显示,第二次只显示自由广告
    public final static int SPLASH_FIRST_DISPLAY_ONLY_SHOW_AD = 1;
    // 第一次显示,第二次只显示自由补量
    public final static int SPLASH_FIRST_DISPLAY_ONLY_SHOW_COMPLEMENT = 2;
    // 第一次显示,第二次之后显示自由补量
    public final static int SPLASH_FIRST_DISPLAY_SHOW_AD_COMPLEMENT = 3;
    // gdt 信息流的 自由广告优先展示
    public final static int SPLASH_DISPLAY_SELF_AD = 1;

    /**
     * Returns the same address as RECOMMEND_URL. Unlike the privacy addresses it has no trailing
     * "?".
     */
    public static String getDoWhatUrl() {
        return RECOMMEND_URL;

    }

    /**
     * The payment codes take distinct values from 242 to 248 and sit apart from the splash codes
     * 237 to 239.
     */
    public static final int ALI_PAY_FLAG = 242;
    public static final int ALI_PAY_FAIL_FLAG = 244;
    public static final int PAY_RESULT_SUCCESS = 246;
    public static final int PAY_FAIL_FLAG = 247;

    public static final int WX_PAY_FAIL_PAY = 243;
    public static final int PAY_REQUEST = 248;
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";

    // 下载相关
    public static final String DOWNLOAD_FAIL = "DOU_DOU_BIRD_DOWNLOADED_FAIL";
    public static final String DOWNLOAD_DYNAMIC = "DOU_DOU_BIRD_DOWNLOADING_DYNAMIC";
    public static final String DOWNLOAD_CANCEL = "DOWNLOAD_CANCELL.doudoucompress";


    //QQ群key
    public static String qqKey;
    /**
     * Like qqKey, these static fields are not final, so they are null until some code assigns
     * them; readers should check for null. Any code in the process can overwrite them.
     */
    public static String qqonline;
    public static String qqgroupNum;


    // OAID
    public static final String OAID_URL = "https://www.service-host.example/refStc/oaid/app/com.rallevel.compass.cert.pem";

    public static final String AIDX = "40_";

    public static final String DOWHAT_DEBUG_URL = "http://git.dev-host.example/ddn_app/doWhat";

    public static final int DOWHAT_API_VERSION = 100;

}
