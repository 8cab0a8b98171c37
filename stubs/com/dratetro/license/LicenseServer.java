// Stand-in for the license server, which can't be had here: it refuses every request.
package com.dratetro.license;

public class LicenseServer {

    public static boolean requestLicense(String product) {
        return false;
    }
}
