/*
 * Connects the game's platform calls to the CGamex SDK. init reads the app id, key and channel
 * settings from the manifest meta-data and starts the SDK with mIEventHandler. That handler then
 * receives the asynchronous outcomes and turns login, payment and sign-out events into PlatformSDK
 * result callbacks. A login event is not final on its own: the SDK user id and token are posted to
 * the game's login URL, and the server's errcode decides the result. enterGame stores role and
 * server data in gameInfo, which payOrder later copies into each payment, and the lifecycle
 * methods forward activity events to the SDK.
 */
package com.ry.tools.cgame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.cgamex.usdk.api.CGamexSDK;
import com.cgamex.usdk.api.GameInfo;
import com.cgamex.usdk.api.IEventHandler;
import com.cgamex.usdk.api.IExitGameListener;
import com.cgamex.usdk.api.PayParams;
import com.cgamex.usdk.api.SDKConfig;
import com.cgamex.usdk.api.UserInfo;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ry.tools.PlatformDelegate;
import com.ry.tools.PlatformSDK;
import com.ry.tools.constants.PlatformType;
import com.ry.tools.constants.PurchaseCode;
import com.ry.tools.constants.SignInCode;
import com.ry.tools.constants.SignOutCode;

import cz.msebera.android.httpclient.Header;

import org.json.JSONException;
import org.json.JSONObject;

public class CGameDelegate implements PlatformDelegate {

    private Activity activity;
    private static final String platformName = "cgame";
    /**
     * Filled from the APP_ID meta-data entry in init; Bundle.getInt yields 0 if the entry is
     * absent.
     */
    private int APP_ID;
    private String APP_KEY = "";
    /**
     * Shared role record: enterGame writes it and payOrder reads it. payOrder should therefore
     * follow enterGame, or its role fields will not carry values set by this class.
     */
    private GameInfo gameInfo = new GameInfo();
    final PlatformSDK platformSDK = PlatformSDK.getInstance();
    private static final String TAG = "mlwy";

    /**
     * Written by signIn and read later by the login-success branch of the event handler when it
     * builds the login URL, because the SDK reports login asynchronously.
     */
    String isOpen = "1";

