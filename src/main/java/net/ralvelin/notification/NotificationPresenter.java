/*
 * Asks for notifications; NotificationPresenterImpl answers through NotificationView when the list
 * arrives.
 */
package net.ralvelin.notification;

public interface NotificationPresenter {
    void loadNotifications();
}
