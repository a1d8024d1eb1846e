package com.tibco.xml.data.primitive;

import com.tibco.xml.xquery.XPathAxis;

/**
 * One navigation step: an axis, a name test, a node-kind test and a position.
 */
public interface XmlNavigatorLocationStep {
    /*
     * Returns the axis to traverse
     */
    public XPathAxis getAxis();
    
    /*
     * Sets the axis to traverse
     */
    public void setAxis(XPathAxis axis);

    //XPath NameTest predicate
    public ExpandedName getNameTest();
    
    public void setNameTest(ExpandedName nameTest);
    
    //XPath NodeTest predicate
    public XmlNodeKind getNodeTest();

    public void setNodeTest(XmlNodeKind nodeTest);
    
    public int getPosition();
    
    public void setPosition(int position);
}
