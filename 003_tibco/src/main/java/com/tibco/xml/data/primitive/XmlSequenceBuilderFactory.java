/*
 * Creates sequence builders, on top of the tree node builders it inherits.
 */
package com.tibco.xml.data.primitive;

public interface XmlSequenceBuilderFactory extends XmlTreeNodeBuilderFactory {

    public XmlSequenceBuilder newSequenceBuilder ();

}
