package com.tibco.xml.data.cursor.impl;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * Implementation of Namespace resolver for cursors.
 *
 */
public class XmlCursorResolver
        implements
            NamespaceToPrefixResolver,
            PrefixToNamespaceResolver {
    
    // cloned before each walk, so it is never moved
    private final XmlCursor sourceCursor;
    
    /**
     * @param sourceCursor the cursor whose in-scope namespaces are resolved
     */
    public XmlCursorResolver(XmlCursor sourceCursor) {
        this.sourceCursor = sourceCursor;
    }

    /**
     * Walks up from the element (or the parent of an attribute or text node) and returns the first
     * in-scope binding for prefix; "" is the default prefix. A start on any other kind, such as a
     * comment or namespace node, throws.
     */
    @Override
    public String getNamespaceURIForPrefix(String prefix) throws PrefixNotFoundException {
        boolean isDefaultPrefix = "".equals(prefix);
        if (!isDefaultPrefix) {
            // The xml and xmlns prefixes are fixed bindings and are answered without a walk.
            if ("xml".equals(prefix)) { 
                return "http://www.w3.org/XML/1998/namespace";
            }
            if ("xmlns".equals(prefix)) {
                return "http://www.w3.org/2000/xmlns/";
            }
        }
        
        // Walk up the hierarchy until we find the right namespace
        XmlCursor cursor = (XmlCursor) sourceCursor.clone();
        XmlNodeKind nodeKind = cursor.getNodeKind();
        if (nodeKind == XmlNodeKind.ELEMENT) {
            // do nothing
        } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            boolean moveToParent = cursor.moveToParent();
            if (!moveToParent) {
                throw new RuntimeException();
            }
        } else if (nodeKind == XmlNodeKind.TEXT) {
            boolean moveToParent = cursor.moveToParent();
            if (!moveToParent) {
                throw new RuntimeException();
            }
        } else if (nodeKind == XmlNodeKind.DOCUMENT) {
            // do nothing
        } else if (nodeKind == XmlNodeKind.FRAGMENT) {
            // do nothing
        } else {
            throw new RuntimeException();
        }
        // Each round scans the current node's namespaces and then climbs. The walk stops at the
        // first node without a namespace axis, where only the default prefix resolves; any other
        // prefix is not found.
        for (;;) {
            if (!cursor.getNodeKind().hasNamespaceAxis()) {
                if (isDefaultPrefix) {
                    // Return the document namespace if there's a soxtype PI
                    if (cursor.getNodeKind() == XmlNodeKind.DOCUMENT) {
                        XmlCursor soxTypeCursor = findSoxTypeCursor(cursor);
                        // A soxtype processing instruction among the document's children supplies
                        // its string value as the default namespace; without one, the default is
                        // no namespace.
                        return soxTypeCursor != null ? soxTypeCursor.getStringValue() : com.tibco.xml.schema.helpers.NoNamespace.URI;
                    } else if (cursor.getNodeKind() == XmlNodeKind.FRAGMENT) {
                        return com.tibco.xml.schema.helpers.NoNamespace.URI;
                    } else {
                        return com.tibco.xml.schema.helpers.NoNamespace.URI;
                    }
                }
                // The prefix is not found
                throw new PrefixNotFoundException(prefix);
            }
            boolean moveToFirstNamespace = cursor.moveToFirstNamespace();
            if (moveToFirstNamespace) {
                do {
                    // Did it match the name given?
                    String thisPrefix = cursor.getName().getLocalName();
                    String uri = cursor.getStringValue();
                    if (thisPrefix.equals(prefix)) {
                        // must be the correct namespace mapping
                        try {
                            // don't return null or ""
                            if (!com.tibco.xml.schema.helpers.NoNamespace.isNoNamespaceURI(uri)) {
                                return uri;
                            }
                            // A binding to no namespace means no namespace for the default prefix,
                            // but leaves any other prefix unbound.
                            if (isDefaultPrefix) {
                                // its OK to return "" because that's what it means, so
                                // get out of here as quick as we can and let
                                // caller figure out what to do with
                                // what they get
                                return com.tibco.xml.schema.helpers.NoNamespace.URI;
                            }
                            // A non-default prefix bound to no namespace is not found
                            throw new PrefixToNamespaceResolver.PrefixNotFoundException(prefix);
                        } catch (RuntimeException e) {
                            throw new RuntimeException("cursor=" + cursor.getClass().getName() + ", uri=" + 
                                    uri + ", prefix=" + thisPrefix);
                        }
                    }
                } while (cursor.moveToNextNamespace());
                // After the scan the cursor sits on a namespace node. This move returns to the
                // element, and the move below climbs to the element's parent.
                boolean moveToParent = cursor.moveToParent();
                if (!moveToParent) {
                    throw new RuntimeException();
                }
            }
            // When the element had no namespace nodes, this single move climbs to its parent.
            if (!cursor.moveToParent()) {
                throw new RuntimeException();
            }
        }
    }
    
    /**
     * Find a "soxtype" processing instruction in the root of document represented by the cursor.
     * @param cursor
     * @return the soxtype PI cursor, or null if the document has no such PI.
     */
    private static XmlCursor findSoxTypeCursor(XmlCursor cursor) {
        XmlCursor pi = (XmlCursor) cursor.clone();
        for (boolean moveToFirstChild = pi.moveToFirstChild(); moveToFirstChild; moveToFirstChild = pi
                .moveToFollowingSibling()) {
            if ((pi.getNodeKind() == XmlNodeKind.PROCESSING_INSTRUCTION) && pi.getName().getLocalName().equals("soxtype")) {
                return pi;
            }
        }
        return null;
    }

    /**
     * Reverse lookup. No-namespace gives "" and the xml and xmlns URIs give their fixed prefixes;
     * otherwise the walk climbs from the element. Unlike the prefix lookup, a fragment start
     * throws here.
     */
    @Override
    public String getPrefixForNamespaceURI(String uri) throws NamespaceNotFoundException {
        
        boolean isEmptyNamespace = com.tibco.xml.schema.helpers.NoNamespace.isNoNamespaceURI(uri);
        if (isEmptyNamespace) {
            return "";
        }
        if ("http://www.w3.org/XML/1998/namespace".equals(uri)) {
            return "xml";
        }
        if ("http://www.w3.org/2000/xmlns/".equals(uri)) {
            return "xmlns";
        }

        // Walk up the hierarchy until we find the right namespace
        XmlCursor cursor = (XmlCursor) sourceCursor.clone();
        XmlNodeKind nodeKind = cursor.getNodeKind();
        if (nodeKind == XmlNodeKind.ELEMENT) {
            // do nothing
        } else if (nodeKind == XmlNodeKind.ATTRIBUTE) {
            boolean moveToParent = cursor.moveToParent();
            if (!moveToParent) {
                throw new RuntimeException();
            }
        } else if (nodeKind == XmlNodeKind.TEXT) {
            boolean moveToParent = cursor.moveToParent();
            if (!moveToParent) {
                throw new RuntimeException();
            }
        } else if (nodeKind == XmlNodeKind.DOCUMENT) {
            // do nothing
        } else {
            throw new RuntimeException();
        }
        // A default binding to uri is remembered, not returned, so a named prefix on the same
        // element wins; xmlns="u" xmlns:p="u" gives "p".
        int defaultNamespaceFound = 0;
        while (cursor.getNodeKind().hasNamespaceAxis()) {
            // Test if the element contains the right namespace mapping
            boolean moveToFirstNamespace = cursor.moveToFirstNamespace();
            if (moveToFirstNamespace) {
                do {
                    String thisUri = cursor.getStringValue();
                    if (isEmptyNamespace) {
                        throw new RuntimeException();
                    }
                    try {
                        // don't return "" for non "" namespaces
                        if (com.tibco.xml.schema.helpers.NoNamespace.isNoNamespaceURI(thisUri)) {
                            continue;
                        }
                        // must be the correct namespace mapping
                        if (thisUri.equals(uri)) {
                            if (cursor.getName().getLocalName().length() > 0) { // not the default
                                return cursor.getName().getLocalName();
                            }
                            // If a default namespace is defined but there are other prefixes for this uri
                            // then those take preference
                            defaultNamespaceFound = 1;
                        }
                    } catch (RuntimeException e) {
                        throw new RuntimeException("cursor=" + cursor.getClass().getName() +
                                ", uri=" + uri + 
                                ", prefix=" + cursor.getName());
                    }
                } while (cursor.moveToNextNamespace());
                // Applied only after the whole element is scanned, so a default binding here beats
                // any named prefix on an ancestor.
                if (defaultNamespaceFound != 0) {
                    return "";
                }
                // Namespace node back to the element; the move below then climbs to its parent.
                boolean moveToParent = cursor.moveToParent();
                if (!moveToParent) {
                    throw new RuntimeException();
                }
            }
            // The walk ends at a node with no parent or at one without a namespace axis.
            boolean moveToParent = cursor.moveToParent();
            if (!moveToParent) {
                break;
            }
        }
        if (isEmptyNamespace) {
            throw new RuntimeException();
        }
        if ("http://www.w3.org/2001/XMLSchema-instance".equals(uri)) {
            throw new NamespaceNotFoundException(uri);
        }
        if ("http://www.w3.org/2000/10/XMLSchema-instance".equals(uri)) {
            throw new NamespaceNotFoundException(uri);
        }
        // At a document with a soxtype processing instruction, any undeclared URI gets the default
        // prefix "".
        if (cursor.getNodeKind() == XmlNodeKind.DOCUMENT) {
            XmlCursor soxTypeCursor = findSoxTypeCursor(cursor);
            if (soxTypeCursor != null) {
                return "";
            }
            throw new NamespaceNotFoundException(uri);
        }
        throw new NamespaceNotFoundException(uri);
    }
}
