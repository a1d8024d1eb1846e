/*
 * Turns the element at an XmlCursor position, with its subtree, into SAX ContentHandler events.
 * streamDocument brackets one element with startDocument and endDocument and maps every prefix of
 * the starting namespace context around it. stream handles a single element: it pushes a namespace
 * context, starts mappings for the cursor's declarations that are not already in scope, builds
 * attributes with qualified names, and fires startElement. It then recurses through streamContent,
 * fires endElement, ends the mappings it added and pops the context. Each loop returns the cursor
 * to the element with moveToParent.
 */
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

import java.util.Iterator;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Methods for streaming elements and their content from an XmlCursor to a org.xml.sax.ContentHandler.
*/
public class XmlCursor2SAXContent {
	
	/**
	 * Stream the document to a org.xml.sax.ContentHandler.
	 * This method calls startDocument and endDocument on the handler.
	 */
	public static void streamDocument(XmlCursor cursor, ContentHandler handler) throws SAXException {
		// Starts from a new DefaultNamespaceContext when the caller supplies none.
		streamDocument(cursor, new DefaultNamespaceContext(), handler);		
	}
	
	/**
	 * Stream the document to a org.xml.sax.ContentHandler.
	 * This method calls startDocument and endDocument on the handler.
	 */
	public static void streamDocument(XmlCursor cursor, NamespaceContext nsContext, ContentHandler handler) throws SAXException {
		handler.startDocument();
    	// The given context is wrapped in a DefaultNamespaceContext, and that wrapper is the one
    	// the element streaming pushes onto.
    	DefaultNamespaceContext nsc = new DefaultNamespaceContext(nsContext);
    	// Inherited prefixes are announced before the root element and ended after it, using the
    	// same filter both times.
    	startStreamNamespaces(nsc, handler);
 		stream(cursor, nsc, handler);
  	    endStreamNamespaces(nsc, handler);
		handler.endDocument();
	}
	
	/**
	 * Stream the element and its content from the cursor to the an org.xml.sax.ContentHandler. This 
	 * method does not call startDocument or endDocument on the handler.
	 */
	public static void stream(XmlCursor cursor, MutableNamespaceContext nsc, ContentHandler handler)
		throws SAXException
	{
		// Prefixes declared on this element go into the pushed level, so getLocalPrefixes can list
		// exactly those when the element ends.
		MutableNamespaceContext pushedNsc = nsc.pushNamespaceContext();
  	    // Declarations are processed before the attributes, so qualified names can use prefixes
  	    // declared on this same element.
  	    startStreamNamespaces(cursor, pushedNsc, handler);
		final ExpandedName name = cursor.getName();
		String namespaceURI = name.getNamespaceURI();
		final String localName = name.getLocalName();
		String qName = null;
		AttributesImpl attrs = new AttributesImpl();
	    if (cursor.moveToFirstAttribute()) 
	    {
	    	do {
                ExpandedName attName = cursor.getName();
                String ns = attName.getNamespaceURI();
                String localname = attName.getLocalName();
                String qname = qualifiedNameFor(pushedNsc, ns, localname);
                // No attribute type is known, so SAX receives null for the type.
                String type = null;
        		String value = cursor.getStringValue();
        		// SAX expects an empty string, not null, for an attribute in no namespace.
        		attrs.addAttribute((ns==null)?"":ns, localname, qname, type, value);
	    	} while (cursor.moveToNextAttribute());
  	    	cursor.moveToParent();
	    }
	    // Same SAX rule for the element name: no namespace is passed as "".
	    if (namespaceURI == null) {
	    	namespaceURI = "";
	    }
	    qName = qualifiedNameFor(pushedNsc, namespaceURI, localName);
 		handler.startElement(namespaceURI, localName, qName, attrs);
 		streamContent(cursor, pushedNsc, handler);
 		handler.endElement(namespaceURI, localName, qName);
  	    // Mappings are ended before popping, because getLocalPrefixes reads the pushed level.
  	    endStreamNamespaces(cursor, pushedNsc, handler);
  	    pushedNsc.popNamespaceContext();
	}

	/**
	 * If no prefix is bound to the namespace, the lookup failure leaves the prefix null before the
	 * name is built.
	 */
	private static String qualifiedNameFor(MutableNamespaceContext ns, String namespaceURI, String localName) {
        String prefix = null;
        try {
            prefix = ns.getPrefixForNamespaceURI(namespaceURI);
        } catch (NamespaceToPrefixResolver.NamespaceNotFoundException e) {
            //  no need to declare if there is not prefix, ignore
        }
        String qname = XMLStringUtilities.makeQualifiedName(prefix, localName);
        return qname;
	}

