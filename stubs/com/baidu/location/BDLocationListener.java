/*
 * Stand-in for the Baidu location SDK's listener type (not available here).
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
