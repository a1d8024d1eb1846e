/*
 * Supplies tree node builders through newTreeNodeBuilder.
 */
package com.tibco.xml.data.primitive;

public interface XmlTreeNodeBuilderFactory {

    public XmlTreeNodeBuilder newTreeNodeBuilder ();

}