	protected static void startStreamNamespaces(XmlCursor cursor, MutableNamespaceContext ns, ContentHandler handler) throws SAXException  {
		if (cursor.moveToFirstNamespace()) {
			do {
				final String prefix = cursor.getName().getLocalName();
				String uri = cursor.getStringValue();
				// A prefix already bound to the same URI in scope is not announced again: if the
				// parent bound p to urn:a and the child repeats that, no event fires, but binding
				// p to urn:b fires one and adds it.
				if (! isPrefixDeclared(ns, prefix, uri)) {
					// SAX compliance is that we must pass in "" (empty string) as uri for no declared namespace:
					uri = (uri==null) ? "" : uri;
					handler.startPrefixMapping(prefix, uri);
					ns.add(prefix, uri);
				}
			} while (cursor.moveToNextNamespace());
			cursor.moveToParent();
		}
	}
	/**
	 * A prefix counts as declared when its in-scope URI equals the given one, both null included;
	 * an unknown prefix gives false.
	 */
	private static boolean isPrefixDeclared(NamespaceContext ns, String prefix, String namespaceURI) {
		boolean declared = false;
		try {
			String aNamespaceURI = ns.getNamespaceURIForPrefix(prefix);
			if ((aNamespaceURI == null && namespaceURI == null) || (aNamespaceURI != null && aNamespaceURI.equals(namespaceURI))) {
				declared = true;
			}				
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e1) {
			// ns doesn't contain prefix: declared = false;
		}
		return declared;
	}

	protected static void endStreamNamespaces(XmlCursor cursor, MutableNamespaceContext nsc, ContentHandler handler) throws SAXException  {
      // Only the prefixes added to this context level are ended; the cursor is not used.
      final Iterator i = nsc.getLocalPrefixes();
      while (i.hasNext()) {
          final String prefix = (String)i.next();
          // only the prefixes started on this context are ended
          handler.endPrefixMapping(prefix); 
       }
	}
	
	protected static void startStreamNamespaces(NamespaceContext nsc, ContentHandler handler) throws SAXException {
		try {
			final Iterator i = nsc.getPrefixes();
			while (i.hasNext()) {
				final String prefix = (String)i.next();
				final String namespaceURI = nsc.getNamespaceURIForPrefix(prefix);
				// Skips the xml and xmlns prefixes and a default prefix with no namespace, which
				// need no mapping events.
				if (!(prefix.equals("xml")||(prefix.equals("xmlns"))||
						(prefix.equals("")&&(null==namespaceURI)))){
					handler.startPrefixMapping(prefix, namespaceURI);
				}
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			// impossible		
			throw new RuntimeWrapException(e);
		}
	}
	
	/**
	 * Uses the same filter as the start method, so each ended prefix matches one that was started.
	 */
	protected static void endStreamNamespaces(NamespaceContext nsc, ContentHandler handler) throws SAXException {
		try {
			final Iterator i = nsc.getPrefixes();
			while (i.hasNext()) {
				final String prefix = (String)i.next();
				final String namespaceURI = nsc.getNamespaceURIForPrefix(prefix);
				if (!(prefix.equals("xml")||(prefix.equals("xmlns"))||
						(prefix.equals("")&&(null==namespaceURI)))){
					handler.endPrefixMapping(prefix);
				}
			}
		} catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
			// impossible		
			throw new RuntimeWrapException(e);
		}
	}

	
    /**
     * For XmlCursor containing content, convert it to events on the ContentHandler.
     * This does not fire startDocument and endDocument.
     */
	public static void streamContent(XmlCursor cursor, MutableNamespaceContext nsc, org.xml.sax.ContentHandler handler) throws SAXException {
	    // Each child type becomes its SAX counterpart; element children recurse through stream
	    // with the same context.
	    if (cursor.moveToFirstChild()) {
	            do {
	                final int nodeType = cursor.getNodeType();
	                switch (nodeType) {
	                    case 1: // element
		                    stream(cursor, nsc, handler);
	                        break;
	                    case 3 : { // text
	                    	handler.characters(cursor.getStringValue().toCharArray(), 0, cursor.getStringValue().length());
	                        break;
	                    }
	                    // CDATA is sent as plain characters, so the handler cannot tell it apart
	                    // from text.
	                    case 4 : { // CDATA
	                    	handler.characters(cursor.getStringValue().toCharArray(), 0, cursor.getStringValue().length());
	                        break;
	                    }
	                    case 5 : { // entity
	                    	// An entity is passed as literal characters; for the name "amp" the
	                    	// handler receives "&amp;".
	                    	String entity = "&"+cursor.getStringValue()+";";
	                    	handler.characters(entity.toCharArray(), 0, entity.length());
	                        break;
	                    }
	                    case 7 : { // processing instruction
	                    	handler.processingInstruction(cursor.getName().getLocalName(), cursor.getStringValue());
	                        break;
	                    }
	                    case 8 : { // comment
	                    	// Comments reach the handler only if it also implements
	                    	// LexicalHandler; otherwise they are dropped.
	                    	if (handler instanceof LexicalHandler) {
	                    		((LexicalHandler)handler).comment(cursor.getStringValue().toCharArray(), 0, cursor.getStringValue().length());
	                    	}
	                        break;
	                    }
	                    default:
	                        // no-op
	                        break;
	                }
	            } while (cursor.moveToFollowingSibling());
	            // Returns the cursor from the last child to the element.
	            cursor.moveToParent();
	    }
	}
}
