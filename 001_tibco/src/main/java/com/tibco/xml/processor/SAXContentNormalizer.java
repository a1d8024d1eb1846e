/*
 * Forwards SAX events to one downstream ContentHandler and adjusts them on the way. Empty local
 * names are filled from qualified names. Element names with no namespace URI get a namespace once
 * a soxtype processing instruction has been seen. Namespace declaration attributes report the
 * XMLNS URI. Zero-length character chunks are dropped, and a hex-character instruction is turned
 * into one character event. The soxtype state lives in two fields that startDocument resets, so
 * each document starts without a type.
 */
package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SAXContentNormalizer implements ChannelComponent,
	ContentFilter {

	public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
	public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

	private ContentHandler contentHandler = ContentTermination.getInstance();
	/**
	 * Set by a soxtype processing instruction and cleared at every startDocument, so a type seen
	 * in one document never carries into the next. soxTypeName holds that instruction's data.
	 */
	private boolean soxTypeSeen = false;
	private String soxTypeName;

	//  ChannelComponent interface methods

	public Object getChannel(String name) {
		// Both channel names return this object, which serves as the handler upstream calls and
		// the supplier downstream connects to. Any other name throws IllegalArgumentException, and
		// a null name throws NullPointerException from equals.
		if (name.equals(CHANNEL_CONTENT_HANDLER))
			return this;
		else if (name.equals(CHANNEL_CONTENT_SUPPLIER))
			return this;
		else
			throw new IllegalArgumentException(getClass().getName() +
				".getChannel('" + name + "')");
	}

	public String getChannelType(String name) {
		if (name.equals(CHANNEL_CONTENT_HANDLER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		else if (name.equals(CHANNEL_CONTENT_SUPPLIER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		else
			throw new IllegalArgumentException(getClass().getName() +
				".getChannelType('" + name + "')");
	}

	public int getChannelMode(String name) {
		if (name.equals(CHANNEL_CONTENT_HANDLER))
			return 1;
		else if (name.equals(CHANNEL_CONTENT_SUPPLIER))
			return 0;
		else
			throw new IllegalArgumentException(getClass().getName() +
				".getChannelMode('" + name + "')");
	}

	public String[] getChannelNames() {
		return new String[] { CHANNEL_CONTENT_HANDLER, CHANNEL_CONTENT_SUPPLIER };
	}

	//  ContentHandler interface methods

	public void setDocumentLocator(Locator locator) {
		contentHandler.setDocumentLocator(locator);
	}

	public void startDocument() throws SAXException {
		this.soxTypeSeen = false;
		this.soxTypeName = null;
		contentHandler.startDocument();
	}

	public void endDocument() throws SAXException {
		contentHandler.endDocument();
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		contentHandler.startPrefixMapping(prefix, uri);
	}

	public void endPrefixMapping(String prefix) throws SAXException {
		contentHandler.endPrefixMapping(prefix);
	}

	private String normalizeUri(String uri) {
		// After a soxtype processing instruction is seen, element names
		// without a namespace URI take the data of that instruction as
		// their namespace.
		if (soxTypeSeen) {
			// A null URI does not equal the empty string, so it passes through unchanged; only an
			// explicit empty URI is replaced. Example: after <?soxtype T?>, startElement("",
			// "item", ...) forwards namespace T.
			if ("".equals(uri))
				return this.soxTypeName;
			else
				return uri;
		} else {
			return uri;
		}
	}

	public void startElement(String namespace, String localName, String qName, Attributes atts) throws SAXException {
		// A null or empty local name is replaced by the qualified name. Example: localName "" with
		// qName "p:item" is forwarded as local name "p:item"; endElement applies the same rule so
		// start and end names match.
		if (localName == null || localName.length()==0)
			localName = qName;
		// With no attributes, the original Attributes object is forwarded unwrapped.
		if (atts.getLength() > 0) {
			Attributes wrappedAtts = new AttributesImpl(atts) {
				private final void initAttributes(SAXContentNormalizer self, Attributes atts) {}
                                {
	                            initAttributes(SAXContentNormalizer.this, atts);
	                        }

				public String getURI(int index) {
					// Namespace declaration attributes report the XMLNS namespace URI.
					String qName = super.getQName(index);
					// Any attribute whose qualified name is a namespace declaration reports the
					// XMLNS namespace URI, whatever URI the parser gave it.
					if(XMLNSNamespace.isNamespaceAttribute(qName))
					{
						return "http://www.w3.org/2000/xmlns/";
					}
					else
					{
					    return super.getURI(index);
					}
				}

				public String getLocalName(int index) {
					// Calls the overridden getURI, so namespace declarations always have a
					// non-null URI here. A null URI or an empty local name falls back to the
					// qualified name; for example "xmlns:p" with an empty local name yields
					// "xmlns:p".
					String ns = getURI(index);
					if (ns == null)
						return getQName(index);
					String ln = super.getLocalName(index);
					if ((ln == null) || (ln.length()==0)) {
						return getQName(index);
					} else {
						return ln;
					}
				}
                            };
			contentHandler.startElement(normalizeUri(namespace), localName, qName, wrappedAtts);
		} else {
			contentHandler.startElement(normalizeUri(namespace), localName, qName, atts);
		}
	}

	public void endElement(String namespace, String localName, String qName) throws SAXException {
		if (localName == null || localName.length()==0)
			localName = qName;
		contentHandler.endElement(normalizeUri(namespace), localName, qName);
	}

	public void characters(char ch[], int start, int length) throws SAXException {
		// Zero-length chunks are not passed downstream; ignorableWhitespace follows the same rule.
		if (length != 0)
			contentHandler.characters(ch, start, length);
	}

	public void ignorableWhitespace(char ch[], int start, int length) throws SAXException {
		if (length != 0)
			contentHandler.ignorableWhitespace(ch, start, length);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		// The data is parsed as hexadecimal and sent as a single character through
		// this.characters, and the instruction itself is not forwarded. Example: data "41" becomes
		// character 0x41 ('A'). Data that is not hex throws NumberFormatException.
		if ("tibco-char".equals(target)) {
			characters(new char[] { (char) Integer.parseInt(data, 0x10) }, 0, 1);
			return;
		}
		// The soxtype instruction is recorded for normalizeUri and still forwarded downstream like
		// any other instruction.
		if ("soxtype".equals(target)) {
			this.soxTypeSeen = true;
			this.soxTypeName = data;
		}
		contentHandler.processingInstruction(target, data);
	}

	public void skippedEntity(String name) throws SAXException {
		contentHandler.skippedEntity(name);
	}

	//  ContentFilter interface methods

	public void setContentHandler(org.xml.sax.ContentHandler handler) {
		// A null handler is replaced by the terminator, so the forwarding methods never
		// dereference null.
		if (handler!=null)
			contentHandler = handler;
		else
			contentHandler = ContentTermination.getInstance();
	}
}
