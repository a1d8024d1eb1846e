package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.schema.helpers.NoNamespace;

/**
 * Implementation of {@link NamespaceToPrefixResolver} and {@link PrefixToNamespaceResolver} that uses an
 * {@link XmlCursor}.
 */
public class XmlCursorResolver implements NamespaceToPrefixResolver, PrefixToNamespaceResolver {
	/**
	 * Each lookup below clones this cursor, so resolving never moves the caller's cursor.
	 */
	public XmlCursorResolver(XmlCursor cursor) {
		this.cursor = cursor;
	}
	
	/**
	 * Walks from the nearest element outwards through its namespace nodes, so the innermost
	 * declaration of a prefix wins. The empty prefix is the default prefix. When no scope declares
	 * it, it resolves to no namespace, or to the soxtype value on a document; any other undeclared
	 * prefix throws PrefixNotFoundException.
	 */
	public String getNamespaceURIForPrefix(String prefix)
			throws PrefixNotFoundException {
		boolean isDefaultPrefix = "".equals(prefix);
		// trivial cases
		if (!isDefaultPrefix) {
			// The xml and xmlns prefixes are fixed and are never looked up in the tree; the empty
			// prefix skips these checks.
			if ("xml".equals(prefix)) { //$NON-NLS-1$
				return "http://www.w3.org/XML/1998/namespace"; //$NON-NLS-1$
			} else if ("xmlns".equals(prefix)) { //$NON-NLS-1$
				return "http://www.w3.org/2000/xmlns/"; //$NON-NLS-1$
			}
		}
		
		// cursor can move so clone for safety measures
		XmlCursor currentCursor = (XmlCursor) cursor.clone();
		XmlNodeKind nodeKind = currentCursor.getNodeKind();

		if (nodeKind == XmlNodeKind.ELEMENT) {
			// current
		} else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
			// Attributes and text have no namespace axis, so the search starts at the owning
			// element; a parentless one is an unchecked error.
			if (!currentCursor.moveToParent()) {
				throw new RuntimeException();
			}
		} else if (nodeKind == XmlNodeKind.TEXT) {
			if (!currentCursor.moveToParent()) {
				throw new RuntimeException();
			}
		} else if (nodeKind == XmlNodeKind.DOCUMENT || nodeKind == XmlNodeKind.FRAGMENT) {
			//current
		} else {
			// Comments, processing instructions and namespace nodes cannot start a lookup.
			throw new RuntimeException();
		}

		do {
			// The first node without a namespace axis is the top of the namespace scope, so no
			// element on the way declared the prefix.
			if (!currentCursor.getNodeKind().hasNamespaceAxis()) {
				// reached the node without a namespace axis, which is the namespace top node
				if (isDefaultPrefix) {
					// check if the document is wrapped within a sox instruction
					// if it is and there is a soxtype namespace to return it
					// otherwise still return the 'no namespace'
					if (currentCursor.getNodeKind()==XmlNodeKind.DOCUMENT ) {
						// Only a document can hold a soxtype instruction; its string value then
						// serves as the default namespace.
						XmlCursor soxCursor = findSoxTypeInstruction(currentCursor); 
						if (soxCursor != null) {
							return soxCursor.getStringValue();
						} else {
							return NoNamespace.URI;
						}
					} else if (currentCursor.getNodeKind()==XmlNodeKind.FRAGMENT) {
						return NoNamespace.URI;
					} else {
						return NoNamespace.URI;
					}
				}
				throw new PrefixNotFoundException(prefix);
			}
			if (currentCursor.moveToFirstNamespace()) {
				do {
					String currentPrefix = currentCursor.getName().getLocalName();
					String currentURI = currentCursor.getStringValue();
					if (currentPrefix.equals(prefix)) {
						try {
							// A prefix bound to the no-namespace URI stops the search here. It
							// does not fall through to outer scopes: the default prefix gets no
							// namespace and a named prefix is not found.
							if (!NoNamespace.isNoNamespaceURI(currentURI)) {
								return currentURI;
							} else {
								// prefix is declared to have no namespace
								if (isDefaultPrefix) {
									return NoNamespace.URI;
								} else {
									throw new PrefixNotFoundException(prefix);
								}
							}
						} catch (RuntimeException r) {
							throw new RuntimeException("cursor=" + currentCursor.getClass().getName() + ", uri=" + currentURI + ", prefix=" + currentPrefix); //$NON-NLS-1$ //$NON-NLS-2$
						}
					}
				} while (currentCursor.moveToNextNamespace());
				// Iterating namespaces leaves the cursor on a namespace node; returning to its
				// element lets the outer loop step to that element's parent.
				if (!currentCursor.moveToParent()) {
					throw new RuntimeException();
				}
			}
		} while (currentCursor.moveToParent());

