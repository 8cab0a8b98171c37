// Stand-in for the workgroup library: reads the engine's descriptors (engine lines
// fd.<n>.<field>=<value>) and writes one as JSON.
package com.dratetro.workgroup.media;

import java.util.Map;
import java.util.Properties;
import java.util.StringJoiner;
import java.util.TreeMap;

import net.nxn.JXDK.CommandFailedException;
import net.nxn.JXDK.ProjectNode;

public class FormatDescriptorUtil {

    public static FormatDescriptorList retrieveAllFormatDescriptorList(ProjectNode projectNode) throws CommandFailedException {
        Properties engine = projectNode.getEngineProperties();
        Map<String, Map<String, String>> byNumber = new TreeMap<String, Map<String, String>>();
        for (String key : engine.stringPropertyNames()) {
            String[] parts = key.split("\\.", 3);
            if (parts.length == 3 && parts[0].equals("fd")) {
                byNumber.computeIfAbsent(parts[1], n -> new TreeMap<String, String>()).put(parts[2], engine.getProperty(key));
            }
        }
        FormatDescriptorList list = new FormatDescriptorList();
        for (Map<String, String> fields : byNumber.values()) {
            list.descriptors.add(new FormatDescriptor(fields));
        }
        return list;
    }

    public static String convertToJsonString(FormatDescriptor fd) {
        StringJoiner json = new StringJoiner(",", "{", "}");
        fd.fields.forEach((name, value) -> json.add(quote(name) + ":" + quote(value)));
        return json.toString();
    }

    private static String quote(String text) {
        return '"' + text.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
