/*
 * Collects parse problems instead of throwing them, so a parser given this handler records each
 * report and carries on. Errors and fatal errors are always recorded, but warnings only when
 * keepWarnings is set. Callers read getErrorList after parsing and call clear before reusing the
 * handler.
 */
package com.tibco.sax;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
Implementation of org.xml.sax.ErrorHandler.

 */
public class SAXErrorHandler implements ErrorHandler {
	boolean keepWarnings = false;
	
	/**
	 * Created lazily by getErrorList; every add and read goes through that method, so this field
	 * may stay null until then.
	 */
	List errorList;
	
	public SAXErrorHandler() {
		this(false);
	}

	public SAXErrorHandler(boolean keepW) {
		setKeepWarnings(keepW);
	}
	
	/**
	 * Receive notification of a warning.
	 * 
	 * @param exc SAXParseException
	 * @throws org.xml.sax.SAXException
	 */
	public void warning(SAXParseException exc) throws SAXException {
		// The flag is checked on each call, so changing keepWarnings mid-parse changes which later
		// warnings are kept.
		if (this.isKeepWarnings()) 
			getErrorList().add(exc);
	}

	/**
	 * Receive notification of a recoverable error.
	 * 
	 * @see org.xml.sax.ErrorHandler#error(org.xml.sax.SAXParseException)
	 * @param exc SAXParseException
	 * @throws org.xml.sax.SAXException
	 */
	public void error(SAXParseException exc) throws SAXException {
		getErrorList().add(exc);
	}

	/**
	 * Receive notification of a non-recoverable error.
	 * 
	 * @see org.xml.sax.ErrorHandler#fatalError(org.xml.sax.SAXParseException)
	 * @param exc SAXParseException
	 * @throws org.xml.sax.SAXException
	 */
	public void fatalError(SAXParseException exc) throws SAXException {
		getErrorList().add(exc);
	}

	/**
	 * Returns the live list, so changes made by the caller affect what the handler holds.
	 */
	public List getErrorList() {
		if (this.errorList == null) 
			this.errorList = new ArrayList();
		return this.errorList;
	}
	
	public void clear() {
		getErrorList().clear();
	}

	/**
	 * Returns the keepWarnings.
	 * @return boolean
	 */
	public boolean isKeepWarnings() {
		return keepWarnings;
	}

	/**
	 * Sets the keepWarnings.
	 * @param keepWarnings The keepWarnings to set
	 */
	public void setKeepWarnings(boolean keepWarnings) {
		this.keepWarnings = keepWarnings;
	}

}
