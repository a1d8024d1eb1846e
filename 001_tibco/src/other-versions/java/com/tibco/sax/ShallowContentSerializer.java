/*
 * Replays an element and its whole subtree as SAX events on the ContentHandler given to
 * setSerializer. startChild returns this same object, so the driver uses one instance for every
 * descendant. m_depth counts the elements that are still open. Because getParent, startUse and
 * endUse act only at depth 0, the driver's parent chain returns to the real parent only after the
 * outermost element closes. Namespace declarations are read from the driver's namespace context
 * and sent out as prefix-mapping events. m_prefixMap records what has already been declared, so a
 * prefix that is already mapped to the same URI is not declared again.
 */
package com.tibco.sax;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;

import java.util.Iterator;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class ShallowContentSerializer extends ShallowContentHandler
{
	protected ContentHandler m_actual;
	protected int m_depth;
	protected PrefixMap m_prefixMap = new PrefixMap();

	/**
	 * Resetting m_depth to 0 means this must not be called while an element is open, or getParent
	 * and startUse would treat nested calls as top level.
	 */
	public void setSerializer(ContentHandler actual)
	{
		m_actual = actual;
		m_depth = 0;
	}

	public ContentHandler getSerializer()
	{
		return m_actual;
	}

	public ShallowContentHandler getParent()
	{
		// The driver calls end, which lowers m_depth, before it calls getParent. For example, when
		// depth goes from 2 to 1 this returns the same object; when it goes from 1 to 0 it returns
		// the real parent.
		return m_depth == 0? super.getParent(): this;
	}

	public void startUse(ShallowContentHandler parent)
	{
		if (m_depth == 0) {
			super.startUse(parent);
		}
	}

	public void endUse()
	{
		if (m_depth == 0) {
			super.endUse();
		}
	}

	public boolean isInUse()
	{
		return false;
	}

	public void start(String uri, String localName, String name, Attributes attrs) throws SAXException
	{
		final NamespaceContext nsc = getDriver().getNamespaceContext();
		// A fresh top-level element starts with an empty record, so mappings from a previous
		// subtree are not treated as already declared.
		if (m_depth == 0) {
			m_prefixMap.clear();
		}
		m_prefixMap.pushNamespaceContext();
		// At the top level all in-scope prefixes are emitted, below it only the local ones;
		//   prefixes already mapped to the same URI are skipped.
		try {
			for (Iterator itr = m_depth == 0? nsc.getPrefixes(): nsc.getLocalPrefixes(); itr.hasNext(); )
			{
				String prefix = (String) itr.next();
				if ("xml".equals(prefix) || "xmlns".equals(prefix)) {
					continue;
				}
				String resolvedPrefix = nsc.getNamespaceURIForPrefix(prefix);
				if (isMapped(prefix, resolvedPrefix))
				{
					continue;
				}
				m_prefixMap.add(prefix, resolvedPrefix);
				m_actual.startPrefixMapping(prefix, resolvedPrefix);
			}
		}
		catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
		{
			throw new RuntimeWrapException(e);
		}
		// The prefix mappings are sent before startElement, and m_depth rises only afterwards, so
		// the loop above still sees depth 0 for the outermost element.
		m_actual.startElement(uri, localName, name, attrs);
		m_depth++;
	}

	private boolean isMapped(String prefix, String uri)
	{
		try
		{
			String mappedURI = m_prefixMap.getNamespaceURIForPrefix(prefix);
			// Two null URIs count as a match. For example, if an outer element declared prefix a
			// for namespace U and an inner one declares a for U again, the inner one is skipped;
			// declaring a for V instead is sent.
			return (uri == null && mappedURI == null) || (uri != null && uri.equals(mappedURI));
		}
		catch (PrefixToNamespaceResolver.PrefixNotFoundException e)
		{
			// A prefix not yet recorded counts as unmapped, so its first declaration is always
			// sent.
			return false;
		}
	}

	public ShallowContentHandler startChild(String namspaceURI, String nameName, String qName, Attributes atts) throws SAXException
	{
		return this;
	}

	public void end(String uri, String localName, String name) throws SAXException
	{
		m_actual.endElement(uri, localName, name);
		// Only the prefixes added at this level are ended, matching the ones start sent for this
		// element, and they are ended after endElement.
		for (Iterator itr = m_prefixMap.getLocalPrefixes(); itr.hasNext(); )
		{
			String prefix = (String) itr.next();
			m_actual.endPrefixMapping(prefix);
		}
		m_prefixMap.popNamespaceContext();
		m_depth--;
	}

	public void processingInstruction(String target, String data) throws SAXException
	{
		m_actual.processingInstruction(target, data);
	}

	public void skippedEntity(String name) throws SAXException
	{
		m_actual.skippedEntity(name);
	}

	public void characters(char[] chars, int start, int length) throws SAXException
	{
		// Zero-length runs are dropped. Ignorable whitespace uses the empty inherited method, so
		// it is never passed on.
		if (length != 0)
		{
			m_actual.characters(chars, start, length);
		}
	}
}
