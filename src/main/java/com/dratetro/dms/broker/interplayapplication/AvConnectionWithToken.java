/*
 * Logs in to a server project with an authentication token instead of a password. After login it
 * keeps the resulting project node and the user name the server reports, so callers can read both.
 */
package com.dratetro.dms.broker.interplayapplication;

import com.dratetro.workgroup.abplugins.util.AvConnection;

import net.nxn.JXDK.CommandFailedException;
import net.nxn.JXDK.Project;
import net.nxn.JXDK.ProjectNode;
import net.nxn.JXDK.UserAuthentification;

public class AvConnectionWithToken extends AvConnection {

    private static final String DEFAULT_PROJECT_NAME = "AvidWG";
    static final Project.ServerType defaultServerType = Project.ServerType.ALIENBRAIN;

    static final String nonKeyLicense = "121";
	
	ProjectNode projectNode = null;

	String username = "";

	@Override
	public ProjectNode getProjectNode(){
		return projectNode;
	}

    public String getUsername() {
        return username;
    }

	public boolean loginWithToken(String serverHostname, String token) throws CommandFailedException {
		// create the project and set application properties
	    Project project = new Project(null, serverHostname, DEFAULT_PROJECT_NAME);
	    project.setServerType(defaultServerType);
	    UserAuthentification userToken = UserAuthentification.fromAuthenticationToken(token);
	    // The project node binds the project to the token-based credentials. The node is stored in
	    // the field before login, so logout can reach it even if login throws.
	    projectNode = new ProjectNode(project, userToken, null);
	    // the license class is set before login
	    projectNode.setLicenseClass(nonKeyLicense);
	    projectNode.login();
        // The name comes from the node's authentication after login, not from the caller, because
        // a token carries no separate user name.
        username = projectNode.getAuthentification().getUserName();

	    // This method only ever returns true, so a failed login can only surface as the thrown
	    // CommandFailedException.
	    return true;
	}
	
	@Override
	public void logout() {
		if (projectNode != null) {
			projectNode.logout();
		}
	}
}
