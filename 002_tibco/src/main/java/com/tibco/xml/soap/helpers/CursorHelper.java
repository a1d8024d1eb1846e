package com.tibco.xml.soap.helpers;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.impl.WriterXmlEmitter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.processor.XmlCursor2SAXContent;
import com.tibco.xml.processor.XmlCursor2XmlEmitter;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.flavor.DTDFlavor;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024;

import java.io.StringWriter;
import java.util.Iterator;

import org.xml.sax.ContentHandler;
import org.xml.sax.SAXException;

public class CursorHelper {

    // ===========================================================================
    //  Streaming
    // ===========================================================================

    public static void streamDocument(XmlCursor cursor, ContentHandler handler) throws SAXException {
        XmlCursor2SAXContent.streamDocument(cursor, handler);
    }

    public static void stream(XmlCursor cursor, ContentHandler handler) throws SAXException {
        // A fresh namespace context is used, so no prefixes from an enclosing document are assumed
        // to be in scope.
        XmlCursor2SAXContent.stream(cursor, new DefaultNamespaceContext(), handler);
    }

    public static void streamContent(XmlCursor cursor, ContentHandler handler) throws SAXException {
        // Like stream, but with a fresh namespace context for the content only.
        XmlCursor2SAXContent.streamContent(cursor, new DefaultNamespaceContext(), handler);
    }


    // ===========================================================================
    //  Emitting
    // ===========================================================================

    public static void emit(XmlCursor cursor, XmlEmitter emitter) {
        XmlCursor2XmlEmitter.emit(cursor, emitter);
    }

    public static void emitNamespaces(XmlCursor cursor, XmlEmitter emitter) {
        XmlCursor2XmlEmitter.emitNamespaces(cursor, emitter);
    }

    public static void emitContent(XmlCursor cursor, XmlEmitter emitter) {
        XmlCursor2XmlEmitter.emitContent(cursor, emitter);
    }

   /**
     * Predicate interface used to search a cursor tree level for an element.
     * @see CursorHelper#getChildLeniently(XmlCursor, String)
     * @see CursorHelper#getMatchingChild(XmlCursor, CursorPredicate)
     * @see CursorHelper#moveToMatchingChild(XmlCursor, CursorPredicate)
     */
    public interface CursorPredicate {
        /**
         * Determine if the cursor is the correct match.
         * @param   cursor    the cursor to test
         * @return  true if the cursor is the correct match
         *          false if the cursor is not correct
         */
        public boolean isMatch(XmlCursor cursor);
    }


    /**
     * Return a cursor to a child with a matching local name.
     *
     * @param   cursor      A cursor
     * @param   localName   The local name of the child for which to search
     * @return  The cursor if found, null otherwise
     */
    public static XmlCursor getChildLeniently(XmlCursor cursor, final String localName) {
        // Matches on local name only and ignores the namespace, hence "leniently". Only element
        // nodes (node type 1) count.
        return getMatchingChild(cursor,
                new CursorPredicate() {
                    String expectedLocalName = localName;
                    public boolean isMatch(XmlCursor cursor) {
                        // Node type 1 is an element
                        if (cursor.getNodeType() == 1 &&
                        		cursor.getName().getLocalName().equals(localName))
                            return true;
                        return false;
                    }
                }
        );
    }


    /**
     * Return a string value of a child with a matching local name.
     *
     * @param   cursor      A cursor
     * @param   localName   The local name of the child for which to search
     * @return  The cursor value if found, null otherwise
     */
    public static String getStringLeniently(XmlCursor cursor, final String localName) {
        XmlCursor childCursor = getChildLeniently(cursor, localName);
        String value;

        if (null == childCursor) {
            value = null;
        } else {
            // Reads from the cloned child, so the caller's cursor is left where it was.
            value = childCursor.getStringValue();
        }
        return value;
    }


    /**
     * Return a cursor to a child which matches the predicate.
     *
     * The cursor is not moved.
     *
     * @param   cursor      A cursor
     * @param   predicate   A predicate
     * @return  The cursor if matching child found, null otherwise
     */
    public static XmlCursor getMatchingChild(XmlCursor cursor, CursorPredicate predicate) {
        XmlCursor retval = null;
        if (moveToMatchingChild(cursor, predicate)) {
            // The clone keeps the position on the child while the original cursor is moved back,
            // leaving the caller's cursor unchanged.
            retval = (XmlCursor)cursor.clone();
            cursor.moveToParent();
        }
        return retval;
    }


    /**
     * Move to a child which matches the predicate.
     *
     * @param   cursor      A cursor
     * @param   predicate   A predicate
     * @return  true if the cursor is moved to the matching child,
     *          false if nothing matches, and the cursor is not moved.
     */
    public static boolean moveToMatchingChild(XmlCursor cursor, CursorPredicate predicate) {
        // Move to the first child
        if (cursor.moveToFirstChild()) {
            // Try to match first child
            do {
                // Match?
                if (predicate.isMatch(cursor)) {
                    // On success the cursor is left on the matching child. The caller must move
                    // back to the parent.
                    return true;
                }
            } while (cursor.moveToFollowingSibling());
            // Nothing found, restore cursor to original position
            cursor.moveToParent();
            return false;
        }
        // No children at all: the cursor never moved.
        return false;
    }


