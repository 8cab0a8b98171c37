// Stand-in for the engine client's utilities.
package net.nxn.JXDK;

public class JXDKUtilities {

    public static boolean isCurrentUserAdmin(UserNode user) {
        return user.admin;
    }
}
