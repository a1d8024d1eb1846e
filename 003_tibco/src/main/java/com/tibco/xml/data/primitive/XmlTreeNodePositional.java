/*
 * Implemented by nodes that can report an integer position.
 */
package com.tibco.xml.data.primitive;

public interface XmlTreeNodePositional {

    public int getPosition ();
}
