package com.tibco.xml.validation.state.glue;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiBuilder;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.validation.state.LocationContext;

import org.xml.sax.Locator;

/**
 * LocationContext delegating the context request to an XiBuilder.
 * 
 * XiBuilder only provides the current node as an XmlContext. In order to 
 * provide finer-grain context (ie. context of an attribute), we keep some 
 * extra information.
 */
public class XiBuilderContextProvider implements LocationContext {
	private XiBuilder builder;
	private ExpandedName attributeName;
    private Locator locator;
	
	public XiBuilderContextProvider(XiBuilder b) {
		this.builder = b;
	}

	/**
	 * Clears the locator but keeps any attribute name set earlier.
	 */
	public void reset(XiBuilder b) {
		this.builder = b;
        locator = null;
	}

	/**
	 * Uses the builder's current node, narrowed to the named attribute while an attribute name is
	 * set. Only setAttributeName changes that name, and null reverts to the element.
	 */
	public XmlContext getXmlContext() {
		XiNode xi = builder.getNode();

		if (attributeName != null) {
			xi = xi.getAttribute(attributeName);
		}
		
		return new XmlContextOnXmlCursor(new XmlCursor4XiNode(xi));
	}
	
	public void setAttributeName(ExpandedName name) {
		this.attributeName = name;
	}

    public Locator getLocator() {
        return locator;
    }

    public void setLocator(Locator locator) {
        this.locator = locator;
    }

}
