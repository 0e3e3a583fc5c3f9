/*
 * Stand-in for the CGame channel SDK, a sign-in and billing service that is not available here.
 * It answers through the IEventHandler given to init with the codes the SDK uses: login 17 with a
 * new UserInfo under "key_user", logout 23, and pay always unpaid (21 with "key_msg"); exit calls
 * the listener's onSdkExit, and submitGameInfo and the lifecycle calls only log.
 * What it is given is logged under the tag "CGamexSDK".
 */
package com.cgamex.usdk.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.UUID;

public class CGamexSDK {
    private static final String TAG = "CGamexSDK";
    private static SDKConfig config;
    private static IEventHandler eventHandler;
    private static int users;

    public static void init(SDKConfig sdkConfig, IEventHandler handler) {
        config = sdkConfig;
        eventHandler = handler;
        Log.i(TAG, "init app " + config.getAppId() + " key " + config.getAppKey());
    }

    public static void login(Activity activity) {
        Bundle data = new Bundle();
        data.putSerializable("key_user", new UserInfo("cg" + config.getAppId() + "_" + (++users), UUID.randomUUID().toString()));
        eventHandler.handleEvent(17, data);
    }

    public static void logout(Activity activity) {
        eventHandler.handleEvent(23, new Bundle());
    }

    public static void exit(Activity activity, GameInfo role, IExitGameListener listener) {
        Log.i(TAG, "exit" + (role == null ? "" : " role " + role.getRoleId()));
        listener.onSdkExit();
    }

    public static void submitGameInfo(GameInfo role) {
        Log.i(TAG, "role " + role.getRoleId() + " " + role.getRoldName() + " lv " + role.getRoleLevel()
                + " server " + role.getServerId() + " " + role.getServerName());
    }

    public static void pay(Activity activity, PayParams params) {
        Log.i(TAG, "pay " + params);
        Bundle data = new Bundle();
        data.putString("key_msg", "no billing service here");
        eventHandler.handleEvent(21, data);
    }

    public static void onCreate(Activity activity) {
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onRestart(Activity activity) {
        Log.d(TAG, "onRestart");
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        Log.d(TAG, "onNewIntent " + intent.getAction());
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "onActivityResult " + requestCode + " " + resultCode);
    }
}
