package com.tibco.xml.transform.error;

/**
 * A collection of transform errors.
 * 
 */
 
public interface ErrorCollection extends ErrorGroup {
	
}
