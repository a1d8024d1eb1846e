/*
 * Turns cursor-driven stream events into calls on a DefaultXmlContentSerializer, which writes the
 * output to a Writer or OutputStream. Each event method reads the current node from the XmlCursor
 * given through setDocumentCursor, so that cursor must be set before any event arrives and must
 * sit on the node the event describes. Output settings and namespace lookups are passed on to the
 * same content serializer. The exceptions are that the encoding comes only from the constructor
 * and that legacy mode chooses the atomic value serializer.
 */
package com.tibco.xml.serialization;

import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * DefaultXmlStreamSerializer is an implementation that
 * serializes XmlStreamHandler events to store (i.e. convert
 * to bytes), and forwards the OutputConfigHandler3 settings.
 * 
 */
public class DefaultXmlStreamSerializer implements XmlStreamHandler, OutputConfigHandler3, NamespaceResolver {

    /**
     * Created once by either constructor; it receives every forwarded setting and event, and its
     * encoding is fixed at that point.
     */
    private DefaultXmlContentSerializer contentSerializer;
    /**
     * Null until setDocumentCursor is called, and every event method dereferences it, so an event
     * before that call throws a NullPointerException.
     */
    private XmlCursor cursor;


    @Override
    public void setMethod(ExpandedName method) {
        contentSerializer.setMethod(method);
    }
    
    @Override
    public void setVersion(String version) {
        contentSerializer.setVersion(version);
    }
    
    @Override
    public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
        contentSerializer.setOmitXmlDeclaration(omitXmlDeclaration);
    }

    @Override
    public void setStandalone(Boolean standalone) {
        contentSerializer.setStandalone(standalone);
    }

    @Override
    public void setCDATASectionElements(ExpandedName[] cDATASectionElements) {
        contentSerializer.setCDATASectionElements(cDATASectionElements);
    }

    @Override
    public void setDoctypeSystem(String doctypeSystem) {
        contentSerializer.setDoctypeSystem(doctypeSystem);
    }

    @Override
    public void setDoctypePublic(String doctypePublic) {
        contentSerializer.setDoctypePublic(doctypePublic);
    }

    @Override
    public void setIndent(Boolean indent) {
        contentSerializer.setIndent(indent);
    }

    @Override
    public void setIndentChars(String indentChars) {
        contentSerializer.setIndentChars(indentChars);
    }

    /**
     * The encoding was already handed to the content serializer in the constructor, so a value
     * given here has no effect on the output.
     */
    @Override
    public void setEncoding(String encoding) {
        // ignored
    }

    @Override
    public void setMediaType(String mediaType) {
        contentSerializer.setMediaType(mediaType);
    }

    @Override
    public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
        contentSerializer.setEscapeUriAttributes(escapeUriAttributes);
    }
    
    @Override
    public void setLegacyMode(boolean enabled) {
        // Both branches use the same setter as setAtomicValueSerializer, so whichever of the two
        // methods is called last decides; disabling passes null rather than restoring an earlier
        // choice.
        if (enabled) {
            contentSerializer.setAtomicValueSerializer(XPath10Serializer.getInstance());
        }
        else {
            contentSerializer.setAtomicValueSerializer(null);
        }
    }

    @Override
    public void setNamespaceMappingPreference(String prefix, String uri) {
        contentSerializer.setNamespaceMappingPreference(prefix, uri);
    }
    

    @Override
    public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicValueSerializer) {
        contentSerializer.setAtomicValueSerializer(atomicValueSerializer);
    }

    @Override
    public void setPrefixRewriting(boolean rewritePrefixes) {
        contentSerializer.setPrefixRewriting(rewritePrefixes);
    }
    
    @Override
    public void setOrderPrefixMappings(boolean orderPrefixMappings) {
        contentSerializer.setOrderPrefixMappings(orderPrefixMappings);
    }


    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startElement()
     */
    @Override
    public void startElement() throws SAXException {

        // Namespace declarations go out as prefix mappings before startElement, so they are in
        // place when the element and its attributes are written. On a namespace node, the local
        // name serves as the prefix and the string value as the URI.
        if (cursor.moveToFirstNamespace()) {
            do {
                contentSerializer.prefixMapping(cursor.getName().getLocalName(),
                                                cursor.getStringValue());
            } while (cursor.moveToNextNamespace());
            // Moves the cursor from the last namespace node back to the element, so the name,
            // declaration and type read next belong to the element.
            cursor.moveToParent();
        }

        // The declaration is cast to SmElement here and to SmAttribute for attributes, so the
        // cursor's declaration must be of that type or null.
        contentSerializer.startElement(cursor.getName(),
                                       (SmElement)cursor.getDeclaration(),
                                       cursor.getType());

        if (cursor.moveToFirstAttribute()) {
            do {
                contentSerializer.attribute(cursor.getName(),
                                            cursor.getTypedValue(),
                                            (SmAttribute)cursor.getDeclaration());
            } while (cursor.moveToNextAttribute());
            // Leaves the cursor back on the element, which is where it sits when startElement
            // returns.
            cursor.moveToParent();
        }
    }

    @Override
    public void setDocumentLocator(Locator locator) {
        contentSerializer.setDocumentLocator(locator);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#setDocumentCursor(com.tibco.xml.data.cursor.XmlCursor)
     */
    @Override
    public void setDocumentCursor(XmlCursor xmlCursor) {
        this.cursor = xmlCursor;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#attribute()
     */
    @Override
    public void attribute() {
        // attributes are written in startElement()
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#processingInstruction()
     */
    @Override
    public void processingInstruction() throws SAXException {
        // The node's local name is used as the instruction target and its string value as the
        // data.
        contentSerializer.processingInstruction(cursor.getName().getLocalName(),
                                                cursor.getStringValue());
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#comment()
     */
    @Override
    public void comment() throws SAXException {
        contentSerializer.comment(cursor.getStringValue());
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
     */
    @Override
    public void startDocument() throws SAXException {
        contentSerializer.startDocument();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
     */
    @Override
    public void endDocument() throws SAXException {
        contentSerializer.endDocument();
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
     */
    @Override
    public void text() throws SAXException {
        // Passes the node as a typed value rather than as its string value.
        contentSerializer.text(cursor.getTypedValue(), false);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
     */
    @Override
    public void endElement() throws SAXException {
        // The name, declaration and type are read again from the cursor, which must be on the
        // element being closed at this point.
        contentSerializer.endElement(cursor.getName(),
                                     (SmElement)cursor.getDeclaration(),
                                     cursor.getType());
    }

    
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.NamespaceResolver#getPrefixForNamespaceURI(java.lang.String)
	 */
	@Override
	public String getPrefixForNamespaceURI(String uri)
			throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		// Delegates to the content serializer, so lookups see the same state that received the
		// prefixMapping calls made in startElement.
		return contentSerializer.getPrefixForNamespaceURI(uri);
	}
	
	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.NamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
	 */
	@Override
	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return contentSerializer.getNamespaceURIForPrefix(prefix);
	}

	public DefaultXmlStreamSerializer(Writer w, String encoding) {
		contentSerializer = new DefaultXmlContentSerializer(w, encoding);
	}

	/**
	 * Unlike the Writer form, this one can throw UnsupportedEncodingException when the content
	 * serializer cannot use the given encoding name.
	 */
	public DefaultXmlStreamSerializer(OutputStream os, String encoding)
			throws UnsupportedEncodingException {
		contentSerializer = new DefaultXmlContentSerializer(os, encoding);
	}
}
