package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.build.WsiMutableAbstract;
import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.impl.DefaultAbstract;

import org.xml.sax.SAXException;

/**
 * Content handler for parsing an abstract.
 */
public class AbstractHandler extends ComponentHandler {
    
	protected WsiMutableAbstract getAbstract() {
		return (WsiMutableAbstract)getComponent();
	}
	
	/**
	 * Each call creates a new abstract holding only this chunk of text. The parent adds whichever
	 * component is present when the element ends.
	 */
	public void characters(char[] chars, int offset, int length) throws SAXException {
		createComponent();
			
		String abstractValue = new String(chars, offset, length);
		getAbstract().setValue(abstractValue);
    }
	
	/**
	 * An abstract has no child elements to collect.
	 */
	protected void endChild(String ns, String localName, ComponentHandler child) {
	}

	protected  WsiMutableComponent factoryComponent() {
		return new DefaultAbstract();
	}
}
