// Stand-in for the engine client: a session with the engine, which is the properties file named
// by the system property jxdk.engine.
package net.nxn.JXDK;

import java.io.FileReader;
import java.io.IOException;
import java.util.Properties;

import net.nxn.JXDK.connection.Connection;

public class ProjectNode {

    final Project project;
    final UserAuthentification authentification;
    Properties engine;

    public ProjectNode(Project project, UserAuthentification authentification, Object parent) {
        this.project = project;
        this.authentification = authentification;
    }

    public void setLicenseClass(String licenseClass) {
    }

    public void login() throws CommandFailedException {
        Properties properties = new Properties();
        try (FileReader reader = new FileReader(System.getProperty("jxdk.engine"))) {
            properties.load(reader);
        } catch (IOException e) {
            throw new CommandFailedException(e.toString());
        }
        if (authentification.token != null) {
            authentification.userName = properties.getProperty("token." + authentification.token);
        } else if (!authentification.password.equals(properties.getProperty("user." + authentification.userName + ".password"))) {
            authentification.userName = null;
        }
        if (authentification.userName == null || !project.hostname.equals(properties.getProperty("host"))) {
            throw new CommandFailedException("login refused");
        }
        engine = properties;
    }

    public void logout() {
        engine = null;
    }

    public UserAuthentification getAuthentification() {
        return authentification;
    }

    public UserNode getCurrentUser() throws CommandFailedException {
        return new UserNode(Boolean.parseBoolean(getEngineProperties().getProperty("user." + authentification.userName + ".admin")));
    }

    public Connection getConnection() throws CommandFailedException {
        return new Connection(getEngineProperties().getProperty("capabilities", ""));
    }

    public Properties getEngineProperties() throws CommandFailedException {
        if (engine == null) {
            throw new CommandFailedException("not logged in");
        }
        return engine;
    }
}
