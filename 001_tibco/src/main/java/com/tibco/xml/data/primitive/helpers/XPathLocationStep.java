/*
 * One path step: axis, name, the node kind used when the name is null, and position.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.xquery.XPathAxis;

class XPathLocationStep {
	public XPathAxis axis;
	public ExpandedName name;
	public XmlNodeKind kind;
	public int position;
}
