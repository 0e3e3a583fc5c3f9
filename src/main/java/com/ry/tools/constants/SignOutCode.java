/*
 * Sign-out outcome codes: value() gives the int that is passed to onSignOutResult.
 */
package com.ry.tools.constants;

public enum SignOutCode {
    SUCCESS(0), FAILURE(1), CANCEL(2);

    private int value = 0;

    SignOutCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
