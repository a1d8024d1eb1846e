/*
 * Parses a service element. It extends the abstract handling with name and description children,
 * and adds each child's component to the service when that child's element ends.
 */
package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.WsiSupport;
import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableDescription;
import com.tibco.xml.wsil.build.WsiMutableName;
import com.tibco.xml.wsil.build.WsiMutableService;
import com.tibco.xml.wsil.impl.DefaultService;

import org.xml.sax.SAXException;

/**
 * Content handler for parsing a service.
 */
public class ServiceHandler extends ItemWithAbstractsHandler {
	/**
	 * Extends the mapping of the base ItemWithAbstractsHandler.
     */
	boolean initHandlerMap() {
		// Entries are added only when the base class has just created the map, so later starts on
		// the same handler do not rebuild it.
		boolean needsInit = super.initHandlerMap();        
		if (needsInit) {
			getHandlerMap().put(WsiSupport.NS_WSIL + "name", new NameHandler());
			getHandlerMap().put(WsiSupport.NS_WSIL + "description", new DescriptionHandler());
        }
        return needsInit;        
    }

	public void endChild(String ns, String localName, ComponentHandler child) throws SAXException {
		// Dispatch is by local name, and a child whose component is null is skipped. Any other
		// name, such as abstract, goes to the base class.
		if (localName.equals("name")) {
			WsiMutableName wsiName = ((NameHandler)child).getName();
			if (wsiName != null)
				getService().addName(wsiName);
		} else if (localName.equals("description")) {
			WsiMutableDescription wsiDescription = ((DescriptionHandler)child).getDescription();
			if (wsiDescription != null)
				getService().addDescription(wsiDescription);
		} else {
			super.endChild(ns, localName, child);
		}
	}
	
    
	protected WsiMutableService getService() {
		return (WsiMutableService)getComponent();
	}

	protected  WsiMutableComponent factoryComponent() {
		return new DefaultService();
	}
}
