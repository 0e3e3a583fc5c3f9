/*
 * Stand-in for the CGame channel SDK's Application base class: the SDK is not available here, and
 * this plain Application lets the app start.
 */
package com.cgamex.usdk.api;

import android.app.Application;

public class CGamexApplication extends Application {
}
