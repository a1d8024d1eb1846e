package com.tibco.xml.transform.style;

/**
 * Interface for formatting value of nodes.
 * 
 */
public interface TmValueOfFormat extends TmFormat {
}
