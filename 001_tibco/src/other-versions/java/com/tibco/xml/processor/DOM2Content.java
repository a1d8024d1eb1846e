/*
 * Walks a DOM Document depth-first and replays it as SAX events through a SafeContentSupplier,
 * which forwards them to the handler given to setContentHandler. process hands the document to
 * walkDocument, which brackets the top-level children in startDocument and endDocument and sends
 * each child to serializeNode. serializeNode recurses into elements. For each element it announces
 * that element's namespace declarations before startElement and ends them after endElement. Across
 * the recursion, currentNode holds the node being visited, so getCurrentElement can report it
 * while handler callbacks run.
 */
package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.xml.channel.content.ContentSupplier;
import com.tibco.xml.channel.content.impl.SafeContentSupplier;
import com.tibco.xml.channel.dom.DOMHandler;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.schema.helpers.NoNamespace;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;
import org.w3c.dom.Text;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

public class DOM2Content implements ChannelComponent, DOMHandler, ContentSupplier {

	public static final String CHANNEL_INPUT = "input";
	public static final String CHANNEL_OUTPUT = "output";

	private static final String XMLNS_PREFIX = "xmlns";

	/**
	 * Node that serializeNode is visiting; it starts as null. It is saved and restored around each
	 * call, so it always names the innermost node still being processed.
	 */
	private Node currentNode; 
	
	/**
	 * All SAX events leave through this supplier, and the downstream handler is attached to it
	 * rather than to this class.
	 */
	private SafeContentSupplier safeSupplier;
	
	public DOM2Content() {
		this.safeSupplier = new SafeContentSupplier();
	}

	/***************************************************************************
	 * ChannelComponent methods
	 **************************************************************************/
	public Object getChannel(String channelName) {
		// Both channel names resolve to this same object, since it is both the DOM input and the
		// content output; any other name throws.
		if (channelName.equals(CHANNEL_INPUT)) {
			return this;
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return this;
		} else {
			throw new IllegalArgumentException(getClass().getName()
					+ ".getChannel('" + channelName + "')");
		}
	}

