/*
 * Maps each platform to a fixed int; use value(), not ordinal(), because the codes jump from 1 to
 * 100.
 */
package com.ry.tools.constants;

public enum PlatformType {
    GUEST(0),
    C_GAME(1),
    WECHAT(100),
    IOS(101);

    private int value = 0;

    PlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
