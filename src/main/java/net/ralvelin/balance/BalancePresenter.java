/*
 * Asks for the balance; BalancePresenterImpl answers through BalanceView only on success.
 */
package net.ralvelin.balance;

public interface BalancePresenter {
    void loadBalance();
}
