package com.tibco.xml.xpath.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;

/**
 * Selects the children of a node that have the given name.
 */
class ChildAxisExpr extends NameStep {
    
    public ChildAxisExpr(ExpandedName name) {
        super(name);
    }
    
    /**
     * Name matching and result ordering are left entirely to XmlTreeNodeSupport.childAxis.
     */
    protected XmlNodeList selectNodes(XmlTreeNode parent, ExpandedName name) {
        return XmlTreeNodeSupport.childAxis(parent, name);
    }
    
}
