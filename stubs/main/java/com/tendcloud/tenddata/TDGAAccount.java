/*
 * Each setter is only recorded in TalkingDataGA.RECEIVED under the account id and is never sent to
 * TalkingData.
 */
package com.tendcloud.tenddata;

/**
 * Stand-in for TalkingData's player account (see TalkingDataGA).
 */
public class TDGAAccount {

    public enum AccountType {
        ANONYMOUS, REGISTERED
    }

    public enum Gender {
        UNKNOWN, MALE, FEMALE
    }

    private final String accountId;

    private TDGAAccount(String accountId) {
        this.accountId = accountId;
    }

    public static TDGAAccount setAccount(String accountId) {
        TalkingDataGA.record("setAccount", accountId);
        return new TDGAAccount(accountId);
    }

    public void setAccountType(AccountType type) {
        TalkingDataGA.record("setAccountType", accountId, type);
    }

    public void setAccountName(String name) {
        TalkingDataGA.record("setAccountName", accountId, name);
    }

    public void setLevel(int level) {
        TalkingDataGA.record("setLevel", accountId, level);
    }

    public void setGender(Gender gender) {
        TalkingDataGA.record("setGender", accountId, gender);
    }

    public void setAge(int age) {
        TalkingDataGA.record("setAge", accountId, age);
    }

    public void setGameServer(String gameServer) {
        TalkingDataGA.record("setGameServer", accountId, gameServer);
    }
}
