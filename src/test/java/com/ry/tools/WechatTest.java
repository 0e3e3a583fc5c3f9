/*
 * Tests the WeChat path, platform 100. Requests go through the WeChat SDK and, with no WeChat app
 * present, are seen only as "sendReq" lines under its log tag. WeChat's answers are delivered by
 * building the entry activities with the intent the SDK starts. A sign-in that WeChat answers
 * trades the code with the game server and saves the account to wechat.json in the app's files;
 * sign-out deletes that file.
 */
package com.ry.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.ry.client.wxapi.WXEntryActivity;
import com.ry.client.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class WechatTest extends BridgeTest {
    /** The WeChat SDK logs each request here; no WeChat app is installed to take it. */
    private static final String SDK_LOG = "MicroMsg.SDK.WXApiImplV10";
    /**
     * This order has every field the pay request reads; dropping partnerid makes the request fail
     * to decode.
     */
    private static final String PAY_ORDER = "{\"appid\":\"wx0\",\"partnerid\":\"p1\",\"package\":\"Sign=WXPay\","
            + "\"timestamp\":\"1700000000\",\"prepayid\":\"pp1\",\"noncestr\":\"n1\",\"sign\":\"s1\"}";

    /** WeChat's answer, built and sent as WeChat sends it, to the entry activity it names. */
    private void wechatAnswers(Class<? extends Activity> entry, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = activity.getPackageName();
        args.targetClassName = entry.getName();
        args.bundle = bundle;
        // Under Robolectric the started activity is not launched, so its intent is taken and the
        // entry activity is built by hand.
        MMessageActV2.send(activity, args);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each entry activity finishes itself once it has handled the answer.
        assertTrue(Robolectric.buildActivity(entry, intent).setup().get().isFinishing());
    }

    /** The requests the WeChat SDK was asked to send so far. */
    private static long sendReqs() {
        // Only the request lines are counted; the SDK's other log lines are ignored.
        return logs(SDK_LOG).stream().filter(message -> message.startsWith("sendReq")).count();
    }

    private static SendAuth.Resp auth(int errCode, String code) {
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = errCode;
        resp.code = code;
        return resp;
    }

    private File wechatJson() {
        return activity.getFileStreamPath("wechat.json");
    }

    @Test
    public void signInAsksWechatThenLogsInWithTheCodeAndSavesTheAccount() throws Exception {
        PlatformSDK.signIn(100, "1");
        assertEquals(1, sendReqs());
        // Nothing reaches Unity until WeChat answers.
        assertTrue(unity().isEmpty());
        wechatAnswers(WXEntryActivity.class, auth(0, "c9"));
        String signedIn = "CanvasInfo.OnSignInResult: 1|";
        JSONObject account = new JSONObject(awaitUnity(signedIn).substring(signedIn.length()));
        // The server turns the code c9 into the openid "wx_c9"; the saved file is exactly the
        // account JSON.
        assertEquals("wx_c9", account.getString("third_openid"));
        assertEquals(account.toString(), new String(Files.readAllBytes(wechatJson().toPath())));
    }

    @Test
    public void signInWithSavedAccountLogsInWithItsOpenIdAndToken() throws Exception {
        // A WeChat answer with no signIn call still signs in and saves the account, which the "0"
        // sign-in below then uses.
        wechatAnswers(WXEntryActivity.class, auth(0, "c10"));
        awaitUnity("CanvasInfo.OnSignInResult: 1|");
        ShadowLog.clear();
        PlatformSDK.signIn(100, "0");
        String signedIn = "CanvasInfo.OnSignInResult: 1|";
        JSONObject account = new JSONObject(awaitUnity(signedIn).substring(signedIn.length()));
        assertEquals("wx_c10", account.getString("account"));
        // The saved openid logs in, and is_open follows the "0".
        assertEquals("0", account.getString("is_open"));
    }

    @Test
    public void signInSendsFailureWhenTheServerFailsOrIsDown() throws Exception {
        // A 502 page, and then a stopped server, each turn a code sign-in into "2|".
        gameServerFails(502);
        wechatAnswers(WXEntryActivity.class, auth(0, "c12"));
        awaitUnity("CanvasInfo.OnSignInResult: 2|");
        ShadowLog.clear();
        gameServerFails(0);
        wechatAnswers(WXEntryActivity.class, auth(0, "c12"));
        awaitUnity("CanvasInfo.OnSignInResult: 2|");
    }

    @Test
    public void authCancelledOrFailed() throws Exception {
        // WeChat errCode -2 gives cancel code 3, and -1 gives failure 2.
        wechatAnswers(WXEntryActivity.class, auth(-2, null));
        awaitUnity("CanvasInfo.OnSignInResult: 3|");
        wechatAnswers(WXEntryActivity.class, auth(-1, null));
        awaitUnity("CanvasInfo.OnSignInResult: 2|");
    }

    @Test
    public void signOutDeletesTheSavedAccount() throws Exception {
        // Mode 0 is MODE_PRIVATE.
        try (FileOutputStream out = activity.openFileOutput("wechat.json", 0)) {
            out.write("{\"third_openid\":\"wx_1\"}".getBytes());
        }
        PlatformSDK.signOut(100);
        assertFalse(wechatJson().exists());
        assertEquals("[CanvasInfo.OnSignOutResult: 0]", unity().toString());
    }

    @Test
    public void signInWithATokenTheServerDidNotIssueAsksWechatAgain() throws Exception {
        wechatAnswers(WXEntryActivity.class, auth(0, "c11"));
        awaitUnity("CanvasInfo.OnSignInResult: 1|");
        // The saved token "old" is one the server did not issue, so the "1" sign-in ends in a new
        // WeChat request and no Unity message; the request is awaited because it follows the
        // server's answer on the looper.
        try (FileOutputStream out = activity.openFileOutput("wechat.json", 0)) {
            out.write("{\"third_openid\":\"wx_c11\",\"third_access_token\":\"old\"}".getBytes());
        }
        ShadowLog.clear();
        PlatformSDK.signIn(100, "1");
        awaitLog(SDK_LOG, "sendReq");
        assertTrue(unity().isEmpty());
    }

    @Test
    public void payOrderSendsThePayRequestAndTheAnswerComesBack() throws Exception {
        PlatformSDK.payOrder(100, PAY_ORDER);
        assertEquals(1, sendReqs());
        // A complete order logs nothing under "ry".
        assertTrue(logs("ry").isEmpty());
        PlatformSDK.payOrder(100, "{\"appid\":\"wx0\"}");
        // A missing partnerid logs a decode error and sends no second request.
        assertEquals("[JSON Decode Error No value for partnerid]", logs("ry").toString());

        PayResp paid = new PayResp();
        paid.errCode = 0;
        paid.returnKey = "rk1";
        wechatAnswers(WXPayEntryActivity.class, paid);
        // errCode 0 gives success 2, with the returnKey after "100;".
        awaitUnity("CanvasInfo.OnPayResult: 2|100;rk1");
        PayResp failed = new PayResp();
        failed.errCode = -1;
        wechatAnswers(WXPayEntryActivity.class, failed);
        // errCode -1 gives 3 and errCode -2 gives 4, both with an empty payload.
        awaitUnity("CanvasInfo.OnPayResult: 3|100;");
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        wechatAnswers(WXPayEntryActivity.class, cancelled);
        awaitUnity("CanvasInfo.OnPayResult: 4|100;");
    }

    @Test
    public void shareTextImageAndPageToChatAndTimeline() throws Exception {
        // A 4x4 PNG in the files folder; its path is sent as filename.
        File image = new File(activity.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PlatformSDK.shareToSNS(100, "{\"type\":\"text\",\"description\":\"Join me\",\"target_type\":1}");
        PlatformSDK.shareToSNS(100, "{\"type\":\"img\",\"filename\":\"" + image + "\",\"title\":\"Win\",\"target_type\":2}");
        PlatformSDK.shareToSNS(100, "{\"type\":\"url\",\"url\":\"http://game.invalid/r?id=1\",\"title\":\"Play\","
                + "\"description\":\"Room 1\",\"target_type\":1}");
        assertEquals(3, sendReqs());
        // A text share with no description logs one "error" line and sends no fourth request.
        PlatformSDK.shareToSNS(100, "{\"type\":\"text\"}");
        assertEquals(1, logs("error").size());

        wechatAnswers(WXEntryActivity.class, new SendMessageToWX.Resp());
        // A share answer whose errCode is left at its default gives "onShareResult: 1|100"; this
        // callback name starts with a lowercase "on", unlike the others.
        assertEquals("CanvasInfo.onShareResult: 1|100", unity().get(0));
    }
}
