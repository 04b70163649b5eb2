/*
 * Text matching UserSession.userType as filled from the sign-in reply, such as "Master
 * Distributor" in the tests.
 */
package net.ralvelin.userContent;

public class UserType {
    public static final String RETAILER = "Retailer";
    public static final String ADMIN = "Admin";
    public static final String MASTER_DISTRIBUTOR = "Master Distributor";
    public static final String DISTRIBUTOR = "Distributor";
}
