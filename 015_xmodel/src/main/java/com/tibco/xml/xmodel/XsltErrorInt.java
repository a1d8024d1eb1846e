package com.tibco.xml.xmodel;

import com.tibco.xml.xmodel.schema.MyExpandedPath;

/**
 * Holds the text, id, path and level of an XSLT error.
 */
public class XsltErrorInt {

	/** error level*/
	private ErrorLevel errorLevel;
	
	/** A string describing the contents of this error*/
	private String errorText;
	
	/** the id of the error*/
	private int errorId;
	
	/** the path of the error*/
	private MyExpandedPath path;

	/**
	 * get the error text
	 * @return the error text
	 */
  public String getErrorText() {
		// Until the setters run, text, path and level are null and the id is 0.
		return errorText;
	}

	/**
	 * set the error text
	 * @param errorText that appears
	 */
  public void setErrorText(String errorText) {
		// Setters store the value as given, and null is accepted.
		this.errorText = errorText;
	}


	/**
	 * getter for the error id
	 * @return the id number
	 */
  public int getErrorId() {
		return errorId;
	}

	/**
	 * setter for the error id.
	 * @param id number
	 */
  public void setErrorId(int id) {
		this.errorId = id;
	}

	/**
	 * set the path to a error eg. a path in an ExpandedPath view
	 * @param path
	 */
  public void setPath(MyExpandedPath path) {
		this.path = path;
	}

	/**
	 * get the path
	 * @return the path
	 */
  public MyExpandedPath getPath() {
		return path;
	}

	/**
	 * setter for the error level
	 * @param errorType
	 */
  public void setErrorLevel(ErrorLevel errorType) {
		this.errorLevel = errorType;
	}

	/**
	 * Returns the error level for this error
	 * 
	 * @return error level
	 */
  public ErrorLevel getErrorLevel() {
		return errorLevel;
	}

}
