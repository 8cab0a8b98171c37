/*
 * Adds no members; every IRemoteDbConnection method comes from AvConnection, which it extends.
 */
package com.dratetro.dms.archivemgr.db;

import com.dratetro.workgroup.abplugins.util.AvConnection;

public class RemoteDbConnection extends AvConnection implements IRemoteDbConnection {
}
