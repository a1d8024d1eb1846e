package com.tibco.xml.processor;

import com.tibco.sax.SaxSupport;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.channel.dom.DOMSupplier;
import com.tibco.xml.channel.dom.helpers.DOMMulticastHelper;
import com.tibco.xml.channel.stream.XmlStreamHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.helpers.NamespaceSupport2;
import com.tibco.xml.runtime.IBlackBox;
import com.tibco.xml.schema.helpers.NoNamespace;

import java.util.HashMap;
import java.util.Iterator;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

/**
 * A simple XML stream to DOM converter.
 * Clients can access the DOM by getting a DOMSupplier channel or by registering a DOMHandler.
 * The DOM Document is handed to the registered handlers when the stream
 * receives the endDocument() call.
 */
public class XmlStream2DOM implements DOMSupplier, XmlStreamHandler, IBlackBox {
	public final static String CHANNEL_INPUT = "XmlStreamHandler";
	public final static String CHANNEL_OUTPUT = "DOMSupplier";


	/**
	 * Both channels are served by this same object.
	 */
	public Object getChannel(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return this;
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return this;
		} else {
			throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + channelName + "')");
		}
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.stream.runtime.XmlStreamConnectionBuilder";
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		} else {
			throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + channelName + "')");
		}
	}

	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return 1;
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return 0;
		} else {
			throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + channelName + "')");
		}
	}

	public String[] getChannelNames() {
		return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
	}

    public void addDOMHandler(DOMHandler h) {
        multicastHelper.addDOMHandler(h);
    }

    public void removeDOMHandler(DOMHandler h) {
        multicastHelper.removeDOMHandler(h);
    }


	public void setDocumentLocator(Locator locator) {
	}

	/**
	 * Sets the cursor from which the stream events read the current node.
	 */
	public void setDocumentCursor(XmlCursor cursor) {
		this.cursor = cursor;
	}

	/**
	 * The prefix counter and namespace scopes start fresh for each document; the builder is made
	 * once and reused.
	 */
	public void startDocument() throws SAXException {
		prefixCounter = 0;
		namespaces.reset();
		if (documentBuilder == null) {
            DocumentBuilderFactory factory = SaxSupport.getDocumentBuilderFactory();
			try {
				documentBuilder = factory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				throw new SAXException(e);
			}
		}
		document = documentBuilder.newDocument();
		currentNode = document;
	}

	public void endDocument() throws SAXException {
        // Handlers get the finished document; the field is then cleared so this instance holds no
        // reference to it.
        multicastHelper.process(document, null);
		document = null;
		namespaces.reset();
	}

	public void startElement() throws SAXException {
		ExpandedName qName = cursor.getName();
		// Pushed before the declarations below so they belong to this element's scope; endElement
		// pops it.
		namespaces.pushContext();
		
		// Collect the namespace declarations of this element
		HashMap prefixMappings = new HashMap();
		// A clone walks the declarations, leaving the shared cursor on the element for later
		// events.
		XmlCursor ns = (XmlCursor) cursor.clone();			
		if(ns.moveToFirstNamespace()) {
			do {				
				String namespaceURI = ns.getStringValue();
				String prefix = ns.getName().getLocalName();
				namespaces.declarePrefix(prefix, namespaceURI);
				QName xmlns;
				// The default namespace becomes the attribute xmlns; a prefix p becomes xmlns:p.
				if ("".equals(prefix)) {
					xmlns = new QName("", "xmlns");
				} else {
					xmlns = new QName("xmlns", prefix);
				}
				prefixMappings.put(xmlns, namespaceURI);
				namespaces.declarePrefix(xmlns.getLocalName(), namespaceURI);
			} while (ns.moveToNextNamespace());
			if (!ns.moveToParent()) {
				throw new RuntimeException();
			}
		}
		
		// Resolved after this element's declarations are in scope, so a prefix declared here is
		// reused instead of a generated one.
		Element elem = resolveElement(qName.getNamespaceURI(), qName, null);
		for (Iterator iter = prefixMappings.keySet().iterator(); iter.hasNext();) {
			QName xmlns = (QName) iter.next();
			String uri = (String) prefixMappings.get(xmlns);
			System.out.println("startElement: to " + elem.getLocalName() 
					+ " element, adding prefix: " + xmlns.getLocalName()
					+ "; namespace: " + uri);
			// DOM expects namespace declaration attributes to be in the xmlns namespace URI.
			elem.setAttributeNS("http://www.w3.org/2000/xmlns/", xmlns.toString(), uri);
		}		
		currentNode.appendChild(elem);
		
		// Appended before currentNode moves down, so the new element's parent is the enclosing
		// node.
		currentNode = elem;		
	}

	/* If the element is in no namespace and there is an elem supplied, does nothing.
	If the element is in no namespace and there is no elem supplied, it rewrites the scope when necessary.
	If the element is in a namespace, and there is no scoped prefix for that namespace, it rewrites the scope as necessary.
	If the element is in a namespace, and there is a scoped prefix for that namespace, do nothing.
	If there is no element supplied, a new element is created using the scoped prefix */
	private Element resolveElement(String namespaceURI, ExpandedName qName, Element elem) {
		// Example of the no-namespace case: a child in no namespace under xmlns="urn:a" gets
		// xmlns="" and its scope rebinds the default prefix to "".
		String prefix = "";
		String onDemandPrefix = null;
		if (NoNamespace.isNoNamespaceURI(namespaceURI)) {
			if (elem != null) {
				return elem;
			} else {
				String xmlns = namespaces.getURI("");
				// only declare a prefix if its required
				if (xmlns != null && xmlns.length() > 0) {
					if (!namespaces.declarePrefix("", "")) {
						throw new RuntimeException();
					}
					prefix = "";
					onDemandPrefix = "";
				}
			}
		} else {
			try {
				prefix = namespaces.getPrefixForNamespaceURI(namespaceURI);
				if (elem != null && prefix.length() == 0) { // an attribute cannot use the default (empty) prefix
					throw new NamespaceToPrefixResolver.NamespaceNotFoundException("");
				}
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
				// Generated prefixes run ns, ns1, ns2 and so on, skipping any already bound in
				// scope. The counter only resets at startDocument, so no generated name repeats
				// within a document.
				do {
					if (prefixCounter == 0) {
						onDemandPrefix = "ns";
					} else {
						onDemandPrefix = "ns" + prefixCounter; 
					}
					++prefixCounter;
				} while (namespaces.getURI(onDemandPrefix) != null);
				
				prefix = onDemandPrefix;
				namespaces.declarePrefix(onDemandPrefix, namespaceURI);
			}
		}

		if (elem == null) {
			QName qname = new QName(prefix, qName.getLocalName());
			elem = document.createElementNS(namespaceURI, qname.toString());
		} 

		if (onDemandPrefix != null) {
			System.out.println("ensurePrefix: to " + elem.getLocalName() 
					+ " element, adding prefix: " + onDemandPrefix
					+ "; namespace: " + namespaceURI);
			// The declaration goes on this element, so the DOM carries the binding with it.
			elem.setAttributeNS("http://www.w3.org/2000/xmlns/", onDemandPrefix.length() == 0 ? "xmlns" : "xmlns:" + onDemandPrefix, namespaceURI);
		}
		return elem;
	}

	public void endElement() throws SAXException {
		currentNode = currentNode.getParentNode();
		// Matches the pushContext in startElement.
		namespaces.popContext();
	}

	public void attribute() throws SAXException {
		ExpandedName tempQName = cursor.getName();
		Element elem = (Element) currentNode;
		String attrNamespaceURI = tempQName.getNamespaceURI();
		// Called with the current element, so any prefix the attribute needs is declared on that
		// element rather than on a new one.
		resolveElement(attrNamespaceURI, tempQName, elem); // this will resolve the namespace and update the scope.
		String attrQNameStr; 
		if (NoNamespace.isNoNamespaceURI(attrNamespaceURI)) {
			attrQNameStr = tempQName.getLocalName();
		} else {
			try {
				attrQNameStr = new QName(namespaces.getPrefixForNamespaceURI(attrNamespaceURI), tempQName.getLocalName()).toString();
			} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
                throw new RuntimeWrapException(nnfe);
			}
		}
		// Serialized before setAttributeNS so namespaces the value needs, as for a QName, are
		// declared on the element first.
		String value = serializeValue(cursor.getTypedValue(), elem);
		elem.setAttributeNS(attrNamespaceURI, attrQNameStr, value);
	}

	public void text() throws SAXException {
		String value = serializeValue(cursor.getTypedValue(), (Element) currentNode);
		Text t = document.createTextNode(value);
		currentNode.appendChild(t);
	}

	private String serializeValue(XmlTypedValue value, Element elem) {
		XmlTypedValue requiredNamespaces = value.getRequiredInScopeNamespaces(namespaces);
		// Each namespace URI the value needs is resolved on elem, declaring a prefix when none is
		// in scope, so the serialized form only uses bound prefixes.
		for (int i = requiredNamespaces.size() - 1; i >= 0; --i) {
			resolveElement(requiredNamespaces.getAtom(i).castAsString(), null, elem);
		}
		return value.getSerializedForm(namespaces);
	}

	public void processingInstruction() throws SAXException {
		String target = cursor.getName().toString();
		String data = cursor.getStringValue();
		ProcessingInstruction pi = document.createProcessingInstruction(target, data);
		currentNode.appendChild(pi);
	}

	public void comment() throws SAXException {
		Comment c = document.createComment(cursor.getStringValue());
		currentNode.appendChild(c);
	}
	
	private DOMMulticastHelper multicastHelper = new DOMMulticastHelper();

    /**
     * As long as we have not received endDocument, this variable
     * holds the current DOM Document.
     */
    private Document document;

    private XmlCursor cursor;
    private Node currentNode;
	
    private int prefixCounter;
    private NamespaceSupport2 namespaces = new NamespaceSupport2();

	/**
	 * Created as needed.
	 */
	private DocumentBuilder documentBuilder;

}
