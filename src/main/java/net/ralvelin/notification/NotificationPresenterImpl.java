/*
 * Posts an empty form to the notifications call and turns each entry's text into a
 * NotificationItem, keeping the server's order.
 */
package net.ralvelin.notification;

import java.util.ArrayList;

import org.json.JSONArray;

import net.ralvelin.ServerApi;
import net.ralvelin.model.NotificationItem;

/** Fetches the server's notifications; a failed call leaves the view as it is. */
public class NotificationPresenterImpl implements NotificationPresenter {
    private final NotificationView view;

    public NotificationPresenterImpl(NotificationView view) {
        this.view = view;
    }

    @Override
    public void loadNotifications() {
        ServerApi.post("notifications", reply -> {
            // An error reply has no such array, so null here covers both kinds of failure; an
            // empty array still reaches the view as an empty list.
            JSONArray list = reply == null ? null : reply.optJSONArray("notifications");
            if (list != null) {
                ArrayList<NotificationItem> items = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    items.add(new NotificationItem(list.optJSONObject(i).optString("text")));
                }
                view.onNotificationsLoaded(items);
            }
        });
    }
}
