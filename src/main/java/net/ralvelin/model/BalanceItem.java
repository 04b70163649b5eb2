/*
 * Immutable; the presenter builds it from optDouble values, so a missing amount arrives as NaN,
 * not null.
 */
package net.ralvelin.model;

public class BalanceItem {
    private final Double balance, dmrBalance;

    public BalanceItem(Double balance, Double dmrBalance) {
        this.balance = balance;
        this.dmrBalance = dmrBalance;
    }

    public Double getBalance() {
        return balance;
    }

    public Double getDmrBalance() {
        return dmrBalance;
    }
}
