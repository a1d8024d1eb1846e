package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * Normalizes SAX content: empty element local names fall back to the QName,
 * namespace declaration attributes get the xmlns namespace URI, and after a
 * "soxtype" processing instruction elements without a namespace get the
 * namespace given by that instruction.
 */
public class SAXContentNormalizer implements ContentFilter, IBlackBox {
	
	public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
	public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannel(java.lang.String)
	 */
	public Object getChannel(String channelName) {
		// Both names return this object. An unknown name throws IllegalArgumentException.
		if (channelName.equals(CHANNEL_CONTENT_HANDLER))
			return this;
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER))
			return this;
		throw new IllegalArgumentException(getClass().getName()+".getChannel('"+channelName+"')");
	}

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelType(java.lang.String)
	 */
	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_CONTENT_HANDLER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER))
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		throw new IllegalArgumentException(getClass().getName()+".getChannelType('"+channelName+"')");
	}

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelMode(java.lang.String)
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_CONTENT_HANDLER))
			return 1;
		if (channelName.equals(CHANNEL_CONTENT_SUPPLIER))
			return 0;
		throw new IllegalArgumentException(getClass().getName()+".getChannelMode('"+channelName+"')");
	}

	/**
	 * @see com.tibco.xml.runtime.IBlackBox#getChannelNames()
	 */
	public String[] getChannelNames() {
		return new String[]{CHANNEL_CONTENT_HANDLER,CHANNEL_CONTENT_SUPPLIER};
	}
	/**
	 * @see org.xml.sax.ContentHandler#setDocumentLocator(org.xml.sax.Locator)
	 */
	public void setDocumentLocator(Locator locator) {
		downstream.setDocumentLocator(locator);
	}
	/**
	 * @see org.xml.sax.ContentHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		// The soxtype state is cleared per document so a namespace from an earlier document does
		// not carry over.
		soxTypeActive = false;
		soxType = null;
		downstream.startDocument();
	}
	/**
	 * @see org.xml.sax.ContentHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		downstream.endDocument();
	}
	/**
	 * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
	 */
	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		downstream.startPrefixMapping(prefix, uri);
	}
	/**
	 * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		downstream.endPrefixMapping(prefix);
	}
	/**
	 * Once a soxtype processing instruction has been seen, an empty namespace
	 * is replaced by the namespace that instruction gave.
	 * @param prefix the element namespace URI
	 * @return the namespace URI to pass on
	 */
	private String resolveNamespace( String prefix) {
		// Only the empty string is replaced. Null and non-empty URIs pass unchanged.
		if (!soxTypeActive) {
			return prefix;
		} 
		if( "".equals( prefix )) {
			return soxType;
		} else {
			return prefix;
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	public void startElement(String uri, String localName, String qName, Attributes atts)throws SAXException {
		// Element localName shall not be empty
		if (localName == null || localName.length() == 0) {
			// Null or empty local names take the QName as given. For example, "p:a" stays "p:a"
			// and is not split at the colon.
			localName = qName;
		}
		// Namespace declaration attributes get the xmlns namespace URI; missing attribute local names fall back to the QName
		if( atts.getLength()> 0 ) {
			// The wrapper is built only when there are attributes. Otherwise the original object
			// is forwarded.
			AttributesImpl attrs = new AttributesImpl(atts){
				/**
				 * @see com.tibco.sax.AttributesImpl#getURI(int)
				 */
				public String getURI(int index) {
					String uri;
					// A namespace declaration attribute always reports the xmlns URI, whatever the
					// parser set.
					if (XMLNSNamespace.isNamespaceAttribute(super.getQName(index))) {
						uri = "http://www.w3.org/2000/xmlns/";
					} else {
						uri = super.getURI(index);
					}
					return uri;
				}
				/**
				 * @see com.tibco.sax.AttributesImpl#getLocalName(int)
				 */
				public String getLocalName(int index) {
					// Without a URI, or with an empty local name, the QName serves as local name.
					if (getURI(index) == null) {
						// getURI is the overridden one, so namespace declarations never reach this
						// branch.
						return getQName(index);
					} else {
						String localName = super.getLocalName(index);
						if (localName == null || localName.length() == 0) {
							return getQName(index);						
						} else {
							return localName;
						}
					}
				}					
			};
			// Both branches apply the same soxtype namespace rule to the element URI.
			downstream.startElement(resolveNamespace( uri ), localName, qName, attrs);
		} else {
			downstream.startElement(resolveNamespace( uri ), localName, qName, atts);
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName) throws SAXException {
		// End tags get the same namespace rule and local name fallback as start tags.
		if (localName == null || localName.length() == 0) {
			localName = qName;
		}
		downstream.endElement(resolveNamespace( uri ), localName, qName);
	}
	/**
	 * @see org.xml.sax.ContentHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length) throws SAXException {
		// Empty chunks are not forwarded.
		if( length != 0 ) {
			downstream.characters(ch, start, length);
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#ignorableWhitespace(char[], int, int)
	 */
	public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
		if( length != 0 ) {
			downstream.ignorableWhitespace(ch, start, length);
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#processingInstruction(java.lang.String, java.lang.String)
	 */
	public void processingInstruction(String target, String data) throws SAXException {
		if ("tibco-char".equals(target)) {
			char ch[] = new char[1];
			// Same hex rule as upstream. Invalid data throws NumberFormatException.
			ch[0] = (char)Integer.parseInt(data, 16);
			characters(ch, 0, 1);			
		} else {
			if( "soxtype".equals( target )) {
				// Applies to every later start and end tag until the next startDocument. A later
				// soxtype replaces the namespace, and the instruction is still forwarded.
				soxTypeActive = true;
				soxType = data;
			}
			downstream.processingInstruction(target, data);
		}
	}
	/**
	 * @see org.xml.sax.ContentHandler#skippedEntity(java.lang.String)
	 */
	public void skippedEntity(String name) throws SAXException {
		downstream.skippedEntity(name);
	}
	/**
	 * @see com.tibco.xml.channel.content.ContentFilter#setContentHandler(org.xml.sax.ContentHandler)
	 */
	public void setContentHandler(ContentHandler handler) {
		if( handler != null ) {
			downstream = handler;
		} else {
			// Null installs ContentTermination, so downstream is never null.
			downstream = ContentTermination.getInstance();
		}
	}
	
	private ContentHandler downstream = ContentTermination.getInstance();
	private boolean soxTypeActive = false;
	/**
	 * Null until the first soxtype instruction. It is read only while soxTypeActive is true.
	 */
	private String soxType;

}
