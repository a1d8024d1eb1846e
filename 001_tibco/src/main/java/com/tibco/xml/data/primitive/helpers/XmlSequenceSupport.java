/*
 * Converts between XmlSequence values and plain Java objects, copies sequences onto a handler, and
 * turns sequences into text. Java values (String, Boolean, boxed numbers, BigInteger, BigDecimal,
 * DOM Node) become XmlItems through getItemFromObject. getObjectFromItem reverses this, unwrapping
 * atoms through their casts and tree nodes back to the node they wrap. Sequence-level methods work
 * item by item through these helpers. A one-item sequence gets no wrapper: deepCopy omits sequence
 * framing, getSequenceFromObjectArray returns the bare item, and print to a StringBuffer omits
 * parentheses. The class keeps no state and cannot be instantiated.
 */
package com.tibco.xml.data.primitive.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.XMLSDK;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.helpers.XmlCursor4DOM;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.values.XsBoolean;
import com.tibco.xml.data.primitive.values.XsByte;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsFloat;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsInteger;
import com.tibco.xml.data.primitive.values.XsLong;
import com.tibco.xml.data.primitive.values.XsShort;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.serialization.XmlContentSerializer;

import java.io.PrintStream;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.math.BigInteger;

import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlSequenceSupport {

	public static void deepCopy(
			XmlSequence src,
			boolean items, XmlNodeTest nodeTest, boolean declarations,
			XmlSequenceHandler dst)
			throws SAXException {
		// An empty sequence emits nothing at all, and a single item is copied without
		// startSequence/endSequence, so the handler only sees sequence framing for two or more
		// items.
		int size = src.size();
		if (1 == size) {
			XmlItemSupport.deepCopy(
					src.getItem(0),
					items, nodeTest, declarations,
					dst);
		} else if (size > 1) {
			dst.startSequence();
			// The finally block makes endSequence run even when copying an item throws
			// SAXException, keeping the handler's start and end calls balanced.
			try {
				for (int i = 0; i < size; i++) {
					XmlItemSupport.deepCopy(
							src.getItem(i),
							items, nodeTest, declarations,
							dst);
				}
			} finally {
				dst.endSequence();
			}
		}
	}

	/**
	 * Zero elements give ItemSequence.EMPTY, one gives the converted item itself (an XmlItem is
	 * returned directly as the sequence), more give a new ItemSequence. Example: {"a", 1} yields a
	 * two-item sequence of XsString "a" and XsInt 1. A null element fails in getItemFromObject
	 * with IllegalArgumentException.
	 */
	public static XmlSequence getSequenceFromObjectArray(Object objects[]) {
		int n = objects.length;
		XmlSequence result;
		if (0 == n) {
			result = ItemSequence.EMPTY;
		} else if (1 == n) {
			result = getItemFromObject(objects[0]);
		} else {
			ItemSequence _result = new ItemSequence();
			for (int i=0; i<n; i++) {
				_result.add(getItemFromObject(objects[i]));
			}
			result = _result;
		}
		return result;
	}

	/**
	 * Checks XmlItem first, so values that are already items pass through unchanged. Each listed
	 * Number subclass maps to its own XML type, while any other Number subclass, or any other
	 * unlisted class, throws IllegalArgumentException carrying the class name. A DOM Node is
	 * wrapped as a cursor by convert(Node).
	 */
	public static XmlItem getItemFromObject(Object object) {
		if (null == object) {
			throw new IllegalArgumentException(
					"object cannot be null because XmlItem cannot be the empty sequence.");
		}
		if (object instanceof XmlItem) {
			return (XmlItem)object;
		}
		if (object instanceof String) {
			return new XsString((String)object);
		}
		if (object instanceof Boolean) {
			return XsBoolean.create((Boolean)object);
		}
		if (object instanceof Number) {
			if (object instanceof Double) {
				return XsDouble.makeDouble((Double)object);
			}
			if (object instanceof Integer) {
				return new XsInt((Integer)object);
			}
			if (object instanceof Float) {
				return new XsFloat((Float)object);
			}
			if (object instanceof Long) {
				return new XsLong((Long)object);
			}
			if (object instanceof Short) {
				return new XsShort((Short)object);
			}
			if (object instanceof Byte) {
				return new XsByte((Byte)object);
			}
			if (object instanceof BigInteger) {
				return new XsInteger((BigInteger)object);
			}
			if (object instanceof BigDecimal) {
				return new XsDecimal((BigDecimal)object);
			}
			throw new IllegalArgumentException(object.getClass().getName());
		}
		if (object instanceof Node) {
			return convert((Node)object);
		}
		throw new IllegalArgumentException(object.getClass().getName());
	}

	/**
	 * The String, Boolean and Double overloads reject null with NullPointerException instead of
	 * producing an item.
	 */
	public static XsString convert(String x) {
		if (null == x) {
			throw new NullPointerException();
		}
		return new XsString(x);
	}

	public static XsBoolean convert(Boolean x) {
		if (null == x) {
			throw new NullPointerException();
		}
		return XsBoolean.create(x.booleanValue());
	}

	public static XsDouble convert(Double x) {
		if (null == x) {
			throw new NullPointerException();
		}
		return XsDouble.makeDouble(x);
	}

	/**
	 * XiNode and XmlCursor already are XmlTreeNodes, so these overloads return their argument
	 * unchanged, whereas a DOM Node must be wrapped in XmlCursor4DOM.
	 */
	public static XmlTreeNode convert(XiNode x) {
		return x;
	}

	public static XmlTreeNode convert(XmlCursor x) {
		return x;
	}

	public static XmlTreeNode convert(Node x) {
		return new XmlCursor4DOM(x);
	}

	/**
	 * Returns an array exactly sequence.size() long, empty for an empty sequence. The context is
	 * passed through to each atom cast.
	 */
	public static Object[] getObjectArrayFromSequence(
			XmlSequence sequence,
			SerializationContext context) {
		int n = sequence.size();
		Object objects[] = new Object[n];
		for (int i=0; i < n; i++) {
			objects[i] = getObjectFromItem(sequence.getItem(i), context);
		}
		return objects;
	}

	/**
	 * isAtomSet picks the branch, and the other branch casts the item to XmlTreeNode, so a
	 * non-atomic item that is not a tree node fails with ClassCastException.
	 */
	public static Object getObjectFromItem(XmlItem item,
			SerializationContext context) {
		if (item.isAtomSet()) {
			return atomicToObject((XmlAtomicValue)item, context);
		} else {
			return treeNodeToObject((XmlTreeNode)item);
		}
	}

	/**
	 * Two passes: identity checks against the built-in UT constants handle exact types cheaply,
	 * then isA checks map derived types to their base's Java value. In the second pass the order
	 * of the chain decides which base wins. Cast failures are rethrown unchecked as
	 * RuntimeWrapException. The context is used only for QName casts. Types outside these seven
	 * bases throw IllegalArgumentException.
	 */
	private static Object atomicToObject(XmlAtomicValue atom,
			SerializationContext context) {
		XmlUberType uberType = atom.getUberType();
		//
		// Optimized
		//
		if (UT.STRING == uberType) {
			return atom.castAsString();
		}
		if (UT.BOOLEAN == uberType) {
			try {
				return (atom.castAsBoolean()) ? Boolean.TRUE : Boolean.FALSE;
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		if (UT.DOUBLE == uberType) {
			try {
				return new Double(atom.castAsDouble());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		if (UT.INTEGER == uberType) {
			try {
				return atom.castAsInteger();
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		if (UT.DECIMAL == uberType) {
			try {
				return atom.castAsDecimal();
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		if (UT.FLOAT == uberType) {
			try {
				return new Float(atom.castAsFloat());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		if (UT.QNAME == uberType) {
			try {
				return atom.castAsQName(context);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		}
		//
		// Non-optimized
		//
		if (uberType.isA(UT.STRING)) {
			return atom.castAsString();
		} else if (uberType.isA(UT.BOOLEAN)) {
			try {
				return (atom.castAsBoolean()) ? Boolean.TRUE : Boolean.FALSE;
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else if (uberType.isA(UT.DOUBLE)) {
			try {
				return new Double(atom.castAsDouble());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else if (uberType.isA(UT.INTEGER)) {
			try {
				return atom.castAsInteger();
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else if (uberType.isA(UT.DECIMAL)) {
			try {
				return atom.castAsDecimal();
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else if (uberType.isA(UT.FLOAT)) {
			try {
				return new Float(atom.castAsFloat());
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else if (uberType.isA(UT.QNAME)) {
			try {
				return atom.castAsQName(context);
			} catch (XmlAtomicValueCastException e) {
				throw new RuntimeWrapException(e);
			}
		} else {
			throw new IllegalArgumentException(atom.getClass().getName());
		}
	}

	/**
	 * Cursors over XiNode or DOM are unwrapped to the node they point at, so a DOM Node passed to
	 * getItemFromObject comes back as the DOM node at the cursor's current position. Other cursors
	 * and XiNodes are returned as they are, and any other tree node class is rejected.
	 */
	private static Object treeNodeToObject(XmlTreeNode node) {
		if (node instanceof XiNode) {
			return node;
		} else if (node instanceof XmlCursor) {
			if (node instanceof XmlCursor4XiNode) {
				return ((XmlCursor4XiNode)node).getNode();
			} else if (node instanceof XmlCursor4DOM) {
				return ((XmlCursor4DOM)node).getCurrentNode();
			} else {
				return node;
			}
		} else {
			throw new IllegalArgumentException(node.getClass().getName());
		}
	}

	/**
	 * Untyped or string-like atoms are cast toward the target: to a double when the target is
	 * DOUBLE or any numeric type, otherwise through castAs. Example: untyped "3" with target
	 * DOUBLE yields XsDouble 3.0. Any other atom is returned as it is, whatever the target. Failed
	 * casts propagate as XmlAtomicValueCastException.
	 */
	public static XmlAtomicValue promote(
			XmlAtomicValue atom,
			XmlUberType targetType,
			SerializationContext context)
			throws XmlAtomicValueCastException {
		XmlUberType uberType = atom.getUberType();
		//
		// Untyped to Double
		//
		if (   UT.UNKNOWN == uberType
			|| UT.STRING == uberType
			|| uberType.isA(UT.STRING)
				) {
			if (   UT.DOUBLE == targetType
				|| targetType.isA(UT.NUMBER)
					) {
				return XsDouble.makeDouble(atom.castAsDouble());
			}
			return atom.castAs(targetType, context);
		}
		// Typed values are returned unchanged.
		return atom;
	}

	public static XmlUberType getCommonType(
			XmlTypedValue typedValue,
			XmlUberType baseType) {
		// Start with the declared type of the scalar argument.
		XmlUberType uberType = baseType;
		// Scans atoms in order and stops at the first one that is neither untyped nor string-like,
		// returning its type. Example: atoms [untyped, string, int] give int's type. An empty
		// value, or one holding only untyped or string atoms, gives baseType back.
		int n = typedValue.size();
		for (int i=0; i<n; i++) {
			XmlAtomicValue atomicValue = typedValue.getAtom(i);
			XmlUberType atomUberType = atomicValue.getUberType();
			if (   UT.UNKNOWN == atomUberType
				|| UT.STRING == atomUberType
				|| atomUberType.isA(UT.STRING)
					) {
				// untyped or string-like: keep looking
			} else {
				uberType = atomUberType;
				break;
			}
		}
		return uberType;
	}
	
    /**
     * Prints each item of the sequence onto the given PrintStream, one item per line.
     * XmlTreeNodes appear as indented serialized XML, and XmlAtomicValues
     * appear as their display string.
     */
    public static void print(
        XmlSequence sequence,
        PrintStream ps)
    {
		// Each node gets a fresh serializer over its own StringWriter, set to indent and omit the
		// XML declaration. Document nodes are copied directly, while element, fragment and text
		// nodes are wrapped here in startDocument/endDocument. Other kinds only print their kind,
		// then whatever the writer holds.
		int n = sequence.size();
		for (int i=0; i < n; i++) {
			XmlItem item = sequence.getItem(i);
			if (item instanceof XmlTreeNode) {
				XmlTreeNode node = (XmlTreeNode)item;
				XmlContentSerializer serializer = null;
				XMLSDK xmlsdk = new XMLSDK();
				StringWriter stringWriter = new StringWriter();
				serializer = xmlsdk.createSerializer(stringWriter, null);
				serializer.setIndent(Boolean.TRUE);
				serializer.setOmitXmlDeclaration(Boolean.TRUE);
				try {
					if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
						XmlTreeNodeSupport.deepCopy(
								node,
								true, null, true,
								serializer);
					} else if (   node.getNodeKind() == XmlNodeKind.ELEMENT
							   || node.getNodeKind() == XmlNodeKind.FRAGMENT) {
						serializer.startDocument();
						try {
							XmlTreeNodeSupport.deepCopy(
									node,
									true, null, true,
									serializer);
						} finally {
							serializer.endDocument();
						}
					} else if (node.getNodeKind() == XmlNodeKind.TEXT) {
						serializer.startDocument();
						try {
							XmlTreeNodeSupport.deepCopy(
									node,
									true, null, true,
									serializer);
						} finally {
							serializer.endDocument();
						}
					} else {
						ps.println(node.getNodeKind());
					}
				} catch (org.xml.sax.SAXException sax) {
					// print declares no checked exceptions, so SAXException from serialization is
					// rethrown unchecked.
					throw new RuntimeWrapException(sax);
				}
				ps.println(stringWriter.toString());
			} else if (item instanceof XmlAtomicValue) {
				ps.println(XmlTypedValueSupport.getDisplayString((XmlAtomicValue)item));
			} else {
				// Items that are neither tree nodes nor atomic values are rejected, and the
				// message includes their index.
				throw new IllegalArgumentException(
						"message.getItem(" + Integer.toString(i) + ")=" + item);
			}
		}
    }

    /**
     * Appends the items of the sequence to the given StringBuffer.
     * An empty sequence appears as "()", a single item on its own, and
     * several items separated by ", " inside parentheses.
     * XmlTreeNodes appear as indented serialized XML, and XmlAtomicValues
     * appear as their display string.
     */
    public static void print(
        XmlSequence sequence,
        StringBuffer buf)
    {
		// Example: items a, b, c append "(a, b, c)". The finally block appends the closing
		// parenthesis even when an item's conversion throws, so buf may hold a partial list.
		int n = sequence.size();
		if (0 == n) {
			buf.append("()");
		} else if (1 == n) {
			appendItemString(sequence.getItem(0), buf);
		} else {
			buf.append("(");
			try {
				for (int i=0; i < n; i++) {
					if (i > 0) {
						buf.append(", ");
					}
					appendItemString(sequence.getItem(i), buf);
				}
			} finally {
				buf.append(")");
			}
		}
    }
    
    /**
     * Serializes exactly as print(PrintStream) does, but appends to buf. A node of another kind
     * appends its kind, and an item of unknown class throws a bare RuntimeException.
     */
    private static void appendItemString(XmlItem item, StringBuffer buf) {
		if (item instanceof XmlTreeNode) {
			XmlTreeNode node = (XmlTreeNode)item;
			XmlContentSerializer serializer = null;
			XMLSDK xmlsdk = new XMLSDK();
			StringWriter stringWriter = new StringWriter();
			serializer = xmlsdk.createSerializer(stringWriter, null);
			serializer.setIndent(Boolean.TRUE);
			serializer.setOmitXmlDeclaration(Boolean.TRUE);
			try {
				if (node.getNodeKind() == XmlNodeKind.DOCUMENT) {
					XmlTreeNodeSupport.deepCopy(
							node,
							true, null, true,
							serializer);
				} else if (   node.getNodeKind() == XmlNodeKind.ELEMENT
						   || node.getNodeKind() == XmlNodeKind.FRAGMENT) {
					serializer.startDocument();
					try {
						XmlTreeNodeSupport.deepCopy(
								node,
								true, null, true,
								serializer);
					} finally {
						serializer.endDocument();
					}
				} else if (node.getNodeKind() == XmlNodeKind.TEXT) {
					serializer.startDocument();
					try {
						XmlTreeNodeSupport.deepCopy(
								node,
								true, null, true,
								serializer);
					} finally {
						serializer.endDocument();
					}
				} else {
					buf.append(node.getNodeKind());
				}
			} catch (org.xml.sax.SAXException sax) {
				throw new RuntimeWrapException(sax);
			}
			buf.append(stringWriter.toString());
		} else if (item instanceof XmlAtomicValue) {
			buf.append(XmlTypedValueSupport.getDisplayString((XmlAtomicValue)item));
		} else {
			throw new RuntimeException();
		}
    }

	public static void serialize(
			XmlSequence result,
			XmlSequenceHandler handler)
			throws SAXException {
		// Delegates to the sequence's own serialize, so any framing the handler sees comes from
		// the sequence implementation.
		result.serialize(handler);
	}

	public static String getDisplayString(XmlTypedValue typedValue) {
		return XmlTypedValueSupport.getDisplayString(typedValue);
	}

	/**
	 * Private so the class is only used through its static methods.
	 */
	private XmlSequenceSupport() {
	}

}
