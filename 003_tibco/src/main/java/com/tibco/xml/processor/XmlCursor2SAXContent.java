package com.tibco.xml.processor;

import com.tibco.io.xml.XMLStringUtilities;
import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.MutableNamespaceContext;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;

import java.util.Iterator;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Turns the XML at a cursor into SAX events. Each walk into namespaces, attributes or children
 * ends with moveToParent, so callers find the cursor back on the element it started on.
 */
public class XmlCursor2SAXContent {

	/**
	 * Base name handed to DefaultPrefixGenerator when a QName-valued attribute needs a prefix that
	 * no scope binds.
	 */
	private final static String DEFAULT_PREFIX = "tibco_c2s_ns";
	
	public static void streamDocument(XmlCursor source, ContentHandler handler) throws SAXException {
		streamDocument(source, handler, new DefaultPrefixGenerator(DEFAULT_PREFIX));
	}
	
    /**
     * This method streams the XML pointed to by the cursor as an
     * XML document (i.e. wraps the data with <code>startDocument</code> 
     * and <code>endDocument</code> events).
     * 
     * @param source Cursor
     * @param handler SAX handler
     */
	public static void streamDocument(XmlCursor source, ContentHandler handler, PrefixGenerator prefixGenerator) throws SAXException {
		streamDocument(source, new DefaultNamespaceContext(), handler, prefixGenerator);
	}
	
	public static void streamDocument(XmlCursor source, NamespaceContext namespaces, ContentHandler handler) throws SAXException {
		streamDocument(source, namespaces, handler, new DefaultPrefixGenerator(DEFAULT_PREFIX));
	}
	
    /**
     * This method streams the XML pointed to by the cursor as an
     * XML document with the added namespaces argument to initialize
     * the current namespace context while streaming (i.e. wraps the 
     * data with <code>startDocument</code> and <code>endDocument</code> events).
     * 
     * @param source Cursor
     * @param namespaces namespaces
     * @param handler SAX handler
     * 
     */
	public static void streamDocument(
		XmlCursor source,
		NamespaceContext namespaces,
		ContentHandler handler,
		PrefixGenerator prefixGenerator) throws SAXException {
		
		handler.startDocument();
		DefaultNamespaceContext localNamespaces = new DefaultNamespaceContext(namespaces);
		// Mappings from the given context are reported right after startDocument and ended just
		// before endDocument, so each startPrefixMapping pairs with one endPrefixMapping.
		startStreamNamespaces(localNamespaces, handler);
		stream(source, localNamespaces, handler, prefixGenerator);
		endStreamNamespaces(localNamespaces, handler);
		handler.endDocument();
	}
	
	/**
     * This method recursively streams the XML pointed to by the cursor
     * which is not a complete XML document, but a fragment or component of one.
     * 
     * @param source Cursor
     * @param namespaces namespaces
     * @param handler SAX handler
     * 
     */
	public static void stream(XmlCursor source, MutableNamespaceContext namespaces, ContentHandler handler) throws SAXException {
		stream(source, namespaces, handler, new DefaultPrefixGenerator(DEFAULT_PREFIX));
	}

