package com.tibco.xml.adjuncts.streaming;

import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.xpath.streaming.StreamingXPathHandler;

import org.xml.sax.SAXException;

/**
 * Binds a variable value when its XPath matches an attribute or element,
 * reporting it to the tag handler.
 */
public class VariableBinder implements StreamingXPathHandler {

	/**
	 * Variable name reported to the tag handler with each bound value.
	 */
	public String m_var;

	private SmIdentityConstraint.Path xPath;
	private MetadataTagHandler tagHandler;
	private XmlCursor cursor;

	public VariableBinder(String var, SmIdentityConstraint.Path attrXPath, MetadataTagHandler tagHandler) {
		this.xPath = attrXPath;
		this.tagHandler = tagHandler;
		this.m_var = var;
	}
	
	/**
	 * Must be set before any match, since contexts and values are read from this cursor.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
	}

	public void setValue(XmlContext context, String value) throws SAXException {
		tagHandler.variableBound(m_var,value,context);
	}

	public SmIdentityConstraint.Path getXPath() {
		return xPath;
	}

	/**
	 * The attribute's string value at the cursor becomes the variable value.
	 */
	public void attributeMatched() throws SAXException {
		XmlContext context = new XmlContextOnXmlCursor(cursor);
		setValue(context,cursor.getStringValue());
	}
	
	/**
	 * @see com.tibco.xml.xpath.streaming.StreamingXPathHandler#startElementMatch()
	 */
	public void startElementMatch() throws SAXException {
		//nothing
	}

	/**
	 * @param value the matched text value, may be null
	 * @throws SAXException
	 */
	public void endElementMatch(String value) throws SAXException {
		// The value may be null. The context is taken at the cursor's position when the element
		// ends.
		XmlContext context = new XmlContextOnXmlCursor(cursor);
		setValue(context,value);
	}
}
