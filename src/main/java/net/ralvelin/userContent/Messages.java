/*
 * Shown both for no network and for a null sign-in reply.
 */
package net.ralvelin.userContent;

public class Messages {
    public static final String noConnection = "No internet connection";
}
