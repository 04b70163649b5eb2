/*
 * Holds one entry's text, which is empty when the entry had no text field.
 */
package net.ralvelin.model;

public class NotificationItem {
    private final String text;

    public NotificationItem(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
