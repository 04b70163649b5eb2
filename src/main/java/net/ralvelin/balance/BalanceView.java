/*
 * Called on the main thread, only after a reply without an error.
 */
package net.ralvelin.balance;

import java.util.ArrayList;

import net.ralvelin.model.BalanceItem;

public interface BalanceView {
    void onBalanceLoaded(ArrayList<BalanceItem> items);
}
