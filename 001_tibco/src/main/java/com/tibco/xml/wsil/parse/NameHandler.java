package com.tibco.xml.wsil.parse;

import com.tibco.xml.wsil.build.WsiMutableComponent;
import com.tibco.xml.wsil.build.WsiMutableName;
import com.tibco.xml.wsil.impl.DefaultName;

import org.xml.sax.SAXException;

/**
 * Content handler for parsing a name.
 */
public class NameHandler extends ComponentHandler {
	private StringBuffer m_nameText;
	private WsiMutableName m_nameTextOwner;

	protected WsiMutableName getName() {
		return (WsiMutableName)getComponent();
	}
	
    
	/**
	 * The first call creates a new name; later chunks are appended to its value. ServiceHandler
	 * adds whichever component is present when the element ends.
	 */
	public void characters(char[] chars, int offset, int length) throws SAXException {
		if (getComponent() == null) {
			createComponent();
		}
		if (m_nameTextOwner != getName()) {
			m_nameTextOwner = getName();
			m_nameText = new StringBuffer();
		}
			
		m_nameText.append(chars, offset, length);
		String nameValue = m_nameText.toString();
		getName().setValue(nameValue);
    }
	
	protected void endChild(String ns, String localName, ComponentHandler child) {
	}

	protected WsiMutableComponent factoryComponent() {
		return new DefaultName();
	}
}
