package com.tibco.xml.adjuncts;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Content;
import com.tibco.xml.adom.impl.DefaultAdom;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SaxSink;

import java.util.Iterator;

/**
 * An implementation of the Association interface to save all kinds of meta-data
 * into and out of specific elements and attributes in a parsed XML document.
 * The meta data is kept in a Content instance.
 */
public class GeneralAssociation extends AbstractAssociation {
	/**
	 * Properties are kept as attributes whose names carry a leading "@". Child elements are kept
	 * as content.
	 */
	protected Content metaData;

	/**
	 * create an instance with no meta data and the kind of selector
	 */
	public GeneralAssociation(SchemaAdjunct adjunct, int kind) {
		super(adjunct, kind);
		this.metaData = new DefaultAdom();
	}

	/**
	 * create an instance with the kind of selector and data provided by the user.
	 */
	public GeneralAssociation(SchemaAdjunct adjunct, int kind, String selector, Content metaData) {
		// This constructor does not register with the adjunct. Call addAssociation for the
		// association to be found.
		super(adjunct, kind, selector);
		this.metaData = metaData;
	}

	public Adom getMetaData() {
		return metaData;
	}
	
	public String getProperty(String name) throws AdjunctException {
		return metaData.getValue("@" + name);
	}

	public Iterator getPropertyNames() throws AdjunctException {
		return new PropertyNameIterator();
	}
	
	class PropertyNameIterator implements Iterator {
		Iterator contents;
		String currentName;
		
		PropertyNameIterator() {
			contents = metaData.getContent(null);
		}
		
		/**
		 * The content yields name/value pairs. Each hasNext consumes one pair and next only
		 * returns it, so call hasNext exactly once before each next. Iteration stops at the first
		 * entry not named with "@".
		 */
		public boolean hasNext() {
			if (contents.hasNext()) {
				currentName = (String) contents.next();
				if (currentName.startsWith("@")) {
					// skip the property value
					contents.next();
					return true;
				}
			} 
			return false;
		}
		
		public Object next() {
			return currentName.substring(1);
		}

		public void remove() {
			// not supported
		}
	}

	public SaxSink appendElement(String nsURI, String localName, boolean qMap) throws ContentException {
		return metaData.appendElement(nsURI, localName, qMap);
	}
	
	public void appendAttribute(String name, String value) throws ContentException {
		// The selector goes to the base class, which registers this association. It never becomes
		// a property.
		if (name.equals(SELECTOR_ATTR)) {
			super.appendAttribute(SELECTOR_ATTR, value);
		} else {
			metaData.appendAttribute("@" + name, value);
		}
	}

	public void appendMixedText(String text) throws ContentException {
		metaData.appendMixedText(text);
	}

	public void endElement(String nsURI, String localName) throws ContentException {
		metaData.endElement(nsURI, localName);
	}
	
	
}
