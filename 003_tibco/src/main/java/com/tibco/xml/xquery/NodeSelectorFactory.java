/*
 * select builds, for a key name and a document root, a NodeListMapper that later answers lookups
 * by value; variables and context feed that build, and failures surface as ExprException.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTreeNode;

/**
 * Builds the node index of a named key for a document.
 */
public interface NodeSelectorFactory
{
    public NodeListMapper select(ExpandedName name, XmlTreeNode root, VariableContext variables,
            ExprContext context) throws ExprException;

    public void setSelectorFactory(XQueryPatternRule rule);
}
