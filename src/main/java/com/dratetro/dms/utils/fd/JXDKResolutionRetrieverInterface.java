package com.dratetro.dms.utils.fd;

/// answers resolution lookups against the format descriptors of an Interplay Engine
public interface JXDKResolutionRetrieverInterface {

    boolean isInitialized();

    boolean isKnownResolution(String res);

    void execute(String hostname, String username, String password);

    String getFD(String label);
}
