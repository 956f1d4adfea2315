/*
 * Holds the SDK's fixed settings as public static fields: key-value storage names and keys, file
 * and folder names, endpoint URLs, string tokens, payment-method names and integer codes. Most
 * endpoint URLs are built by appending a path to SERVER_URL. SERVER_URL is a non-final static, so
 * those concatenations are not compile-time constants. They are evaluated once, in textual order,
 * when the class is initialised, which is why SERVER_URL must stay declared above them. Assigning
 * SERVER_URL later changes none of the URLs already built from it. Storage keys and file names are
 * plain lookup names, so changing the value of an existing one leaves data saved under the old
 * value unreachable.
 */
package com.valtavo.msdk.config;

/**
 * SDK相关配置信息
 */
public class XiPuConfigInfo {
    // ***********************参数文件名称**********************************************
    // 配置SDK本地SP文件名称
    public static final String SDK_SP_NAME = "kwd_info";
    // 配置SDK本地KID存储
    public static final String SP_KID = "xp_kid";
    // 保存随机用户名
    public static final String SP_USERANDNAME = "xp_userandname";
    // 随机登录名称前缀
    public static final String SP_RANDNAMEPREFIX = "xp_randnameprefix";

    // 加密版本
    public static final String SDK_ENCRYPT_VERSION = "v1";

    // 配置SDK本地log存储文件名称
    public static final String SDK_LOG_FILENAME = "log.info";
    // 保存activate的key
    public static final String SP_ISACTIVATE = "xp_activate";
    // 保存activate的key
    public static final String SP_ISACTIVATE_OLD = "kw_activate";
    // 保存activate接口返回的jrtt配置的key
    public static final String SDK_ID_JRTT_REPORT = "report_jrtt";
    // 保存渠道号
    public static final String SP_CHANNEL = "xp_channel";
    // 外网地址
    public static String SERVER_URL = "https://api.gamesdk.example/v1/";
    // 查询jrtt配置URL
    public static final String QUERY_JRTT_CONFIG = SERVER_URL + "device/check_activate";

    // 隐私政策
    public static final String PRIVACYPOLICY_URL = SERVER_URL + "privacy_policy/config";
    // 保存隐私政策配置开关key
    public static final String SP_ISSHOWPOLICY = "xp_show_policy";
    // 登录 URL
    public static final String LOGIN_URL = SERVER_URL + "user/login";
    // 账号注册 URL
    public static final String REGISTERACCOUNT_URL = SERVER_URL + "user/register";
    // 手机注册 URL
    public static final String REGISTERPHONE_URL = SERVER_URL + "user/phone_register";

    // 联系方式
    public static final String CONTACTINFO_URL = SERVER_URL + "user/contact";

    // 获取验证码 URL
    public static final String SENDVERIFYCODE_URL = SERVER_URL + "user/send_verifycode";

    // 忘记密码 URL
    public static final String FORGOTPASSWD_URL = SERVER_URL + "user/forgot_password";

    // 重置密码 URL
    public static final String FORGET_PWD_URL = SERVER_URL + "user/forgot_modifypwd";
    // 修改密码 URL
    public static final String MODIFYPASSWD_URL = SERVER_URL + "user/modify_password";


    // usercenter 用户中心相关接口
    // 用户中心 URL
    public static final String USERCENTER = SERVER_URL + "usercenter/start_page";
    // 密码修改 URL
    public static final String CHANGE_PASSWORD = SERVER_URL + "usercenter/modify_password";



    //修改用户名 不再提示
    public static final String SP_NOTREMIND_CHANGEUSERNAME = "xp_notremind_changeusername";
    //修改用户名
    public static final String CHANGEUSERNAME_URL = SERVER_URL + "user/modify_username";


    // bindphone 绑定手机 相关接口
    //绑定手机不再提示
    public static final String SP_NOTREMIND_BINDPHONE = "xp_notremind_bindphone";
    // 用户绑定手机
    public static final String BINDPHONE_URL = SERVER_URL + "user/bind_phone";

    // 用户绑定实名认证相关接口
    public static final String IDENTITY_KIDS = "identity_kids";// 已认证小孩
    /**
     * Together with IDENTITY_KIDS just above, these make three distinct status strings. Any code
     * comparing a status against them needs exact string equality, so the values must not change
     * independently of whatever produces the status.
     */
    public static final String IDENTITY_ADULT = "identity_adult";// 已认证成年人
    public static final String IDENTITY_UNVERIFIED = "identity_unverified";// 未认证
    // 查询用户绑定的实名认证信息
    public static final String QUERY_BINDIDENTITY_INFO = SERVER_URL + "user/identity_status";
    // 绑定实名认证
    public static final String BINDIDENTITY = SERVER_URL + "user/identity";


