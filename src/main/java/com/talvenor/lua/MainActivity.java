package com.talvenor.lua;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.sjjh.callback.OnAppExitCallBack;
import com.sjjh.callback.OnInitCallBack;
import com.sjjh.callback.OnLoginCallBack;
import com.sjjh.callback.OnLogoutCallBack;
import com.sjjh.callback.OnPayCallBack;
import com.sjjh.juhesdk.JuHeSdk;
import com.sjjh.utils.JuHeConstants;
import com.sjjh.utils.JuHeGameData;
import com.sjjh.utils.JuHePayInfo;
import com.sjjh.utils.JuHeUserInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Game activity on top of AppActivity. It forwards lifecycle callbacks to JuHeSdk and reports SDK
 * results to Lua as HY_EVENT notifications via notifyToGame.
 */
public class MainActivity extends AppActivity implements ActivityCompat.OnRequestPermissionsResultCallback {
    private static String SDK_EVT = "HY_EVENT" ; 
    /**
     * The flag starts true, so focus changes resume the engine even before SDKLogin is first
     * called. Every login callback clears it.
     */
    private static boolean isSDKLoginning = true; 

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super runs first, so AppActivity's crash reporting, orientation and window setup happen
        // before the SDK hooks.
        super.onCreate(savedInstanceState);

        AppActivity.setClassType("HYActivity");

        // The SDK's onCreate hook runs before doJuHeInit.
        JuHeSdk.getInstance().onCreate(this);

