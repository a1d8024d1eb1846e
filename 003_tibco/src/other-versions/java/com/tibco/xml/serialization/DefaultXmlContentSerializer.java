/*
 * Writes XML content events to a Writer or OutputStream through a fixed chain: every content event
 * and prefix lookup enters an XmlContentConditioningFilter2, whose downstream handler is either
 * the XmlContentWriter directly or a DefaultXmlContentIndenter that in turn feeds the same writer.
 * Most output options go straight to the writer, while namespace-prefix options go to the filter.
 * setIndent and setIndentChars decide which handler the filter feeds, and indentation should be
 * chosen before content is sent, because text held in a replaced indenter's buffer is dropped
 * along with it.
 */
package com.tibco.xml.serialization;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueSerializer;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.serialization.impl.XmlContentConditioningFilter2;
import com.tibco.xml.serialization.impl.XmlContentWriter;
import com.tibco.xml.xpath.serialization.XPath10Serializer;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;

public class DefaultXmlContentSerializer implements OutputConfigHandler4, XmlContentSerializer3 {

	/**
	 * Created once with the writer as its handler; setIndenting later swaps that handler, but the
	 * filter itself and its namespace state stay the same for the serializer's lifetime.
	 */
	private final XmlContentConditioningFilter2 filter;

	private final XmlContentWriter writer;

	/**
	 * Null while indentation is off; otherwise the indenter the filter currently feeds.
	 */
	private DefaultXmlContentIndenter indenter = null;

	/**
	 * Kept so that an indenter built later by setIndenting gets the same characters, whichever of
	 * setIndent and setIndentChars is called first.
	 */
	private String indentChars = null;

	public DefaultXmlContentSerializer(Writer writer) {
		// Passes a null character set name on to XmlContentWriter.
		this(writer, null);
	}

	public DefaultXmlContentSerializer(Writer writer, String jcharset) {
		this.writer = new XmlContentWriter(writer, jcharset);
		filter = new XmlContentConditioningFilter2(this.writer);
	} 

	public DefaultXmlContentSerializer(OutputStream outputStream, String jcharset) throws UnsupportedEncodingException {
		this.writer = new XmlContentWriter(outputStream, jcharset);
		filter = new XmlContentConditioningFilter2(this.writer);
	}

	public void setMethod(ExpandedName method) {
		writer.setMethod(method);
	}

	public void setVersion(String version) {
		writer.setVersion(version);
	}

	/**
	 * Ignored because the character set is fixed by the jcharset given to the constructor.
	 */
	public void setEncoding(String encoding) {
		// Do nothing. Encoding is set in the constructor
	}

	public void setOmitXmlDeclaration(Boolean omitXmlDeclaration) {
		writer.setOmitXmlDeclaration(omitXmlDeclaration);
	}

	public void setStandalone(Boolean standaloneYesOrNo) {
		writer.setStandalone(standaloneYesOrNo);
	}

	public void setDoctypeSystem(String doctypeSystem) {
		writer.setDoctypeSystem(doctypeSystem);
	}

	public void setDoctypePublic(String doctypePublic) {
		writer.setDoctypePublic(doctypePublic);
	}

	public void setCDATASectionElements(ExpandedName[] elementQNameURIs) {
		writer.setCDATASectionElements(elementQNameURIs);
	}

	public void setIndent(Boolean indentYesOrNo) {
		// A null Boolean is treated as "no", which removes any indenter.
		if(indentYesOrNo != null){
			setIndenting(indentYesOrNo.booleanValue());
		}else{
			setIndenting(false);
		}
	}

	/**
	 * Each call to enable builds a fresh indenter, so its depth and buffered text restart from
	 * zero; disabling reconnects the filter straight to the writer.
	 */
	private void setIndenting(boolean indentYesOrNo) {
		if(indentYesOrNo){
			indenter = new DefaultXmlContentIndenter(writer);
			if (indentChars != null) {
				// The indenter throws IllegalArgumentException here if the stored characters are
				// not whitespace, so a bad value given while indentation was off fails only now.
				indenter.setIndentChars(indentChars);
			}
			filter.setXmlContentHandler(indenter);
		}
		else {
			indenter = null;
			filter.setXmlContentHandler(writer);
		}
	}

	public void setIndentChars(String indentChars) {
		this.indentChars = indentChars;
		// When an indenter exists it validates the value at once; otherwise the value is stored
		// unchecked until indentation is turned on.
		if (indenter != null) {
			indenter.setIndentChars(indentChars);
		}
	}

	public void setMediaType(String mediaType) {
		writer.setMediaType(mediaType);
	}

	public void setEscapeUriAttributes(Boolean escapeUriAttributes) {
		writer.setEscapeUriAttributes(escapeUriAttributes);
	}

	/**
	 * true installs the XPath 1.0 atomic serializer; false sets it to null, which also discards
	 * any serializer set earlier through setAtomicValueSerializer.
	 */
	public void setLegacyMode(boolean legacy) {
		if (legacy) {
			writer.setAtomicValueSerializer(XPath10Serializer.getInstance());
		} else {
			writer.setAtomicValueSerializer(null);
		}
	}

