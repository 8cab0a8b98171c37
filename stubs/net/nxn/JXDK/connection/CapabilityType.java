// Stand-in for the engine client: what an engine can do.
package net.nxn.JXDK.connection;

public enum CapabilityType { VCID_FREE_BASIC_CAPABLE }
