/*
 * Runs the SDK's HTTP calls through one lazily created shared instance: fetching the privacy
 * policy, app config and upgrade info, creating orders and querying their payment result,
 * random-account creation, ad-report pings and a blocking bitmap download. Each request method
 * builds a parameter map and hands it to SOHttpConnection.get, and answers arrive later through
 * the anonymous SOCommonCallBack. Results go back through a Handler message, the XiPuUtil
 * callback, a XiPuRandomAccountCallback, a stored model in ParamUtil or a started BrowserActivity.
 * State is shared through ParamUtil, so obtainConfig must have stored a ConfigModel before
 * makePayOrder can pass a pay URL on. Methods that show a DialogUtil progress dialog dismiss it in
 * onFinished, which runs after both success and error.
 */
package com.valtavo.msdk.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.WebView;

import com.alibaba.fastjson.JSON;
import com.startobj.util.common.SOCommonUtil;
import com.startobj.util.http.SOCallBack;
import com.startobj.util.http.SOHttpConnection;
import com.startobj.util.http.SOJsonMapper;
import com.startobj.util.http.SORequestParams;
import com.startobj.util.http.SOServertReturnErrorException;
import com.startobj.util.log.SOLogUtil;
import com.startobj.util.network.SONetworkUtil;
import com.startobj.util.toast.SOToastUtil;
import com.valtavo.msdk.callback.XiPuRandomAccountCallback;
import com.valtavo.msdk.config.XiPuConfigInfo;
import com.valtavo.msdk.custom.json.XPJSONObject;
import com.valtavo.msdk.handler.XiPuHandler;
import com.valtavo.msdk.model.ConfigModel;
import com.valtavo.msdk.model.PolicyModel;
import com.valtavo.msdk.model.UpgradeModel;
import com.valtavo.msdk.ui.BrowserActivity;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class NetworkUtil {

    /**
     * The fully qualified class name serves as the log tag for most messages here; upgrade's
     * exception path logs under XiPuUtil.TAG instead.
     */
    private static final String TAG = NetworkUtil.class.getName();

    /**
     * Stays null until the first getInstance call creates the shared instance.
     */
    private static NetworkUtil instance = null;

    /**
     * The outer null check skips the lock once the instance exists, and the second check inside
     * the class lock stops two racing first callers from each building one.
     */
    public static NetworkUtil getInstance() {
        if (instance == null) {
            synchronized (NetworkUtil.class) {
                if (instance == null) {
                    instance = new NetworkUtil();
                }
            }
        }
        return instance;
    }

    /**
     * Sends only app_id, without the common parameters the config and upgrade calls add, and
     * stores any parsed policy through ParamUtil.setPolicyModel.
     */
    public void obtainPolicy(final Activity activity, final Handler handler) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.PRIVACYPOLICY_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    SOLogUtil.d(TAG, "obtainPolicy() onSuccess: " + result);
                    // The array from SOJsonMapper.fromJson is read at index 1 as the payload JSON,
                    // and any exception it throws reaches the catch below, which only logs it.
                    String[] datas = SOJsonMapper.fromJson(result);
                    if (datas.length != 0) {
                        // fastjson fills the PolicyModel by matching payload field names to the
                        // model's properties.
                        PolicyModel policyModel = JSON.parseObject(datas[1], PolicyModel.class);
                        ParamUtil.setPolicyModel(policyModel);
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Policy request failures are only logged, with no toast, so a missing policy
                // stays silent to the user.
                SOLogUtil.e(TAG, ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Sent from onFinished, so the handler gets PRIVATE_POLICY after success and after error
                // paths alike. It cannot tell from this message whether a policy was stored.
                if (handler != null) {
                    handler.sendEmptyMessage(XiPuHandler.PRIVATE_POLICY);
                }
            }
        });
    }

    /**
     * Stores the server's ConfigModel in ParamUtil for later use by other methods, such as the pay
     * URL read in makePayOrder and the hio_report flag.
     */
    public void obtainConfig(final Activity activity, final Handler handler) {
        final HashMap<String, String> paramsMap = new HashMap<>();
        // The common parameters go in first so that the app_id put after them replaces any common
        // entry with the same key.
        paramsMap.putAll(ParamUtil.getCommonParams(activity));
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.APPCONFIG_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    SOLogUtil.d(TAG, "obtainConfig() onSuccess: " + result);
                    String[] datas = SOJsonMapper.fromJson(result);
                    if (datas.length != 0) {
                        // The stored model is the one makePayOrder later reads pay_url from, so
                        // the config must have loaded before orders can open a pay page with a
                        // URL.
                        ConfigModel configModel = JSON.parseObject(datas[1], ConfigModel.class);
                        ParamUtil.setConfigModel(configModel);
                        // HIO activation reads the stored model, so it runs after it is stored, and
                        // only when the server enables hio_report.
                        if (configModel!=null && configModel.isHio_report()) {
                            HIOUtils.getInstance().hioActivate();
                        }
                        SOLogUtil.d(TAG, configModel.toString());
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, e.getMessage());
                    // Unlike obtainPolicy, every config failure path (parse, HTTP and code error)
                    // also shows a toast with the exception message.
                    SOToastUtil.showShort("获取Config失败:"+e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, ex.getMessage());
                SOToastUtil.showShort("获取ConfigHttpError:"+ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, cex.getMessage());
                SOToastUtil.showShort("获取ConfigCodeError:"+cex.getMessage());
            }

            @Override
            public void onFinished() {
                if (handler != null) {
                    // Like obtainPolicy, CHECK_CONFIG_DATA is sent whether or not a config was stored.
                    handler.sendEmptyMessage(XiPuHandler.CHECK_CONFIG_DATA);
                }
            }
        });
    }

    /**
     * Tells the handler the outcome: UPGRADE_SUCCESS with an UpgradeModel in msg.obj when a download URL
     * exists, UPGRADE_NORMAL when it is empty, and UPGRADE_FAILURE on any parse, HTTP or code error. An empty datas
     * array sends no message at all, and onFinished sends nothing either.
     */
    public void upgrade(final Activity activity, final Handler handler) {
        // Uses the same parameter set as obtainConfig: common parameters first, then app_id.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.putAll(ParamUtil.getCommonParams(activity));
        paramsMap.put("app_id", ParamUtil.getAppID());
        SORequestParams params = new SORequestParams(XiPuConfigInfo.UPGRADE_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    if (datas.length != 0) {
                        // All three fields are read with getStringDef from the payload at index 1,
                        // so the model is built the same way whether or not every field is
                        // present.
                        XPJSONObject jsonObject = new XPJSONObject(datas[1]);
                        // 解析升级模型
                        String title = jsonObject.getStringDef("title");
                        String description = jsonObject.getStringDef("description");
                        String downloadUrl = jsonObject.getStringDef("downloadUrl");

                        UpgradeModel model = new UpgradeModel(title, description, downloadUrl);
                        // TextUtils.isEmpty counts both null and an empty string as having no URL,
                        // so either form leads to UPGRADE_NORMAL.
                        if (!TextUtils.isEmpty(model.getDownloadUrl())) {
                            // 存在下载地址，进行升级
                            Message msg = new Message();
                            // The model rides in msg.obj so the handler receives title,
                            // description and download URL together with the UPGRADE_SUCCESS code.
                            msg.obj = model;
                            msg.what = XiPuHandler.UPGRADE_SUCCESS;
                            if (handler != null) {
                                handler.sendMessage(msg);
                            }
                        } else {
                            // 不存在下载地址，则不进行升级
                            if (handler != null) {
                                handler.sendEmptyMessage(XiPuHandler.UPGRADE_NORMAL);
                            }
                        }
                    }
                } catch (Exception e) {
                    // Exceptions from parsing or from building the model all end here, so a
                    // malformed payload gives UPGRADE_FAILURE, not UPGRADE_NORMAL.
                    Log.e(XiPuUtil.TAG, e.getMessage());
                    // 若出现异常，则不进行升级
                    if (handler != null) {
                        handler.sendEmptyMessage(XiPuHandler.UPGRADE_FAILURE);
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, "upgrade() onHttpError: " + ex.getMessage());
                // 若出现异常，则不进行升级
                if (handler != null) {
                    handler.sendEmptyMessage(XiPuHandler.UPGRADE_FAILURE);
                }
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, "upgrade() onCodeError: " + cex.getMessage());
                // 若出现异常，则不进行升级
                if (handler != null) {
                    handler.sendEmptyMessage(XiPuHandler.UPGRADE_FAILURE);
                }
            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * 请求统一下单
     *
     * @param paramsMap
     */
    public void makePayOrder(final Activity activity, final HashMap<String, String> paramsMap) {
        // Uses the caller's map as it is, adding neither common parameters nor app_id, and the
        // same map is later forwarded to BrowserActivity.
        SOLogUtil.d(TAG, "makePayOrder()");
        // The progress dialog shown here is dismissed in onFinished, whatever the outcome.
        DialogUtil.getInstance().showProgressDialog(activity, false, 0);
        SORequestParams params = new SORequestParams(XiPuConfigInfo.MAKE_ORDER_URL, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] data = SOJsonMapper.fromJson(result);
                    // Rejects an empty array, an empty payload and the literal text "null", so a
                    // response whose payload is "null" opens no page, shows no toast and only
                    // closes the dialog.
                    if (data.length != 0 && !TextUtils.isEmpty(data[1]) && !"null".equals(data[1])) {

                        // 支付订单信息
                        XPJSONObject dataResult = new XPJSONObject(data[1]);

                        // A payload without out_trade_no ends quietly: no activity, no toast, no
                        // callback.
                        if (dataResult.has("out_trade_no")) {
                            String out_trade_no = dataResult.getString("out_trade_no");
                            // 启动一个 Activity，进行支付
                            Intent i = new Intent(activity, BrowserActivity.class);
                            i.putExtra("out_trade_no", out_trade_no);
                            // The url extra is added only when a ConfigModel was stored; without
                            // it BrowserActivity receives the order number and params but no url.
                            if (ParamUtil.getConfigModel() != null) {
                                i.putExtra("url", ParamUtil.getConfigModel().getPay_url());
                            }

                            // HashMap is Serializable, so the whole order parameter map travels in
                            // the Intent under "paramsMap".
                            i.putExtra("paramsMap", paramsMap);
                            activity.startActivity(i);
                        }
                    }
                } catch (Exception e) {
                    SOLogUtil.e(TAG, "makePayOrder() Exception : " + e.getMessage());
                    // The toast appears only when the exception carries a non-empty message;
                    // otherwise the failure is only logged.
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, "makePayOrder() onHttpError() : " + ex.getMessage());
                // The toast joins the localized xp_tip_server_error string with the exception
                // message in parentheses, the same format the code-error path uses.
                SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, "makePayOrder() onCodeError() : " + cex.getMessage());
                SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                SOLogUtil.d(TAG, "makePayOrder() onFinished()");
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 查询支付结果
     */
    public void queryPayOrder(final String outTradeNO) {
        // Works on the static XiPuUtil.mActivity, not a parameter, so that field must be set
        // before this is called; the outcome goes to XiPuUtil.getCallback() as paySuccess or
        // payFailure("").
        SOLogUtil.d(TAG, "queryPayOrder");
        DialogUtil.getInstance().showProgressDialog(XiPuUtil.mActivity, false,0);

        HashMap<String, String> paramsMap = new HashMap<>();
        // Only media_type and the order number are sent, with no common parameters or app_id.
        paramsMap.put("media_type", ParamUtil.getCurrentMediaType());
        paramsMap.put("out_trade_no", outTradeNO);

        SORequestParams params = new SORequestParams(XiPuConfigInfo.QUERY_ORDER_URL, paramsMap);
        SOLogUtil.d(TAG, "params: " + params.getParamsStr());

        SOHttpConnection.get(XiPuUtil.mActivity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "onSuccess() " + result);
                // Set right after paySuccess, so that an exception thrown later by a reporter
                // cannot also deliver payFailure from the catch block.
                boolean paid = false;
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    JSONObject dataResult = new JSONObject(datas[1]);
                    // status >= 2 视为支付成功
                    if (dataResult.has("status")) {
                        // For example, status 1 leads to payFailure while status 2 or 3 leads to
                        // paySuccess; a non-numeric status makes getInt throw into the catch,
                        // which sends payFailure.
                        if (dataResult.getInt("status") >= 2) {
                            // 回调成功
                            XiPuUtil.getCallback().paySuccess();
                            paid = true;

                            // Defaults to false when the key is absent, and only the exact value 1
                            // sets it true, so 0 or 2 both report false.
                            boolean is_report =false;
                            if (dataResult.has("is_report")){
                                if (dataResult.getInt("is_report") == 1){
                                    is_report = true;
                                }else{
                                    is_report = false;
                                }
                            }
                            // 上报广点通
                            int report_amount = 0;
                            // Defaults to 0 when absent and is passed unchanged to every reporter
                            // below.
                            if (dataResult.has("report_amount")){
                                report_amount = dataResult.getInt("report_amount");
                            }

                            // The reporters run one after another after paySuccess; if one throws,
                            // the rest are skipped and control passes to the catch, where the paid
                            // flag blocks a second callback.
                            GDTUtils.getInstance().gdtPayInfo(is_report,report_amount);
                            //上报今日头条
                            JRTTUtils.getInstance().jrttPayInfo(XiPuUtil.mActivity,outTradeNO,is_report,report_amount);
                            //上报UC
                            UCUtils.getInstance().ucPayInfo(XiPuUtil.mActivity,outTradeNO,is_report,report_amount);
                            //上报HIO
                            HIOUtils.getInstance().hioPay(outTradeNO,report_amount);
                            //上报快手
                            KSUtils.getInstance().onPay(is_report,report_amount);
                            //上报百度
                            BaiDuUtils.getInstance().baiduPurchase(is_report,report_amount);
                            //推啊上报
                            tuiaApi(XiPuUtil.mActivity, "6");

                        } else {
                            // 回调失败
                            XiPuUtil.getCallback().payFailure("");
                        }
                    } else {
                        // 回调失败
                        XiPuUtil.getCallback().payFailure("");
                    }
                } catch (Exception e) {
                    // 回调失败
                    if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                        SOToastUtil.showShort(e.getMessage());
                    }
                    // Parse errors, including a datas array shorter than two, end in payFailure,
                    // unless paySuccess was already called. The exception text is toasted only
                    // when it is non-empty.
                    if (!paid) {
                        XiPuUtil.getCallback().payFailure("");
                    }
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // HTTP and server-code errors both toast the server-error text with the message
                // and then report payFailure with an empty reason.
                SOLogUtil.e(TAG, "queryPayOrder() onHttpError() : " + ex.getMessage());
                // 回调失败
                SOToastUtil.showShort(SOCommonUtil.S(XiPuUtil.mActivity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, "queryPayOrder() onCodeError() : " + cex.getMessage());
                // 回调失败
                SOToastUtil.showShort(SOCommonUtil.S(XiPuUtil.mActivity, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
                XiPuUtil.getCallback().payFailure("");
            }

            @Override
            public void onFinished() {
                SOLogUtil.d(TAG, "queryPayOrder() onFinished()");
                // Closes the dialog shown at the start of queryPayOrder, on every outcome.
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 推啊接口
     */
    public void tuiaApi(final Activity activity, final String subType) {
        // Does nothing, sends nothing and toasts nothing unless ParamUtil.isUseTuia() is true.
        if (ParamUtil.isUseTuia()) {
            HashMap<String, String> paramsMap = new HashMap<>();
            // The stored a_oId is sent on every call; until the server has returned one, it is
            // empty and the request also carries the user agent and IP.
            String a_oId = SPUtil.getTuiaID(activity);
            paramsMap.put("a_oId", a_oId);
            paramsMap.put("advertKey", ParamUtil.getTuiaAdvertKey());
            paramsMap.put("subType", subType);
            if (TextUtils.isEmpty(a_oId)) {
                // A WebView is created only to read the default user agent string; Android
                // requires WebView construction on the main thread, so that applies here when no
                // a_oId is stored yet.
                String useragent = new WebView(activity).getSettings().getUserAgentString();
                paramsMap.put("ua", useragent);
                paramsMap.put("ip", ParamUtil.getIP());
            }

            SORequestParams params = new SORequestParams(XiPuConfigInfo.THIRD_API_TUIA_URL, paramsMap);
            SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    try {
                        // The raw response body is parsed directly, not through SOJsonMapper, and
                        // record and a_oId are read from its top level.
                        XPJSONObject dataResult = new XPJSONObject(result);
                        // Only a record equal to "0000000" counts as success; any other value
                        // leaves the stored ID unchanged, so the next call again sends user agent
                        // and IP.
                        if (dataResult.has("record") && "0000000".equals(dataResult.getString("record"))) {
                            if (dataResult.has("a_oId")) {
                                // Saving the returned ID makes later calls send a non-empty a_oId
                                // and skip the user agent and IP fields.
                                SPUtil.setTuiaID(activity, dataResult.getString("a_oId"));
                            }
                        }
                    } catch (Exception e) {
                        SOLogUtil.e(TAG, "tuiaApi() Exception : " + e.getMessage());
                        if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                            SOToastUtil.showShort(e.getMessage());
                        }
                    }
                }

                @Override
                public void onHttpError(Throwable ex, boolean isOnCallback) {
                    SOLogUtil.e(TAG, "tuiaApi() onHttpError : " + ex.getMessage());
                    SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + ex.getMessage() + ")");
                }

                @Override
                public void onCodeError(SOCallBack.CodeErrorException cex) {
                    SOLogUtil.e(TAG, "tuiaApi() onCodeError : " + cex.getMessage());
                    SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error") + "(" + cex.getMessage() + ")");
                }

                @Override
                public void onFinished() {
                    DialogUtil.getInstance().dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 头条上报
     * @param activity
     * @param paramsMap
     */
    public void reportJrtt(final Activity activity, final HashMap<String, String> paramsMap, final String report_url) {

        // The caller supplies both the endpoint and the parameters; the outcome is only logged and
        // nothing is returned to the caller.
        SORequestParams params = new SORequestParams(report_url, paramsMap);

        String tag = "";
        // The tag only labels log lines: an exact match with the register log address gives
        // "register", and any other URL, including a different register address, logs as "pay".
        // report_url must not be null, since equals is called on it.
        if (report_url.equals("http://report.example/jrtt/jrtt_register_log.php")){
            tag = "register";
        }else{
            tag = "pay";
        }

        // The copy is needed because tag is assigned twice and the anonymous callback can only
        // capture an effectively final local.
        final String finalTag = tag;
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "reportJrtt() "+ finalTag +" onSuccess");
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, "reportJrtt() "+ finalTag +" onHttpError(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, "reportJrtt() "+ finalTag +" onCodeError(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }



    /**
     * 广点通上报
     * @param activity
     * @param paramsMap
     */
    public void reportGDT(final Activity activity, final HashMap<String, String> paramsMap) {

        // Always posts to the fixed register-log endpoint with the caller's parameters; success
        // and failure are only logged.
        SORequestParams params = new SORequestParams("http://report.example/gdt/gdt_register_log.php", paramsMap);

        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "reportGDT() register onSuccess");
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, "reportGDT() register onHttpError(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, "reportGDT() register onCodeError(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }



    /**
     * UC上报
     * @param activity
     * @param paramsMap
     */
    public void reportUC(final Activity activity, final HashMap<String, String> paramsMap) {

        // Always posts to the fixed trade-log endpoint with the caller's parameters; success and
        // failure are only logged.
        SORequestParams params = new SORequestParams("http://report.example/uc/uc_trade_log.php", paramsMap);

        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                SOLogUtil.d(TAG, "reportUC() pay onSuccess");
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                SOLogUtil.e(TAG, "reportUC() pay onHttpError(" + ex.getMessage() + ")");
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOLogUtil.e(TAG, "reportUC() pay onCodeError(" + cex.getMessage() + ")");
            }

            @Override
            public void onFinished() {
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * 创建随机账号
     */
    public void createRandomAccount(final Activity activity, final XiPuRandomAccountCallback randomAccountCallback) {
        // 判断是否有网络
        if (!SONetworkUtil.isNetworkAvailable(activity)) {

            // With no network the method returns here after a toast, before any dialog is shown,
            // and the callback gets neither onSuccess nor onFailed.
            SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_network"));
            return;
        }

        // 显示进度对话框
        DialogUtil.getInstance().showProgressDialog(activity, false,0);

        HashMap<String, String> paramsMap = new HashMap<>();
        // Same parameter set as obtainConfig: common parameters, then app_id placed last so it
        // wins.
        paramsMap.putAll(ParamUtil.getCommonParams(activity));
        paramsMap.put("app_id", ParamUtil.getAppID());

        SORequestParams params = new SORequestParams(XiPuConfigInfo.CREATE_RANDOM_ACCOUNT, paramsMap);
        SOHttpConnection.get(activity, params, new SOCallBack.SOCommonCallBack<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    String[] datas = SOJsonMapper.fromJson(result);
                    // Reads index 1 with no length check, so a short array throws into the catch,
                    // which toasts and calls onFailed.
                    JSONObject dataResult = new JSONObject(datas[1]);
                    String userName = "";
                    String password = "";
                    // 只记录账号，不记录密码
                    SOLogUtil.d(XiPuUtil.TAG, "随机账号:" + dataResult.optString("username"));
                    // When either key is missing, no callback is made at all; only the dialog is
                    // dismissed in onFinished.
                    if (dataResult.has("username") && dataResult.has("password")) {
                        if (TextUtils.isEmpty(dataResult.get("username").toString())) {
                            userName = "";
                        } else {
                            // Values are converted with toString, so a numeric username such as
                            // 12345 reaches the callback as the text "12345".
                            userName = dataResult.get("username").toString();
                        }
                        if (TextUtils.isEmpty(dataResult.get("password").toString())) {
                            password = "";
                        } else {
                            password = dataResult.get("password").toString();
                        }
                        randomAccountCallback.onSuccess(userName, password);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    SOLogUtil.e(TAG, "createRandomAccount() Exception: " + e.getMessage());
                    // A server-reported error shows its own message, while any other exception
                    // shows the generic xp_tip_server_error text; onFailed gets the raw exception
                    // message in both cases.
                    if (e instanceof SOServertReturnErrorException) {
                        SOToastUtil.showShort(e.getMessage());
                    } else {
                        SOToastUtil.showShort(SOCommonUtil.S(activity, "xp_tip_server_error"));
                    }

                    randomAccountCallback.onFailed(e.getMessage());
                }
            }

            @Override
            public void onHttpError(Throwable ex, boolean isOnCallback) {
                // Transport and code errors toast a fixed English prefix plus the message and pass
                // that message to onFailed.
                SOToastUtil.showShort("createRandomAccount onHttpError: " + ex.getMessage());
                randomAccountCallback.onFailed(ex.getMessage());
            }

            @Override
            public void onCodeError(SOCallBack.CodeErrorException cex) {
                SOToastUtil.showShort("createRandomAccount onCodeError: " + cex.getMessage());
                randomAccountCallback.onFailed(cex.getMessage());
            }

            @Override
            public void onFinished() {
                // 关闭Dialog
                DialogUtil.getInstance().dismissProgressDialog();
            }
        });
    }

    /**
     * Blocks until the whole image has been read, so it must run off the main thread, where
     * Android forbids network calls; it returns null on any exception or when BitmapFactory cannot
     * decode the bytes.
     */
    public Bitmap getHttpBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection conn = null;
        try {
            URL myFileURL = new URL(url);
            if(url.contains("http")) {
                conn = (HttpURLConnection) myFileURL.openConnection();
            }else if(url.contains("https")){
                conn = (HttpsURLConnection) myFileURL.openConnection();
            }
            conn.setRequestMethod("GET");
            // The connect timeout is 6000 milliseconds; no read timeout is set here.
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int length = -1;
            // The body is copied into memory in 1024-byte chunks before decoding; a 2500-byte
            // image reads as 1024, 1024 and 452 bytes, then -1 ends the loop.
            while ((length = is.read(bytes)) != -1) {
                bos.write(bytes, 0, length);
            }
            byte[] pics = bos.toByteArray();
            bos.close();
            is.close();
            bitmap = BitmapFactory.decodeByteArray(pics, 0, pics.length);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The finally block runs even after the return inside try, so the connection is closed
            // on success and on failure alike.
            if (conn != null) conn.disconnect();
        }
        return bitmap;
    }


}
