package com.tibco.xml.transform.writer;

/**
 * Writes the children of a node to the sax handler
 * 
 */
public interface ChildrenWriter extends NodeWriter {
}
