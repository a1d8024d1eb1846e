package com.tibco.xml.transform.node;

/**
 *
 * A node in the runtime transform datamodel.
 */

public interface TransformNode extends Item, NamedNode {
}
