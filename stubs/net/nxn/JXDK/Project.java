// Stand-in for the engine client: a project on one engine host.
package net.nxn.JXDK;

public class Project {

    public enum ServerType { ALIENBRAIN }

    final String hostname;

    public Project(Object parent, String hostname, String projectName) {
        this.hostname = hostname;
    }

    public void setServerType(ServerType serverType) {
    }
}