    /**
     * Move the cursor to a child with the given expanded name.
     * @param cursor The cursor starting position.  Will restore
     * on failure.
     * @param name The ExpandedName to search for.
     */
    public static boolean moveToNamedChildElement(XmlCursor cursor, final ExpandedName name) {
        return CursorHelper.moveToMatchingChild(cursor,
                new CursorPredicate() {
                    ExpandedName expectedName = name;
                    public boolean isMatch(XmlCursor cursor) {
                        boolean result = false;
                        // Only element nodes are compared, so a text or comment node can never
                        // match the name.
                        if(cursor.getNodeType() == 1) {
                            if (expectedName.equals(cursor.getName())) {
                                result = true;
                            }
                        }
                        return result;
                    }
                }
        );
    }


    /**
     * Finds an element sibling or the current node with a given name
     * @param   cursor  The starting cursor
     * @param   name    The expanded name to match
     * @return  true if a sibling has been found
     *              Cursor will be on the sibling.
     *          false if no sibling was found
     *              Cursor will be on the last sibling.
     */
    public static boolean moveToSibling(XmlCursor cursor, ExpandedName name) {
        // The current node is tested before any following sibling. A cursor already on a matching
        // element returns true without moving.
        do {
            if (cursor.getNodeType() == 1
                    && name.equals(cursor.getName())) {
                return true;
            }
        } while (cursor.moveToFollowingSibling());
        return false;
    }

    /**
     * Finds an element sibling or the current node
     * @param   cursor  The starting cursor
     * @return  true if a sibling has been found
     *              Cursor will be on the sibling.
     *          false if no sibling was found
     *              Cursor will be on the last sibling.
     */
    public static boolean moveToElementSibling(XmlCursor cursor) {
        do {
            if (cursor.getNodeType() == 1) {
                return true;
            }
        } while (cursor.moveToFollowingSibling());
        return false;
    }


    /**
     * Find an element in the DOM with the given id.
     * @param   cursor  The cursor to start search from
     * @param   id      The id to search for
     * @return  The cursor or null
     */
    public static XmlCursor getCursorByID (XmlCursor cursor, String id) {
        // First check attributes
        if (cursor.moveToFirstAttribute()) {
            do {
                ExpandedName name = cursor.getName();
                String namespace = name.getNamespaceURI();
                String localName = name.getLocalName();
                SmType type = cursor.getType();

                // True for an attribute named id or typed as an ID
                boolean isId = localName.equals("id");
                if(!isId &&(type != null)) {
                    // ID types from XML Schema, the older schema draft and DTDs are all accepted,
                    // including types derived from them.
                    isId = SmSupport.isEqualOrDerived(type, XSDL.ID) ||
                            SmSupport.isEqualOrDerived(type, XSDL20001024.ID) ||
                            SmSupport.isEqualOrDerived(type, DTDFlavor.ID);
                }

                if(isId && id.equals(cursor.getStringValue())) {
                    // The same cursor object is returned, positioned on the element that owns the
                    // matching attribute, not on the attribute.
                    cursor.moveToParent();
                    return cursor;
                }
            } while (cursor.moveToNextAttribute());
            // Not found, move to parent
            cursor.moveToParent();
        }

        // Then check children
        if (cursor.moveToFirstChild()) {
            do {
                // Only elements are searched
                if (cursor.getNodeType() != 1)
                    continue;
                // Recursive call down
                XmlCursor foundCursor = getCursorByID(cursor, id);
                if (foundCursor != null) {
                    return foundCursor;
                }
            } while (cursor.moveToFollowingSibling());
            // Not found, move to parent
            cursor.moveToParent();
        }

        return null;
    }

    public static String toString(XmlCursor cursor, NamespaceContext nsContext) {
    	StringWriter sw = new StringWriter();
        XmlFragmentEmitter emitter = new WriterXmlEmitter(sw);
        // The root and prefixes are marked as already existing, so the fragment is written without
        // redeclaring namespaces known from nsContext.
        emitter.declareExistingRoot();

        if (nsContext != null) {
            Iterator namespacePrefixes = nsContext.getPrefixes();
            try {
				for (; namespacePrefixes.hasNext();) {
					String prefix = (String) namespacePrefixes.next();
					emitter.declareExistingPrefix(
						prefix,
						nsContext.getNamespaceURIForPrefix(prefix));
				}
            } catch (PrefixToNamespaceResolver.PrefixNotFoundException e) {
                // ignored
            }
        }
        emit(cursor, emitter);
        return sw.toString();
    }


}
