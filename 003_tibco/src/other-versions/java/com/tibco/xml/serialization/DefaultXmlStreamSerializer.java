/*
 * Turns cursor-driven stream callbacks into calls on a DefaultXmlContentSerializer: each node
 * callback takes no arguments and reads the current node's name, value, type and declaration from
 * the XmlCursor handed over by setDocumentCursor, so that call must come before any node callback.
 * An element's namespace declarations and attributes are read by walking the cursor inside
 * startElement and sent as prefixMapping and attribute calls around the content serializer's
 * startElement. Output options and namespace lookups are passed through unchanged.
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
 * This class wraps {@link DefaultXmlContentSerializer} to implement the
 * {@link XmlStreamHandler} interface.
 */
public class DefaultXmlStreamSerializer 
implements XmlStreamHandler, NamespaceResolver, OutputConfigHandler3  
{

	private DefaultXmlContentSerializer contentSerializer;
	/**
	 * Shared by all node callbacks; it must be positioned on the node being reported when each
	 * callback runs.
	 */
	private XmlCursor cursor;
	
	public DefaultXmlStreamSerializer(Writer outputWriter, String jcharset) {
		contentSerializer = new DefaultXmlContentSerializer(outputWriter, jcharset);
	}

	public DefaultXmlStreamSerializer(OutputStream outputStream, String jcharset) throws UnsupportedEncodingException {
		contentSerializer = new DefaultXmlContentSerializer(outputStream, jcharset);
	}

	public void setMethod(ExpandedName method) {
		contentSerializer.setMethod(method);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setVersion(java.lang.String)
	 */
	public void setVersion(String version) {
		contentSerializer.setVersion(version);
	}

	/**
	 * Ignored because the character set is fixed by the jcharset given to the constructor.
	 */
	public void setEncoding(String encoding) {
		// Do nothing. Encoding is set in the constructor
	}

	public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
		contentSerializer.setOmitXmlDeclaration(omitXmlDeclaration);
	}

	public void setStandalone(Boolean standaloneYesOrNo) {
		contentSerializer.setStandalone(standaloneYesOrNo);
	}

	public void setCDATASectionElements(ExpandedName[] elementQNameURIs) {
		contentSerializer.setCDATASectionElements(elementQNameURIs);
	}

	public void setDoctypeSystem(String doctypeSystem) {
		contentSerializer.setDoctypeSystem(doctypeSystem);
	}

	public void setDoctypePublic(String doctypePublic) {
		contentSerializer.setDoctypePublic(doctypePublic);
	}

	public void setIndent(Boolean indentYesOrNo) {
		contentSerializer.setIndent(indentYesOrNo);
	}

	public void setIndentChars(String indentChars) {
		contentSerializer.setIndentChars(indentChars);
	}

	public void setMediaType(String mediaType) {
		contentSerializer.setMediaType(mediaType);
	}

	public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
		contentSerializer.setEscapeUriAttributes(escapeUriAttributes);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.OutputConfigHandler#setLegacyMode(boolean)
	 */
	public void setLegacyMode(boolean legacy) {
		// Same mapping as the content serializer's own legacy switch: true installs the XPath 1.0
		// atomic serializer, false clears it to null.
		if (legacy) {
			contentSerializer.setAtomicValueSerializer(XPath10Serializer.getInstance());
		} else {
			contentSerializer.setAtomicValueSerializer(null);
		}
	}

	public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicSerializer) {
		contentSerializer.setAtomicValueSerializer(atomicSerializer);
	}

	public void setNamespaceMappingPreference(String prefix, String nsuri) {
		contentSerializer.setNamespaceMappingPreference(prefix, nsuri);
	}

	public void setPrefixRewriting(boolean prefixRewriting) {
		contentSerializer.setPrefixRewriting(prefixRewriting);
	}

	public void setOrderPrefixMappings(boolean orderPrefixMappings) {
		contentSerializer.setOrderPrefixMappings(orderPrefixMappings);
	}

	public void startElement() throws SAXException {
		// Namespace nodes are sent as prefixMapping before the element starts, because the
		// indenter writes the newline and indentation on the first prefix mapping and then skips
		// that step in startElement; for each namespace node the local name is the prefix and the
		// string value is the URI.
		if(cursor.moveToFirstNamespace()) {
			do {
				contentSerializer.prefixMapping(cursor.getName().getLocalName(), cursor.getStringValue());
			} while(cursor.moveToNextNamespace());
			// Moves back to the element only when the cursor actually moved onto a namespace, so
			// the element's own name and type are read below.
			cursor.moveToParent();
		}
		
		contentSerializer.startElement(cursor.getName(), (SmElement)cursor.getDeclaration(), cursor.getType());
		
		// Attributes follow startElement, as the content handlers expect them after the element
		// has opened.
		if(cursor.moveToFirstAttribute()) {
			do {
				contentSerializer.attribute(cursor.getName(), cursor.getTypedValue(), (SmAttribute)cursor.getDeclaration());
			} while(cursor.moveToNextAttribute());
			// Returns the cursor to the element so later callbacks still see it where the caller
			// left it.
			cursor.moveToParent();
		}
	}

	public void setDocumentLocator(Locator locator) {
		contentSerializer.setDocumentLocator(locator);
	}

	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
		// Namespaces and attributes will be handled in start element
	}

	/**
	 * Attributes were already sent from startElement, so sending them here again would duplicate
	 * them.
	 */
	public void attribute() {
		// do nothing
	}

	public void processingInstruction() throws SAXException {
		// The processing instruction's target is taken from the node's local name and its data
		// from the string value.
		contentSerializer.processingInstruction(cursor.getName().getLocalName(), cursor.getStringValue());
	}

	public void comment() throws SAXException {
		contentSerializer.comment(cursor.getStringValue());
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#startDocument()
	 */
	public void startDocument() throws SAXException {
		contentSerializer.startDocument();
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endDocument()
	 */
	public void endDocument() throws SAXException {
		contentSerializer.endDocument();		
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#text()
	 */
	public void text() throws SAXException {
		// The nillable flag is always false for text read from the cursor.
		contentSerializer.text(cursor.getTypedValue(), false);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.channel.stream.XmlStreamHandler#endElement()
	 */
	public void endElement() throws SAXException {
		contentSerializer.endElement(cursor.getName(), (SmElement)cursor.getDeclaration(), cursor.getType());
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.NamespaceResolver#getPrefixForNamespaceURI(java.lang.String)
	 */
	public String getPrefixForNamespaceURI(String nsuri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		// Prefix lookups reach the content serializer's filter, so they reflect the prefix
		// mappings sent from startElement.
		return contentSerializer.getPrefixForNamespaceURI(nsuri);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.data.primitive.NamespaceResolver#getNamespaceURIForPrefix(java.lang.String)
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return contentSerializer.getNamespaceURIForPrefix(prefix);
	}

}
