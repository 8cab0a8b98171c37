// Stand-in for the engine client: the logged-in user.
package net.nxn.JXDK;

public class UserNode {

    final boolean admin;

    UserNode(boolean admin) {
        this.admin = admin;
    }
}
