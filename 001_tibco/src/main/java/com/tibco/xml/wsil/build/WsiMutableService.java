package com.tibco.xml.wsil.build;

import com.tibco.xml.wsil.WsiDescription;
import com.tibco.xml.wsil.WsiName;
import com.tibco.xml.wsil.WsiService;

/**
 * Represents the mutable portion of a WSIL inspection service. 
 */
public interface WsiMutableService extends WsiMutableItemWithAbstracts, WsiService {
	/**
	 * ServiceHandler calls these when a name or description child element ends.
	 */
	public void addName(WsiName name);
	public void addDescription (WsiDescription description);
}
