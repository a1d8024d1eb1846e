package com.tibco.xml.datamodel.nodes;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.schema.helpers.XMLNSNamespace;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.ext.LexicalHandler;

/**
 * SAX content and lexical handler that builds an XiNode document tree
 * from the received events.
 */
public final class SAXContent2XiNode implements ContentHandler, LexicalHandler  {
	private Locator locator;

	private XiDefaultNode currentNode;

	private ArrayList pendingPrefixes;
	private ArrayList pendingUris;

	/**
	 * The first chunk of text is kept as a plain String. A StringBuffer is made only when a second
	 * chunk arrives before a flush.
	 */
	private String pendingText;
	private StringBuffer textBuffer;
	private static final int TEXT_NONE = 0;
	private static final int TEXT_PENDING = 1;
	private static final int TEXT_BUFFERED = 2;
	/**
	 * It moves only from NONE to PENDING to BUFFERED, and flushText puts it back to NONE. The
	 * increments below depend on the three constants being consecutive.
	 */
	private int textState;

	private boolean inDtd;

	/**
	 * Nothing to do here
	 */
	public SAXContent2XiNode() {
	}
	
	/**
	 * @return Returns the document being built.
	 */
	public XiNode getDocument() {
		// After endElement has climbed back to the root, this is the Document. During a parse it
		// is the element currently open.
		return currentNode;
	}

	public void endDocument() {
		//Do nothing, the document will have been built by the end of the SAX event sequence
	}

	public void startDocument() {
		// All per-parse state is reset here, so one handler can build several documents. SAX
		// delivers the locator before startDocument, which lets the system id be used.
		inDtd = false;

		if (locator != null) {
			currentNode = new Document(locator.getSystemId());
		} else {
			currentNode = new Document();
		}

		textState = TEXT_NONE;

		pendingPrefixes = new ArrayList();
		pendingUris = new ArrayList();
	}

	public void characters(char[] ch, int start, int length) {
	    if (length == 0) {
	        return; // Zero length characters events are ignored
	    }
		switch (textState) {
		case TEXT_NONE:
			textState++;
			pendingText = new String(ch, start, length);
			return;
		case TEXT_PENDING:
			textState++;
			textBuffer = new StringBuffer();
			textBuffer.append(pendingText);
			pendingText = null;
			break;
		case TEXT_BUFFERED:
			break;
		default:
			throw new RuntimeException(Integer.toString(textState));
		}
		textBuffer.append(ch, start, length);
	}

	/**
	 * This runs before any non-text node is added or an element ends. Text split across several
	 * characters events therefore becomes one text node, in document order.
	 */
	private void flushText() {
		switch (textState) {
		case TEXT_NONE:
			return;
		case TEXT_PENDING:
			currentNode.appendText(pendingText);
			textState = TEXT_NONE;
			break;
		case TEXT_BUFFERED:
			currentNode.appendText(textBuffer.toString());
			textBuffer = null;
			textState = TEXT_NONE;
			break;
		default:
			throw new RuntimeException(Integer.toString(textState));
		}
	}

	public void ignorableWhitespace(char[] ch, int start, int length) {
	    if (length == 0) {
	        return; // Zero length characters events are ignored
	    }
		//Ignorable whitespace is treated as normal text.
		characters(ch, start, length);
	}

	public void endPrefixMapping(String prefix) {
		//Do nothing
	}

	public void skippedEntity(String name) {
		//Do nothing
	}

	public void setDocumentLocator(Locator locator) {
		this.locator = locator;
	}

	public void processingInstruction(String target, String data) {
		// Processing instructions inside the DTD are dropped.
		if (inDtd) {
			return;
		}

		// For this target the data is parsed as hex and joins the pending text as one char. For
		// example, "20" gives the char with code 0x20. Non-hex data throws NumberFormatException,
		// and values above 0xFFFF are truncated by the cast.
		if ("tibco-char".equals(target)) {
			// Processing instruction 'tibco-char' carries a single character code in hex.
            characters(new char[]{(char) Integer.parseInt(data,16)}, 0, 1);
		} else {
			//Flush the text
			flushText();
			ProcessingInstruction pi = new ProcessingInstruction(target, data);
			if (locator != null) {
			    pi.m_lineNumber = locator.getLineNumber();
			    pi.m_columnNumber = locator.getColumnNumber();
			}
			currentNode.appendChild(pi);
		}
	}

	public void startPrefixMapping(String prefix, String uri) {
		pendingPrefixes.add(prefix);
		// The URI is normalised here because the Namespace constructor normalises only in debug
		// mode.
		pendingUris.add(NoNamespace.normalizeNamespaceURI(uri));
	}

	public void endEntity(String name) {
		//Do nothing
	}

	public void endElement(String uri, String localName, String qName) {
		//Flush the text
		flushText();

		//Go back up the tree
		currentNode = currentNode.m_parent;
	}

	public void startElement(String uri, String localName, String qName, Attributes atts) {
		//Flush the text
		flushText();

		ExpandedName name
			= ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(uri), localName);
		Element el = new Element(name);
		Namespace namespace;

		// Add all pending prefixes
		for (int i = 0, l = pendingPrefixes.size(); i < l; ++i) {
			namespace = new Namespace((String) pendingPrefixes.get(i), (String) pendingUris.get(i));
			el.setNamespace(namespace);
		}

		// Were namespaces already supplied by prefix mapping events?
		boolean addNamespacesFromAttributes = (pendingPrefixes.size() > 0);

		int l = atts.getLength();
		for (int i = 0; i < l; ++i) {
			// Is this attribute an xmlns attribute?
			if (XMLNSNamespace.isNamespaceAttribute(atts.getQName(i))) {
				if (!addNamespacesFromAttributes) {
					String nsQName = atts.getQName(i);
					int colon = nsQName.indexOf(':');
					String nsPrefix = colon < 0 ? "" : nsQName.substring(colon + 1);
					namespace = new Namespace(nsPrefix, NoNamespace.normalizeNamespaceURI(atts.getValue(i)));
					el.setNamespace(namespace);
				}
			} else {
				// No, it is a normal attribute
				name = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(atts.getURI(i)), atts.getLocalName(i));
				el.setAttribute(new Attribute(name, atts.getValue(i)));
			}
		}

		if (locator != null) {
		    el.m_lineNumber = locator.getLineNumber();
		    el.m_columnNumber = locator.getColumnNumber();
		}

		// Add into doc
		currentNode.appendChild(el);


		//Set to be current element
		currentNode = el;

		// The lists are cleared only after the element is built, so the pending mappings apply to
		// this element alone.
		pendingUris.clear();
		pendingPrefixes.clear();
	}

	public void comment(char[] ch, int start, int length) {
		if (inDtd) {
			// Comments inside a DTD are skipped
			return;
		}

		//Flush the text
		flushText();
		Comment comment = new Comment(new String(ch, start, length));
        if (locator != null) {
            comment.m_lineNumber = locator.getLineNumber();
            comment.m_columnNumber = locator.getColumnNumber();
        }
		currentNode.appendChild(comment);
	}

	public void endCDATA() {
		//Do nothing
	}

	public void endDTD() {
		inDtd = false;
	}

	public void startCDATA() {
		//Do nothing
	}

	public void startEntity(String name) {
		//Do nothing
	}

	public void startDTD(String name, String publicId, String systemId) {
		// While this flag is set, comments and processing instructions are ignored; endDTD clears
		// it.
		inDtd = true;
	}

}
