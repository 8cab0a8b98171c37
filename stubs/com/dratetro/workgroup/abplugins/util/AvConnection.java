// Stand-in for the workgroup library: a connection to one project on an engine host.
package com.dratetro.workgroup.abplugins.util;

import net.nxn.JXDK.CommandFailedException;
import net.nxn.JXDK.Project;
import net.nxn.JXDK.ProjectNode;
import net.nxn.JXDK.UserAuthentification;

public class AvConnection {

    private Project project;
    private ProjectNode projectNode;

    public void init(String hostname, String projectName) {
        project = new Project(null, hostname, projectName);
    }

    public boolean login(String username, String password, String encryptionMethod) {
        projectNode = new ProjectNode(project, new UserAuthentification(username, password), null);
        try {
            projectNode.login();
            return true;
        } catch (CommandFailedException e) {
            return false;
        }
    }

    public void logout() {
        if (projectNode != null) {
            projectNode.logout();
        }
    }

    public ProjectNode getProjectNode() {
        return projectNode;
    }
}
