package com.tibco.xml.soap.helpers;

import com.tibco.xml.data.XmlEmitter;
import com.tibco.xml.data.XmlFragmentEmitter;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.impl.WriterXmlEmitter;
import com.tibco.xml.data.primitive.DefaultNamespaceContext;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlNode;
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

	public interface CursorPredicate {
		public boolean isMatch(XmlCursor cursor);
	}

	/**
	 * Streams the cursor as a complete document; stream and streamContent below start from an
	 * empty namespace context, so no outer prefixes are assumed to be in scope.
	 */
	public static void streamDocument(XmlCursor node, ContentHandler ch) throws SAXException {
		XmlCursor2SAXContent.streamDocument(node, ch);
	}

	public static void stream(XmlCursor node, ContentHandler ch) throws SAXException {
		XmlCursor2SAXContent.stream(node, new DefaultNamespaceContext(), ch);
	}

	public static void streamContent(XmlCursor node, ContentHandler ch) throws SAXException {
		XmlCursor2SAXContent.streamContent(node, new DefaultNamespaceContext(), ch);
	}

	public static void emit(XmlCursor node, XmlEmitter e) {
		XmlCursor2XmlEmitter.emit(node, e);
	}

	public static void emitNamespaces(XmlCursor node, XmlEmitter e) {
		XmlCursor2XmlEmitter.emitNamespaces(node, e);
	}

	public static void emitContent(XmlCursor node, XmlEmitter e) {
		XmlCursor2XmlEmitter.emitContent(node, e);
	}

	/**
	 * Get a child element by local-name, no matter what its namespace.
	 */
	public static XmlCursor getChildLeniently(XmlCursor cursor, final String localName) {
		// Compares only the local name and ignores the namespace. Non-element children never
		// match, so the result is the first element child with that local name.
		return getMatchingChild(cursor, new CursorPredicate () {
			String ln = localName;
			{init();}
			public boolean isMatch(XmlCursor cursor) {
				// node type 1 is an element
				return ((cursor.getNodeType() == 1)
					&& cursor.getName().getLocalName().equals(ln));
			}
			final private void init() {}
		});
	}

	/**
	 * Easy way to get the string value of a child element.
	 */
	public static String getStringLeniently(XmlCursor node, String localName) {
		// Returns null when no such child exists, which callers cannot tell apart from a null
		// string value.
		XmlNode node2 = getChildLeniently(node, localName);
		if (node2 == null)
			return null;
		return node2.getStringValue();
	}

	/**
	 * Get the first child which matches the predicate.
	 */
	public static XmlCursor getMatchingChild(XmlCursor cursor, CursorPredicate predicate) {
		XmlCursor child = null;
		if (moveToMatchingChild(cursor, predicate)) {
			// The returned child is a clone taken before the move back. The caller's cursor ends
			// on the parent whether or not a match is found, and the returned cursor stays on the
			// child.
			child = (XmlCursor) cursor.clone();
			cursor.moveToParent();
		}
		return child;
	}

	/**
	 * Move cursor to a child which matches the predicate.
	 * If match is found, return true, with the cursor pointing at the matched child.
	 * Otherwise, return false and the cursor is restored to its initial position.
	 */
	public static boolean moveToMatchingChild(XmlCursor cursor, CursorPredicate predicate) {
		//see if this node exists
		if (cursor.moveToFirstChild()) {
			do {

				// The predicate is called for every kind of child node, not only elements, so it
				// must check the node type itself.
				if (predicate.isMatch(cursor)) {
					// Got it! Return with child selected.
					return true;
				}
			} while (cursor.moveToFollowingSibling());
			// Didnt get it! Return with cursor restored to parent.
			cursor.moveToParent();
		}

		return false;
	}

	/**
	 * Move cursor to a named child element. If found, then cursor will end with
	 * the child as its selected node, and return true. If not found, then
	 * cursor will return to its parent and be unchanged and return false.
	 */
	public static boolean moveToNamedChildElement(XmlCursor cursor, final ExpandedName name) {
		return moveToMatchingChild(cursor, new CursorPredicate() {
			ExpandedName expectedName = name;
			{init();}
			public boolean isMatch(XmlCursor cursor) {
				return (cursor.getNodeType() == 1)
						&& expectedName.equals(cursor.getName());
			}
			final private void init() {}
		});
	}

	/**
	 * Move to the first element at or after the cursor, among its siblings, with the given name.
	 * @param cursor
	 * @param name
	 * @return true if such an element was found.
	 */
	public static boolean moveToSibling(XmlCursor cursor, ExpandedName name) {
		//see if this node exists
		do {
			// The current node is tested first. On failure the cursor is left on the last sibling,
			// not restored to where it started.
			if ((cursor.getNodeType() == 1)
						&& name.equals(cursor.getName())) {
				return true;
			}
		} while (cursor.moveToFollowingSibling()) ;
		return false;
	}

	/**
	 * Move to first element node sibling. Return true if found sibling, otherwise
	 * return false.
	 */
 	public static boolean moveToElementSibling(XmlCursor cursor) {
		// As with moveToSibling, a failed search leaves the cursor on the last sibling.
		do {
			if (cursor.getNodeType() == 1) {
				return true;
			}
		} while (cursor.moveToFollowingSibling()) ;
		return false;
	}

	/**
	 * Find node below here with an ID of this value. Return null if none found.
	 */
 	public static XmlCursor getCursorByID(XmlCursor cursor, String id) {
		// Moves the caller's cursor; a match returns the same cursor object positioned on the
		// owning element, not a copy. When nothing matches, each level moves back to its parent,
		// so the cursor ends where it started.
		if (cursor.moveToFirstAttribute()) {
			do {
				ExpandedName name = cursor.getName();
				String ns = name.getNamespaceURI();
				String ln = name.getLocalName();

				String uri = null;
				SmType type = cursor.getType();
				// An attribute with local name "id" counts in any namespace and with any type.
				// Other attributes count only if their type is, or derives from, one of the three
				// ID types.
				boolean isID = ln.equals("id");
				if (!isID && type != null) {
					isID =
						SmSupport.isEqualOrDerived(type, XSDL.ID) ||
						SmSupport.isEqualOrDerived(type, XSDL20001024.ID) ||
						SmSupport.isEqualOrDerived(type, DTDFlavor.ID);
				}
				if (isID) {
					if (id.equals(cursor.getStringValue())) {
						cursor.moveToParent();
						return cursor;
					}
				}
			} while (cursor.moveToNextAttribute());
			cursor.moveToParent();
		}

		if (cursor.moveToFirstChild()) {
			do {
				if (cursor.getNodeType() == 1) {
					// The recursion shares the cursor. A hit returns at once without moving back,
					// so the cursor stays on the matching descendant.
					XmlCursor cur = getCursorByID(cursor, id);
					if (cur != null) {
						return cur;
					}
				}
			} while (cursor.moveToFollowingSibling());
			cursor.moveToParent();
		}
		return null;
	}

	/**
	 * Convert XmlCursor to String.
	 */
	public static String toString(XmlCursor cursor, NamespaceContext context) {
		StringWriter writer = new StringWriter();
		XmlFragmentEmitter fe = new WriterXmlEmitter(writer);
		// Prefixes from the context are registered as already existing on the emitter before
		// emitting, so they are known without being declared again in the output.
		fe.declareExistingRoot();

		if (context != null) {
			Iterator prefixIter = context.getPrefixes();
			try {
				while (prefixIter.hasNext()) {
					String prefix = (String)prefixIter.next();
					fe.declareExistingPrefix(prefix, context.getNamespaceURIForPrefix(prefix));
				}
			} catch (PrefixToNamespaceResolver.PrefixNotFoundException ex) { }
		}
		
		emit(cursor, fe);
		return writer.toString();
	}
}
