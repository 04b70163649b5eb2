/*
 * Sends UserSession.mobileNo, as it stands when loadBalance runs, to the balance call. A usable
 * reply is wrapped in a one-item list for the view, on the main thread.
 */
package net.ralvelin.balance;

import java.util.ArrayList;

import net.ralvelin.ServerApi;
import net.ralvelin.model.BalanceItem;
import net.ralvelin.userContent.UserSession;

/** Fetches the signed-in user's balance and DMT balance; a failed call leaves the view as it is. */
public class BalancePresenterImpl implements BalancePresenter {
    private final BalanceView view;

    public BalancePresenterImpl(BalanceView view) {
        this.view = view;
    }

    @Override
    public void loadBalance() {
        ServerApi.post("balance", reply -> {
            if (reply != null && !reply.has("error")) {
                ArrayList<BalanceItem> items = new ArrayList<>();
                // optDouble gives NaN rather than failing when a key is missing.
                items.add(new BalanceItem(reply.optDouble("balance"), reply.optDouble("dmrBalance")));
                view.onBalanceLoaded(items);
            }
        }, "mobile", UserSession.mobileNo);
    }
}
