package com.ry.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.cgamex.usdk.api.CGamexSDK;
import com.cgamex.usdk.api.IEventHandler;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class CGameTest extends BridgeTest {
    /**
     * Its sid, nickname, lv, server_id and server_name appear in the SDK's role log as "role r7
     * Ann lv 12 server s1 North".
     */
    private static final String ROLE = "{\"sid\":\"r7\",\"nickname\":\"Ann\",\"lv\":\"12\",\"server_id\":\"s1\",\"server_name\":\"North\"}";

    /** The handler CGameDelegate gave the CGame SDK, to hand it events the stand-in never sends. */
    private static IEventHandler sdkHandler() throws Exception {
        // eventHandler is a static field, hence get(null). A rename in CGamexSDK makes this throw
        // NoSuchFieldException.
        Field field = CGamexSDK.class.getDeclaredField("eventHandler");
        field.setAccessible(true);
        return (IEventHandler) field.get(null);
    }

    @Test
    public void signInLogsInToTheGameServerWithTheSdkUser() throws Exception {
        // The account comes from the game server, so the answer is awaited on the looper rather
        // than read at once.
        PlatformSDK.signIn(1, "0");
        String signedIn = "CanvasInfo.OnSignInResult: 1|";
        JSONObject account = new JSONObject(awaitUnity(signedIn).substring(signedIn.length()));
        assertEquals(0, account.getInt("errcode"));
        // The prefix holds the same 1001 that init logs as the app id.
        assertTrue(account.getString("account").startsWith("cg1001_"));
        assertEquals("2", account.getString("acc_type"));
        assertEquals("3", account.getString("channel"));
        assertEquals("mlwy", account.getString("game"));
        // is_open follows the second argument of signIn, "0" here.
        assertEquals("0", account.getString("is_open"));
    }

    @Test
    public void signInFailureEventOrAFailingServerSendsFailure() throws Exception {
        // Event 18 gives failure code 2 before handleEvent returns, so no waiting is needed.
        sdkHandler().handleEvent(18, new Bundle());
        assertEquals("[CanvasInfo.OnSignInResult: 2|]", unity().toString());
        ShadowLog.clear();
        // A 502 text page gets the same "2|" answer with nothing after the bar.
        gameServerFails(502);
        PlatformSDK.signIn(1, "0");
        awaitUnity("CanvasInfo.OnSignInResult: 2|");
    }

    @Test
    public void signOutAnswersThroughTheSdkLogoutEvent() {
        // The answer is there as soon as signOut returns.
        PlatformSDK.signOut(1);
        assertEquals("[CanvasInfo.OnSignOutResult: 0]", unity().toString());
    }

    @Test
    public void newOrderPutsTheOrderAndSendsTheAnswer() throws Exception {
        // Both answers are present when newOrder returns, with no looper run.
        PlatformSDK.newOrder(1, "{\"money\":600,\"product_name\":\"Gems\",\"serverid\":\"s1\",\"ext\":\"x\"}");
        assertEquals("CanvasInfo.OnPayResult: 0|1;", unity().get(0));
        String newOrder = "CanvasInfo.OnPayResult: 1|1;";
        assertTrue(unity().get(1).startsWith(newOrder));
        JSONObject order = new JSONObject(unity().get(1).substring(newOrder.length()));
        // The money is sent as the number 600 and comes back as the string "600".
        assertEquals("600", order.getString("money"));
        assertEquals("Gems", order.getString("product_name"));
        assertTrue(order.getString("orderid").length() > 0);
    }

    @Test
    public void newOrderRefusedOrFailedSendsPurchaseError() throws Exception {
        // An empty order gets the start message and then error 3, and so does a failing server.
        PlatformSDK.newOrder(1, "{}");
        assertEquals("[CanvasInfo.OnPayResult: 0|1;, CanvasInfo.OnPayResult: 3|1;]", unity().toString());
        ShadowLog.clear();
        gameServerFails(502);
        PlatformSDK.newOrder(1, "{\"money\":600}");
        assertEquals("[CanvasInfo.OnPayResult: 0|1;, CanvasInfo.OnPayResult: 3|1;]", unity().toString());
    }

    @Test
    public void payUsesTheEnteredRoleAndIsAnsweredUnpaid() {
        // The order's serverid is s9, yet the pay log shows s1 North, so payOrder takes the role
        // that enterGame stored.
        PlatformSDK.enterGame(1, ROLE);
        PlatformSDK.payOrder(1, "{\"orderid\":\"42\",\"money\":\"600\",\"product_name\":\"Gems\",\"serverid\":\"s9\",\"ext\":\"x\"}");
        assertEquals("[role r7 Ann lv 12 server s1 North, "
                + "pay order 42 Gems x1 price 600 ext x role r7 Ann lv 12 server s1 North]", logs("CGamexSDK").subList(1, 3).toString());
        // There is no start message here, only error 3.
        assertEquals("[CanvasInfo.OnPayResult: 3|1;]", unity().toString());
    }

    @Test
    public void payEventsFromTheSdk() throws Exception {
        Bundle paid = new Bundle();
        paid.putString("key_out_order_id", "42");
        // Event 20 gives success 2 and event 22 gives cancel 4; the order id "42" does not appear
        // in the message.
        sdkHandler().handleEvent(20, paid);
        sdkHandler().handleEvent(22, new Bundle());
        assertEquals("[CanvasInfo.OnPayResult: 2|1;, CanvasInfo.OnPayResult: 4|1;]", unity().toString());
    }

    @Test
    public void exitWithAndWithoutRoleAnswersOnExitResult() {
        PlatformSDK.exit(1, "");
        PlatformSDK.exit(1, ROLE);
        PlatformSDK.exit(1, "{\"sid\":\"r7\"}");
        assertEquals("[CanvasInfo.OnExitResult: , CanvasInfo.OnExitResult: , CanvasInfo.OnExitResult: ]", unity().toString());
        // Both the empty role and the role with only sid log a plain "exit"; only the full ROLE
        // logs the role. Every exit answers with empty text.
        assertEquals("[exit, exit role r7, exit]", logs("CGamexSDK").subList(1, 4).toString());
    }
}
