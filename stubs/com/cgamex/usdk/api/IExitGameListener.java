/*
 * Stand-in for the CGame channel SDK's exit callback (not available here).
 */
package com.cgamex.usdk.api;

public interface IExitGameListener {
    void onSdkExit();
}
