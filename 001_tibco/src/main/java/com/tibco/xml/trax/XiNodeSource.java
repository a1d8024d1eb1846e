/*
 * A TrAX Source whose input is held as a settable XiNode.
 */
package com.tibco.xml.trax;

import com.tibco.xml.datamodel.XiNode;

import javax.xml.transform.Source;

public interface XiNodeSource extends Source {
    public XiNode getNode();
    public void setNode(XiNode node);
}
