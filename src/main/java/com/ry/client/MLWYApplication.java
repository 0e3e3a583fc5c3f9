/*
 * Application entry point whose startup is left entirely to CGamexApplication's onCreate.
 */
package com.ry.client;

import com.cgamex.usdk.api.CGamexApplication;

public class MLWYApplication extends CGamexApplication {

	@Override
	public void onCreate() {
		super.onCreate();
	}

}
