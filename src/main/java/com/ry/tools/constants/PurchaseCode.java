/*
 * Purchase outcomes, each carrying a fixed int code from 0 to 4 that value() returns.
 */
package com.ry.tools.constants;

public enum PurchaseCode {
    PURCHASE_START(0),
    NEW_ORDER(1),
    PURCHASE_SUCCESS(2),
    PURCHASE_ERROR(3),
    PURCHASE_CANCELED(4);

    private int value = 0;

    PurchaseCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
