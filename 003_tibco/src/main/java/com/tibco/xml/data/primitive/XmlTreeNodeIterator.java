/*
 * Iterator over tree nodes whose next returns XmlTreeNode without casting.
 */
package com.tibco.xml.data.primitive;

public interface XmlTreeNodeIterator {

    public boolean hasNext();
    
    public XmlTreeNode next();

    public void remove();
    
    
}
