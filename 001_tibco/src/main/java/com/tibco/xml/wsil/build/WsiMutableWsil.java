package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiLink;
import com.tibco.xml.wsil.WsiService;
import com.tibco.xml.wsil.WsiWsil;

/**
 * Represents the mutable portion of a WSil inspection root element. 
 */
public interface WsiMutableWsil extends WsiMutableItemWithAbstracts, WsiWsil {
	/**
	 * WsilParserContentHandler calls these as each service or link element ends.
	 */
	public void addService(WsiService service);
	public void addLink(WsiLink link);
}