    @Override
    public void init(Activity _activity) {

        activity = _activity;
        // The SDK's onCreate hook runs before the meta-data lookup, so it happens even when that
        // lookup fails.
        CGamexSDK.onCreate(activity);
        ApplicationInfo info;
        try {


            info = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);

            Bundle bundle = info.metaData;
            // These reads assume the manifest carries a meta-data block. The channel, account type
            // and pay type go into static PlatformSDK fields that the rest of the app shares.
            APP_ID = bundle.getInt("APP_ID");
            APP_KEY = bundle.getString("APP_KEY");
            PlatformSDK.channel = bundle.getInt("CHANNEL");
            PlatformSDK.accType = bundle.getInt("ACC_TYPE");
            PlatformSDK.payType = bundle.getString("PAY_TYPE");

            // If the package lookup throws NameNotFoundException, control jumps to the empty catch
            // and CGamexSDK.init is never called with this config.
            SDKConfig config = new SDKConfig();
            config.setAppId(APP_ID);
            config.setAppKey(APP_KEY);
            config.setOrientation(0);

            // 启动sdk初始化
            CGamexSDK.init(config, mIEventHandler);
        } catch (PackageManager.NameNotFoundException e) {

        }
    }

    @Override
    public void signIn(String _is_open) {
        // Stored before login starts, because the value is consumed in handleEvent once the SDK
        // reports the login.
        isOpen = _is_open;
        CGamexSDK.login(activity);
    }


    @Override
    public void signOut() {
        CGamexSDK.logout(activity);
    }

    @Override
    public void exit(String _extras) {
        // _extras must not be null. An empty string exits without role data. Otherwise the JSON
        // supplies the role fields, and a missing key sends control to the catch, which calls exit
        // with an empty string so the exit still happens.
        if (_extras.isEmpty()) {
            CGamexSDK.exit(activity, null, new IExitGameListener() {

                @Override
                public void onSdkExit() {
                    // The exit result is reported only from inside this SDK callback, not when
                    // exit returns.
                    platformSDK.onExitResult();
                }
            });
        } else {
            // A separate GameInfo is built here, so exit data does not overwrite the gameInfo
            // field that payOrder reads.
            GameInfo mGameInfo = new GameInfo();
            try {
                JSONObject extras = new JSONObject(_extras);
                mGameInfo.setRoleId(extras.getString("sid"));
                mGameInfo.setRoldName(extras.getString("nickname"));
                mGameInfo.setRoleLevel(extras.getString("lv"));
                mGameInfo.setServerId(extras.getString("server_id"));
                mGameInfo.setServerName(extras.getString("server_name"));
                CGamexSDK.exit(activity, mGameInfo, new IExitGameListener() {

                    @Override
                    public void onSdkExit() {
                        platformSDK.onExitResult();
                    }
                });
            } catch (JSONException e) {
                exit("");
            }
        }
    }

    @Override
    public void payOrder(String order) {
        try {
            // Expected keys are money (a number), orderid, product_name, serverid and ext. A
            // missing key or non-numeric money throws JSONException, and no payment is started.
            // For example, money 6 gives a price of 6 with a quantity of 1.
            JSONObject od = new JSONObject(order);

            PayParams params = new PayParams();

            params.setPrice(od.getInt("money"));
            params.setOrderId(od.getString("orderid"));
            params.setProductName(od.getString("product_name"));
            params.setBuyNum(1);

            params.setServerId(od.getString("serverid"));
            // Role and server fields come from the gameInfo last stored by enterGame, not from the
            // order JSON.
            params.setRoleId(gameInfo.getRoleId());//游戏角色ID
            params.setRoleName(gameInfo.getRoldName());//游戏角色名称
            params.setRoleLevel(gameInfo.getRoleLevel());//游戏角色等级
            params.setServerId(gameInfo.getServerId());//游戏服务器ID
            params.setServerName(gameInfo.getServerName());//游戏服务器名称

            params.setExt1(od.getString("ext"));

            // The payment outcome does not come back here; handleEvent receives it as event code
            // 20, 21 or 22.
            CGamexSDK.pay(activity, params);

        } catch (JSONException e) {
        }
    }

    /**** 通知服务端，角色进入游戏 ****/
    @Override
    public void enterGame(String _extras) {
        try {
            // Uses the same keys as exit: sid, nickname, lv, server_id and server_name. The
            // setters run one by one, so a key missing partway leaves gameInfo partly updated and
            // skips submitGameInfo.
            JSONObject extras = new JSONObject(_extras);

            gameInfo.setRoleId(extras.getString("sid"));
            gameInfo.setRoldName(extras.getString("nickname"));
            gameInfo.setRoleLevel(extras.getString("lv"));
            gameInfo.setServerId(extras.getString("server_id"));
            gameInfo.setServerName(extras.getString("server_name"));

            CGamexSDK.submitGameInfo(gameInfo);

        } catch (JSONException e) {
        }
    }

    @Override
    public void onStart() {
        CGamexSDK.onStart(activity);
    }

    @Override
    public void onStop() {
        CGamexSDK.onStop(activity);
    }

    @Override
    public void onDestroy() {
        CGamexSDK.onDestroy(activity);
    }

    @Override
    public void onPause() {
        CGamexSDK.onPause(activity);
    }

    @Override
    public void onResume() {
        CGamexSDK.onResume(activity);
    }

    @Override
    public void onRestart() {
        CGamexSDK.onRestart(activity);
    }

    @Override
    public void onNewIntent(Intent intent) {
        CGamexSDK.onNewIntent(activity, intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        CGamexSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public boolean isEnabled() {
        // Returns true unconditionally, with no check of device state.
        return true;
    }

    @Override
    public void share(String _extras) {

    }


    /**
     * Built when the object is constructed, so it already exists when init passes it to
     * CGamexSDK.init. Every SDK event code goes through one switch, and codes that are not listed
     * are ignored.
     */
    private IEventHandler mIEventHandler = new IEventHandler() {

        @Override
        public void handleEvent(int code, Bundle data) {
            switch (code) {
                /*************** 登录成功 *******************/
                case 17:

                    // Assumes the event bundle holds a UserInfo under key_user. Its id and token
                    // fill the second and third URL slots, and the first slot stays empty.
                    UserInfo userInfo = (UserInfo) data.getSerializable("key_user");
                    String userid = userInfo.getUserId();
                    String token = userInfo.getToken();
                    String url = platformSDK.getLoginUrl("", userid, token,
                            PlatformSDK.getUUID(), PlatformSDK.getChannel(), isOpen);

                    // The request runs off the calling thread, and the sign-in result is reported
                    // only when one of the handler callbacks runs.
                    AsyncHttpClient asyncHttpClient = new AsyncHttpClient();

                    asyncHttpClient.post(url, new JsonHttpResponseHandler() {
                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                            try {
                                // errcode 0 means success, and the whole response JSON is passed
                                // on. Any other value is passed as text, so 7 becomes "7". A
                                // response without errcode throws and is reported as failure with
                                // an empty string.
                                int errcode = response.getInt("errcode");
                                if (errcode == 0) {
                                    platformSDK.onSignInResult(SignInCode.SUCCESS.value(), response.toString());
                                } else {
                                    platformSDK.onSignInResult(SignInCode.FAILURE.value(), Integer.toString(errcode));
                                }
                            } catch (Exception e) {
                                platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              Throwable throwable, JSONObject errorResponse) {
                            // Both failure overloads report the same result: the first runs when
                            // the error body parses as JSON, and the second when it does not.
                            platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                            System.out.println("onFailure");
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers,
                                              String responseString, Throwable throwable) {
                            platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                        }

                        @Override
                        public void onRetry(int retryNo) {
                        }
                    });
                    break;
                /*************** 登录失败 *******************/
                case 18:
                    platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                    break;
                /*************** 成功下单 *******************/
                case 20:
                    // Payment events carry no detail, so each result is sent with an empty string
                    // and tagged with C_GAME's value of 1.
                    platformSDK.onPayResult(PurchaseCode.PURCHASE_SUCCESS.value(),
                            PlatformType.C_GAME.value(), "");
                    break;
                /*************** 下单失败  ****************/
                case 21:
                    platformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(),
                            PlatformType.C_GAME.value(), "");
                    break;
                /*************** 下单被取消  *******************/
                case 22:
                    platformSDK.onPayResult(PurchaseCode.PURCHASE_CANCELED.value(),
                            PlatformType.C_GAME.value(), "");
                    break;

                // 游戏退出
                case 23:
                    // Code 23 is reported as a successful sign-out. Exit results come separately,
                    // through the IExitGameListener passed to CGamexSDK.exit.
                    platformSDK.onSignOutResult(SignOutCode.SUCCESS.value());
                    break;
                default:
                    break;
            }
        }
    };
}
