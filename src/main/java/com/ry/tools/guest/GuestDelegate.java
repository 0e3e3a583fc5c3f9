/*
 * Guest sign-in with no third-party account. signIn posts to the PlatformSDK login URL with empty
 * code, id and token, and reports the server's errcode through onSignInResult. exit closes the app
 * through PlatformSDK, while payments, sharing, role data and the lifecycle hooks do nothing.
 */
package com.ry.tools.guest;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.SyncHttpClient;
import com.ry.tools.PlatformDelegate;
import com.ry.tools.PlatformSDK;
import com.ry.tools.constants.SignInCode;

import cz.msebera.android.httpclient.Header;

import org.json.JSONObject;

public class GuestDelegate implements PlatformDelegate {

    /**
     * Static, so a single value is shared by every instance; init is the only method that writes
     * it.
     */
    private static Activity activity;
    private static final String TAG = "mlwy";

    @Override
    public void init(Activity _activity) {
        activity = _activity;
    }

    @Override
    public boolean isEnabled() {
        // Returns true unconditionally; no device check is made.
        return true;
    }

    @Override
    public void signIn(String _is_open) {
        final PlatformSDK platformSDK = PlatformSDK.getInstance();
        try {

            // Only the device UUID, the channel and is_open vary between calls; the three
            // credential slots are always empty.
            String url = platformSDK.getLoginUrl("", "", "",
                    PlatformSDK.getUUID(), PlatformSDK.getChannel(), _is_open);
            // SyncHttpClient runs the request and its callbacks on the calling thread. The result
            // is therefore reported before signIn returns, and the caller waits for the network.
            SyncHttpClient syncHttpClient = new SyncHttpClient();

            syncHttpClient.post(url, new JsonHttpResponseHandler() {
                @Override
                public void onStart() {
                    Log.d("MLWY", "onStart");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    try {
                        // errcode 0 gives SUCCESS with the full response JSON. Another value gives
                        // FAILURE with that number as text, and a missing errcode throws and is
                        // caught below.
                        int errcode = response.getInt("errcode");
                        if (errcode == 0) {
                            platformSDK.onSignInResult(SignInCode.SUCCESS.value(),
                                    response.toString());
                        } else {
                            platformSDK.onSignInResult(SignInCode.FAILURE.value(),
                                    Integer.toString(errcode));
                        }

                    } catch (Exception e) {
                        // getLocalizedMessage can be null, so the class name is logged in its
                        // place.
                        Log.d("MLWY",e.getLocalizedMessage() == null ? e.getClass().getName() : e.getLocalizedMessage());
                        platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                    }

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Both failure overloads report FAILURE with empty detail, whether or not the
                    // error body was JSON.
                    Log.d("MLWY", "onFailure");
                    platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    platformSDK.onSignInResult(SignInCode.FAILURE.value(), "");
                }

                @Override
                public void onRetry(int retryNo) {
                    Log.d("MLWY", "onRetry");
                }

            });

        } catch (Exception e) {
            Log.d("ry ERROR", e.getLocalizedMessage());
        }
    }

    @Override
    public void signOut() {

    }

    @Override
    public void exit(String _extras) {
        // The extras are ignored.
        PlatformSDK.CloseApp();
    }

    @Override
    public void payOrder(String order) {

    }

    @Override
    public void enterGame(String extras) {

    }

    @Override
    public void share(String _extras) {

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

}
