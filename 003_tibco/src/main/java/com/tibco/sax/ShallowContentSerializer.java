/*
 * Replays a shallow subtree as plain ContentHandler events to another handler, adding the prefix
 * mappings that the target needs. The depth counter keeps the serializer as its own child handler
 * for the whole subtree. It also makes sure the link to its real parent is set and cleared only at
 * the outermost element. At that element all in-scope prefixes are emitted; deeper elements emit
 * only their local declarations.
 */
package com.tibco.sax;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

/**
 * An implementation of a shallow content handler that allows any ShallowContentHandler
 * to dump a "shallow" tree to some other hander.
 *
 */
public class ShallowContentSerializer extends ShallowContentHandler {
	
	
	

	/**
	 * Must be set before use; resetting the depth lets one serializer be reused for another
	 * subtree.
	 */
	public void setSerializer(ContentHandler actual) {
		m_actual = actual;
		m_depth = 0;
	}
	
	
	public ContentHandler getSerializer() {
		return m_actual;
	}
	
	
	/**
	 * Inside the subtree, returning this keeps the driver on this serializer. After the outermost
	 * end, depth is 0 and the real parent is returned.
	 */
	public ShallowContentHandler getParent() {
		if (m_depth == 0)
			return super.getParent();
		return this;
	}
	

	/**
	 * Nested elements call this with the serializer itself; ignoring them keeps the original
	 * parent link.
	 */
	public void startUse(ShallowContentHandler handler) {
		if (m_depth == 0)
			super.startUse(handler);
	}
	
	
	public void endUse() {
		if (m_depth == 0)
			super.endUse();		
	}
	
	
	public boolean isInUse() {
		return false;
	}

	
	public void start(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		NamespaceContext ctxt = getDriver().getNamespaceContext();
	try {
			Iterator iter;
			// The outermost element starts from an empty map, so prefixes held over from an
			// earlier subtree cannot suppress mappings.
			if (m_depth == 0)
				m_prefixMap.clear();
			m_prefixMap.pushNamespaceContext();
			if (m_depth == 0)
				iter = ctxt.getPrefixes();
			else
				iter = ctxt.getLocalPrefixes();
			while (iter.hasNext()) {
				String prefix = (String) iter.next();
				
				/* Don't re-map the xml and xmlns namespaces, they
				   are silently present already. */ 
				if ("xml".equals(prefix) || "xmlns".equals(prefix))
					continue;
				
				String namespace = ctxt.getNamespaceURIForPrefix(prefix);
				// Skips a binding the map already resolves to the same namespace, so an inherited
				// declaration is not emitted twice.
				if (!isAlreadyMapped(prefix, namespace)){
					m_prefixMap.add(prefix, namespace);
					m_actual.startPrefixMapping(prefix, namespace);
				}
			}
		}
		catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfx){
			throw new RuntimeWrapException(pnfx);
		}
		// Prefix mappings are sent before startElement, as SAX requires.
		m_actual.startElement(uri, localName, qName, attrs);
		m_depth++;
	}
	
	
	private boolean isAlreadyMapped(String prefix, String namespace){
		try {
			String existingNS = m_prefixMap.getNamespaceURIForPrefix(prefix);
			if (namespace == null && existingNS == null)
				return true;
			return (namespace != null && namespace.equals(existingNS));
		}
		catch (PrefixToNamespaceResolver.PrefixNotFoundException ex){
			return false;
		}
	}

	
	/**
	 * Returning this makes every descendant flow through the same serializer, tracked by m_depth.
	 */
	public ShallowContentHandler startChild(String uri, String localName, String qName, Attributes attrs) throws SAXException {
		return this;
	}


	public void end(String uri, String localName, String qName) throws SAXException {
		m_actual.endElement(uri, localName, qName);
		// Ends only the prefixes added at this level, in the order the map yields them, and then
		// drops that level.
		for (Iterator iter = m_prefixMap.getLocalPrefixes(); iter.hasNext(); ) {
			m_actual.endPrefixMapping((String)iter.next());
		}
		m_prefixMap.popNamespaceContext();
		m_depth--;
	}

	
	public void processingInstruction(String target, String data) throws SAXException {
		m_actual.processingInstruction(target, data);
	}

	
	public void skippedEntity(String name) throws SAXException {
		m_actual.skippedEntity(name); 
	}

	
	public void characters(char[] buf, int start, int len) throws SAXException {
		if (len != 0)
			m_actual.characters(buf, start, len);
	}
	
	
	protected int m_depth;	
	protected ContentHandler m_actual;
	protected PrefixMap m_prefixMap = new PrefixMap();
}
