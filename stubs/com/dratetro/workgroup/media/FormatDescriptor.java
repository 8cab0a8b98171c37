// Stand-in for the workgroup library: a format descriptor, with the fields the engine gives it.
package com.dratetro.workgroup.media;

import java.util.Map;

public class FormatDescriptor {

    final Map<String, String> fields;

    FormatDescriptor(Map<String, String> fields) {
        this.fields = fields;
    }

    public String getLabel() {
        return fields.get("label");
    }

    public boolean isVideo() {
        return Boolean.parseBoolean(fields.get("video"));
    }

    public boolean isVCIDfree() {
        return Boolean.parseBoolean(fields.get("vcidfree"));
    }
}
