package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.state.LocationContext;
import com.tibco.xml.validation.state.driver.ValidationJazz;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

/**
 * Turns SAX events into ValidationJazz calls. Prefix mappings, processing instructions, comments
 * and skipped entities go straight to the XmlContentHandler.
 */
public class SaxValidationDriver
	implements ContentHandler, LexicalHandler {

	private ValidationJazz validation;
	private LocationContext location;

	private XmlContentHandler handler;
	private NamespaceSupport2 namespaces;

	private boolean inDtd;
	private boolean contextPushed;
	private StringBuffer text;


	public SaxValidationDriver(ValidationJazz v, XmlContentHandler h, NamespaceSupport2 n, LocationContext c) {
		validation = v;
		location = c;
		handler = h;
		namespaces = n;

		text = new StringBuffer();
	}

	public void reset(XmlContentHandler h, LocationContext c)
	{
		location = c;
		handler = h;
	}

	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		validation.startDocument();
	}

	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		validation.endDocument();
	}

	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator l) {
		location.setLocator(l);
		handler.setDocumentLocator(l);
	}

	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String ns, String localname, String qname, Attributes attrs)
		throws SAXException
	{
		// Pushed here (or already by startPrefixMapping) and popped in endElement only after
		// validation, so prefixes stay resolvable during the element's validation.
		if (!contextPushed)
			namespaces.pushContext();
		contextPushed = false;

		// Buffered text belongs before this tag and must be validated first.
		flushText();

		int n = attrs.getLength();
		ExpandedName type = null;
		for (int i=0; i<n; ++i) {
			// xsi:type is recognised under both schema-instance namespace URIs. If several match,
			// the last one wins.
			if ( attrs.getLocalName( i ).equals( "type" ) &&
			  	(attrs.getURI( i ).equals("http://www.w3.org/2001/XMLSchema-instance") || 
			  	 attrs.getURI(i).equals("http://www.w3.org/2000/10/XMLSchema-instance") )) {
			    try {
			      type = ExpandedName.parseExpandedName( attrs.getValue( i ), namespaces);
			    } catch( XmlAtomicValueParseException e ) {
			    	// an unparseable xsi:type is ignored
			    	type = null;
			    }
			}
		}

		ExpandedName name = toExpandedName(ns, localname);
		// The element starts before its attributes are reported, and endAttributes closes the
		// list.
		validation.startElement(name, type);

		for (int i=0; i<n; ++i) {
			ExpandedName an = toExpandedName(attrs.getURI(i), attrs.getLocalName(i));
			validation.attribute( an, attrs.getValue(i));
		}
		validation.endAttributes();
	}

	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String ns, String localname, String qname)
		throws SAXException
	{
		// Text must be validated before the element ends, and namespaces popped only afterwards.
		flushText();

		validation.endElement();

		namespaces.popContext();
	}

	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */

	public void characters(char[] ary, int pos, int len) {
		// cf the flushText().  append all text together here to
		// ensure that it is validated in one chunk.

		text.append(ary, pos, len);
	}

	/**
	 * Convert namespace and localname to <code>ExpandedName</code>.
	 * A null or empty namespace means no namespace.
	 */
	private static ExpandedName toExpandedName(String ns, String localname) {
		if (ns == null || ns.length() == 0)
			return ExpandedName.makeName(localname);
		else
			return ExpandedName.makeName(ns, localname);
	}

	/**
	 * There may be multiple characters(...) calls for the one
	 * logical block of text.  Need to flush it before any start
	 * or end tag.
	 * @throws SAXException
	 */
	private void flushText() throws SAXException
	{
		// Empty text never reaches validation. A new buffer starts the next block.
		if (text.length() > 0) {
			validation.text(text.toString());
			text = new StringBuffer();
		}
	}


	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		if (!contextPushed) {
			namespaces.pushContext();
			contextPushed = true;
		}
		namespaces.declarePrefix(prefix, uri);
		// namespaces keeps the raw URI, while the handler receives it normalised by NoNamespace.
		handler.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
	}

	public void endPrefixMapping(String prefix) {
		;
	}

	public void processingInstruction(String target, String data) throws SAXException {
		// Processing instructions inside the DTD are dropped, like comments there.
		if (inDtd) return;

		// a tibco-char instruction carries a hex character code,
		// which is passed on as text.
		if ("tibco-char".equals(target)) {
			// data is parsed as hex, so "41" gives 'A'. Non-hex data throws NumberFormatException,
			// and codes above 0xFFFF are truncated by the cast. Routing through characters merges
			// the result with the surrounding text.
			characters(new char[] {(char)Integer.parseInt(data, 16)}, 0, 1);
		} else {
			handler.processingInstruction(target, data);
		}
	}

	public void skippedEntity(String name) throws SAXException {
		handler.skippedEntity(name);
	}

	/**
	 * Ignorable whitespace is neither validated nor forwarded.
	 */
	public void ignorableWhitespace(char[] ary, int pos, int len) {
		;
	}

	public void endCDATA() {
		;
	}

	public void startCDATA() {
		;
	}

	public void startDTD(String name, String publicId, String systemId) {
		inDtd = true;
	}

	public void endDTD() {
		inDtd = false;
	}

	public void comment(char[] ary, int pos, int len) throws SAXException {
		if (!inDtd)
			handler.comment(new String(ary, pos, len));
	}


	public void endEntity(String name) {
	}

	public void startEntity(String name) {
	}

}
