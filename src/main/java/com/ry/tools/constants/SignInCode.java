/*
 * Sign-in outcome codes: delegates pass value(), a fixed int, as the first argument of
 * onSignInResult.
 */
package com.ry.tools.constants;

public enum SignInCode {
    START(0),
    SUCCESS(1),
    FAILURE(2),
    CANCEL(3),
    IN_PROGRESS(4),
    INIT_FAILURE(5);

    private int value = 0;

    SignInCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