	/**
     * This method recursively streams the XML pointed to by the cursor
     * which is not a complete XML document, but a fragment or component of one.
     * 
     * @param source Cursor
     * @param namespaces namespaces
     * @param handler SAX handler
     * 
     */
	public static void stream(XmlCursor source,
			MutableNamespaceContext namespaces,
			ContentHandler handler,
			PrefixGenerator prefixGenerator) throws SAXException {
		
		// Every declaration added while streaming this element, generated prefixes included, goes
		// into this new scope and is ended and popped at the end of the method.
		MutableNamespaceContext localNamespaces = namespaces.pushNamespaceContext();
		// SAX expects an element's startPrefixMapping events before its startElement.
		startStreamNamespaces(source, localNamespaces, handler);

		// Get information about this element
		ExpandedName expandedName = source.getName();
		String ns = expandedName.getNamespaceURI();
		String localName = expandedName.getLocalName();

		// Generate attribute list
	    AttributesImpl attrs = new AttributesImpl();
	    if(source.moveToFirstAttribute()) {
	        do {
	    		ExpandedName expandedName2 = source.getName();
	    		String ns2 = expandedName2.getNamespaceURI();
	    		String localName2 = expandedName2.getLocalName();
	    		
	            // Make qualified name
	            String qname2 = qualifiedName(localNamespaces, ns2, localName2);
	
	            // SAX uses "" rather than null for a name in no namespace.
	            if(ns2 == null) {
	                ns2 = "";
	            }
	            String value;
	            // Check if this attribute is a QName type and needs special mapping
	            XmlTypedValue tv = source.getTypedValue();
				// Only the first atom is checked. A QName value is rewritten with a prefix bound
				// in the output, and one is generated and announced when none is bound.
				XmlAtomicValue atom = tv.getAtom(0);
				if (atom != null && atom.getUberType().isA(UT.QNAME)) {
					try {
						ExpandedName qname= tv.getAtom(0).castAsQName(null);
						String prefix;
						try {
							prefix = localNamespaces.getPrefixForNamespaceURI(qname.getNamespaceURI());
						} catch (NamespaceToPrefixResolver.NamespaceNotFoundException nnfe) {
							prefix = prefixGenerator.createPrefix();
							String ns3 = qname.getNamespaceURI() == null ? "" : qname.getNamespaceURI();
							handler.startPrefixMapping(prefix, ns3);
							// Added to this element's scope so endStreamNamespaces ends it after
							// endElement.
							localNamespaces.add(prefix,ns3);
						}
						value = QName.format(prefix, qname.getLocalName());
					} catch (XmlAtomicValueCastException e) {
						throw new SAXException(e);
					}
				} else {
					value = source.getStringValue();
				}
	            attrs.addAttribute(ns2, localName2, qname2, null, value);
	            
	        } while(source.moveToNextAttribute());
	        // Position back on main element
	        source.moveToParent();
	    }
	    
	    // Make qualified name
	    if(ns == null) {
	        ns = "";
	    }
	    // Computed after the attribute loop, so prefixes generated there are already visible.
	    String qname = qualifiedName(localNamespaces, ns, localName);

	    handler.startElement(ns, localName, qname, attrs);
	    streamContent(source, localNamespaces, handler, prefixGenerator);
		handler.endElement(ns, localName, qname);
	
	    // Must run before the pop, since it reads the prefixes of the scope being popped; SAX
	    // wants endPrefixMapping after endElement.
	    endStreamNamespaces(source, localNamespaces, handler);
	    localNamespaces.popNamespaceContext();
	}
	
	/**
	 * When no prefix is bound to the URI, the prefix handed to makeQualifiedName stays null.
	 */
	private static String qualifiedName(MutableNamespaceContext ns, String ns2, String localName2) {
		String prefix2 = null;
		try {
			prefix2 = ns.getPrefixForNamespaceURI(ns2);
		} catch (NamespaceToPrefixResolver.NamespaceNotFoundException unfe) {
			// no prefix bound; the name stays unprefixed
		}
		String rc = XMLStringUtilities.makeQualifiedName(prefix2, localName2);
		return rc;
	}
    
    /**
     * This method creates mappings from the XML pointed to by the cursor
     * using the passed in namespace context to see if the prefix is already
     * used.  This method differs from the NamespaceContext variant in that it
     * reads the declarations of the cursor element and can be used with a full
     * XML document cursor as well as a fragment or component element cursor.
     * 
     * @param source Cursor
     * @param context must implement MutableNamespaceContext, so use subclass
     * if necessary
     * @param handler SAX handler
     * 
     */
	protected static void startStreamNamespaces(
		XmlCursor source,
		MutableNamespaceContext context,
		ContentHandler handler)
		throws SAXException {

		// Process all namespaces
		if (source.moveToFirstNamespace()) {
			do {
				// Get the namespace name and the namespace prefix
				String prefix = source.getName().getLocalName();
				String ns = source.getStringValue();
				// Pass this info to the SAX handler
				if (!isPrefixBound(context, prefix, ns)) {
					if (ns == null) {
						ns = "";
					}
					handler.startPrefixMapping(prefix, ns);
					context.add(prefix, ns);
				}
			} while (source.moveToNextNamespace());
			// Position back on main element
			source.moveToParent();
		}
	}
	
