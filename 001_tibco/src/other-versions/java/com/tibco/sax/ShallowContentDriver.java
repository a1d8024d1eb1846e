package com.tibco.sax;

import com.tibco.util.Pair;
import com.tibco.util.coll.StackLight;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * This class is similar to ContentHandler, except that it does not 
 * initialize or reset the handler which might be in use in
 * the middle of a document.  This class can be used to redirect events when
 * sub-trees are handled by another handler.
 */
public class ShallowContentDriver implements ContentHandler {
	protected PrefixMap m_prefixes;
	protected MutableNamespaceContext m_nsContext;
	protected XMLReader m_reader;
	protected Locator m_locator;
	protected ShallowContentHandler m_currentHandler;
	protected int m_ignoreDepth;
	protected boolean m_pushed;
	protected StackLight m_baseURIs;
	protected int m_baseURIDepth;
	protected String m_baseURI;

	/**
	 * Registers this driver as the reader's content handler. setHandler must be called before any
	 * events arrive.
	 */
	protected void init(XMLReader reader) {
		m_reader = reader;
		m_reader.setContentHandler(this);
		m_prefixes = new PrefixMap();
		m_nsContext = new DefaultNamespaceContext();
		// Set current handler later.
		m_ignoreDepth = 0;
	}

	public PrefixMap getPrefixMap() {
		return m_prefixes;
	}

	public NamespaceContext getNamespaceContext() {
		return m_nsContext;
	}

	public XMLReader getXMLReader() {
		return m_reader;
	}

	public Locator getLocator() {
		return m_locator;
	}

	/**
	 * Get another URI relative to the current base URI.
	 * @param location This is the location either absolute or
	 * 		relative to the base URI.
	 * @return This returns the location made absolute against the base URI.
	 */
	public String getLocationURI(String location) {
		return ResolverUtilities.makeAbsolute(getBaseURI(), location);
	}

	public void setHandler(ShallowContentHandler currentHandler) {
		m_currentHandler = currentHandler;
	}

	public void startElement(String namespaceURI, String localName, String qName,
			Attributes atts) throws SAXException {
		// startPrefixMapping events come before their element and have already pushed a context
		// for it. This keeps exactly one push per element, matched by the pops in endElement.
		if (!m_pushed) {
			m_nsContext.pushNamespaceContext();
			m_prefixes.pushNamespaceContext();
		} else {
			m_pushed = false;
		}
		// Inside a skipped subtree only the depth is counted. Namespace contexts are still pushed
		// and popped, but xml:base and handlers are left alone.
		if (m_ignoreDepth != 0) {
			m_ignoreDepth++;
			return;
		}
		// Track xml:base so that relative locations resolve against the nearest base
		String xmlbase=atts.getValue("xml:base");
		if (xmlbase!=null) {
			// m_baseURIDepth counts element levels since the current base was set. A new xml:base
			// saves the old (depth, base) pair to restore later.
			if (m_baseURIDepth!=0) {
				if (m_baseURIs == null) {
					m_baseURIs = new StackLight();
				}
				m_baseURIs.push(new Pair(new Integer(m_baseURIDepth),m_baseURI));
			}
			m_baseURIDepth=1;
			m_baseURI=xmlbase;
		} else {
			m_baseURIDepth++;
		}
		
		ShallowContentHandler child = m_currentHandler.startChild(namespaceURI, localName, qName, atts);
		// m_currentHandler is now parent
		if (child != null) {
			child.startUse(m_currentHandler);
			child.start(namespaceURI, localName, qName, atts);
			m_currentHandler = child;
		} else {
			// A null child skips this element and its whole subtree. Depth 1 stands for this
			// element itself.
			m_ignoreDepth = 1;
		}
	}

	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (m_ignoreDepth != 0) {
			m_ignoreDepth--;
		} else {
			m_currentHandler.end(namespaceURI, localName, qName);
			ShallowContentHandler child = m_currentHandler;
			m_currentHandler = child.getParent();
			child.endUse();
			// m_currentHandler can be null once the root element has ended
			if (m_currentHandler != null) {
				m_currentHandler.endChild(namespaceURI, localName, qName, child);
			}
		}
		// Reached both for handled elements and at the end tag of a skipped element.
		if (m_ignoreDepth == 0) {
			m_baseURIDepth--;
			// Example: xml:base set on element e gives depth 1, and e's end tag brings it to 0,
			// restoring the saved base.
			if (m_baseURIDepth==0) {
				Pair last=(Pair)m_baseURIs.pop();
				m_baseURIDepth=((Integer)last.getFirst()).intValue();
				m_baseURI=(String)last.getSecond();
			} 
		}
		m_nsContext.popNamespaceContext();
		m_prefixes.popNamespaceContext();
	}

	public void startPrefixMapping(String prefix, String uri) throws SAXException {
		if (!m_pushed) {
			m_nsContext.pushNamespaceContext();
			m_prefixes.pushNamespaceContext();
			m_pushed = true;
		}
		m_prefixes.add(prefix, uri);
		m_nsContext.add(prefix, uri);
	}

	public void endPrefixMapping(String arg0) throws SAXException {
	}

	public void setDocumentLocator(Locator locator){
		m_locator = locator;
	}

	public void startDocument() throws SAXException {
		m_ignoreDepth = 0;
		m_pushed = false;
		m_prefixes.clear();
		m_nsContext.clear();
		m_baseURIs=null;
		m_baseURIDepth=1;
		m_baseURI=null;
		
		// The root handler gets a null parent and null names for the document itself.
		m_currentHandler.startUse(null);
		m_currentHandler.start(null, null, null, null);
	}

	public void endDocument() throws SAXException {
		m_currentHandler.end(null, null, null);
		m_currentHandler.endUse();
	}

	public void characters(char[] chars, int arg1, int arg2) throws SAXException {
		if (arg2 != 0 && m_ignoreDepth == 0) {
			m_currentHandler.characters(chars, arg1, arg2);
		}
	}

	public void processingInstruction(String arg0, String arg1) throws SAXException {
		if (m_ignoreDepth == 0) {
			m_currentHandler.processingInstruction(arg0, arg1);
		}
	}

	public void ignorableWhitespace(char[] arg0, int arg1, int arg2) throws SAXException {
		if (arg2 != 0 && m_ignoreDepth == 0) {
			m_currentHandler.ignorableWhitespace(arg0, arg1, arg2);
		}
	}

	public void skippedEntity(String arg0) throws SAXException {
		if (m_ignoreDepth == 0) {
			m_currentHandler.skippedEntity(arg0);
		}
	}
	public String getBaseURI() {
		if (m_baseURI!=null) {
			return m_baseURI;
		}
		// Falls back to the document's system id when no xml:base is in scope.
		return getLocator().getSystemId();
    }
	protected ShallowContentDriver() {
	}
	public ShallowContentDriver(XMLReader reader) {
		init(reader);
	}
}
