/*
 * Compares the server's version code (a decimal string) with the installed one: -1 when the
 * installed code is older, 0 when equal, 1 when newer.
 */
package com.green.util;

public class VersionUtils {

    public static int compareVersions(String serverVersion, int installedCode) {
        return Integer.compare(installedCode, Integer.parseInt(serverVersion.trim()));
    }
}