    // 随机生成账号
    public static final String CREATE_RANDOM_ACCOUNT = SERVER_URL + "user/anonymous_account";

    // 创建角色接口 URL
    public static final String CREATEROLE_URL = SERVER_URL + "user/create_role";
    // 创建登录角色接口
    public static final String LOGINROLE_URL = SERVER_URL + "user/role_login";
    // 等级提升上报接口
    public static final String ROLEUPGRADE_URL = SERVER_URL + "user/role_upgrade";
    // 设备激活 URL
    public static final String ACTIVATE_URL = SERVER_URL + "device/activate";
    // 协议 URL
    public static final String AGREEMENT_URL = SERVER_URL + "agreement";
    // 操作标识
    public static final int LOGIN = 90091001;
    /**
     * These operation codes are plain ints, and within this group, together with LOGIN above, all
     * four values are distinct. Keep any new code distinct from these too, so a receiver comparing
     * against them cannot confuse two operations.
     */
    public static final int OVERDUEBILLS = 90090001;
    public static final int SWITCH = 90092001;
    public static final int WX_PAY = 90094001; // 微信支付标识
    // sdk code
    public static final String SDK_CODE = "90";
    // 银联模式
    public static final String YLMODE = "00";
    // SDK设备ID
    public static final String SDK_DEVICE_ID = "monkey";
    // SDK版本
    public static final String SDK_VERSION = "v1";
    // SDK平台
    public static final  String PLATFORM = "android";
    // 外置SD卡中存放的文件名
    public static final String SDK_FILENAME = "qq_acc.info";

    // 数据库 保存新游戏 url
    public static final String SP_NEWGAMEURL = "xp_newgameurl";
    // 数据库 保存帮助 url
    public static final String SP_HELPURL = "xp_helpurl";
    // 游戏公告
    public static final String SP_NOTICES = "xp_notices";
    // 数据库 保存服务协议地址
    public static final String SP_AGREEMENTURL = "xp_agreementurl";
    // 数据库 保存支付地址
    public static final String SP_PAYURL = "xp_payurl";
    // 设备ID文件名
    public static final String SDK_ID_FILENAME = "android_id";

    // 数据库 保存找回密码地址
    public static final String SP_FINDPASSWORDURL = "xp_findpasswordurl";
    // SDK文件夹名称
    public static final String SDK_FOLDER_LOCATION = "sysgem";
    // 新的路径,包名后面的路径统称
    public static final String SDK_NEW_PATH = "android/data/com.valtavo.msdk";
    // 保存环境的key
    public static final String SP_ENVIRONMENT = "api_environment";

    // 上报服务地址
    public static final String SERVER_REPORT_URL = "https://rd.gamesdk.example/";

    // 广点通 渠道上报
    public static final String REPORT_GDT_REGISTER_URL = SERVER_REPORT_URL + "gdt/gdt_register_log.php";
    // 今日头条 渠道上报
    public static final String REPORT_JRTT_REGISTER_URL = SERVER_REPORT_URL + "jrtt/jrtt_register_log.php";
    // 今日头条 充值上报
    public static final String REPORT_JRTT_PAY_URL = SERVER_REPORT_URL + "jrtt/jrtt_trade_log.php";
    // 第三方 充值上报 UC
    public static final String REPORT_UC_PAY_URL = SERVER_REPORT_URL + "uc/uc_trade_log.php";
    // TUIA 游戏激活上报
    public static final String THIRD_API_TUIA_URL = "https://activity.tuia.cn/log/effect/v2";
    // HIO 激活上报
    public static final String REPORT_HIO_ACTIVATE_URL = SERVER_URL + "hio/report/activate";
    // HIO 登录上报
    public static final String REPORT_HIO_LOGIN_URL = SERVER_URL + "hio/report/login";
    // HIO 支付上报
    public static final String REPORT_HIO_PAY_URL = SERVER_URL + "hio/report/pay";