	public void setAtomicValueSerializer(XmlAtomicValueSerializer atomicSerializer) {
		writer.setAtomicValueSerializer(atomicSerializer);
	}

	public void setNamespaceMappingPreference(String prefix, String nsuri) {
		filter.setNamespaceMappingPreference(prefix, nsuri);
	}

	public void setOrderPrefixMappings(boolean orderPrefixMappings) {
		filter.setOrderPrefixMappings(orderPrefixMappings);
	}

	public void setPrefixRewriting(boolean prefixRewriting) {
		filter.setPrefixRewriting(prefixRewriting);
	}

	public void setDocumentLocator(Locator locator) {
		filter.setDocumentLocator(locator);
	}

	public void setAbbreviateEmptyXmlTags(boolean doAbbreviate) {
		writer.setAbbreviateEmptyXmlTags(doAbbreviate);
	}

	/**
	 * Sequence, fragment and namespace events produce no output here; only the SAX-style element,
	 * attribute and text events reach the filter.
	 */
	public void startSequence() throws SAXException {		
	}

	public void endSequence() throws SAXException {
	}

	public void startFragment() throws SAXException {
	}

	public void endFragment() throws SAXException {
	}

	public void atom(XmlAtomicValue atomicValue) throws SAXException {
		// Standalone atomic values cannot be written by this serializer.
		throw new UnsupportedOperationException();
	}

	/**
	 * Writes a simple element as start, text, end; the nillable flag is passed on as the text
	 * call's second argument.
	 */
	public void element(ExpandedName elementName, SmElement element, SmType type, XmlTypedValue value, boolean isNillable) throws SAXException {
		startElement(elementName, element, type);
		try {
			text(value, isNillable);
		} finally {
			// In finally so the end event is still sent, keeping depth counts in the filter and
			// indenter balanced, even when writing the value throws.
			endElement(elementName, element, type);
		}
	}

	public void namespace(String prefix, String uri) throws SAXException {
	}

	public void startDocument() throws SAXException {
		filter.startDocument();
	} 

	public void endDocument() throws SAXException {
		filter.endDocument();
	} 

	public void prefixMapping(String prefix, String nsuri) throws SAXException {
		filter.prefixMapping(prefix, nsuri);
	} 

	public void startElement(ExpandedName qname, SmElement element, SmType type) throws SAXException {
		filter.startElement(qname, element, type);
	}

	public void endElement(ExpandedName qname, SmElement element, SmType type) throws SAXException {
		filter.endElement(qname, element, type);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer3#attribute(com.tibco.xml.data.primitive.ExpandedName, com.tibco.xml.data.primitive.XmlTypedValue, com.tibco.xml.schema.SmAttribute)
	 */
	public void attribute(ExpandedName qname, XmlTypedValue value, SmAttribute attrDecl) throws SAXException {
		filter.attribute(qname, value, attrDecl);
	}

	public void attribute(ExpandedName qname, String value, SmAttribute attrDecl) throws SAXException {
		filter.attribute(qname, value, attrDecl);
	}

	/* (non-Javadoc)
	 * @see com.tibco.xml.serialization.XmlContentSerializer3#text(com.tibco.xml.data.primitive.XmlTypedValue, boolean)
	 */
	public void text(XmlTypedValue data, boolean elementIsNillable) throws SAXException {
		filter.text(data, elementIsNillable);

	}	

	public void text(String data, boolean elementIsNillable) throws SAXException {
		filter.text(data, elementIsNillable);
	}

	public void ignorableWhitespace(String text, boolean elementIsNillable) throws SAXException {
		filter.ignorableWhitespace(text, elementIsNillable);
	}

	public void processingInstruction(String target, String data) throws SAXException {
		filter.processingInstruction(target, data);
	}

	public void comment(String characters) throws SAXException {
		filter.comment(characters);
	}

	public void skippedEntity(String name) throws SAXException {
		filter.skippedEntity(name);
	}

	/**
	 * Prefix lookups are answered by the filter, which sees the prefix mappings, rather than by
	 * the writer.
	 */
	public String getPrefixForNamespaceURI(String nsuri) throws NamespaceToPrefixResolver.NamespaceNotFoundException {
		return filter.getPrefixForNamespaceURI(nsuri);
	}

	public String getNamespaceURIForPrefix(String prefix) throws PrefixToNamespaceResolver.PrefixNotFoundException {
		return filter.getNamespaceURIForPrefix(prefix);
	}

	public String getURI(String prefix) {
		return filter.getURI(prefix);
	}

	/**
	 * Default namespaces come from the writer, unlike the prefix lookups above.
	 */
	public String getDefaultNamespaceForElementAndTypeNames() {
		return writer.getDefaultNamespaceForElementAndTypeNames();
	}

	public String getDefaultNamespaceForFunctionNames() {
		return writer.getDefaultNamespaceForFunctionNames();
	}

}
