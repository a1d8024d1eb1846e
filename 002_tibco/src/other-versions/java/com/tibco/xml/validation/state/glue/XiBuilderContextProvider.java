/*
 * Supplies validation with the location of the node an XiBuilder is building. getXmlContext wraps
 * the builder's current node, or that node's attribute named through setAttributeName, in a
 * cursor-backed XmlContext, and the SAX locator is kept for error positions.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.validation.state.LocationContext;

import org.xml.sax.Locator;

public class XiBuilderContextProvider
	implements LocationContext {

	private XiBuilder builder;
	private ExpandedName attributeName;

	private Locator locator;

	public XiBuilderContextProvider(XiBuilder b) {
		super();
		this.builder = b;
	}

	public void reset(XiBuilder b) {
		this.builder = b;
		this.locator = null;
	}

	public XmlContext getXmlContext() {
		// If an attribute is current, use the attribute node
		XiNode node = builder.getNode();
		// attributeName stays set until setAttributeName is called again (reset leaves it alone),
		// so until it is set back to null every context points at the named attribute.
		if (attributeName != null) {
			node = node.getAttribute(attributeName);
		}
		
		return new XmlContextOnXmlCursor(new XmlCursor4XiNode(node));
	}

	public void setAttributeName(ExpandedName name) {
		this.attributeName = name;
	}

	public Locator getLocator() {
		return locator;
	}

	public void setLocator(Locator l) {
		locator = l;
	}


}