    // 获取余额 URL
    public static final String GET_BALANCE_URL = SERVER_URL + "user/get_balance";
    // 提交游戏交易记录 URL
    public static final String TRADE_URL = SERVER_URL + "pay/trades";
    // 创建订单 URL
    public static final String MAKE_ORDER_URL = SERVER_URL + "h5pay/make_order";
    // 查询订单 URL
    public static final String QUERY_ORDER_URL = SERVER_URL + "h5pay/query_order";
    // 获取用户名 URL
    public static final String GET_UESRNAME_URL = SERVER_URL + "user/get_username";
    // 应用配置 URL
    public static final String APPCONFIG_URL = SERVER_URL + "app/config";
    // 应用更新 URL
    public static final String UPGRADE_URL = SERVER_URL + "app/upgrade";
    // 支付方式 支付宝支付
    public static final String AGREEMENT_PAY_WAY_ALIPAY = "alipay";
    // 支付方式 银联支付(没有安装银联支付)
    public static final String AGREEMENT_PAY_WAY_UNPAY_NO_PLUGIN = "unpay";
    // 支付方式 银联支付
    public static final String AGREEMENT_PAY_WAY_UNPAY_HAS_PLUGIN = "unpay_plugin";
    // 支付方式 微信支付
    public static final String AGREEMENT_PAY_WAY_WECHAT = "wxpay";
    // Sdk默认支付
    public static final int SDK_PAY_FLAG = 1;
    // WEBVIEW JSSDK 协议
    public static final String AGREEMENT_JUMP_URL = "jump_url";
    // WEBVIEW JSSDK 返回键拦截回退刷新
    public static final String AGREEMENT_REFRESH_WINDOW = "refresh_window";
    // WEBVIEW JSSDK 协议
    public static final String AGREEMENT_CLOSE_WINDOW = "close_window";
    // WEBVIEW JSSDK 身份校验协议
    public static final String AGREEMENT_IDENTITY = "/v1/usercenter/identity";
    // WEBVIEW JSSDK 修改密码校验协议
    public static final String AGREEMENT_CHANGE_PASSWORD = "/v1/usercenter/modify_password";
    // WEBVIEW JSSDK 验证手机验证码
    public static final String AGREEMENT_BINDPHONE = "/v1/usercenter/verify_identity";
    // WEBVIEW JSSDK 切出统一协议
    public static final String AGREEMENT_SWITCH_ACCOUNT = "switch_account";
    // WEBVIEW JSSDK 支付取消协议
    public static final String AGREEMENT_PAY_CANCEL = "close_window_pay_cancel";
    // WEBVIEW JSSDK 支付成功协议
    public static final String AGREEMENT_PAY_SUCCESS = "close_window_pay_success";
    // WEBVIEW JSSDK 支付失败协议
    public static final String AGREEMENT_PAY_FAILED = "close_window_pay_failed";
    // WEBVIEW JSSDK 支付未知协议
    public static final String AGREEMENT_PAY_CONFIRM = "close_window_pay_confirm";
    // WEBVIEW 协议开头
    public static final String AGREEMENT_SCHEME = "kwsdk";
    // 随机用户名前缀
    public static final String RANDNAMEPREFIX = "k";
    // 查询SDK保存用户名
    public static final String SP_ACCOUNT = "xp_account";
    // 请求码/结果码
    public static final int REQUESTCODE_IMAGENOTIFY = 14001;
    /**
     * Request and result codes come in pairs. IMAGENOTIFY uses 14001 and 24001, and WEBNOTIFY uses
     * 14002 and 24002, so each result code is its request code plus 10000. A new pair can follow
     * the same pattern without colliding with these.
     */
    public static final int RESULTCODE_IMAGENOTIFY = 24001;
    public static final int REQUESTCODE_WEBNOTIFY = 14002;
    public static final int RESULTCODE_WEBNOTIFY = 24002;
    // 是否显示实名认证
    public static final String SP_SHOW_IDENTITY = "xp_show_identity";
    // 查询SDK保存设备ID
    public static final String SP_DERVICE_ID = "xp_device_id";
    /**
     * This int code does not collide with any of the request or result codes declared just above.
     */
    public static final int HANDLER_USERCALLBACK_SUCCESS = 12301;
    // 查询SDK保存用户首次登陆
    public static final String SP_ISFIRST = "xp_isfirst";

    // 查询SDK保存用户设置TUIAID
    public static final String SP_TUIAID = "xp_tuiaid";
    /**
     * Like most keys here it carries the xp_ prefix. SP_ISACTIVATE_OLD and SP_ENVIRONMENT are the
     * exceptions, so a prefix alone cannot be used to tell all storage keys apart.
     */
    public static final String SP_JUMP_PERMISSIONS="xp_jump_permissions";

    /**
     * Four callback kinds. Declaration order fixes each constant's ordinal, from
     * USERCALLBACK_BIND_IDENTITY at 0 to USERCALLBACK_ANNOUNCEMENT at 3. Inserting or reordering
     * constants shifts every value derived from ordinal() and the order values() returns.
     */
    public enum USERCALLBACK_TYPE {

        USERCALLBACK_BIND_IDENTITY,

        USERCALLBACK_BIND_PHONE,

        USERCALLBACK_UPGRADEUSER,

        USERCALLBACK_ANNOUNCEMENT
    }

}
