/*
 * Receives WeChat payment results and forwards them as an in-app broadcast. onCreate builds the
 * IWXAPI from the WECHAT_APPID manifest meta-data and hands the launching intent to handleIntent,
 * and onNewIntent does the same for later intents. Only pay responses are forwarded, and every
 * response ends the activity.
 */
package com.ry.client.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
	private IWXAPI api;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try {
            api = WXAPIFactory.createWXAPI(this,
                    this.getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("WECHAT_APPID"), false);
    		api.handleIntent(this.getIntent(), this);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent matches the one now handled.
		this.setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// The type is read, but no request is acted on.
		req.getType();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any other response type is dropped, but finish still runs.
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			onPayResp((PayResp) resp);
		}
		finish();
	}

	private void onPayResp(PayResp resp) {
		Intent intent = new Intent();
		intent.setAction("com.ry.tools.wechat.Intent.WECHAT_PAY");
		intent.addCategory("wechat_pay");
		// Keeps the broadcast inside this app; the PayResp fields, such as errCode, go along as
		// extras via toBundle.
		intent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		resp.toBundle(bundle);
		intent.putExtras(bundle);
		sendBroadcast(intent);
		finish();
	}
}
