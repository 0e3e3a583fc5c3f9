/*
 * Stand-in for the CGame channel SDK's event callback (not available here).
 */
package com.cgamex.usdk.api;

import android.os.Bundle;

public interface IEventHandler {
    void handleEvent(int code, Bundle data);
}
