/*
 * Ends an output configuration chain: every setter accepts its value and does nothing, so no
 * setting passed here has any effect. One shared instance is handed out by getInstance, and the
 * private constructor keeps callers from creating others.
 */
package com.tibco.xml.serialization.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.serialization.OutputConfigHandler;

/**
 * Output configuration handler that acts as the termination of the chain and ignores every setting.
 */
public class OutputConfigTermination implements OutputConfigHandler {

	/**
	 * Holds no state, so one instance can serve every caller.
	 */
	private static final OutputConfigHandler INSTANCE = new OutputConfigTermination();
	/**
	 * @return the shared instance.
	 */
	public static OutputConfigHandler getInstance() {
		return INSTANCE;
	}
	
	public void setMethod(ExpandedName method) {
	}

	public void setVersion(String version) {
	}

	public void setEncoding(String name) {
	}

	public void setOmitXmlDeclaration(Boolean omit) {
	}

	public void setStandalone(Boolean standalone) {
	}

	public void setDoctypeSystem(String type) {
	}

	public void setDoctypePublic(String type) {
	}

	public void setCDATASectionElements(ExpandedName[] names) {
	}

	public void setIndent(Boolean indent) {
	}

	public void setIndentChars(String chars) {
	}

	public void setMediaType(String type) {
	}

	public void setEscapeUriAttributes(Boolean escape) {
	}

	public void setLegacyMode(boolean escape) {
	}

	/**
	 * Private, so getInstance stays the only source of an instance.
	 */
	private OutputConfigTermination() {
	}

}
