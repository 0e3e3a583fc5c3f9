/*
 * Receives callbacks from WeChat's open SDK and turns them into in-app events. onCreate builds the
 * IWXAPI from this app's WECHAT_APPID manifest meta-data and hands the launching intent to
 * handleIntent, which calls back onReq or onResp. onNewIntent repeats that for later intents. Auth
 * results are rebroadcast inside this package, share results go to PlatformSDK, and every response
 * ends the activity.
 */
package com.ry.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.ry.tools.PlatformSDK;
import com.ry.tools.constants.PlatformType;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	/**
	 * Created once in onCreate and reused by onNewIntent.
	 */
	private IWXAPI api;

    @Override 
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        try {
            // The false argument turns off the SDK's signature check.
            api = WXAPIFactory.createWXAPI(this,
                    this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("WECHAT_APPID"), false);
    		api.handleIntent(this.getIntent(), this);
		} catch (PackageManager.NameNotFoundException e) {
		}
    }

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent in step with the intent now being handled.
		this.setIntent(intent);
		api.handleIntent(intent, this);
	}

	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req) {
		// The type is read, but no request is acted on.
		req.getType();
	}

	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.getType()) {
		case ConstantsAPI.COMMAND_SENDAUTH: // 授权
			onAuthResp((SendAuth.Resp) resp);
			break;
		case ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX: // 第三方向微信发送消息
			onSendMsgResp((SendMessageToWX.Resp) resp);
			break;
		// Other response types are ignored and only finish the activity.
		default:
			break;
		}
		finish();
	}

	private void onAuthResp(SendAuth.Resp resp) {
		Intent intent = new Intent();
		intent.setAction("com.ry.tools.wechat.Intent.WECHAT_AUTH");
		intent.addCategory("wechat_auth");
		// Limits delivery to receivers in this app; the response fields travel as extras written
		// by toBundle.
		intent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
	}

	private void onSendMsgResp(SendMessageToWX.Resp resp) {
		Log.d("ry", "share success");
		// Code 1 is reported for every send-message response; resp itself is not read.
		PlatformSDK.getInstance().onShareResult(1, PlatformType.WECHAT.value());
	}
}
