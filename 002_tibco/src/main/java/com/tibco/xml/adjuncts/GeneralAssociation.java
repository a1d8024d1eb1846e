package com.tibco.xml.adjuncts;

import com.tibco.xml.adom.Adom;
import com.tibco.xml.adom.Content;
import com.tibco.xml.adom.impl.DefaultAdom;
import com.tibco.xml.util.ContentException;
import com.tibco.xml.util.SaxSink;

import java.util.Iterator;

/**
 * A general impementation of an Association that can hold any SAX events as meta
 * data.  Use this implementation if you do not want to restrict the meta data
 * to simple elements and values only.
 */
public class GeneralAssociation extends AbstractAssociation {

	/**
	 * Values added through appendAttribute are stored under the name with a leading '@'. Elements
	 * and mixed text are stored as given.
	 */
	protected Content metaData;

	public GeneralAssociation(SchemaAdjunct adjunct, int kind) {
		super(adjunct, kind);
		metaData = new DefaultAdom();
	}

	public GeneralAssociation(
		SchemaAdjunct adjunct,
		int kind,
		String selector,
		Content metaData) {
		super(adjunct, kind, selector);
		this.metaData = metaData;
	}

	/**
	 * Returns the Adom containing the meta data used by this association.
	 */
	public Adom getMetaData() {
		return metaData;
	}
	
	/**
	 * Returns the first value associated with the given name.
	 */
	public String getProperty(String name) throws AdjunctException {
		// The '@' is added here, so only values from appendAttribute are found. For example,
		// appendAttribute("color", "red") makes getProperty("color") return "red".
		return metaData.getValue('@' + name);
	}
	
	public Iterator getPropertyNames() throws AdjunctException {
		return new PropertyNameIterator();	
	}
	
	/**
	 * Iterates through the leading attribute properties defined for this
	 * association.
	 */
	class PropertyNameIterator implements Iterator {
		/**
		 * Yields alternating entries: a name, then its value.
		 */
		Iterator contentIterator;
		String currentName;
		
		PropertyNameIterator() {
			contentIterator = metaData.getContent(null);
		}
		
		/**
		 * Each call consumes one name/value pair, so every next must follow exactly one hasNext.
		 * Listing stops at the first name without '@', so only leading attribute properties are
		 * returned.
		 */
		public boolean hasNext() {
			if(contentIterator.hasNext()) {
				currentName = (String)contentIterator.next();
				if(!currentName.startsWith("@"))
					return false;
				contentIterator.next(); // The value - discard it
				return true;
			}
			return false;
		}
		
		public Object next() {
			// Strips the '@', e.g. "@color" gives "color".
			return currentName.substring(1);
		}
		
		public void remove() {
			/* no-op */ 
		}
	
	}

	/**
	 * Appends the element to the metaData Adom.
	 */
	public SaxSink appendElement(String name, String value, boolean structured)
		throws ContentException {
		return metaData.appendElement(name, value, structured);
	}

	/**
	 * Appends the attribute to the metaData Adom.
	 */
	public void appendAttribute(String name, String value)
		throws ContentException {
		// "which" sets the selector and registers the association instead of becoming meta data.
		if (name.equals("which")) {
			super.appendAttribute(name, value);
		} else {
			metaData.appendAttribute(name, value);
		}
	}

	/**
	 * Appends the mixed text content to the metaData Adom.
	 */
	public void appendMixedText(String text) throws ContentException {
		metaData.appendMixedText(text);
	}

	/**
	 * Ends the current element of the metaData Adom.
	 */
	public void endElement(String uri, String qualifiedName)
		throws ContentException {
		metaData.endElement(uri, qualifiedName);
	}
}
