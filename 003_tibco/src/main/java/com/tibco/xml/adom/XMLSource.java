/*
 * Declares an XML source that reports its origin and available format codes, and supplies content
 * as a Reader, DOM Document or Adom.
 */
package com.tibco.xml.adom;

import java.io.Reader;

import org.w3c.dom.Document;

public interface XMLSource {
	int READER = 0;
	int ADOM = 1;
	int DOM = 2;
	int JDOM = 4;
	int getFormats();
	boolean hasFormat(int format);
	
	String getOrigin();

	Reader getReader() throws Exception;
	Document getDOM() throws Exception;
	Adom getAdom() throws Exception;
}
