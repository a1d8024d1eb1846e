/*
 * An include: its base and location strings, plus the document that is set for it and read back
 * later.
 */
package com.tibco.xml.tns.parse;

import com.tibco.xml.tns.TnsErrorContainer;

public interface TnsInclude extends TnsErrorContainer {
	public String getXmlBase();
	public String getLocation();

	public void setDocument(TnsDocument document);
	public TnsDocument getDocument();
}
