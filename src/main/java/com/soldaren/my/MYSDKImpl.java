/*
 * Connects the game's MoleSDKApi calls to the LSCore SDK. Activity lifecycle events are forwarded
 * to LSCore, while login, logout, payment, exit and role reports are posted onto the UI thread of
 * the activity stored in onCreate. onCreate must run first: it stores that activity, registers the
 * listener that turns LSCore results into Notify* events with result_code 100 or -100 (401 for
 * exit), and loads gamesettings.txt. Role info passed to SubmitGameData and PayItem also refreshes
 * a cached JSON snapshot, which Notify4Exit reports again on logout and in onDestroy. GetInst
 * hands out one shared instance.
 */
package com.soldaren.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.order.LSOrder;
import com.soldaren.sdk.MoleLog;
import com.soldaren.sdk.MoleSDKApi;
import com.soldaren.sdk.MoleSDKData;
import com.soldaren.sdk.MoleUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class MYSDKImpl extends MoleSDKApi
{
    Map<String, Map<String, String>> cacheOrder = new HashMap<String, Map<String, String>>();
    /**
     * Created on the first GetInst call and returned on every call after that.
     */
    private static MYSDKImpl _inst;
    private boolean hasCallInit = false;

    /**
     * Filled from gamesettings.txt in Init; its debug_mode entry controls MoleLog output.
     */
    private MoleSDKData.BaseData platform = new MoleSDKData.BaseData();
    /**
     * Set in onCreate. Every SDK call that needs UI posts a Runnable to this activity's UI thread,
     * so those calls depend on onCreate having run.
     */
    private Activity appActivity;

    private static final String RESERVED_PARAM_1 = "reserved_param_1";
    private static final String CP_CALLBACK_URL = "cp_callback_url";
    public static final String ROLE_POWER = "role_power";

    /**
     * Last role snapshot built by Update4Exit with eid 41. It stays null until the first
     * SubmitGameData or PayItem call, and while it is null Notify4Exit only logs.
     */
    JSONObject jsonObject;

    private String ChannelName()
    {
        return "MengYou_Android";
    }


    /**
     * Lets entry points bail out early, with a log line, when onCreate has not yet stored an
     * activity.
     */
    private boolean CheckAppActivity()
    {
        if(appActivity == null)
        {
            MoleLog.e("appActivity is null,please exit game and try again");
            return false;
        }
        return true;
    }

    static Activity me;

    /**
     * MainActivity obtains the implementation through here, so lifecycle calls and its permission
     * forwarding reach the same object.
     */
    public static MYSDKImpl GetInst()
    {
        if (_inst == null)
        {
            _inst = new MYSDKImpl();
        }
        return _inst;
    }

    @Override
    public void InitSDK()
    {
        MoleLog.i("Call InitSDK");
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LSCore.getInstance().init(appActivity);
            }
        });
    }

    /**
     * Registers the result listener before any LSCore request can report back, then loads the game
     * settings through the stored activity.
     */
    private void Init()
    {
        LSCore.getInstance().addCallback(new LSListener() {
            @Override
            public void login(int code, String msg) {
                MoleSDKData.LoginResultData data = new MoleSDKData.LoginResultData();
                int resultCode;

                // LSCore code 0 means success, and then msg is passed on as session_id; any other
                // code passes msg on as result. For example, code 0 with msg "abc" yields
                // result_code 100 and session_id abc.
                if (0 == code) {
                    resultCode = 100;
                    data.SetData("session_id", msg);
                } else {
                    resultCode = -100;
                    data.SetData("result", msg);
                }
                data.SetData("result_code", String.valueOf(resultCode));
                MoleUtil.SendUnityEvent("NotifyLogin", data.DataToString());
            }

            @Override
            public void logout() {
                MoleSDKData.BaseData data = new MoleSDKData.BaseData();
                int resultCode = 100;
                data.SetData("result_code", String.valueOf(resultCode));
                MoleUtil.SendUnityEvent("NotifyLogout", data.DataToString());
                // After the game has been told about the logout, the cached role snapshot is
                // reported to LSCore again as an exit event.
                Notify4Exit("登出 下线");
            }

            @Override
            public void paySuccess(int code, final String msg) {
                MoleSDKData.PayResultData data = new MoleSDKData.PayResultData();
                // Only success or failure is passed on to the game; the LSCore message is not
                // included.
                int resultCode = 0 == code ? 100 : -100;
                data.SetData("result_code", String.valueOf(resultCode));
                MoleUtil.SendUnityEvent("NotifyPayResult", data.DataToString());
            }

            @Override
            public void payCancel() {
                MoleSDKData.PayResultData data = new MoleSDKData.PayResultData();
                int resultCode = -100;
                data.SetData("result_code", String.valueOf(resultCode));
                MoleUtil.SendUnityEvent("NotifyPayResult", data.DataToString());
            }

            @Override
            public void exit() {
                MoleSDKData.BaseData data = new MoleSDKData.BaseData();
                // Uses 401 rather than 100/-100, so the game receives a distinct code for the exit
                // flow.
                int resultCode = 401;
                data.SetData("result_code", String.valueOf(resultCode));
                MoleUtil.SendUnityEvent("NotifyExitGame", data.DataToString());
            }

            @Override
            public void init(int code, String msg) {
                MoleSDKData.BaseData data = new MoleSDKData.BaseData();
                int resultCode = 0 == code ? 100 : -100;
                data.SetData("result_code", String.valueOf(resultCode));
                MoleUtil.SendUnityEvent("NotifyInitFinish", data.DataToString());
            }
        });

        String inf = MoleUtil.getFromAssets(appActivity, "gamesettings.txt");
        // An empty string means the asset could not be read, and platform then stays empty.
        if (inf.length() > 0) {
            platform.StringToData(inf);
            MoleLog.i("Read gamesettings:" + inf);

            // Logging is on only when debug_mode equals 1; any other value turns it off.
            MoleLog.showLog  = 1 == platform.GetInt("debug_mode");
        } else {
            MoleLog.e("Read gamesettings.txt error!");
        }
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState)
    {
        // Must be stored before Init, which reads the settings asset through this activity.
        this.appActivity = act;
        Init();
        MoleLog.i("onCreate");
    }

    @Override
    public void onStart(Activity act)
    {
        LSCore.getInstance().onStart();
        MoleLog.i("onStart");
    }

    @Override
    public void onResume(Activity act)
    {
        LSCore.getInstance().onResume();
        MoleLog.i("onResume");
    }

    @Override
    public void onPause(Activity act)
    {
        LSCore.getInstance().onPause();
        MoleLog.i("onPause");
    }

    @Override
    public void onStop(Activity act)
    {
        LSCore.getInstance().onStop();
        MoleLog.i("onStop");
    }

    @Override
    public void onDestroy(Activity act)
    {
        MoleLog.i("onDestroy");
        // Queues a report of the last role snapshot, then passes destroy on to LSCore.
        Notify4Exit("退出游戏 下线");
        LSCore.getInstance().onDestroy();
    }

    @Override
    public void onRestart(Activity act)
    {
        LSCore.getInstance().onRestart();
        MoleLog.i("onRestart");
    }

    @Override
    public void onActivityResult(Activity act, int requestCode, int resultCode, Intent data)
    {
        LSCore.getInstance().onActivityResult(requestCode,resultCode,data);
        MoleLog.i("onActivityResult");
    }

    @Override
    public void onNewIntent(Activity act, Intent intent)
    {
        LSCore.getInstance().onNewIntent(intent);
        MoleLog.i("onNewIntent");
    }

    @Override
    public void onConfigurationChanged(Activity act, Configuration newConfig)
    {
        MoleLog.i("onConfigurationChanged");
    }

    /**
     * 登陆登出SDK
     */
    @Override
    public void Login()
    {
        MoleLog.i("Call Login");

        // Logs and does nothing if onCreate has not run, so no login UI is requested without an
        // activity.
        if(!CheckAppActivity())
            return;

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LSCore.getInstance().login(appActivity);
            }
        });
    }

    @Override
    public void Logout()
    {
        MoleLog.i("Call Logout");
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LSCore.getInstance().logout(appActivity);
            }
        });
    }

    @Override
    public void SwitchAccount()
    {
        MoleLog.i("Call SwitchAccount");
    }

    /**
     * Re-sends the snapshot built by Update4Exit through LSCore.reportData on the UI thread.
     */
    private void Notify4Exit(final String tip)
    {
        if(null != jsonObject)
        {
            MoleLog.i("Notify4Exit:" + jsonObject.toString());
            appActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LSCore.getInstance().reportData(jsonObject);
                }
            });
        }
        else
        {
            MoleLog.i("Notify4Exit null");
        }
    }

    /**
     * The first call, and each call for another server or role, stores a full snapshot under
     * event 41. Later calls for the same role refresh only level, balance and vip.
     */
    private void Update4Exit(String roleInfo)
    {
        MoleSDKData.RoleInfoData uinfo4box = new MoleSDKData.RoleInfoData();
        uinfo4box.StringToData(roleInfo);

        // Compares the incoming server_id and role_id with dsid and drid in the cached snapshot. A
        // missing snapshot, or a change in either id, starts a fresh one; for example, moving from
        // server 1 role 7 to server 2 role 7 rebuilds every field.
        if(null == jsonObject || !uinfo4box.GetData("server_id").equals(jsonObject.optString("dsid"))
                || !uinfo4box.GetData("role_id").equals(jsonObject.optString("drid")))
        {
            jsonObject = new JSONObject();
            try {
                jsonObject.put("eid", EVENT_EXIT_ROLEINFO);
                jsonObject.put("dsid", uinfo4box.GetData("server_id"));
                jsonObject.put("dsname", uinfo4box.GetData("server_name"));
                jsonObject.put("drid", uinfo4box.GetData("role_id"));
                jsonObject.put("drname", uinfo4box.GetData("role_name"));
                jsonObject.put("drlevel", uinfo4box.GetData("role_level"));
                jsonObject.put("drbalance", uinfo4box.GetData("saved_balance"));
                jsonObject.put("drvip", uinfo4box.GetData("vip_level"));
                jsonObject.put("dcountry", uinfo4box.GetData("party_name"));
                jsonObject.put("dparty", uinfo4box.GetData("party_name"));
                jsonObject.put("rolectime", uinfo4box.GetData("role_create_time"));
                jsonObject.put("rolelevelmtime", uinfo4box.GetData("role_levelup_time"));
                jsonObject.put("dext", uinfo4box.GetData("extra_params"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            // For the same role, only level, balance and vip are refreshed; name, server, party
            // and times keep their values from the first report.
            try {
                jsonObject.put("drlevel", uinfo4box.GetData("role_level"));
                jsonObject.put("drbalance", uinfo4box.GetData("saved_balance"));
                jsonObject.put("drvip", uinfo4box.GetData("vip_level"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        MoleLog.i("Update4Exit:" + jsonObject.toString());
    }

    /**
     * data_type codes the game sends in its role info; SubmitGameData maps each one to an LSCore
     * event id below.
     */
    final int ENTER_GAME = 1;
    final int CREATE_ROLE = 2;//创建角色
    final int ROLE_LEVEL_UP = 3;
    final int EXIT_GAME = 4;

    @Override
    public void SubmitGameData(String roleInfoData)
    {
        MoleLog.i("Call UploadGameInfo:" + roleInfoData);

        if(!CheckAppActivity())
            return;

        MoleSDKData.RoleInfoData uinfo4box = new MoleSDKData.RoleInfoData();
        uinfo4box.StringToData(roleInfoData);

        // A data_type outside 1 to 4 sends no event, but the snapshot is still updated afterwards.
        int dataType = uinfo4box.GetInt("data_type");
        if(dataType == ENTER_GAME)
        {
            sendGameData(EVENT_ENTER_ROLEINFO, uinfo4box);
        }
        else if(dataType == CREATE_ROLE)
        {
            sendGameData(EVENT_CREATE_ROLEINFO, uinfo4box);
        }
        else if(dataType == ROLE_LEVEL_UP)
        {
            sendGameData(EVENT_UPDATE_ROLEINFO, uinfo4box);
        }
        else if(dataType == EXIT_GAME)
        {
            sendGameData(EVENT_EXIT_ROLEINFO, uinfo4box);
        }

        //记录下上次上传的角色信息
        Update4Exit(roleInfoData);
    }


    /**
     * LSCore event ids written into eid; 41 is also the eid of the cached exit snapshot.
     */
    private final int EVENT_CREATE_ROLEINFO = 31;  //创建角色
    private final int EVENT_ENTER_ROLEINFO = 32;   //进入游戏
    private final int EVENT_UPDATE_ROLEINFO = 35; //角色升级
    private final int EVENT_EXIT_ROLEINFO = 41;  //退出游戏

    /**
     * Builds a full role event from the parsed info and posts reportData on the UI thread. If a
     * put throws, the error is only printed and the partly filled object is still sent.
     */
    private void sendGameData(final int eid, final MoleSDKData.RoleInfoData uinfo4box)
    {
        final JSONObject eventData = new JSONObject();

        try {
            eventData.put("eid", eid);
            eventData.put("dsid", uinfo4box.GetData("server_id"));
            eventData.put("dsname", uinfo4box.GetData("server_name"));
            eventData.put("drid", uinfo4box.GetData("role_id"));
            eventData.put("drname", uinfo4box.GetData("role_name"));
            eventData.put("drlevel", uinfo4box.GetData("role_level"));
            eventData.put("drbalance", uinfo4box.GetData("saved_balance"));
            eventData.put("drvip", uinfo4box.GetData("vip_level"));
            eventData.put("dcountry", uinfo4box.GetData("party_name"));
            eventData.put("dparty", uinfo4box.GetData("party_name"));
            eventData.put("rolectime", uinfo4box.GetData("role_create_time"));
            eventData.put("rolelevelmtime", uinfo4box.GetData("role_levelup_time"));
            eventData.put("dext", uinfo4box.GetData("extra_params"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LSCore.getInstance().reportData(eventData);
            }
        });
    }

    public void GetVipInfo(String vipInfo)
    {
        MoleLog.i("Call GetVipInfo:" + vipInfo);
    }

    @Override
    public void PayItem(String payInfo)
    {
        MoleLog.i("Call PayItem:" + payInfo);

        if(!CheckAppActivity())
            return;

        // The same payInfo string is later passed to Update4Exit, which reads the role fields from
        // it.
        MoleSDKData.PayInfoData pinfo4box = new MoleSDKData.PayInfoData();
        pinfo4box.StringToData(payInfo);

        String itemId = pinfo4box.GetData("item_id");
        String itemName = pinfo4box.GetData("item_name");
        String itemDesc = pinfo4box.GetData("item_desc");

        // Read as a whole number and passed to setDmoney multiplied by 100; for example, 6 becomes
        // 600.
        int amount = pinfo4box.GetInt("real_price"    );
        String serverId = pinfo4box.GetData("server_id"     );
        String serverName=pinfo4box.GetData("server_name"       );

        String roleId = pinfo4box.GetData("role_id");
        String roleName = pinfo4box.GetData("role_name");
        int roleLevel=pinfo4box.GetInt("role_level");
        pinfo4box.GetInt("vip_level");
        String billNumber = pinfo4box.GetData("bill_number"    );

        final LSOrder order =new LSOrder();
        order.setDpid(itemId);
        order.setDpname(itemName);
        order.setDpdesc(itemDesc);

        // The game's bill number becomes doid and is also set as dext below.
        order.setDoid(billNumber);
        order.setDradio(10);
        order.setDmoney(amount*100);

        order.setDsid(serverId);
        order.setDsname(serverName);
        order.setDrid(roleId);
        order.setDrname(roleName);
        order.setDrLevel(roleLevel);
        order.setDext(billNumber);

        // The payment UI opens on the UI thread; its result comes back through paySuccess or
        // payCancel in the listener.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LSCore.getInstance().pay(appActivity,order);
            }
        });
        //记录下上次上传的角色信息
        Update4Exit(payInfo);
    }

    @Override
    public void ShowToolBar(boolean show) {}

    @Override
    public String GetChannel()
    {
        return ChannelName();
    }

    @Override
    public String GetVersion()
    {
        return "4.0.0";
    }

    @Override
    public void ExitGame()
    {
        // Hands the exit flow to LSCore; NotifyExitGame is sent from the listener's exit callback.
        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LSCore.getInstance().exit(appActivity);
            }
        });
    }

    /**
     * 系统方法
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Called from MainActivity so that LSCore receives permission results.
        LSCore.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * 添加本地推送
     * @param context
     * @param param
     */
    @Override
    public void AddLocalPush(Context context, String param) {

    }
    /**
     * 删除本地推送
     * @param context
     * @param id
     */
    @Override
    public void RemoveLocalPush(Context context, String id) {
    }
    /**
     * 删除所有推送
     * @param context
     */
    @Override
    public void RemoveAllLocalPush(Context context) {

    }
}
