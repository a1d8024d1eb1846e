package com.tibco.xml.validation.helpers;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.schema.SmParticleTerm;

/**
 * Validator that operates on XML models (Library XmlCursor, XmlContentHandler,
 * ..) supply errors in terms of XML remark supplier/consumer channel.
 * 
 */
public class Validator_XmlContent_Remark_ExternalCache
		extends
			XmlContentValidator {

	/**
	 * Set up validator without content/document destinations
	 */
	public Validator_XmlContent_Remark_ExternalCache() {
		// Each constructor only passes its arguments to the matching XmlContentValidator
		// constructor, and any defaults for missing arguments are decided there.
		super();
	}

	/**
	 * Set up validating XmlContentHandler
	 * 
	 * @param xmlContentHandler
	 */
	public Validator_XmlContent_Remark_ExternalCache(
			XmlContentHandler xmlContentHandler) {
		super(xmlContentHandler);
	}

	/**
	 * Set document source to mimick during validation event supply
	 * 
	 * @param cursor
	 */
	public Validator_XmlContent_Remark_ExternalCache(XmlCursor cursor) {
		super(cursor);
	}

	/**
	 * Set up a validating XmlContentHandler, with a document source to mimick
	 * during validation event supply.
	 * 
	 * @param cursor
	 * @param xmlContentHandler
	 */
	public Validator_XmlContent_Remark_ExternalCache(XmlCursor cursor,
			XmlContentHandler xmlContentHandler) {
		super(cursor, xmlContentHandler);
	}

	/**
	 * Full constructor, with optional cursor-synch enabling
	 * 
	 * @param cursor
	 *            document source to mimick while validating...
	 * @param xmlContentHandler
	 * @param cursorSynchEnabled
	 */
	public Validator_XmlContent_Remark_ExternalCache(XmlCursor cursor,
			XmlContentHandler xmlContentHandler, boolean cursorSynchEnabled) {
		// cursorSynchEnabled is passed through unchanged. The shorter constructors leave this
		// choice to the base class.
		super(cursor, xmlContentHandler, cursorSynchEnabled);
	}

	/**
	 * Enables or disables cursor synchronization; passed on to the base
	 * validator.
	 */
	public void setCursorSynchEnabled(boolean cursorSynchEnabled) {
		super.setCursorSynchEnabled(cursorSynchEnabled);
	}

	/*******************************************************************************
	 * Define root for searching validating schema model.
	 */
	public void setRootSmParticleTerm(SmParticleTerm rootSmParticleTerm) {
		super.setRootSmParticleTerm(rootSmParticleTerm);
	}
}
