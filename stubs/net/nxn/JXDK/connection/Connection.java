// Stand-in for the engine client: the connection to an engine and the capabilities it announces.
package net.nxn.JXDK.connection;

import java.util.EnumSet;
import java.util.Set;

public class Connection {

    public class ServerInfo {
        public Set<CapabilityType> getCapabilities() {
            return capabilities;
        }
    }

    final Set<CapabilityType> capabilities = EnumSet.noneOf(CapabilityType.class);

    public Connection(String capabilityList) {
        for (String name : capabilityList.split(",")) {
            if (!name.isBlank()) {
                capabilities.add(CapabilityType.valueOf(name.trim()));
            }
        }
    }

    public ServerInfo getServerInfo() {
        return new ServerInfo();
    }
}
