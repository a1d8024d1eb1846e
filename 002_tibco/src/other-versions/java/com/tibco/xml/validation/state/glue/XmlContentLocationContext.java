/*
 * Forwards every XmlContentHandler event to an optional next handler while mirroring the element
 * structure in an XmlCursor4Stream, so validation can ask for an XmlContext at the current element
 * or attribute. startElement creates a node and endElement moves to the parent, which keeps the
 * cursor on the innermost open element. Prefix mappings reported before an element are buffered
 * and attached when it starts. Attribute events record the current attribute name and element or
 * text events clear it, which decides what getXmlContext describes.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.context.XmlContext;
import com.tibco.xml.data.context.helpers.XmlContextOnXmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4Stream;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.state.LocationContext;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A content handler which maintains an XmlCursor at the current location
 * for use by validation.
 */
public class XmlContentLocationContext
	implements XmlContentHandler, LocationContext
{
	private XmlContentHandler next;

	private Locator locator;

	private XmlCursor4Stream cursor;

	/**
	 * Pending prefix mappings for the next element, in parallel arrays where prefixes[i] pairs
	 * with uris[i] and only the first prefixCount entries are valid.
	 */
	private String[] prefixes = new String[4];
	private String[] uris = new String[4];
	private int prefixCount;

	private ExpandedName attributeName;

	public XmlContentLocationContext(XmlContentHandler p) {
		cursor = new XmlCursor4Stream();
		next = p;
	}

	/**
	 * Only the downstream handler is replaced; the cursor, locator and any pending prefixes carry
	 * over until startDocument.
	 */
	public void reset(XmlContentHandler p)
	{
		next = p;
	}

	public void setDocumentLocator(Locator l) {
		locator = l;
		if( next != null ) {
			next.setDocumentLocator( l );
		}
	}

	public void startDocument() throws SAXException {
		// A fresh cursor document, and clearing any attribute name or prefixes left from an
		// earlier document, keep a reused instance from leaking state.
		cursor.newDocument("");
		attributeName = null;
		prefixCount = 0;
		if (next != null) {
			next.startDocument();
		}
	}

	public void endDocument() throws SAXException {
		locator = null;
		if( next != null ) {
			next.endDocument();
		}
	}


	public void prefixMapping(String prefix, String uri) throws SAXException {
		// Both arrays double together when full, e.g. a fifth mapping grows them from 4 to 8 slots
		// after copying the four existing pairs.
		if (prefixCount == prefixes.length) {
			String[] np = new String[prefixes.length * 2];
			System.arraycopy(prefixes, 0, np, 0, prefixes.length);
			prefixes = np;
			String[] nu = new String[uris.length * 2];
			System.arraycopy(uris, 0, nu, 0, uris.length);
			uris = nu;
		}
		prefixes[prefixCount] = prefix;
		uris[prefixCount] = uri;
		prefixCount++;
		if( next != null ) {
			next.prefixMapping( prefix, uri );
		}
	}

	public void startElement(ExpandedName nm, SmElement decl, SmType type) throws SAXException {
		attributeName = null;
	  cursor.createElement(nm, null, null);

	  // Mappings arrive before their element's start, so they are attached to the node just
	  // created and then discarded so they do not carry over to the next element.
	  if (prefixCount > 0) {
		  for (int i = 0; i < prefixCount; ++i) {
			  cursor.setPrefixMapping(prefixes[i], uris[i]);
		  }
		  prefixCount = 0;
	  }

	  if( next != null ) {
	    next.startElement( nm, decl, type );
		}
	}

	public void endElement(ExpandedName nm, SmElement decl, SmType type) throws SAXException {
		attributeName = null;
		// Closing an element returns the cursor to its parent, so sibling elements created next
		// attach at the right level.
		cursor.moveToParent();
		if( next != null ) {
			next.endElement( nm, decl, type );
		}
	}

	public void attribute(ExpandedName nm, String val, SmAttribute attr) throws SAXException {
		attributeName = nm;
		if( next != null ) {
			next.attribute( nm, val, attr );
		}
	}

	public void attribute(ExpandedName nm, XmlTypedValue val, SmAttribute attr) throws SAXException {
		attributeName = nm;
		if( next != null ) {
			next.attribute( nm, val, attr );
		}
	}

	public void text(String str, boolean cdata) throws SAXException {
		attributeName = null;
		if( next != null ) {
			next.text( str, cdata );
		}
	}

	public void text(XmlTypedValue val, boolean cdata) throws SAXException {
		attributeName = null;
		if( next != null ) {
			next.text( val, cdata );
		}
	}

	public void ignorableWhitespace(String str, boolean cdata) throws SAXException {
		if( next != null ) {
			next.ignorableWhitespace( str, cdata );
		}
	}

	public void processingInstruction(String target, String data) throws SAXException {
		if( next != null ) {
			next.processingInstruction( target, data );
		}
	}

	public void comment(String str) throws SAXException {
		if( next != null ) {
			next.comment( str );
		}
	}

	public void skippedEntity(String name) throws SAXException
	{
		if( next != null ) {
			next.skippedEntity(name);
		}
	}


	// ------------------------------------------------------------------
	//                           LocationContext
	// ------------------------------------------------------------------

	public void setLocator(Locator l) {
		locator = l;
	}

	public void setAttributeName(ExpandedName name) {
		attributeName = name;
	}

	public Locator getLocator() {
		return locator;
	}

	public XmlContext getXmlContext() {
		if (attributeName != null) {
			// Add attribute to the cursor temporarily, without a value
			cursor.setAttributeStringValue(attributeName, null);
			// Positioning on the attribute makes the new context describe it; the following
			// moveToParent returns the cursor to the element, which later createElement and
			// moveToParent calls rely on.
			cursor.moveToAttribute(attributeName);
			XmlContextOnXmlCursor r = new XmlContextOnXmlCursor(cursor);
			cursor.moveToParent();
			return r;
		} else {
			XmlContextOnXmlCursor r = new XmlContextOnXmlCursor(cursor);
			return r;
		}
	}

}
