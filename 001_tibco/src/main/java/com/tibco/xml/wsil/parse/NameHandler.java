package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableName;
import com.tibco.xml.wsil.impl.DefaultName;

import org.xml.sax.SAXException;

/**
 * Content handler for parsing a name.
 */
public class NameHandler extends ComponentHandler {
	protected WsiMutableName getName() {
		return (WsiMutableName)getComponent();
	}
	
    
	/**
	 * Each call creates a new name holding only this chunk. ServiceHandler adds whichever
	 * component is present when the element ends.
	 */
	public void characters(char[] chars, int offset, int length) throws SAXException {
		createComponent();
			
		String nameValue = new String(chars, offset, length);
		getName().setValue(nameValue);
    }
	
	protected void endChild(String ns, String localName, ComponentHandler child) {
	}

	protected WsiMutableComponent factoryComponent() {
		return new DefaultName();
	}
}
