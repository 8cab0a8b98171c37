// Stand-in for the workgroup library: the descriptors an engine holds.
package com.dratetro.workgroup.media;

import java.util.ArrayList;
import java.util.List;

public class FormatDescriptorList {

    final List<FormatDescriptor> descriptors = new ArrayList<FormatDescriptor>();

    public List<FormatDescriptor> getDescriptors() {
        return descriptors;
    }
}
