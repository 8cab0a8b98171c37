// Stand-in for the workgroup library: a descriptor that can't be read.
package com.dratetro.workgroup.media;

public class FormatDescriptorException extends Exception {
}
