/*
 * Keeps an ordered list of TypeURIHandlers and forwards each setTypeURI call to all of them, so
 * one type URI source can feed many consumers. It is itself both a handler and a supplier, and
 * both of its channels resolve to this same object.
 */
package com.tibco.xml.channel.typeuri.helpers;

import com.tibco.xml.channel.typeuri.TypeURIHandler;
import com.tibco.xml.channel.typeuri.TypeURISupplier;
import com.tibco.xml.runtime.IBlackBox;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xml.sax.SAXException;

public class TypeURIMulticastHelper implements TypeURIHandler, TypeURISupplier, IBlackBox {

	public static final String CHANNEL_INPUT = "input";
	public static final String CHANNEL_OUTPUT = "output";

	/**
	 * A raw list kept in registration order. Duplicates are kept, so a handler added twice is
	 * called twice, and remove drops only its first occurrence.
	 */
	List handlers = new ArrayList();
	
	//
	// IBlackBox methods
	//
	public Object getChannel(String id) {
		
		if (id.equals(CHANNEL_INPUT)) {
			return this;			
		} else if (id.equals(CHANNEL_OUTPUT)) {
			return this;
		} else {
			throw new IllegalArgumentException(this.getClass().getName()+".getChannel('"+id+"')");
		}
		
	}

	public String getChannelType(String id) {
		
		if (id.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
		} else if (id.equals(CHANNEL_OUTPUT)) {
			return "com.tibco.xml.channel.typeuri.runtime.TypeURIConnectionBuilder";
		} else {
			throw new IllegalArgumentException(this.getClass().getName()+".getChannelType('"+id+"')");
		}
		
	}

	public int getChannelMode(String id) {
	    if (id.equals(CHANNEL_INPUT)) {
	        return 1; 
	    } else if (id.equals(CHANNEL_OUTPUT)) {
	        return 0;
	    } else {
	    	throw new IllegalArgumentException(this.getClass().getName()+".getChannelMode('"+id+"')");	
	    }
	}
	
	public String[] getChannelNames() {
		return new String[] {CHANNEL_INPUT, CHANNEL_OUTPUT};
	}
	
	//
	// TypeURIHandler methods
	//

	public void setTypeURI(String typeURI) throws IOException, SAXException {
		// Handlers are called in list order, and an exception from one stops the loop, so later
		// handlers miss this URI. An empty list makes the call a no-op.
		for (int i=0, l=handlers.size(); i<l; i++) {
			((TypeURIHandler)handlers.get(i)).setTypeURI(typeURI);
		}
	}

	//
	// TypeURISupplier methods
	//

	public void addTypeURIHandler(TypeURIHandler tuh) {
		handlers.add(tuh);
	}

	public void removeTypeURIHandler(TypeURIHandler tuh) {
		handlers.remove(tuh);
	}

}
