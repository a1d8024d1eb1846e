/*
 * A single call turns a sequence of key values into the matching nodes as one XmlNodeList.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlNodeList;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * Maps key values to the nodes indexed under them.
 */
public interface NodeListMapper
{
    public XmlNodeList toNodeList(XmlSequence values);
}
