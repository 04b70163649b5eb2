/*
 * Static fields, shared across the process and null until first set.
 */
package net.ralvelin.userContent;

/** The signed-in user, filled by the sign-in screen and the balance. */
public class UserSession {
    public static String userName, userType, mobileNo;
    public static Double balance, dmrBalance;
}
