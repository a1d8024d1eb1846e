/*
 * Holds one XPath location step: its axis, its name or unnamed node kind, and its sibling
 * position.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xquery.Axis;

class PathStep {
    public Axis axis;
    public ExpandedName name;
    public XmlNodeKind kind;
    public int position;
}
