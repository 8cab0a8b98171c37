package com.dratetro.dms.utils.interplayconnection;

/// a connection to the Interplay Engine that tells who logged in and whether that user is an admin
public interface InterplayConnectionInterface {

    boolean openConnection(String hostName, String username, String password, boolean encrypted, String projectName) throws Exception;

    boolean openConnectionWithToken(String hostname, String token) throws Exception;

    String getUsername();

    boolean isCurrentUserAdmin() throws Exception;

    void closeConnection();
}
