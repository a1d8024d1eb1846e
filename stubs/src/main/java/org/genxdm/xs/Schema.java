// Stand-in for the schema that the GenXDM library's typed context holds (not served).
package org.genxdm.xs;

public interface Schema {
    ComponentProvider getComponentProvider();
}