        final MainActivity _context = this;
        JuHeSdk.getInstance().doJuHeInit(_context,new OnInitCallBack() {
            @Override
            public void onInitSuccess(JSONObject result) {
                Log.d("kxd", "Demo init result = "+result.toString());
                Toast.makeText(_context,"初始化成功",Toast.LENGTH_SHORT).show();

                JSONObject jsObj = new JSONObject();
                try {
                    // Arrives in Lua as {"event":"HY_EVENT","params":"{\"event\":\"SDKInited\"}"}.
                    jsObj.put("event", "SDKInited");
                    notifyToGame(SDK_EVT, jsObj.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onInitFailed(String error_code , String error_msg , String error_desc) {
                Toast.makeText(Cocos2dxActivity.getContext(),"初始化失败:" + error_code + " " +error_msg,Toast.LENGTH_SHORT).show();
                Log.d("kxd", "Demo init failed, errorCode= " + error_code + ", errorMsg = "+error_msg + ", errorExt = "+error_desc);
            }
        });
    }

    public static void showToast(String param){
        // The cast requires the current engine context to be a MainActivity. The toast is posted
        // to the UI thread.
        MainActivity ctx = (MainActivity)MainActivity.getContext();
        ctx.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Cocos2dxActivity.getContext(),param,Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Finishes, then kills the process. System.exit only runs if killProcess returns.
     */
    public static void endGame(){
        MainActivity ctx = (MainActivity)MainActivity.getContext();
        ctx.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * GameExit here only sends DO_EXIT to the game. Nothing in this path ends the process, unlike
     * SDKExitGame.
     */
    public static void doSDKExitGame(){
        JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack(){
            @Override
            public void GameExit() {
                notifyToGame(SDK_EVT, "{\"event\":\"DO_EXIT\"}");
            }

            @Override
            public void ChannelSDKExit() {
                Log.d("kxd", "ChannelSDKExit");
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // SDK teardown runs after AppActivity.onDestroy has unregistered the battery receiver.
        JuHeSdk.getInstance().onDestroy(this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JuHeSdk.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JuHeSdk.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        JuHeSdk.getInstance().onBackPressed(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        JuHeSdk.getInstance().onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        JuHeSdk.getInstance().onResume(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        // While the flag is set, every focus change calls resume(), whether focus was gained or
        // lost.
        if (isSDKLoginning) {
            this.resume();
        }
    }    

    @Override
    public void onStart() {
        super.onStart();
        JuHeSdk.getInstance().onStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        JuHeSdk.getInstance().onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // super.onRestart re-applies the landscape request before the SDK hook runs.
        JuHeSdk.getInstance().onRestart(this);
    }

    //登录
    public static void SDKLogin() {
        // The flag is set before the request, so focus changes while the SDK login screen is up
        // resume the engine.
        isSDKLoginning = true;
        JuHeSdk.getInstance().doJuHeLogin(new OnLoginCallBack() {
            @Override
            public void onLoginSuccess(JuHeUserInfo userInfo) {
                Toast.makeText(Cocos2dxActivity.getContext(),"登录成功",Toast.LENGTH_SHORT).show();
                MainActivity.onLoginSuccess(userInfo);
                isSDKLoginning = false;
            }

            @Override
            public void onLoginFailed(String error_code , String error_msg , String error_extra) {
                Log.d("kxd", "onLoginFailed, errorCode = " + error_code +", errorMsg = "+error_msg);
                // A login failure reaches the game as onLogout with the SDK error code. A logout
                // through this callback uses code "0".
                MainActivity.onLogout(error_code, error_msg, error_extra);
                isSDKLoginning = false;
            }

            @Override
            public void onLogoutSuccess(String error_msg) {
                MainActivity.onLogout("0", error_msg, "");
                isSDKLoginning = false;
            }
        });
    }    

    /**
     * Keys are sent exactly as spelled here, including "channel_extexds". Renaming one changes
     * what the game receives.
     */
    public static void onLoginSuccess(JuHeUserInfo userInfo) {
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("event", "onLoginSuccess");
            jsObj.put("success", "1");

            jsObj.put("code", userInfo.getCode());
            jsObj.put("channel_id", userInfo.getChannel_id());
            jsObj.put("channel", userInfo.getChannel_name());
            jsObj.put("channel_uid", userInfo.getChannel_userid());

            jsObj.put("channel_extexds", userInfo.getChannel_extexds());

            jsObj.put("userid", userInfo.getJuhe_userid());
            jsObj.put("nickname", userInfo.getJuhe_nickname());
            jsObj.put("username", userInfo.getJuhe_username());
            jsObj.put("token", userInfo.getJuhe_token());

            notifyToGame(SDK_EVT,jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A successful logout arrives with errorCode "0". Login failures reuse this event with the
     * SDK's own code.
     */
    public static void onLogout(String errorCode, String errorMsg, String errorExt) {
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("event", "onLogout");
            jsObj.put("errorCode", errorCode);
            jsObj.put("msg", errorMsg);
            jsObj.put(errorExt, errorExt);

            notifyToGame(SDK_EVT,jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //登出
    public static void SDKLogout() {
        JuHeSdk.getInstance().doJuHeLogout(new OnLogoutCallBack() {
            @Override
            public void onLogoutSuccess(String error_msg) {
                Log.d("kxd", "Demo logout success , msg = " + error_msg);
                onLogout("0", error_msg, "");
            }
            @Override
            public void onLogoutFailed(String s) {
            }
        });
    }

    //隐藏用户中心
    public static void SDKHideFloat() {
        JuHeSdk.getInstance().doJuHeHideFloat();
    }

    //显示用户中心
    public static void SDKShowFloat() {
        JuHeSdk.getInstance().doJuHeShowFloat();
    }

    //支付
    public static void SDKPay(String productName, String productId, String cpOrderId, String productDesc, String productPrice, String productNumber, String extra, String roleId, String roleName, String roleLevel, String serverId, String serverName) {
        JuHePayInfo juhePayInfo = new JuHePayInfo();
        juhePayInfo.setProductName(productName);
        juhePayInfo.setProductId(productId);
        juhePayInfo.setCpOrderId(cpOrderId);
        juhePayInfo.setProductDesc(productDesc);
        juhePayInfo.setProductPrice(productPrice);
        juhePayInfo.setProductNumber(productNumber);
        juhePayInfo.setExtra(extra);
        juhePayInfo.setRoleId(roleId);
        juhePayInfo.setRoleName(roleName);
        juhePayInfo.setRoleLevel(roleLevel);
        juhePayInfo.setServerId(serverId);
        juhePayInfo.setServerName(serverName);

        JuHeSdk.getInstance().doJuHePay(juhePayInfo, new OnPayCallBack() {
            @Override
            public void onPaySuccess(String msg) {
                onPayComplete(msg);
            }
            @Override
            public void onPayFailed(String error_code , String error_msg , String error_desc) {
                // The arguments are swapped relative to the callback: onPayError takes the message
                // first, and the error code lands in the "success" field.
                onPayError(error_msg,error_code);
            }
        });
    }

    /**
     * Null arguments are left out of the payload rather than sent as null.
     */
    public static void onPayError(String errorMsg,String info) {
        JSONObject jsObj = new JSONObject();
        try {
            jsObj.put("event", "onPayError");
            if(info!=null){
                jsObj.put("success", info);
            }
            if(errorMsg!=null){
                jsObj.put("msg", errorMsg);
            }

            notifyToGame(SDK_EVT,jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The payload is always success "1" plus a fixed message.
     */
    public static void onPayComplete(String msg) {
        JSONObject jsObj = new JSONObject();

        try {
            jsObj.put("event", "onPayComplete");
            jsObj.put("success", "1");
            jsObj.put("msg", "支付完成");


            notifyToGame(SDK_EVT,jsObj.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the process as soon as the SDK reports GameExit, without notifying the game. Compare
     * doSDKExitGame.
     */
    public static void SDKExitGame() {

        JuHeSdk.getInstance().doJuHeAppExit(new OnAppExitCallBack(){
            @Override
            public void GameExit() {
                MainActivity ctx = (MainActivity)Cocos2dxActivity.getContext();
                ctx.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            }

            @Override
            public void ChannelSDKExit() {
                Log.d("kxd", "ChannelSDKExit");
            }
        });
    }

    //提交游戏数据
    public static void SubmitGameData(String mark,String userId, String userLevel, String userRolename,String serverId, String serverName, String temp){
        JuHeGameData juHeGameData = new JuHeGameData();
        juHeGameData.setRoleCreateTime(temp);
        juHeGameData.setRoleId(userId);
        juHeGameData.setRoleLevel(userLevel);
        juHeGameData.setRoleName(userRolename);
        juHeGameData.setServerId(serverId);
        juHeGameData.setServerName(serverName);
        JuHeSdk.getInstance().doJuHeSubmitGameData(juHeGameData,mark);
    }

    //创建角色
    public static void SDKCreateRole(String userId, String userLevel, String userRolename,String serverId, String serverName, String temp){
        // The three wrappers differ only in the JuHeConstants mark.
        SubmitGameData(JuHeConstants.JUHE_DATA_CREATE_ROLE,userId,userLevel,userRolename,serverId,serverName,temp);
    }

    //登入角色
    public static void SDKRoleLogin(String userId, String userLevel, String userRolename,String serverId, String serverName, String temp){
        SubmitGameData(JuHeConstants.JUHE_DATA_ROLE_LOGIN,userId,userLevel,userRolename,serverId,serverName,temp);
    }

    //等级提升
    public static void SDKRoleData(String userId, String userLevel, String userRolename,String serverId, String serverName, String temp){
        SubmitGameData(JuHeConstants.JUHE_DATA_ROLE_LEVELUP,userId,userLevel,userRolename,serverId,serverName,temp);
    }
}
