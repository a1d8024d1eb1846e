/*
 * Declares the compositor codes for choice, sequence and all connectors.
 */
package com.tibco.xml.schemadoc;

public interface ConnectorNode extends DiagramNode {
    static final int COMPOSITOR_CHOICE = 1;
    static final int COMPOSITOR_SEQUENCE = 2;
    static final int COMPOSITOR_ALL = 3;

}
