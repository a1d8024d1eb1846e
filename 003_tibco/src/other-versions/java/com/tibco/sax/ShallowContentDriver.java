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
 * Forwards reader events to a tree of ShallowContentHandlers. Each element asks the current
 * handler for a child handler; a null answer skips the element with all its content.
 */
public class ShallowContentDriver implements ContentHandler {

	
	/**
	 * setHandler must be called before parsing starts, because startDocument calls the current
	 * handler.
	 */
	public ShallowContentDriver(XMLReader reader) {
		init(reader);		
	}
	
	/* Leaves the driver uninitialized; init() must be called before use. */
	protected ShallowContentDriver() {
	}
	
	
	protected void init(XMLReader reader) {		
		m_reader = reader;
		m_reader.setContentHandler(this);
		m_prefixes = new PrefixMap();
		m_nsContext = new DefaultNamespaceContext();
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
     * Return the absolute location given a relative one
     *
     * @param uriRef
     * @see #getBaseURI()
     */
    public String getLocationURI(String uriRef) {
        String baseURI = getBaseURI();
        return ResolverUtilities.makeAbsolute(baseURI, uriRef);
    }

	
	public void setHandler(ShallowContentHandler actual) {
		m_currentHandler = actual;
	}
	
	
	/**
	 * Notification that an element has started.  Opens a namespace scope
	 * (unless startPrefixMapping already did), tracks xml:base, and asks
	 * the current handler for a child handler.  If a child handler is
	 * returned it is started and becomes the current handler; otherwise
	 * the element and its content are ignored.
	 * <p>
	 * NOTE: this method relies on startPrefixMapping being called before it
	 * for the element's own namespace declarations.
	 */
	public void startElement(String uri, String localName, String qName, Attributes attrs)
		throws SAXException {
		
		// Every element opens exactly one namespace scope, and endElement closes it. If
		// startPrefixMapping already opened this element's scope, it is not opened again.
		if (!m_pushed) {
			m_nsContext.pushNamespaceContext();
			m_prefixes.pushNamespaceContext();
		}
		else {
			m_pushed = false;
		}
		/* Continue ignoring children if we determined that as our
		   initial state. */
		if (m_ignoreDepth != 0) {
			m_ignoreDepth++;
		}
		else {
			
			/* Check to see if the base URI has changed as a result of
			   this tag. */
			String baseURI = attrs.getValue("xml:base");
			// m_baseURIDepth counts open elements since the current base was set. Example: <a>
			// makes it 2, and <b xml:base="x"> saves (2, previous base) and restarts at 1. </b>
			// brings it to 0, which restores 2 and the previous base.
			if (baseURI != null){
				if (m_baseURIDepth != 0) {
					if (m_baseURIs == null) {
						m_baseURIs = new StackLight();
					}
					m_baseURIs.push(
						new Pair(
							new Integer(m_baseURIDepth), m_baseURI));
				}
				/* Start our new, proper depth. */
				m_baseURIDepth = 1;
				m_baseURI = baseURI;	/* Don't bother absolutifying. */			
			}
			else {
				m_baseURIDepth++;
			}
			ShallowContentHandler newCH = m_currentHandler.startChild(uri, localName, qName, attrs);
			if (newCH != null) {
				// startUse runs before start, so the child already has its parent and driver when
				// start is called.
				newCH.startUse(m_currentHandler);
				newCH.start(uri, localName, qName, attrs);
				m_currentHandler = newCH;
			}
			else {
				// The element just started is depth 1 of the ignored subtree; its end tag brings
				// the depth back to 0.
				m_ignoreDepth = 1;
			}
		}
	}

	
	public void endElement(
		String namespaceURI,
		String localName,
		String qName)
		throws SAXException {
		if (m_ignoreDepth != 0) {
			m_ignoreDepth--;
		}
		else {
			m_currentHandler.end(namespaceURI, localName, qName);
			ShallowContentHandler oldCH = m_currentHandler;
			// The parent must be read before endUse, which clears it.
			m_currentHandler = m_currentHandler.getParent();
			oldCH.endUse();
			if (m_currentHandler != null) {
				m_currentHandler.endChild(namespaceURI, localName, qName, oldCH);
			}
		}
		// The ignored element itself also counted towards the base depth when it started.
		if (m_ignoreDepth == 0) {
			/* Pop back to the previous base if necessary. */
			if (--m_baseURIDepth == 0) {
				Pair pair = (Pair)m_baseURIs.pop();
				m_baseURIDepth = ((Integer)pair.getFirst()).intValue();
				m_baseURI = (String)pair.getSecond();
			}
		}
		// Scopes are closed for every element, ignored or not, matching the push in startElement.
		m_nsContext.popNamespaceContext();
		m_prefixes.popNamespaceContext();
	}
	

	public void startPrefixMapping(String prefix, String uri)
		throws SAXException {
		// SAX delivers an element's prefix mappings before its startElement, so the first mapping
		// opens the element's scope.
		if (!m_pushed) {
			m_nsContext.pushNamespaceContext();
			m_prefixes.pushNamespaceContext();
			m_pushed = true;
		}
		m_prefixes.add(prefix, uri);
		m_nsContext.add(prefix, uri);
	}

	
	/**
	 * Nothing to do: the whole scope is dropped in endElement.
	 */
	public void endPrefixMapping(String prefix) throws SAXException {
		/* We remove our versions at the receive of the end element. */
	}

	
	public void setDocumentLocator(Locator locator) {
		m_locator = locator;
	}

	
	public void startDocument() throws SAXException {
		m_ignoreDepth = 0;
		m_pushed = false;
		m_prefixes.clear();
		m_nsContext.clear();
		m_baseURIs = null;
		// The document counts as depth 1, so a base set on the document element returns to the
		// locator's system id when that element ends.
		m_baseURIDepth = 1;	/* 1 from the "pretend document element". */
		m_baseURI = null;
		// The handler given to setHandler acts as the document-level handler, with no parent and
		// null names.
		m_currentHandler.startUse(null);
		m_currentHandler.start(null, null, null, null);
	}

	
	public void endDocument() throws SAXException {
		m_currentHandler.end(null, null, null);
		m_currentHandler.endUse();
	}
	
	
	public void characters(char[] buf, int start, int len) throws SAXException {
		/* Skip empty calls and text inside ignored elements. */
		if (len != 0 && m_ignoreDepth == 0)
			m_currentHandler.characters(buf, start, len);
	}
	
	
	public void processingInstruction(String target, String data) throws SAXException {
		if ( m_ignoreDepth == 0)
			m_currentHandler.processingInstruction(target, data);		
	}

	
	public void ignorableWhitespace(char[] buf, int off, int len) throws SAXException {
		/* Skip empty calls and whitespace inside ignored elements. */
		if (len != 0 && m_ignoreDepth == 0)
			m_currentHandler.ignorableWhitespace(buf, off, len);
	}

	
	public void skippedEntity(String name) throws SAXException {
		/* Skip entities inside ignored elements. */
		if (m_ignoreDepth == 0)
			m_currentHandler.skippedEntity(name);
		
	}

	
    /**
     * @return base uri used for relativizing
     */
    public String getBaseURI(){
    	if (m_baseURI != null) {
    		return m_baseURI;
    	}
        // Without an xml:base in scope, the base comes from the locator, so the parser must have
        // supplied one.
        return getLocator().getSystemId();
    }

	
		
	/**
	 * The following work to relativize URIs properly when descending and
	 * popping back into elements.
	 */
	protected int m_baseURIDepth;	/* The depth of the current base URI. */
	protected String m_baseURI;	/* The current xml:base value, or null. */
	protected StackLight m_baseURIs;	/* Holds records for pairs of depth-value. */
	
	/**
	 * A table mapping namespace names to prefixes and back.
	 */
	protected MutableNamespaceContext m_nsContext;
	
	
	/**
	 * The prefix declarations in scope while we navigate the document.
	 */
	protected PrefixMap m_prefixes;
	
	
	protected XMLReader m_reader;
	

	protected Locator m_locator;
	
	
	/**
	 * The handler that handles stuff at the current level.
	 */
	protected ShallowContentHandler m_currentHandler;


	/**
	 * How deep we've gone into ignored elements.
	 */
	protected int m_ignoreDepth;
	

	protected boolean m_pushed;
}
