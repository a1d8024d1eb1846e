/*
 * Passes SAX events to one downstream ContentHandler, reshaping some on the way. Empty local names
 * are replaced by the qualified name, xmlns attributes get the xmlns namespace URI, tibco-char
 * instructions become one character, and zero-length text is dropped. A soxtype instruction sets
 * per-document state, so later elements with an empty namespace URI take the instruction's data as
 * their URI. The same instruction also sends a default-prefix mapping to that data, and
 * startDocument clears the state.
 */
package com.tibco.xml.processor;

import com.tibco.sax.AttributesImpl;
import com.tibco.xml.channel.content.ContentFilter;
import com.tibco.xml.channel.content.helpers.ContentTermination;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class SOXContentNormalizer implements 
ContentFilter
{
    public void setDocumentLocator(Locator locator) {
        downstream.setDocumentLocator(locator);
    }
    public void startDocument() throws SAXException {
        // The state is reset so that a soxtype seen in one document does not change the next.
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
    	// Only an empty-string URI is replaced; null and non-empty URIs pass through. After
    	// <?soxtype urn:a?>, an element reported with uri "" goes downstream with uri "urn:a",
    	// while elements before the instruction keep "".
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
            // The wrapper is built only when attributes exist. Attribute URIs are never changed by
            // the soxtype mapping.
            AttributesImpl attrs = new AttributesImpl(attributes) {
        		public String getURI (int index) { 
        			if (XMLNSNamespace.isNamespaceAttribute(super.getQName(index))) {
            			return "http://www.w3.org/2000/xmlns/";
            		}
            		return super.getURI(index);
        		}
        		public String getLocalName (int index) {
        			// This calls the overridden getURI, so xmlns attributes count as namespaced. A
        			// null URI or an empty local name falls back to the qName.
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
        // This uses the same fallback as startElement, so each end event carries the same local
        // name as its start.
        if (localName==null || localName.length()==0) {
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
            char[] ch = new char[] { (char) Integer.parseInt(data, 16 /* hexadecimal! */) };
            characters(ch, 0, 1);
            return;
        }
        if ("soxtype".equals(target)) {
        	// After the prefix mapping is sent, the instruction itself is still passed downstream.
        	soxTypeSeen=true;
        	soxType=data;
     	    // map the default namespace to the SOXTYPE
            downstream.startPrefixMapping("",data);
        } 
        downstream.processingInstruction(target, data);
    }
    public void skippedEntity(String name) throws SAXException {
        downstream.skippedEntity(name);
    }

    public void setContentHandler(ContentHandler contentHandler) {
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
