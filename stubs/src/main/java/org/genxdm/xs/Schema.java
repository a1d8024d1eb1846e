// Stand-in for the schema that typed context holds (not served).
package org.genxdm.xs;

public interface Schema {
    ComponentProvider getComponentProvider();
}
