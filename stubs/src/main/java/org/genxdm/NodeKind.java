// Stand-in for org.genxdm.NodeKind (not served): the kinds of node of the XDM.
package org.genxdm;

public enum NodeKind {
    DOCUMENT, ELEMENT, ATTRIBUTE, NAMESPACE, TEXT, COMMENT, PROCESSING_INSTRUCTION
}
