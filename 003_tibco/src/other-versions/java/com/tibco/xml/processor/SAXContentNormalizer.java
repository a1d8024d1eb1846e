/*
 * Passes SAX content events to one downstream ContentHandler, reshaping some on the way, and
 * exposes itself under two channel names through the IBlackBox methods. Elements with an empty
 * local name, and attributes with no URI or an empty local name, get their qualified name instead.
 * xmlns attributes report the xmlns namespace URI, tibco-char instructions become a single
 * character, and zero-length text is dropped. A soxtype instruction records its data, and later
 * elements whose namespace URI is empty are sent with that data as their URI; startDocument clears
 * the record.
 */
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

public class SAXContentNormalizer implements 
ContentFilter,
IBlackBox
{
    public static final String CHANNEL_CONTENT_HANDLER = "ContentHandler";
    public static final String CHANNEL_CONTENT_SUPPLIER = "ContentSupplier";

    // following methods are required by the IBlackBox interface:

    public Object getChannel(String channelName) {
        // Both channel names return this instance. Any other name throws IllegalArgumentException,
        // and a null name throws NullPointerException.
        if(channelName.equals(CHANNEL_CONTENT_HANDLER)) return this;
        if(channelName.equals(CHANNEL_CONTENT_SUPPLIER)) return this;
        throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
    }

    public String getChannelType(String channelName) {
        if(channelName.equals(CHANNEL_CONTENT_HANDLER)) return  "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        if(channelName.equals(CHANNEL_CONTENT_SUPPLIER)) return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
        throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
    }

    public int getChannelMode(String channelName) {
        // getChannelNames must list exactly the names these three lookup methods accept.
        if(channelName.equals(CHANNEL_CONTENT_HANDLER)) return 1;
        if(channelName.equals(CHANNEL_CONTENT_SUPPLIER)) return 0;
        throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    public String[] getChannelNames() {
        return new String[] { CHANNEL_CONTENT_HANDLER, CHANNEL_CONTENT_SUPPLIER };
    }

    public void setDocumentLocator(Locator locator) {
        downstream.setDocumentLocator(locator);
    }
    public void startDocument() throws SAXException {
        // The record is cleared per document so that a soxtype from an earlier document cannot
        // remap names in this one.
        soxTypeSeen=false;
        soxType=null;
        downstream.startDocument();
    }
    public void endDocument() throws SAXException {
        downstream.endDocument();
    }
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
        downstream.startPrefixMapping(prefix, uri);
    }
    public void endPrefixMapping(String prefix) throws SAXException {
        downstream.endPrefixMapping(prefix);
    }

    private String mapNamespace(String uri) {
    	// Only "" is mapped; null stays null. With soxType "urn:a", uri "" becomes "urn:a", while
    	// "urn:b" is unchanged.
    	if (soxTypeSeen) {
    		if ("".equals(uri)) {
    			return soxType;
    		}
    	}
    	return uri;
    }
    public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
        if (localName==null || localName.length()==0) {
        	// in non-namespace-aware mode, local name is empty
        	localName=qName;
        }
        
        if (attributes.getLength()>0) {
            // Elements without attributes keep their original Attributes object, because the
            // wrapper is only built when attributes exist.
            AttributesImpl attrs = new AttributesImpl(attributes) {
        		public String getURI (int index) { 
        			if (XMLNSNamespace.isNamespaceAttribute(super.getQName(index))) {
            			return "http://www.w3.org/2000/xmlns/";
            		}
            		return super.getURI(index);
        		}
        		public String getLocalName (int index) {
        			// getURI here is the overridden one, so xmlns attributes always have a URI.
        			// They keep their parsed local name unless it is empty.
        			if (getURI(index)==null) {
        				return getQName(index);
        			}
        			String r = super.getLocalName(index);
        			if (r==null || r.length()==0) {
        				return getQName(index);
        			}
        			return r;
        		}
        	};
            downstream.startElement(mapNamespace(uri), localName, qName, attrs);
        } else {
            downstream.startElement(mapNamespace(uri), localName, qName, attributes);
        }
    }

    public void endElement(String uri, String localName, String qName) throws SAXException {
        if (localName==null || localName.length()==0) {
        	// in non-namespace-aware mode, local name is empty
        	localName=qName;
        }
        downstream.endElement(mapNamespace(uri), localName, qName);
    }
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (length != 0) {	// avoid passing on empty events!
            downstream.characters(ch, start, length);
        }
    }
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
        if (length != 0) {	// avoid passing on empty events!
            downstream.ignorableWhitespace(ch, start, length);
        }
    }
    public void processingInstruction(String target, String data) throws SAXException {
        if ("tibco-char".equals(target)) {	// convert tibco-char entities to characters
            // Data is read as hexadecimal, so "41" gives 65, the character 'A'. Non-hex data
            // throws NumberFormatException, and the char cast keeps only the low 16 bits of larger
            // values. The character goes through characters, and the instruction itself is not
            // forwarded.
            char[] ch = new char[] { (char) Integer.parseInt(data, 16 /* hexadecimal! */) };
            characters(ch, 0, 1);
            return;
        }
        if ("soxtype".equals(target)) {
        	// Unlike the tibco-char case, this instruction is still forwarded after its data is
        	// recorded, and no prefix mapping is sent for it.
        	soxTypeSeen=true;
        	soxType=data;
        }
        downstream.processingInstruction(target, data);
    }
    public void skippedEntity(String name) throws SAXException {
        downstream.skippedEntity(name);
    }

    public void setContentHandler(ContentHandler contentHandler) {
		// A null argument selects ContentTermination, so downstream is never null.
		if(contentHandler!=null) {
			this.downstream = contentHandler;
		} else {
			this.downstream = ContentTermination.getInstance();
		}
	}
    
    private ContentHandler downstream = ContentTermination.getInstance();
    private boolean soxTypeSeen=false;
    private String soxType;
}