	/**
	 * True only when the prefix resolves to the given URI, two nulls counting as equal; an unknown
	 * prefix gives false.
	 */
	private static boolean isPrefixBound(NamespaceContext context, String prefix, String namespaceURI) {
		try {
			String existingURI = context.getNamespaceURIForPrefix(prefix);
			if ((existingURI != null || namespaceURI != null) &&
					(existingURI == null || !(existingURI.equals(namespaceURI)))) {
				return false;
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException pnfe) {
			return false;
		}
		return true;
	}

	/**
     * This method ends the mappings created by startStreamNamespaces for
     * the passed in cursor element.
     * 
     * @param source Cursor
     * @param context must implement MutableNamespaceContext, so use subclass
     * if necessary
     * @param handler SAX handler
     * @see #startStreamNamespaces(XmlCursor, MutableNamespaceContext, ContentHandler)
     */
	protected static void endStreamNamespaces(XmlCursor source,
			MutableNamespaceContext context, ContentHandler handler) throws SAXException {
		
		// The cursor is not read; every prefix added to this scope is ended, declared and
		// generated ones alike.
		Iterator iter = context.getLocalPrefixes();
		while (iter.hasNext()) {
			handler.endPrefixMapping((String) iter.next());
		}
	}
	
   /**
     * This method makes the namespaces visible in the passed in
     * namespace context into SAX events.
     * 
     * @param context namespace context
     * @param handler SAX handler
     * 
     */
	protected static void startStreamNamespaces(
		NamespaceContext context,
		ContentHandler handler)
		throws SAXException {
		try {

			// Process all namespaces
			Iterator prefixes = context.getPrefixes();
			// Prefixes come from the context itself, so the lookup is not expected to fail; if it
			// does, the exception is rethrown unchecked.
			while (prefixes.hasNext()) {
				String prefix = (String) prefixes.next();
				String ns = context.getNamespaceURIForPrefix(prefix);
				// Skip XML namespaces
				if (prefix.equals("xml") || prefix.equals("xmlns")) {
					continue;
				}
				// Skip nil namespaces
				if (prefix.equals("") && ns == null) {
					continue;
				}
				// Pass this info to the SAX handler
				handler.startPrefixMapping(prefix, ns);
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
			throw new RuntimeWrapException(ex);
		}
	}

	/**
     * This method ends the mappings created by startStreamNamespaces for
     * the passed in namespace context.
     * 
     * @param context namespace context
     * @param handler SAX handler
     */
	protected static void endStreamNamespaces(
		NamespaceContext context,
		ContentHandler handler)
		throws SAXException {
		try {

			// Process all namespaces
			Iterator prefixes = context.getPrefixes();
			// Applies the same skips as the start variant, so exactly the mappings it started are
			// ended.
			while (prefixes.hasNext()) {
				String prefix = (String) prefixes.next();
				String ns = context.getNamespaceURIForPrefix(prefix);
				// Skip XML namespaces
				if (prefix.equals("xml") || prefix.equals("xmlns")) {
					continue;
				}
				// Skip nil namespaces
				if (prefix.equals("") && ns == null) {
					continue;
				}
				handler.endPrefixMapping(prefix);
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) {
			throw new RuntimeWrapException(ex);
		}
	}

	/**
     * This method recursively streams the content of a node pointed to by 
     * the cursor.
     * 
     * @param source Cursor
     * @param namespaces namespaces
     * @param handler SAX handler
     * 
     */
	public static void streamContent(
		XmlCursor source,
		MutableNamespaceContext namespaces,
		ContentHandler handler) throws SAXException {
		streamContent(source, namespaces, handler, new DefaultPrefixGenerator(DEFAULT_PREFIX));
	}

	/**
     * This method recursively streams the content of a node pointed to by 
     * the cursor.
     * 
     * @param source Cursor
     * @param namespaces namespaces
     * @param handler SAX handler
     * 
     */
	public static void streamContent(
		XmlCursor source,
		MutableNamespaceContext namespaces,
		ContentHandler handler, PrefixGenerator prefixGenerator)
		throws SAXException {

		// Process all children
		if (source.moveToFirstChild()) {
			do {
				int nodeType = source.getNodeType();
				// Codes follow the DOM node type numbers; any other type produces no event.
				switch (nodeType) {
					case 1 : // element
						stream(source, namespaces, handler, prefixGenerator);
						break;

					case 4 : // CDATA
						// CDATA is reported as plain characters, with no startCDATA or endCDATA.
						handler.characters(source.getStringValue().toCharArray(), 0, source.getStringValue().length());
						break;

					case 3 : // text
						handler.characters(source.getStringValue().toCharArray(), 0, source.getStringValue().length());
						break;

					case 5 : // entity reference
						// The reference is passed on unexpanded as text, so the name "amp" gives
						// the five characters "&amp;".
						String entity = "&" + source.getStringValue() + ";";
						handler.characters(entity.toCharArray(), 0, entity.length());
						break;

					case 7 : // processing instruction
						handler.processingInstruction(source.getName().getLocalName(), source.getStringValue());
						break;

					case 8 : // comment
						// Comments reach only handlers that also implement LexicalHandler; others
						// drop them.
						if (handler instanceof LexicalHandler) {
							LexicalHandler lexHandler = (LexicalHandler) handler;
							lexHandler.comment(source.getStringValue().toCharArray(), 0, source.getStringValue().length());
						}
						break;
				}
			} while (source.moveToFollowingSibling());
			// Position back on main element
			source.moveToParent();
		}
	}
}
