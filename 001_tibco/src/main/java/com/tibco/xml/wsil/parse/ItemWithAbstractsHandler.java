/*
 * Base parser for elements that may contain abstract children. It maps the WSIL abstract element
 * to an AbstractHandler and, when that child ends, adds its abstract to this handler's component.
 */
package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.WsiSupport;
import com.tibco.xml.wsil.build.WsiMutableAbstract;
import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableItemWithAbstracts;
import com.tibco.xml.wsil.impl.DefaultItemWithAbstracts;

import java.util.HashMap;

import org.xml.sax.SAXException;

/**
 * Content handler for parsing an item with abstracts.
 */
public class ItemWithAbstractsHandler extends ComponentHandler {
	/**
	 * Initilaises the map of child content handlers; see ComponentHandler.initHandlerMap
     */
	boolean initHandlerMap() {
		// The map is built once per handler instance. Returning false tells subclasses the map
		// already exists, so they skip adding their own entries.
		if (getHandlerMap() == null) {			
			setHandlerMap(new HashMap());
			getHandlerMap().put(WsiSupport.NS_WSIL + "abstract", new AbstractHandler());
        
			return true;
        }
        return false;
    }

	public void endChild(String ns, String localName, ComponentHandler child) throws SAXException {
		if (localName.equals("abstract")) {
			WsiMutableAbstract wsiAbstract = ((AbstractHandler)child).getAbstract();
			if (wsiAbstract != null)
				((WsiMutableItemWithAbstracts)getComponent()).addAbstract(wsiAbstract);
		}
	}
	
	protected WsiMutableComponent factoryComponent() {
		return new DefaultItemWithAbstracts();
	}
}
