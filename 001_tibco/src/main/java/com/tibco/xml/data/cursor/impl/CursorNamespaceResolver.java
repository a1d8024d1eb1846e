package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNode;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Resolves prefixes and namespace URIs from the namespace nodes that are in
 * scope at the position of a cursor.
 */
public class CursorNamespaceResolver
implements PrefixToNamespaceResolver
		, NamespaceToPrefixResolver {

	/**
	 * The context node. It is cloned before each lookup, so it is never moved.
	 */
	private final XmlCursor cursor;


	/**
	 * Finds the namespace that a prefix is associated with in the scope of
	 * the context node.
	 *
	 * @exception PrefixNotFoundException thrown when such a prefix has not
	 * been declared for this context within this document.
	 */
	public String getNamespaceURIForPrefix(String prefix) throws PrefixNotFoundException {
		// The empty prefix gets no shortcut and is looked up like any other, giving the default
		// namespace.
		if ("".equals(prefix)) {
			// no segregation between unqualified names and default namespace
		}
		else if ("xml".equals(prefix)) {
			return "http://www.w3.org/XML/1998/namespace";
		}
		else if ("xmlns".equals(prefix)) {
			return "http://www.w3.org/2000/xmlns/";
		}

		// Lookups move a clone, so the stored context position never changes and the resolver can
		// be reused.
		XmlCursor cursor = (XmlCursor)this.cursor.clone();

		XmlNodeKind nodeKind = cursor.getNodeKind();
		if (nodeKind == XmlNodeKind.ELEMENT) {
			// continue
		}
		else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}
		else if (nodeKind == XmlNodeKind.TEXT) {
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}
		else if (nodeKind == XmlNodeKind.DOCUMENT || nodeKind == XmlNodeKind.FRAGMENT) {
			// continue
		} else {
			throw new RuntimeException();
		}

		do {
			// The search ends at the first node without a namespace axis. By then a non-empty
			// prefix has not been declared in any enclosing element.
			if (!cursor.getNodeKind().hasNamespaceAxis()) {
				if (!"".equals(prefix)) {
					throw new PrefixNotFoundException(prefix);
				} else {
					if(cursor.getNodeKind()==XmlNodeKind.DOCUMENT){
						// the default namespace may be given by a soxtype processing instruction
						XmlNode node=findSoxTypeChild(cursor);
						if(node!=null){
							return node.getStringValue();
						}
						
						return NoNamespace.URI;
					}
					else if(cursor.getNodeKind()==XmlNodeKind.FRAGMENT){
						return NoNamespace.URI;
					}
					else{
						return NoNamespace.URI;
					}
				}
			}

			if (cursor.moveToFirstNamespace()) {
				do {
					String prefixFound = cursor.getName().getLocalName();
					String namespaceURIFound = cursor.getStringValue();
					// The search starts at the context element and moves outward, so the innermost
					// declaration shadows outer ones.
					if (prefixFound.equals(prefix)) {
						try {
							// A binding to the no-namespace URI means the default namespace is
							// undeclared. For any other prefix it counts as not declared.
							if (NoNamespace.isNoNamespaceURI(namespaceURIFound)) {
								if ("".equals(prefix)) {
									return NoNamespace.URI;
								} else {
									throw new PrefixNotFoundException(prefix);
								}
							}
							else {
								return namespaceURIFound;
							}
						}
						catch (RuntimeException cursorState) {
							throw new RuntimeException("cursor=" + cursor.getClass().getName() + ", uri=" + namespaceURIFound + ", prefix=" + prefixFound);
						}
					}
				}
				while (cursor.moveToNextNamespace());


				// Returns from the namespace axis to the element before stepping to its parent.
				if (!cursor.moveToParent()) {
					throw new RuntimeException();
				}

			}
		} while (cursor.moveToParent());

		throw new RuntimeException();
	}


	/**
	 * Finds a prefix that is bound to a namespace URI in the scope of the
	 * context node.
	 *
	 * @exception NamespaceNotFoundException thrown if the cursor isn't in the scope of the namespace URI requested.
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException {
		boolean noNamespaceURI = NoNamespace.isNoNamespaceURI(namespaceURI);

		if (noNamespaceURI) {
			return "";
		}
		else if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) {
			return "xml";
		}
		else if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI)) {
			return "xmlns";
		}

		XmlCursor cursor = (XmlCursor)this.cursor.clone();

		XmlNodeKind kind = cursor.getNodeKind();
		// Only element, attribute, text and document contexts are accepted. Attribute and text
		// start from their parent element.
		if (kind == XmlNodeKind.ELEMENT) {
			// continue
		}
		else if (kind == XmlNodeKind.ATTRIBUTE) {
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}
		else if (kind == XmlNodeKind.TEXT) {
			if (!cursor.moveToParent()) {
				throw new RuntimeException();
			}
		}
		else if (kind == XmlNodeKind.DOCUMENT) {
			// continue
		} else {
			throw new RuntimeException();
		}

		// set when the URI is bound to the default (empty) prefix
		boolean encounteredIt = false;

		while (cursor.getNodeKind().hasNamespaceAxis()) {

			if (cursor.moveToFirstNamespace()) {
				do {
					String nsuri = cursor.getStringValue();
					if (noNamespaceURI) {
						throw new RuntimeException();
					}
					else {
						try {
							if (!NoNamespace.isNoNamespaceURI(nsuri) && nsuri.equals(namespaceURI)) {
								String prefix = cursor.getName().getLocalName();
								if (prefix.length() > 0) {
									return prefix;
								}
								// A binding to the default prefix is only noted, so a non-empty
								// prefix for the same URI on that element is returned in its
								// place.
								encounteredIt = true;
							}
						}
						catch (RuntimeException cursorState) {
							throw new RuntimeException("cursor=" + cursor.getClass().getName() + ", uri=" + namespaceURI + ", prefix=" + cursor.getName());
						}
					}
				} while (cursor.moveToNextNamespace());

				// Checked after the element's whole namespace list, before any outer element is
				// searched.
				if (encounteredIt) {
					return "";
				}
				if (!cursor.moveToParent()) {
					throw new RuntimeException();
				}
			}

			if (!cursor.moveToParent()) {
				break;
			}

		}
		if (noNamespaceURI) {
			throw new RuntimeException();
		}
		// Both schema-instance namespaces must be declared explicitly and never fall back to the
		// soxtype default.
		if("http://www.w3.org/2001/XMLSchema-instance".equals(namespaceURI)){
			throw new NamespaceNotFoundException(namespaceURI);
		}
		else if("http://www.w3.org/2000/10/XMLSchema-instance".equals(namespaceURI)){
			throw new NamespaceNotFoundException(namespaceURI);
		}
		
		// Here the cursor is on the first node without a namespace axis, or on the topmost
		// element. A document with a soxtype instruction maps any remaining URI to the default
		// prefix.
		if(cursor.getNodeKind()==XmlNodeKind.DOCUMENT){
			XmlNode node=findSoxTypeChild(cursor);
			if(node!=null){
				return "";
			}
			else{
				throw new NamespaceNotFoundException(namespaceURI);
			}
		}
		else{
			throw new NamespaceNotFoundException(namespaceURI);
		}
	}

	/**
	 * Returns a cursor on the first child processing instruction named
	 * "soxtype", or <code>null</code> if there is none.
	 */
	private static XmlCursor findSoxTypeChild(XmlCursor cursor) {
		// Only the document's direct children are searched, on a clone, and the first match is
		// returned.
		XmlCursor moved=(XmlCursor)cursor.clone();
		boolean foundSibling=moved.moveToFirstChild();
		while(foundSibling){
			if(moved.getNodeKind()==XmlNodeKind.PROCESSING_INSTRUCTION &&
				moved.getName().getLocalName().equals("soxtype")){
				return moved;
			}
			foundSibling=moved.moveToFollowingSibling();
		}
		return null;
	}


	public CursorNamespaceResolver(XmlCursor cursor) {
		this.cursor = cursor;
	}
}
