package com.tibco.xml.tns.parse;

import com.tibco.xml.tns.TnsErrorContainer;

public interface TnsImport extends TnsErrorContainer {
	public String getNamespaceURI();
	public Class getNamespaceType();
	public String getXmlBase();
	public String getLocation();
	
	/**
	 * @return the imported document, or null if none is set
	 */
	public TnsDocument getDocument();
	/**
	 * When no document is set and the location is null, TnsDependents looks the namespace up by
	 * URI and type.
	 */
	public void setDocument(TnsDocument doc);
	
}
