/*
 * Holds one XSLT validation message in mutable fields: its text, numeric id and whether it is an
 * error rather than a warning.
 */
package com.tibco.xml.mappermodel.emfapi;

/**
 * Class to represent EMF wrapper Xslt Errors.
 * 
 */
public class EXsltError {
	
	public String getErrorText() {
		return errorText;
	}

	public void setErrorText(String errorText) {
		this.errorText = errorText;
	}

	public int getErrorId() {
		return errorId;
	}

	public void setErrorId(int errorId) {
		this.errorId = errorId;
	}
	
	public void setIsErrorNotWarning( boolean bIsError ) {
		this.errorNotWarning = bIsError;
	}
	
	public boolean isErrorNotWarning() {
		return errorNotWarning;
	}

	private String errorText;
	private int errorId;
	/**
	 * Defaults to false, so an unset instance reads as a warning.
	 */
	private boolean errorNotWarning;

}
