/*
 * Stand-in for the TalkingData game analytics SDK's account (not available here): it keeps the
 * account id and logs what it is given under the tag "TalkingData".
 */
package com.tendcloud.tenddata;

import android.util.Log;

public class TDGAAccount {
    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        Log.i(TalkingDataGA.TAG, "account " + accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountName(String accountName) {
        Log.i(TalkingDataGA.TAG, accountId + " name " + accountName);
    }

    public void setGameServer(String gameServer) {
        Log.i(TalkingDataGA.TAG, accountId + " server " + gameServer);
    }

    public void setLevel(int level) {
        Log.i(TalkingDataGA.TAG, accountId + " level " + level);
    }
}
