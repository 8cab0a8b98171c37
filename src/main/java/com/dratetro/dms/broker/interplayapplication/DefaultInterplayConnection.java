/*
 * Opens a connection either with a user name and password or with a token. It keeps that
 * connection for a later logout and caches whether the connected user is an admin. Both open paths
 * assign conn before calling calculateIsAdmin, because that method reads it. closeConnection does
 * nothing if no connection was ever opened.
 */
package com.dratetro.dms.broker.interplayapplication;

import com.dratetro.dms.utils.interplayconnection.InterplayConnectionInterface;
import com.dratetro.workgroup.abplugins.util.AvConnection;

import java.util.logging.Logger;

import net.nxn.JXDK.CommandFailedException;
import net.nxn.JXDK.JXDKUtilities;
import net.nxn.JXDK.ProjectNode;
import net.nxn.JXDK.UserNode;

/// this class keeps track of whether the user of the current connection is an admin
public class DefaultInterplayConnection implements InterplayConnectionInterface {

	private static final Logger s_logger = Logger.getLogger(DefaultInterplayConnection.class.getPackage().getName());

	AvConnection conn = null;
	
	boolean currentUserAdmin = false;
	String username="";

    public String getUsername() {
        return username;
    }
	
    public boolean openConnection(String hostName, String username, String password, boolean encrypted, String projectName) throws Exception {
		conn = new AvConnection();
		conn.init(hostName, projectName);
		String encryptionMethod = encrypted ? "nxncrypt" : "plain";
		// The result is passed back to the caller unchanged, but the admin check and the user name
		// update below still run afterwards.
		boolean canConnect = conn.login(username, password, encryptionMethod);
		calculateIsAdmin();
		this.username = username;
		s_logger.info("Connect to Interplay Engine, " + hostName );
		return canConnect;
	}
	
    public boolean openConnectionWithToken(String hostname, String token) throws Exception {
        s_logger.info("openConnectionWithToken(" + hostname + ")");

	    AvConnectionWithToken connWithToken = new AvConnectionWithToken();
	    boolean canConnect = connWithToken.loginWithToken(hostname, token);
        // The user name is taken from what the server reported for the token, since no name is
        // supplied on this path.
        username = connWithToken.getUsername();
        s_logger.info("returned username=" + username);
		// conn must be set here, before calculateIsAdmin runs. If loginWithToken throws, conn
		// keeps whatever connection it held before.
		conn = connWithToken;
		calculateIsAdmin();
		return canConnect;
	}
	
	/// this method should only be called after a connection has been established successfully
    private void calculateIsAdmin() throws CommandFailedException {
        // With conn still null this throws a NullPointerException, which is why both open methods
        // assign it first.
        ProjectNode project = conn.getProjectNode();
        UserNode user = project.getCurrentUser();
        currentUserAdmin = JXDKUtilities.isCurrentUserAdmin(user);
    }
    
    public boolean isCurrentUserAdmin() throws Exception {
        // Returns the value cached by the last open call. It is false if no connection has been
        // opened yet.
        return currentUserAdmin;
    }
	
    public void closeConnection() {
		if (conn != null) {
			s_logger.info("Disconnect from Interplay Engine");
			conn.logout();
		}
	}

}
