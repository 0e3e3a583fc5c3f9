/*
 * Declares what each platform integration must provide: setup with the activity, the activity
 * lifecycle callbacks, and the account, payment, sharing, exit and game-entry actions that
 * PlatformSDK forwards by platform id.
 */
package com.ry.tools;

import android.app.Activity;
import android.content.Intent;

public interface PlatformDelegate {
	public void init(Activity act);
	public void onDestroy();
	public void onStart();
	public void onResume();
	public void onPause();
	public void onStop();
	public void onRestart();
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public void onNewIntent(Intent intent);
	public void signIn(String params);
	public void signOut();
	public boolean isEnabled();
	public void payOrder(String params);
	public void share(String params);
	public void exit(String params);
	public void enterGame(String params);
}
