/*
 * A TrAX Result whose output is held as a settable XiNode.
 */
package com.tibco.xml.trax;

import com.tibco.xml.datamodel.XiNode;

import javax.xml.transform.Result;

public interface XiNodeResult extends Result {
    public XiNode getNode();
    public void setNode(XiNode node);
}