		throw new RuntimeException();
	}
	
	/**
	 * Returns the prefix of the nearest scope that declares the URI, preferring a prefixed
	 * declaration over a default one in the same scope. Unlike getNamespaceURIForPrefix, a
	 * fragment start node throws here.
	 */
	public String getPrefixForNamespaceURI(String namespaceURI) throws NamespaceNotFoundException {
		boolean isDefaultURI = NoNamespace.isNoNamespaceURI(namespaceURI); 
		// trivial cases
		if (isDefaultURI) {
			return ""; //$NON-NLS-1$
		}
		if ("http://www.w3.org/XML/1998/namespace".equals(namespaceURI)) { //$NON-NLS-1$
			return "xml"; //$NON-NLS-1$
		} else if ("http://www.w3.org/2000/xmlns/".equals(namespaceURI)) { //$NON-NLS-1$
			return "xmlns"; //$NON-NLS-1$
		}
		
		// cursor can move so clone for safety measures
		XmlCursor currentCursor = (XmlCursor) cursor.clone();
		XmlNodeKind nodeKind = currentCursor.getNodeKind();

		if (nodeKind == XmlNodeKind.ELEMENT) {
			// current
		} else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
			if (!currentCursor.moveToParent()) {
				throw new RuntimeException();
			}
		} else if (nodeKind == XmlNodeKind.TEXT) {
			if (!currentCursor.moveToParent()) {
				throw new RuntimeException();
			}
		} else if (nodeKind == XmlNodeKind.DOCUMENT) {
			//current 
		} else {
			throw new RuntimeException();
		}

		boolean lookForDefaultNamespace = false;
		do {
			if (!currentCursor.getNodeKind().hasNamespaceAxis()) {
				break;
			}
			if (currentCursor.moveToFirstNamespace()) {
				do {
					String currentURI = currentCursor.getStringValue();
					if (isDefaultURI) {
						throw new RuntimeException();
					}
					try {
						// A prefixed match returns at once. A default match only sets a flag,
						// because a later prefixed declaration in the same scope still wins: with
						// xmlns="u" and xmlns:p="u" on one element, "u" gives "p".
						if (!NoNamespace.isNoNamespaceURI(currentURI) && currentURI.equals(namespaceURI)) {
							if (currentCursor.getName().getLocalName().length() > 0) {
								return currentCursor.getName().getLocalName();
							}
							// default namespace declaration..
							// look for a prefixed namespace declaration in this scope as we have found a default
							lookForDefaultNamespace = true;
						}
					} catch (RuntimeException r) {
						throw new RuntimeException("cursor=" + currentCursor.getClass().getName() + ", uri=" + namespaceURI + ", prefix=" + currentCursor.getName()); //$NON-NLS-1$ //$NON-NLS-2$
					}
				} while (currentCursor.moveToNextNamespace());
				
				// Only the default declaration maps the URI in this scope, so outer scopes are not
				// searched.
				if (lookForDefaultNamespace) {
					// only the default declaration maps this namespace in this scope
					return "";
				}
				if (!currentCursor.moveToParent()) {
					throw new RuntimeException();
				}
			}
		} while (currentCursor.moveToParent());

		// not found
		if (isDefaultURI) {
			// has to have one, it would be ""
			throw new RuntimeException();
		}

		// the schema instance namespaces are never mapped implicitly
		if ("http://www.w3.org/2001/XMLSchema-instance".equals(namespaceURI)) { //$NON-NLS-1$
			// Both schema instance namespaces must be declared explicitly and never fall back to
			// the soxtype default prefix.
			throw new NamespaceNotFoundException(namespaceURI);
		}
		if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(namespaceURI)) { //$NON-NLS-1$
			throw new NamespaceNotFoundException(namespaceURI);
		}

		// trace from the document which is the namespace top node
		if (currentCursor.getNodeKind()==XmlNodeKind.DOCUMENT ) {
			// if the document is wrapped within a sox instruction
			// the namespace maps to the default prefix
			XmlCursor soxCursor = findSoxTypeInstruction(currentCursor); 
			// With a soxtype instruction present, any other undeclared URI maps to the default
			// prefix, whatever the instruction's value is.
			if (soxCursor != null) {
				return "";
			} else {
				throw new NamespaceNotFoundException(namespaceURI);
			}
		} else  {
			throw new NamespaceNotFoundException(namespaceURI);
		}

	}

	/**
	 * Checks only the direct children of the given node and returns a cursor on the first
	 * processing instruction named soxtype, or null. The given cursor is left where it was.
	 */
	private static XmlCursor findSoxTypeInstruction( XmlCursor cursor ) {
		XmlCursor clonedCursor = (XmlCursor) cursor.clone();
		boolean moveToFirstChild = clonedCursor.moveToFirstChild();
		while (moveToFirstChild) {
			if( clonedCursor.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION && clonedCursor.getName().getLocalName().equals( "soxtype" )) {
				return clonedCursor;
			}
			moveToFirstChild = clonedCursor.moveToFollowingSibling();	
		}
		return null;
	}

	/**
	 * The cursor.
	 */
	private final XmlCursor cursor;
}
