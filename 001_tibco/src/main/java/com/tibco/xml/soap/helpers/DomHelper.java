package com.tibco.xml.soap.helpers;

import com.tibco.sax.SaxSupport;
import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class DomHelper {

	/**
	 * Built on the first call to getDocumentBuilder and shared afterwards. It is assigned only
	 * after its configuration succeeds.
	 */
	protected static DocumentBuilderFactory s_builderFactory;

	public static void writeElement(Element elem, XmlEmitter e) {
		// Runs before openElement so that the element's own namespace declarations come before it
		// in the output.
		declareNamespaces(elem, e);
		// A null local name means the node was created without namespace support. The full node
		// name is then used with no namespace.
		if (elem.getLocalName() == null) { //No namespace
			e.openElement(ExpandedName.makeName(null, elem.getNodeName()));
		} else {
			e.openElement(ExpandedName.makeName(
					elem.getNamespaceURI(), elem.getLocalName()));
		}
		writeAttributes(elem, e);

		Node n = elem.getFirstChild();
		while (n != null) {
			// Node types not listed here, such as document type nodes, are dropped without output.
			switch (n.getNodeType()) {
				case Node.ELEMENT_NODE :
					writeElement((Element) n, e);
					break;
				case Node.TEXT_NODE :
					e.text(n.getNodeValue());
					break;
				case Node.CDATA_SECTION_NODE :
					e.cdata(n.getNodeValue());
					break;
				case Node.ENTITY_REFERENCE_NODE :
					e.entityRef(n.getNodeName());
					break;
				case Node.PROCESSING_INSTRUCTION_NODE :
					e.pi(
							((ProcessingInstruction) n).getTarget(),
							((ProcessingInstruction) n).getData()
					);
					break;
				case Node.COMMENT_NODE :
					e.comment(n.getNodeValue());
					break;
			}
			n = n.getNextSibling();
		}

		e.closeElement();
	}

	/**
     * Get the namespace decls declared on this element.
     *
     * The map is a prefix,uri map that returns the uri for a prefix (ns prefix)
     * The prefix is the null string "" for the default namespace, e.g. <elem xmlns="uri">
     *
     */
    public static void gatherNamespaceDecls(Element elem, Map namespaceMap) {
        NamedNodeMap attribs = elem.getAttributes();
		for (int i = 0; i < attribs.getLength(); i++) {
			Node attrib = attribs.item(i);
			ExpandedName attribName = findAttributeName(attrib);
			// The default declaration is checked first and stored under "". Prefixed declarations
			// are found only in a namespace-aware DOM. In a DOM without namespace support,
			// "xmlns:p" arrives as a no-namespace name and is skipped.
			if (attribName.getLocalName().equals(XMLConstants.XMLNS_ATTRIBUTE)) {
				//Default Namespace
				namespaceMap.put("", attrib.getNodeValue());
			} else if (NoNamespace.isNoNamespaceURI(attribName.getNamespaceURI())) {
				//Non-Prefixed Attribute
			} else if (attribName.getNamespaceURI().equals(XMLConstants.XMLNS_ATTRIBUTE_NS_URI)) {
				//NS Prefix Definition.
				namespaceMap.put(attribName.getLocalName(), attrib.getNodeValue());
			} else {
				//Qualified Attribute.
			}
		}
    }

	private static void declareNamespaces(Element elem, XmlEmitter e) {
		//Get Namespace Prefix Mappings for this element
		Map<String,String> nsMap = new HashMap<String,String>();
        gatherNamespaceDecls(elem, nsMap);

		// Declarations come out in hash order, not in document order.
		Iterator i = nsMap.keySet().iterator();
		while (i.hasNext()) {
			String prefix = (String) i.next();
			e.declareNamespace(nsMap.get(prefix), prefix);
		}
	}

	private static void writeAttributes(Element elem, XmlEmitter e) {

		NamedNodeMap attribs = elem.getAttributes();
		//Walking down through the attribs array
		int length = attribs.getLength();
		int counter = 0;
		while (counter < length) {
			Node attrib = attribs.item(counter);

			ExpandedName attribName = findAttributeName(attrib);

			// Namespace declarations are left out here because declareNamespaces has already
			// emitted them.
			if (!isNamespaceDeclaration(attrib)) {
				//Add prefixed or non-prefixed followed by value 
				e.attribute(attribName, attrib.getNodeValue());
			}
			counter++;
		}
	}

	/**
	 * Works for both kinds of DOM. Without namespace support it matches "xmlns" or an "xmlns"
	 * prefix by name. With namespace support it matches the xmlns namespace URI.
	 */
	private static boolean isNamespaceDeclaration(Node node) {
        String ns = node.getNamespaceURI();

        String local = node.getLocalName(); //Level 2.
        
		//"When the namespace aware flag is false (as it is for all Document nodes created by
		//a DOMImplementation obtained via the DOMImplementation interface), 
		//the local name, prefix, and namespace URI of nodes are null:" - java doc.
		if( ns == null && local == null ) { //No namespace.
			String nodeName = node.getNodeName();
			if (nodeName.equals(XMLConstants.XMLNS_ATTRIBUTE)) {
				return true;
			}
			String nodePrefix = node.getPrefix();
			if (nodePrefix != null && nodePrefix.equals( XMLConstants.XMLNS_ATTRIBUTE )) {
				return true;
			}
			return false;
		}

        if( ns == null ) {//Standards compliant DOM, no namespace.
        	return local.equals( XMLConstants.XMLNS_ATTRIBUTE );
        }

        //Standards compliant namespace test.
        return ns.equals( XMLConstants.XMLNS_ATTRIBUTE_NS_URI );
    }

    public static ExpandedName findAttributeName( Node attrib ) {
 		String attribNs = attrib.getNamespaceURI();
		String attribLN = attrib.getLocalName();
		// Both null means a node without namespace support, whose node name serves as the local
		// name.
		if( attribNs == null && attribLN == null ) { //No namespace.
			//The Node name is just the local name, i.e no prefix for no Ns.
			return ExpandedName.makeName( NoNamespace.URI, attrib.getNodeName() );
		} else if( attribNs == null ) { //Standard Compliant DOM and no namespace
			return ExpandedName.makeName( NoNamespace.URI, attribLN );
		}
		
		//Namespaced Attribute with Standard DOM support.
		return ExpandedName.makeName( attribNs, attribLN );
    }

	public static DocumentBuilder getDocumentBuilder() throws SAXException {
		if (null == s_builderFactory) {
			DocumentBuilderFactory factory = SaxSupport.getDocumentBuilderFactory();
			factory.setValidating( false );
			// Namespace awareness is needed so that the nodes built here return non-null local
			// names and namespace URIs to the methods above.
			factory.setNamespaceAware( true );
			try {
				// External general and parameter entities and external DTD loading are turned off,
				// so parsing does not fetch outside resources. A parser that rejects a feature
				// surfaces as a SAXException.
				factory.setFeature( "http://xml.org/sax/features/external-general-entities", false );
				factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
				factory.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
			} catch (ParserConfigurationException pExc) {
				throw new SAXException( pExc );
			}
			factory.setXIncludeAware( false );
			s_builderFactory = factory;
		}

		try {
			// A new builder is made on every call because a DocumentBuilder is not guaranteed to
			// be thread-safe. The factory is shared.
			return s_builderFactory.newDocumentBuilder();
		} catch (ParserConfigurationException pExc) {
			throw new SAXException( pExc );
		}
	}

	public static Document newDocument() throws SAXException {
		return getDocumentBuilder().newDocument();
	}
	
	public static Document parseDocument( InputSource source, EntityResolver entityResolver, ErrorHandler errorHandler ) throws SAXException, IOException {
		DocumentBuilder builder = getDocumentBuilder();
		builder.setEntityResolver( entityResolver );
		builder.setErrorHandler( errorHandler );
		return builder.parse( source );
	}

	public static Document parseToDom(InputStream doc, String encoding) throws SAXException, IOException {
		InputSource inputSource = new InputSource( doc );
		// With a null encoding, the parser detects the encoding from the stream.
		if (null != encoding) {
			inputSource.setEncoding( encoding );
		}
		return DomHelper.parseDocument( inputSource, null, null );
	}
}
