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
	
	private WsiMutableAbstract currentAbstract;
	private StringBuffer abstractText;

	/**
	 * The first call creates a new abstract; later chunks for the same abstract are appended to
	 * its text. The parent adds whichever component is present when the element ends.
	 */
	public void characters(char[] chars, int offset, int length) throws SAXException {
		if (currentAbstract == null || getComponent() != currentAbstract) {
			createComponent();
			currentAbstract = getAbstract();
			abstractText = new StringBuffer();
		}
			
		abstractText.append(chars, offset, length);
		currentAbstract.setValue(abstractText.toString());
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
