/*
 * Acts as the static bridge between the game and the native platform layer. init must run first:
 * it stores the activity, channel, game, account type and pay type, prefixes the server host onto
 * the URL templates, and registers and initialises every PlatformDelegate. Lifecycle calls are
 * fanned out to all delegates, while account, pay, share, exit and game-entry calls go only to the
 * delegate registered under the given id. Results return to Unity as text messages to CanvasInfo,
 * with fields joined by | and ;. It also exposes device id, device type, clipboard text, launch
 * parameters and TalkingData account tracking.
 */
package com.ry.tools;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.ry.tools.constants.PurchaseCode;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TalkingDataGA;
import com.unity3d.player.UnityPlayer;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PlatformSDK {
	/**
	 * Keyed by platform id; a later registration under the same id replaces the earlier one, and
	 * fan-out order follows HashMap iteration, which is unspecified.
	 */
	private static HashMap<Integer, PlatformDelegate> platformDelegates = new HashMap<Integer, PlatformDelegate>();

	private static final String PREFS_FILE = "user_pref.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static String PLATFORM_ORDER_URL = "/pay/order";
	/**
	 * Hold only the path until init runs, then the full URL; the %s slots are filled positionally
	 * by getLoginUrl.
	 */
	private static String PLATFORM_LOGIN_URL = "/login?acc_type=%s&code=%s&deviceid=%s&channel=%s&game=%s&is_open=%s";
	private static String PLATFORM_LOGIN_THIRD_URL = "/login?acc_type=%s&openid=%s&token=%s&deviceid=%s&channel=%s&game=%s&is_open=%s";
	public static String payType;
	public static  int accType;
	public static  int channel;
	private static ClipboardManager clipboard;
	private static String uriParams;
	
	private static  String game;
	private static PlatformSDK instance;
	/**
	 * A synchronous client runs the request and all its callbacks on the calling thread before put
	 * returns.
	 */
	private static SyncHttpClient httpClient = new SyncHttpClient();
	private Activity activity;
	private static TDGAAccount playerAccount;

	public static PlatformSDK getInstance() {
		// Returns null until init has run, so every method that reads the activity depends on init
		// having run first.
		return instance;
	}
	
	/**
	 * Any exception here, such as a missing meta-data bundle, is only printed, leaving the fields
	 * after the failing step unset while instance is already created.
	 */
	public static void init(Activity act,int itemChannel,String itemGame,int itemAccType,String _payType) {
		try {
			instance = new PlatformSDK();

			ApplicationInfo appInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
			final String platformHost  = appInfo.metaData.getString("PLATFORM_HOST");
			
		    clipboard = (ClipboardManager)act.getSystemService(Context.CLIPBOARD_SERVICE);
			instance.activity = act;
			channel = itemChannel;
			game = itemGame;
			accType = itemAccType;
			payType = _payType;
			PLATFORM_ORDER_URL = platformHost + PLATFORM_ORDER_URL;
			PLATFORM_LOGIN_URL = platformHost + PLATFORM_LOGIN_URL;
			PLATFORM_LOGIN_THIRD_URL = platformHost + PLATFORM_LOGIN_THIRD_URL;
			
			// Reset to empty so getUriParams never returns null when the launch intent has no
			// launchParams extra.
			uriParams = "";

			String params = act.getIntent().getStringExtra("launchParams");
			if(params != null){
				uriParams = params;
			}

			
			// Delegates are registered first and then each one gets init with the same activity.
			PlatformInit.init();
			for (Integer platform : platformDelegates.keySet()) {
				platformDelegates.get(platform).init(act);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	static void registerDelegate(int platform, PlatformDelegate delegate) {
		platformDelegates.put(platform, delegate);
	}
	
	/**
	 * Copies each top-level key into request params, converting the value with getString, so
	 * numbers become text. On malformed JSON the exception is swallowed and the params built so
	 * far are returned, empty if parsing failed at once.
	 */
	private static RequestParams formatRequestParams(String orderJson) {
		RequestParams params = new RequestParams();
	    try {
	        JSONObject json = new JSONObject(orderJson);
	        Iterator<String> keys = json.keys();
	        while( keys.hasNext() ){
	            String key = keys.next();
	            params.put(key, json.getString(key));
	        }
	    } catch (JSONException ignored) {
	    }
	    return params;
	}
	
	public static  int getChannel(){
		return channel;
	}

	public static int getAccType()
	{
		return accType;
	}

	public static String getGameName(){
		return game;
	}
	public static  String getPayType(){
		return payType;
	}

	/**
	 * Returns the versionCode as decimal text, for example 42 gives "42", or "" if the package
	 * lookup fails.
	 */
	public static String getOriginVersion() {
		Activity act = PlatformSDK.getInstance().activity;
		String version = "";
		try {
			PackageInfo info = act.getPackageManager().getPackageInfo(act.getPackageName(), 0);
			version = Integer.toString(info.versionCode);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return version;
	}

	public static String getApplicationName() {
		Activity act = PlatformSDK.getInstance().activity;
		String applicationName = "";
		try {
			PackageManager packageManager = act.getPackageManager();
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo(act.getPackageName(), 0);
			// The cast assumes the label is a String; an empty result means the lookup failed.
			applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
		} catch (PackageManager.NameNotFoundException ignored) {
		}
		return applicationName;
	}
	
	/**
	 * Forwards onDestroy to every registered delegate.
	 */
	public static void close() {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onDestroy();
		}
	}

	/**
	 * Each lifecycle method below forwards the same call to all delegates.
	 */
	public static void onStart() {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onStart();
		}
	}

	public static void onResume() {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onResume();
		}
	}

	public static void onPause() {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onPause();
		}
	}

	public static void onStop() {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onStop();
		}
	}

	public static void onRestart() {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onRestart();
		}
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onActivityResult(requestCode, resultCode, data);
		}
	}

	public static void onNewIntent(Intent intent) {
		for (Integer platform : platformDelegates.keySet()) {
			platformDelegates.get(platform).onNewIntent(intent);
		}
	}
	
	/**
	 * This and the other by-id dispatchers do nothing when no delegate is registered for the id.
	 */
	public static void signIn(int platform, String params) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate != null)
			delegate.signIn(params);
	}
	
	public static void signOut(int platform) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate != null)
			delegate.signOut();
	}
	
	/**
	 * Sends the order as a PUT to the order URL and reports the stages through onPayResult:
	 * PURCHASE_START when the request starts, NEW_ORDER with the response JSON on success, and
	 * PURCHASE_ERROR with empty info on failure. Because the client is synchronous, all three run
	 * before newOrder returns.
	 */
	public static void newOrder(final int payPlat,String orderJson) {
		RequestParams params = formatRequestParams(orderJson);
		httpClient.put(PLATFORM_ORDER_URL, params, new JsonHttpResponseHandler() {
			
			@Override
			public void onStart() {
				instance.onPayResult(PurchaseCode.PURCHASE_START.value(), payPlat, "");
			}
			
			@Override
			public void onRetry(int retryNo) {
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				instance.onPayResult(PurchaseCode.NEW_ORDER.value(), payPlat, response.toString());
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				instance.onPayResult(PurchaseCode.PURCHASE_ERROR.value(), payPlat, "");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				instance.onPayResult(PurchaseCode.PURCHASE_ERROR.value(), payPlat, "");
			}
		});
	}
	public static void payOrder(int platform, String orderJson) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate != null)
			delegate.payOrder(orderJson);
	}

	/**
	 * Both this and hasPayPlatform return false for an unknown id and otherwise whatever isEnabled
	 * reports.
	 */
	public static boolean hasAccountPlatform(int platform) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate == null) {
			return false;
		}
		return delegate.isEnabled();
	}
	
	public static boolean hasPayPlatform(int platform) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate == null) {
			return false;
		}
		return delegate.isEnabled();
	}
	
	public static void shareToSNS(int platform, String params) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate != null)
			delegate.share(params);
	}

	public static void exit(int platform,String params) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate != null)
			delegate.exit(params);
	}
	
	public static void enterGame(int platform,String params) {
		PlatformDelegate delegate = platformDelegates.get(platform);
		if (delegate != null)
			delegate.enterGame(params);
	}

	public static void showFeedback() {
		
	}

	/**
	 * Finishes the activity, then kills the whole process, so no code after this call should be
	 * expected to run.
	 */
	public static void CloseApp() {
		getInstance().activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * Uses the id cached in preferences; otherwise it tries the telephony device id, then
	 * ANDROID_ID, falling back to "unknown" if that lookup throws. The chosen value is committed
	 * synchronously, so later calls return the same id.
	 */
	public static String getUUID() {
		Activity act = PlatformSDK.getInstance().activity;

		final SharedPreferences prefs = act.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
		String id = prefs.getString(PREFS_DEVICE_ID, null);
		if (id == null) {
			final TelephonyManager tm = (TelephonyManager) act.getBaseContext().getSystemService(
					Context.TELEPHONY_SERVICE);
			try {
				id = tm.getDeviceId();
			} catch (SecurityException ignored) {
			}

			if (id == null) {
				try {
					id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
				} catch (Exception e) {
					id = "unknown";
				}
			}
			prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
		}
		return id;

	}

	public static String getDeviceType() {
		// Yields manufacturer, model and SDK level joined by colons, for example "Maker:Model:23".
		return Build.MANUFACTURER + ":" + Build.MODEL + ":" + Build.VERSION.SDK;
	}

	/**
	 * Returns the first clip item's text only when the clip is plain text; any other clip, or no
	 * clip, gives "".
	 */
	public static String getClipboardText() {
		if(clipboard.hasPrimaryClip() && clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)){
			ClipData clip = clipboard.getPrimaryClip();
			ClipData.Item item = clip.getItemAt(0);
			return item.getText().toString();
		}
		return "";
	}

	public static String getUriParams(){
		return uriParams;
	}

	/**
	 * Message is code and info joined by |, for example code 0 and info "abc" send "0|abc".
	 */
	public  void onSignInResult( int code, String info) {
		UnityPlayer.UnitySendMessage("CanvasInfo", "OnSignInResult", Integer.toString(code) + "|" + info);
	}


	/**
	 * Must be called before setAccountName, setGameServer and setLevel, which use the account
	 * object it stores.
	 */
	public static void setAccount(String accountId) {
		playerAccount = TDGAAccount.setAccount(accountId);
	}

	public static void setAccountName(String nickName) {
		playerAccount.setAccountName(nickName);
	}


	public static void setGameServer(String serverName) {
		playerAccount.setGameServer(serverName);
	}

	public static void setLevel(int level) {
		playerAccount.setLevel(level);
	}

	public static void talkingDataOnEvent(String event, String label) {
		Map<String, Object> eventParams = new HashMap<String, Object>();
		// The label is always sent under the single key levels.
		eventParams.put("levels", label);
		TalkingDataGA.onEvent(event, eventParams);
	}

	public  void onSignOutResult( int code) {
		UnityPlayer.UnitySendMessage("CanvasInfo", "OnSignOutResult", Integer.toString(code));
	}

	/**
	 * The static accType and game fill their slots, while the channel argument, not the static
	 * field, fills the channel slot, and patchVersion fills is_open. For example, a non-empty code
	 * "c1" gives the first template with accType, c1, deviceId, channel, game and patchVersion in
	 * that order.
	 */
	public  String getLoginUrl(String code,String openId,String openTokenId,String deviceId,int channel,String patchVersion){
		// An empty code means a third-party login with open id and token
		if (code.compareTo("") == 0)
		{
			return String.format(PLATFORM_LOGIN_THIRD_URL,accType,openId,openTokenId,deviceId,channel,game,patchVersion);
		}else{
			return String.format(PLATFORM_LOGIN_URL,accType,code,deviceId,channel,game, patchVersion);
		}
	}


	public  void onExitResult() {
		UnityPlayer.UnitySendMessage("CanvasInfo", "OnExitResult", "");
	}
	
	/**
	 * Message is code|platform;params, for example code 1, platform 2 and empty params send
	 * "1|2;".
	 */
	public  void onPayResult( int code, int payPlatform, String params) {
		UnityPlayer.UnitySendMessage("CanvasInfo", "OnPayResult", Integer.toString(code) + "|" + Integer.toString(payPlatform) + ";" +params);
	}

	/**
	 * Message is code|platform with no extra info, for example "0|3".
	 */
	public  void onShareResult( int code, int platform) {
		UnityPlayer.UnitySendMessage("CanvasInfo", "onShareResult", Integer.toString(code) + "|" + Integer.toString(platform));
	}
}
