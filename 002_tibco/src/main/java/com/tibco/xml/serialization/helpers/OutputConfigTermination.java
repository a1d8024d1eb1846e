/*
 * Holds one shared OutputConfigHandler whose setters accept every output setting and discard it,
 * so code that must hand its configuration somewhere can pass getInstance() instead of null. The
 * single instance is created eagerly in a static field, and the private constructor prevents any
 * other. No method stores anything, so callers can share the one instance freely.
 */
package com.tibco.xml.serialization.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.serialization.OutputConfigHandler;

/**
 *  A {@link OutputConfigHandler} which does nothing
 */
public class OutputConfigTermination implements OutputConfigHandler
{
	/**
	 * Built once when the class loads; getInstance returns this same object on every call.
	 */
	private static final OutputConfigHandler instance = new OutputConfigTermination();
	
	/**
	 * Private so that the static instance stays the only object of this class.
	 */
	private OutputConfigTermination() {
		
	}

	public static OutputConfigHandler getInstance() {
		return instance;
	}
	
	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setMethod(com.tibco.xml.data.primitive.ExpandedName)
	 */
	public void setMethod(ExpandedName method) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setVersion(java.lang.String)
	 */
	public void setVersion(String version) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setEncoding(java.lang.String)
	 */
	public void setEncoding(String encoding) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setOmitXmlDeclaration(java.lang.Boolean)
	 */
	public void setOmitXmlDeclaration(Boolean yes) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setStandalone(java.lang.Boolean)
	 */
	public void setStandalone(Boolean yes) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setDoctypeSystem(java.lang.String)
	 */
	public void setDoctypeSystem(String doctypeSystem) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setDoctypePublic(java.lang.String)
	 */
	public void setDoctypePublic(String doctypePublic) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setCDATASectionElements(com.tibco.xml.data.primitive.ExpandedName[])
	 */
	public void setCDATASectionElements(ExpandedName[] cdataSectionElements) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setIndent(java.lang.Boolean)
	 */
	public void setIndent(Boolean indent) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setIndentChars(java.lang.String)
	 */
	public void setIndentChars(String indentChars) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setMediaType(java.lang.String)
	 */
	public void setMediaType(String mediaType) {
	}

	/**
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setEscapeUriAttributes(java.lang.Boolean)
	 */
	public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
	}
	
	/**
	 * Ignores its argument like the other setters, so no legacy-mode state is kept anywhere.
	 */
	public void setLegacyMode(boolean legacyMode) {
	}
}
