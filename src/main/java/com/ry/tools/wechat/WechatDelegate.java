/*
 * Handles WeChat login, payment and sharing. As a BroadcastReceiver, it takes WeChat responses
 * delivered as intents with a wechat_pay or wechat_auth category and turns them into PlatformSDK
 * results. Sign-in first tries credentials cached in the private file wechat.json. Without them it
 * asks WeChat for authorization, and the code that comes back through onReceive is exchanged at
 * the login server. doSendAuth is the shared server step: it caches a successful response,
 * requests a fresh authorization for three errcodes and reports anything else as failure. signOut
 * deletes the cache.
 */
package com.ry.tools.wechat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.ry.tools.PlatformDelegate;
import com.ry.tools.PlatformSDK;
import com.ry.tools.constants.PlatformType;
import com.ry.tools.constants.PurchaseCode;
import com.ry.tools.constants.SignInCode;
import com.ry.tools.constants.SignOutCode;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import cz.msebera.android.httpclient.Header;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatDelegate extends BroadcastReceiver implements PlatformDelegate {
    private static final String platformName = "wechat";

    /**
     * Static, so one activity is shared by every instance, including the one receiving broadcasts;
     * only init sets it.
     */
    private static Activity activity;
    /**
     * Created in init. isEnabled, payOrder and signIn call it without a guard, so init must run
     * first.
     */
    private IWXAPI wxApi;
    private static final String TAG = "ry";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle args = intent.getExtras();
        PlatformSDK platformSDK = PlatformSDK.getInstance();

        // The category decides how the extras are read, and an intent with neither category is
        // ignored.
        if (intent.hasCategory("wechat_pay")) {
            PayResp resp = new PayResp();
            resp.fromBundle(args);

            // Only these three error codes produce a pay result, and any other code is dropped. On
            // success, the response's returnKey is passed as the detail.
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_COMM:
                    platformSDK.onPayResult(PurchaseCode.PURCHASE_ERROR.value(), PlatformType.WECHAT.value(), "");
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    platformSDK.onPayResult(PurchaseCode.PURCHASE_CANCELED.value(), PlatformType.WECHAT.value(), "");
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    platformSDK.onPayResult(PurchaseCode.PURCHASE_SUCCESS.value(), PlatformType.WECHAT.value(), resp.returnKey);
                    break;
            }
        } else if (intent.hasCategory("wechat_auth")) {
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(args);
            // A cancel and any other error both end the sign-in here; only ERR_OK goes on to the
            // server exchange.
            if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                platformSDK.onSignInResult(SignInCode.CANCEL.value(), "");
                return;
            } else if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                return;
            }

            // The authorization code fills the first slot and the id and token slots stay empty,
            // the reverse of the cached path in signIn. On this path is_open is the fixed string
            // 1.
            String url = platformSDK.getLoginUrl(resp.code, "", "",
                    PlatformSDK.getUUID(), PlatformSDK.getChannel(),"1");
            doSendAuth(url);
        }
    }

    @Override
    public void init(Activity _activity) {
        activity = _activity;
        // No app id is given here; registerApp below supplies it from the meta-data. wxApi exists
        // even if that lookup fails.
        wxApi = WXAPIFactory.createWXAPI(activity, null);

        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(
                    activity.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            String WECHAT_APPID = bundle.getString("WECHAT_APPID");
            wxApi.registerApp(WECHAT_APPID);
        } catch (PackageManager.NameNotFoundException e) {
        }
    }

    @Override
    public boolean isEnabled() {
        // Availability depends on whether the WeChat app is installed.
        return wxApi.isWXAppInstalled();
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void payOrder(String order) {
        try {
            PayReq req = new PayReq();
            JSONObject object = new JSONObject(order);
            // All seven keys must be present as strings from the prepared order; if one is
            // missing, the error is logged and no request is sent. The outcome is not reported
            // here but through onReceive on a wechat_pay intent.
            req.appId = object.getString("appid");
            req.partnerId = object.getString("partnerid");
            req.packageValue = object.getString("package");
            req.timeStamp = object.getString("timestamp");
            req.prepayId = object.getString("prepayid");
            req.nonceStr = object.getString("noncestr");
            req.sign = object.getString("sign");
            wxApi.sendReq(req);

        } catch (JSONException e) {
            Log.d(TAG, "JSON Decode Error " + e.getMessage());
        }
    }


    @Override
    public void signIn(String is_open) {
        try {
            // A missing file throws FileNotFoundException. That falls into the catch and starts a
            // fresh authorization, the same as a file without third_openid.
            InputStream ifstream = activity.openFileInput("wechat.json");
            BufferedReader reader = new BufferedReader(new InputStreamReader(
                    ifstream));

            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // Lines are joined without separators, which keeps the JSON parseable because
                // newlines are only whitespace there.
                builder.append(line);
            }
            ifstream.close();

            JSONObject object = new JSONObject(builder.toString());
            PlatformSDK platformSDK = PlatformSDK.getInstance();

            // A cached response with third_openid reuses its id and access token. If
            // third_access_token is missing, the read throws and the catch asks for authorization
            // instead.
            if (object.has("third_openid")) {
                String url = platformSDK.getLoginUrl("",
                        object.getString("third_openid"),
                        object.getString("third_access_token"),
                        PlatformSDK.getUUID(), PlatformSDK.getChannel(), is_open);
                doSendAuth(url);
            } else {
                SendAuth.Req req = new SendAuth.Req();
                // The same state and scope strings appear in the catch below and in doSendAuth;
                // keep all three copies identical.
                req.state = "mlwy";
                req.scope = "snsapi_base,snsapi_userinfo";
                // No sign-in result is reported yet; it follows when the auth response comes back
                // through onReceive.
                wxApi.sendReq(req);
            }
        } catch (Exception e) {
            Log.d("MLWY ERROR", e.getLocalizedMessage());
            SendAuth.Req req = new SendAuth.Req();
            req.state = "mlwy";
            req.scope = "snsapi_base,snsapi_userinfo";
            wxApi.sendReq(req);
        }
    }

    @Override
    public void signOut() {
        // Removing the cache makes the next signIn go through WeChat authorization again. Success
        // is reported without any server call.
        activity.deleteFile("wechat.json");
        PlatformSDK.getInstance().onSignOutResult(SignOutCode.SUCCESS.value());
    }

    private void doSendAuth(String url) {
        final PlatformSDK platformSDK = PlatformSDK.getInstance();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        asyncHttpClient.post(url, new JsonHttpResponseHandler() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  JSONObject response) {
                try {
                    // errcode 0 saves the response before reporting success, so a later signIn
                    // reads the fresh cache. The three codes below start a new authorization
                    // instead of producing a result, and any other code is reported as failure
                    // with its number as text.
                    int errcode = response.getInt("errcode");
                    if (errcode == 0) {
                        String data = response.toString();
                        // MODE_PRIVATE replaces the previous cache. If the write throws, the catch
                        // below reports FAILURE even though the server accepted the login.
                        FileOutputStream fos = activity.openFileOutput("wechat.json", Context.MODE_PRIVATE);
                        fos.write(data.getBytes());
                        fos.close();
                        platformSDK.onSignInResult(SignInCode.SUCCESS.value(), data);
                    } else if ((errcode == 10003) || (errcode == 10004)
                            || (errcode == 10002)) {
                        // Saved credentials were rejected: ask WeChat for a fresh authorization
                        SendAuth.Req req = new SendAuth.Req();
                        req.state = "mlwy";
                        req.scope = "snsapi_base,snsapi_userinfo";
                        // The eventual result arrives through onReceive on a wechat_auth intent,
                        // which calls doSendAuth again with the new code.
                        wxApi.sendReq(req);
                    } else {
                        platformSDK.onSignInResult(SignInCode.FAILURE.value(), Integer.toString(errcode));
                    }
                } catch (Exception e) {
                    // getLocalizedMessage can be null, so the class name is logged in its place.
                    Log.d("MLWY",e.getLocalizedMessage() == null ? e.getClass().getName() : e.getLocalizedMessage());
                    platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, JSONObject errorResponse) {
                // Transport or HTTP errors give FAILURE with empty detail in both overloads,
                // whether the body is JSON or plain text.
                platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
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
    }

    @Override
    public void share(String _extras) {
        try {
            JSONObject ext = new JSONObject(_extras);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            WXMediaMessage msg = new WXMediaMessage();
            // The type value selects the payload: text, img or url. Any other value leaves the
            // message without a media object, but the request is still sent.
            if (ext.getString("type").equals("text")) {
                String text = ext.getString("description");
                WXTextObject textObj = new WXTextObject();
                textObj.text = text;
                msg.mediaObject = textObj;
                msg.description = text;
                // The transaction is the type prefix followed by the current millisecond count,
                // for example text123456, so calls made in different milliseconds get different
                // values.
                req.transaction = "text" + System.currentTimeMillis();
            } else if (ext.getString("type").equals("img")) {
                // The img type needs filename and title; description is optional for both img and
                // url.
                Bitmap bitmap = BitmapFactory.decodeFile(ext.getString("filename"));
                WXImageObject imgObj = new WXImageObject(bitmap);
                msg.mediaObject = imgObj;
                msg.title = ext.getString("title");
                if (ext.has("description")) {
                    msg.description = ext.getString("description");
                }
                req.transaction = "img" + System.currentTimeMillis();
            } else if (ext.getString("type").equals("url")) {
                WXWebpageObject webpage = new WXWebpageObject();
                webpage.webpageUrl = Uri.encode(ext.getString("url"), "?:/&=");
                msg.mediaObject = webpage;
                msg.title = ext.getString("title");
                if (ext.has("description")) {
                    msg.description = ext.getString("description");
                }
                req.transaction = "webpage" + System.currentTimeMillis();
            }

            // target_type 1 sends to a chat and 2 to the timeline, while any other number leaves
            // scene at its default. A missing target_type throws, and nothing is sent.
            if (ext.getInt("target_type") == 1) {
                req.scene = SendMessageToWX.Req.WXSceneSession;
            } else if (ext.getInt("target_type") == 2) {
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }
            req.message = msg;
            wxApi.sendReq(req);
        } catch (Exception e) {
            // Every failure is only logged; share reports no result to PlatformSDK.
            Log.d("error",e.getLocalizedMessage());
        }
    }

    /**
     * exit and enterGame do nothing for this delegate.
     */
    @Override
    public void exit(String extras) {

    }

    @Override
    public void enterGame(String extras) {

    }
}
