/*
 * Called on the main thread, with the items in the server's order.
 */
package net.ralvelin.notification;

import java.util.ArrayList;

import net.ralvelin.model.NotificationItem;

public interface NotificationView {
    void onNotificationsLoaded(ArrayList<NotificationItem> items);
}
