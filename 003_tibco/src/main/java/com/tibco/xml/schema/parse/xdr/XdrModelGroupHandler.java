/*
 * Handles an XDR group element by building a model group, taking its min and max occurrence and
 * order from the element's attributes, and adding each nested group or element particle to it. The
 * handler map of nested handlers is a static map shared by all instances, built once. Each call
 * copies that map, so every instance hands its own local flag to the group handler for nested
 * groups. start must run before endChild, because endChild reads the group that start created.
 */
package com.tibco.xml.schema.parse.xdr;

import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class XdrModelGroupHandler extends XDRSchemaContentHandler {

	protected boolean local;
	
	protected static Map handlerMap;
	
	
	/**
	 * The constructor does not call this, so making the nested group handler here does not
	 * recurse; it only runs from start.
	 */
	protected void initHandlerMap() {
		if(handlerMap==null){
		    handlerMap = new HashMap(); {
 	    	// Each instance replaces this group handler with one that carries its own local flag.
 	    	handlerMap.put("group", new XdrModelGroupHandler(local));
 	    	handlerMap.put("element", new ElementRefHandler());
 	  	}
		}
		// The shared static map is left as it is; only this copy gets the group handler for this
		// instance.
		Map map = new HashMap(handlerMap);
		map.put("group", new XdrModelGroupHandler(local));
    	setHandlerMap(map);
	}
	public XdrModelGroupHandler(boolean local) {
		this.local=local;

	}
	public void start(String uri, String localName, String qName, Attributes src) throws SAXException {
		initHandlerMap();
		setComponent(createModelGroup(null));
	    setMinOccurrence(determineMinOcc(src));
	    setMaxOccurrence(determineMaxOcc(src));
	    int order=determineOrder(src.getValue("order"),local);
	    
	    // An order of 2 is turned into order 1 with unbounded occurrence.
	    if(order==2){
	    	order = 1;
          	setMaxOccurrence(Integer.MAX_VALUE);
	    }
	    getModelGroup().setCompositor(order);
	}

	public void endChild(String uri, String localName, XDRSchemaContentHandler handler) throws SAXException {
		if (localName.equals("group") || localName.equals("element")) {
			// Children other than group and element are not added to the group.
			MutableParticle particle=handler.getParticle();
			MutableModelGroup group=getModelGroup();
		    if (group.getCompositor()==2) {
			    particle.setMaxOccurrence(Integer.MAX_VALUE);
		    }
			group.addParticle(particle);
		}
	 }
}
