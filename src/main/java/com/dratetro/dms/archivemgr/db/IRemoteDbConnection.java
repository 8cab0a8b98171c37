package com.dratetro.dms.archivemgr.db;

import net.nxn.JXDK.ProjectNode;

/// a connection to one project on an Interplay Engine
public interface IRemoteDbConnection {

    void init(String hostname, String projectName);

    boolean login(String username, String password, String encryptionMethod);

    void logout();

    ProjectNode getProjectNode();
}