	public String getChannelType(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return "com.tibco.xml.channel.dom.runtime.DOMConnectionBuilder";
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return "com.tibco.xml.channel.content.runtime.ContentConnectionBuilder";
		} else {
			throw new IllegalArgumentException(getClass().getName()
					+ ".getChannelType('" + channelName + "')");
		}
	}

	/**
	 * The input channel reports mode 1 and the output channel mode 0; unknown names throw, as in
	 * getChannel.
	 */
	public int getChannelMode(String channelName) {
		if (channelName.equals(CHANNEL_INPUT)) {
			return 1;
		} else if (channelName.equals(CHANNEL_OUTPUT)) {
			return 0;
		} else {
			throw new IllegalArgumentException(getClass().getName()
					+ ".getChannelMode('" + channelName + "')");
		}
	}

	public String[] getChannelNames() {
		return new String[] { CHANNEL_INPUT, CHANNEL_OUTPUT };
	}

	/***************************************************************************
	 * DOMHandler methods
	 **************************************************************************/
	public void process(Document target, String namespace) throws SAXException {
		walkDocument(target);
	}
	
	/***************************************************************************
	 * ContentSupplier methods
	 **************************************************************************/

	public void setContentHandler(ContentHandler handler) {
		safeSupplier.setContentHandler(handler);
	}
	
	
	/***************************************************************************
	 * Local methods
	 **************************************************************************/

	private void serializeNode(Node node) throws SAXException {
		
		// Keep the caller's node so it can be put back once this node and its whole subtree are
		// done.
		Node oldNode = currentNode;
		currentNode = node;

		// Only elements, text (including CDATA, since CDATASection extends Text) and processing
		// instructions produce events; comments and other node kinds are passed over.
		if (node instanceof Element) {
			// Handle Element nodes

			Element element = (Element) node;

			// Split the attributes into plain attributes and
			// namespace declarations
			AttributesImpl saxAttrs = new AttributesImpl();
			// saxAttrs receives the plain attributes, and the return value holds the namespace
			// declarations or is null when there are none, which is why both prefix-mapping loops
			// check for null.
			AttributesImpl xmlnsAttrs = extractAttributes(element, saxAttrs);

			// Handle namespaces
			if (xmlnsAttrs != null) {
				// This element has namespaces
				int nsCount = xmlnsAttrs.getLength();
				for (int i = 0; i < nsCount; i++) {
					// The extracted declarations carry the prefix as their local name, "" for a
					// default declaration; the qualified-name fallback covers a missing local
					// name.
					String prefix = xmlnsAttrs.getLocalName(i);
					if (prefix == null) {
						prefix = XMLStringUtilities.getUnqualifiedName(xmlnsAttrs
								.getQName(i));
					}
					String namespaceURI = xmlnsAttrs.getValue(i);
					// Mappings are started before startElement so the handler already knows the
					// prefixes this element and its attributes use.
					safeSupplier.startPrefixMapping(prefix, namespaceURI);
				}
			}

			// Output the element's start tag

			String unPrefixedName = node.getLocalName();
			// Nodes built without namespace awareness return null from getLocalName, so the part
			// after any colon of the node name is used instead.
			if (unPrefixedName == null) {
				unPrefixedName = XMLStringUtilities.getUnqualifiedName(node
						.getNodeName());
			}
			safeSupplier.startElement(NoNamespace.dom2sax(node.getNamespaceURI()), unPrefixedName, node.getNodeName(), saxAttrs);

			// Walk the children of this element

			NodeList children = element.getChildNodes();
			// Children are serialized recursively in document order, so start and end events nest
			// exactly as the tree does.
			for (int i = 0; i < children.getLength(); i++) {
				Node childNode = children.item(i);

				serializeNode(childNode);
			}

			// Output end tag

			safeSupplier.endElement(NoNamespace.dom2sax(node.getNamespaceURI()), unPrefixedName, node.getNodeName());

			// Do endPrefixMapping calls

			if (xmlnsAttrs != null) {
				int nsCount = xmlnsAttrs.getLength();
				for (int i = 0; i < nsCount; i++) {
					String localName = xmlnsAttrs.getLocalName(i);
					if (localName == null) {
						localName = XMLStringUtilities.getUnqualifiedName(xmlnsAttrs
								.getQName(i));
					}
					// One endPrefixMapping per mapping started above, issued after endElement and
					// in the same order.
					safeSupplier.endPrefixMapping(localName);
				}
			}

		} else if (node instanceof Text) {
			char chars[] = node.getNodeValue().toCharArray();
			safeSupplier.characters(chars, 0, chars.length);
		} else if (node instanceof ProcessingInstruction) {
			// Processing instruction
			String target = node.getNodeName();
			// For a processing instruction the DOM node name is its target and the node value is
			// its data.
			String data = node.getNodeValue();
			safeSupplier.processingInstruction(target, data);
		}
		
		currentNode = oldNode;
	}
	
	/**
	 * While a walk is running this is the node being serialized, usually the element whose events
	 * are in flight; before any walk it is null.
	 */
	public Node getCurrentElement() {
		return currentNode;
	}

	private void walkDocument(Node node) throws SAXException {
		// The Document node itself only yields startDocument and endDocument; its children are
		// walked as siblings.
		safeSupplier.startDocument();

		Node curNode = node.getFirstChild();
		while (curNode != null) {
			serializeNode(curNode);
			curNode = curNode.getNextSibling();
		}

		safeSupplier.endDocument();
	}

	/**
	 * Copies the plain attributes of an element into attrs and collects its
	 * namespace declarations separately.
	 * 
	 * @param element
	 *            The element to extract attributes from
	 * @param attrs
	 *            Receives the attributes that are not namespace declarations
	 * @return The namespace declarations of this element, or null if it has none
	 */
	private static AttributesImpl extractAttributes(Element element,
			AttributesImpl attrs) {
		AttributesImpl nsAttrs = null;

		NamedNodeMap nodeMap = element.getAttributes();
		for (int i = 0; i < nodeMap.getLength(); i++) {
			Attr attr = (Attr) nodeMap.item(i);

			// Any attribute whose qualified name begins with xmlns goes to the declaration list;
			// everything else is a plain attribute.
			if (attr.getName().startsWith(XMLNS_PREFIX)) {
				// Attrib starts with xmlns

				// Place it in the returned list of namespaces
				if (nsAttrs == null) {
					nsAttrs = new AttributesImpl();
				}
				String localName = attr.getLocalName();
				if (localName == null) {
					localName = XMLStringUtilities.getUnqualifiedName(attr
							.getNodeName());
				}
				// A default declaration xmlns="u" has local name xmlns, and it becomes the empty
				// prefix; xmlns:a="u" keeps prefix a.
				if (XMLNS_PREFIX.equals(localName)) {
					localName = "";
				}
				// Declarations are stored with a null type; plain attributes get the type string
				// "?".
				nsAttrs.addAttribute(NoNamespace.dom2sax(attr.getNamespaceURI()), localName, attr
						.getNodeName(), null, attr.getValue());
			} else {
				// Just a plain attribute
				String localName = attr.getLocalName();
				if (localName == null) {
					localName = XMLStringUtilities.getUnqualifiedName(attr
							.getNodeName());
				}
				attrs.addAttribute(NoNamespace.dom2sax(attr.getNamespaceURI()), localName, attr
						.getNodeName(), "?", attr.getValue());
			}
		}

		return nsAttrs;
	}


}
