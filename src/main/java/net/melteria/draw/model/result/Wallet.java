/*
 * Holds wallet state: an int balance, a string userId, and flags for whether a pay password and a
 * phone are set; it does not extend ResultBase.
 */
package net.melteria.draw.model.result;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Wallet {

    private int balance;
    private boolean isPayPwdSeted;
    private boolean isPhoneSeted;
    private String userId;

    public int getBalance() {
        return balance;
    }

    public String getUserId() {
        return userId;
    }

    /**
     * The doubled Is keeps Jackson's property name as isPayPwdSeted; a getter named isPayPwdSeted
     * would map to payPwdSeted.
     */
    public boolean isIsPayPwdSeted() {
        return isPayPwdSeted;
    }

    public boolean isIsPhoneSeted() {
        return isPhoneSeted;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setIsPayPwdSeted(boolean isPayPwdSeted) {
        this.isPayPwdSeted = isPayPwdSeted;
    }

    public void setIsPhoneSeted(boolean isPhoneSeted) {
        this.isPhoneSeted = isPhoneSeted;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
