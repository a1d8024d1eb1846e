/*
 * Turns SAX parse events into calls on an InstanceValidator, while namespace declarations,
 * comments, processing instructions and skipped entities go to a delegate XmlContentHandler.
 * Character data is buffered and flushed as one string before each element start or end, so the
 * validator receives contiguous text in one call. A NamespaceSupport2 scope is pushed for each
 * element, either at its first startPrefixMapping or at startElement, and popped at endElement;
 * that scope resolves xsi:type values. Between startDTD and endDTD, comments and processing
 * instructions are dropped.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.state.ValidationContext;
import com.tibco.xml.validation.state.instance.InstanceValidator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;

public class SaxToXmlHandler
    implements ContentHandler, LexicalHandler
{
    /**
     * Receives element starts with their xsi:type, attributes, content start, text and element
     * ends.
     */
    private InstanceValidator validationHandler;
    private XmlContentHandler delegate;
    /**
     * Prefix scope stack; its depth follows the open elements.
     */
    private NamespaceSupport2 namespaces;
    /**
     * Used here only to receive the document locator.
     */
    private ValidationContext locatorContext;
    /**
     * Text gathered since the last flush; each flush replaces it with a new buffer.
     */
    private StringBuffer textBuffer;
    /**
     * True from startDTD until endDTD, and reset to false at each startDocument.
     */
    private boolean skipOutput;
    /**
     * True when startPrefixMapping has already opened the scope for the element about to start, so
     * startElement must not push a second one.
     */
    private boolean contextPushed;
    
    
    /**
     * Rebinds only the output targets; the validator and the namespace support stay as
     * constructed.
     */
    public void setHandlers(XmlContentHandler delegate, ValidationContext locatorContext)
    {
        this.locatorContext = locatorContext;
        this.delegate = delegate;
    }

    public void startDocument()
        throws SAXException   
    {
        // Comments and processing instructions are passed on, except between startDTD and
        // endDTD.
        this.skipOutput = false;
        // Only the validator is told that the document starts; the delegate is not.
        this.validationHandler.startDocument();
    }


    public void endDocument()
        throws SAXException   
    {
        this.validationHandler.endDocument();
    }


    public void setDocumentLocator(Locator locator)
    {
        this.locatorContext.setLocator(locator);
        this.delegate.setDocumentLocator(locator);
    }


    public void startElement(String uri, String localName, String qName, Attributes atts)
        throws SAXException
    {
        // This context is pushed here, or earlier in startPrefixMapping, and popped in endElement.
        if (!this.contextPushed) {
            this.namespaces.pushContext();
        }
        // Cleared so that the next element's prefix mappings open a fresh scope.
        this.contextPushed = false;
        // Flushed before the new element starts, so text ahead of the start tag belongs to the
        // parent.
        flushText();

        //find if any xsi:type present
        int xsiTypeAttIndex;
        int nAtts = atts.getLength();
        ExpandedName xsiTypeName = null;
        // The loop does not stop at a match, so if several attributes qualify the last one wins. A
        // value that fails to parse leaves xsiTypeName null, and the element is validated without
        // a type override.
        for (xsiTypeAttIndex = 0; xsiTypeAttIndex < nAtts; ++xsiTypeAttIndex) {
            if (atts.getLocalName(xsiTypeAttIndex).equals("type") 
                && (atts.getURI(xsiTypeAttIndex).equals("http://www.w3.org/2001/XMLSchema-instance")
                    || atts.getURI(xsiTypeAttIndex).equals("http://www.w3.org/2000/10/XMLSchema-instance"))) {
                try {
                    // Resolved against the scope, which already holds this element's own
                    // declarations because the scope was pushed above.
                    xsiTypeName = ExpandedName.parseExpandedName(atts.getValue(xsiTypeAttIndex), namespaces);
                } catch (XmlAtomicValueParseException e) {
                    xsiTypeName = null;
                }
            }
        }

        ExpandedName name = makeName(uri, localName);
        // The validator receives startElement, then every attribute (including the xsi:type
        // attribute itself), then startContent.
        validationHandler.startElement(name, xsiTypeName);
        for (int i = 0; i < nAtts; ++i) {
            // Attribute names also go through makeName, so an empty URI gives a no-namespace name.
            name = makeName(atts.getURI(i), atts.getLocalName(i)); 
            validationHandler.attribute(name, atts.getValue(i));
        }
        validationHandler.startContent();
    }


    public void endElement(String uri, String localName, String qName)
        throws SAXException
    {
        // Pending text is flushed first, so it arrives as the element's last content.
        flushText();
        validationHandler.endElement();
        // Closes the scope pushed in startElement or startPrefixMapping.
        this.namespaces.popContext();
    }


    public void characters(char[] ch, int start, int length)
    {
        //buffer so whole text is passed through at once.
        textBuffer.append(ch, start, length);
    }

    /**
     * A null URI and an empty URI both produce the local-only name, so the two are treated alike.
     */
    private static ExpandedName makeName(String uri, String localName)
    {
        if (uri == null || uri.length() == 0) {
            return ExpandedName.makeName(localName);
        } else {
            return ExpandedName.makeName(uri, localName);
        }
    }


    private void flushText()
        throws SAXException
    {
        // With an empty buffer nothing is sent, so an element without text produces no characters
        // call.
        if (textBuffer.length() > 0) {
            validationHandler.characters(this.textBuffer.toString());
            textBuffer = new StringBuffer();
        }
    }


    public void startPrefixMapping(String prefix, String uri)
        throws SAXException
    {
        // The first prefix mapping of an element opens its scope; later mappings for the same
        // element reuse that scope.
        if (!this.contextPushed) {
            this.namespaces.pushContext();
            this.contextPushed = true;
        }
        this.namespaces.declarePrefix(prefix, uri);
        // The delegate gets the URI as normalized by NoNamespace.normalizeSAX, while the local
        // scope keeps the raw value.
        this.delegate.prefixMapping(prefix, NoNamespace.normalizeSAX(uri));
    }


    public void endPrefixMapping(String prefix)
    {
        // Prefix scopes are closed by popContext in endElement; this event is ignored.
    }


    public void ignorableWhitespace(char[] ch, int start, int length)
    {
        // Ignored.
    }


    public void processingInstruction(String target, String data)
        throws SAXException
    {
        // Dropped while inside the DTD.
        if (this.skipOutput) {
            return;
        }
        // This branch only runs outside the DTD.
        if ("tibco-char".equals(target)) {
            //feed in a character given by its hexadecimal code.
            //the character will be treated as text.
            char[] carr = new char[1];
            // The data is parsed as hexadecimal, so "41" gives 0x41, and the cast keeps the low 16
            // bits. Data that is not hex throws NumberFormatException. The character then joins
            // the text buffer like any other text.
            carr[0] = (char) Integer.parseInt(data, 16);
            characters(carr, 0, 1);
        } else {
            this.delegate.processingInstruction(target, data);
        }
    }


    public void endCDATA()
    {
        /* do nothing special with the CDATA - the content becomes ordinary text */
    }


    public void endDTD()
    {
        // Output suppressed by startDTD resumes here.
        this.skipOutput = false;
    }


    public void startCDATA()
    {
        /* do nothing special with the CDATA - the content becomes ordinary text */
    }


    public void startDTD(String name, String publicId, String systemId)
    {
        // From here until endDTD, comments and processing instructions are dropped.
        this.skipOutput = true;
        /* The event itself is not passed on to the delegate. */
    }
    
    public void comment(char[] ch, int start, int length)
        throws SAXException
    {
        if (!this.skipOutput) {
            // Text is not flushed here, so text on both sides of a comment reaches the validator
            // as one string.
            this.delegate.comment(new String(ch, start, length));
        }
    }
    
    public void skippedEntity(String name)
        throws SAXException
    {
        // Passed on even while inside the DTD.
        this.delegate.skippedEntity(name);
    }
    
    public void endEntity(String name)
    {
        /* do nothing */
    }


    public void startEntity(String name)
    {
        /* do nothing */
    }

    public SaxToXmlHandler(InstanceValidator validationHandler, 
        XmlContentHandler delegate, NamespaceSupport2 namespaces,
        ValidationContext locatorContext)
    {
        // The buffer starts empty, and skipOutput and contextPushed start false.
        this.validationHandler = validationHandler;
        this.locatorContext = locatorContext;
        this.delegate = delegate;
        this.namespaces = namespaces;
        this.textBuffer = new StringBuffer();
    }
}
