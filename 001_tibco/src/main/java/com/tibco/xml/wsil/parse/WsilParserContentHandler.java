package com.tibco.xml.wsil.parse;

import com.tibco.sax.ShallowContentHandler;
import com.tibco.xml.wsil.WsiSupport;
import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableLink;
import com.tibco.xml.wsil.build.WsiMutableService;
import com.tibco.xml.wsil.build.WsiMutableWsil;
import com.tibco.xml.wsil.impl.DefaultWsil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Content handler parsing WSIL files. This content handler is
 * responsible for parsing the top-level structure of the WSIL model,
 * ie it handles "inspection" elements and delegates everything else to
 * its superclass.
 */
public class WsilParserContentHandler extends ItemWithAbstractsHandler {	
	/**
	 * Extends the mapping of the base ItemWithAbstractsHandler.
	 */
	boolean initHandlerMap() {
		boolean needsInit = super.initHandlerMap();        
		if (needsInit) {
			getHandlerMap().put(WsiSupport.NS_WSIL + "service", new ServiceHandler());
			getHandlerMap().put(WsiSupport.NS_WSIL + "link", new LinkHandler());
        }
        return needsInit;        
	}

	/**
	 * Each new root is also stored on the driver, which is where WsilParser.parse reads the
	 * result.
	 */
	void createComponent() {
		super.createComponent();
        // Associate the root componenet with the driver
		((WsilContentDriver)getDriver()).setWsil((WsiMutableWsil)getComponent());
    }

	/**
	 * Destination of parsing. Returns itself on the occurence of an "inspection" element. 
	 */
    public ShallowContentHandler startChild(String ns, String localName, String qName,
                                            Attributes attributes) throws SAXException {
    	// Returning this lets the same handler handle the inspection element and its children. An
    	// inspection element in any other namespace gets no handler, so parse finds no root.
    	if (localName != null && localName.equals("inspection")) {
    		if (ns != null && ns.equals(WsiSupport.NS_WSIL) ) {
    			// Start parsing at this content handler
    			return this;
    		} else
    			return null;
    	}
    	
		return super.startChild(ns, localName, qName, attributes);
    }
	
    
	/**
	 * getWsil reads the driver's root set in createComponent, so services and links go into the
	 * same model that parse returns.
	 */
	public void endChild(String ns, String localName, ComponentHandler child) throws SAXException {
		if (localName.equals("service")) {
			WsiMutableService wsiService = ((ServiceHandler)child).getService();
        
			if (wsiService != null)
				getWsil().addService(wsiService);
		} else if (localName.equals("link")) {
			WsiMutableLink wsiLink = ((LinkHandler)child).getLink();
        
			if (wsiLink != null)
				getWsil().addLink(wsiLink);
		} else {
			super.endChild(ns, localName, child);
		}
	}

	protected WsiMutableComponent factoryComponent() {
		return new DefaultWsil();
	}
}
