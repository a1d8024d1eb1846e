/*
 * Flattens an XmlSequence into one string or one typed value, and first merges each run of
 * adjacent text nodes into a single value. Both flatteners walk the sequence once. They keep a
 * pending text item that grows while non-empty text nodes follow one another. That item is flushed
 * into an AtomSequence when any other node or atomic value arrives, and once more at the end. When
 * a filter is given and a node supports it, the filter decides which typed value the node yields.
 * The two evaluate helpers run an expression into a sequence handler between startFragment and
 * endFragment.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlSequenceBuilder;
import com.tibco.xml.data.primitive.XmlSequenceBuilderFactory;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlTreeNodeBuilder;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTreeNodeSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.impl.BoundaryAtom;

import org.xml.sax.SAXException;

public class SequenceValues {


	/**
	 * Get the string value of a sequence. Adjacent non-empty text nodes are joined
	 * into one value, and the values are separated by <code>sep</code>.
	 * <p>In xpath1.0 mode only the first value is used, and atomic values are
	 * formatted by the XPath 1.0 serializer.
	 * @param x xpath1.0 mode
	 * @param bf builds temporary text nodes to support appending of text during join
	 */
	public static String joinStringValues(XmlSequence seq, String sep, XmlNodeTest filter, boolean x, SerializationContext c, XmlSequenceBuilderFactory bf) {
		// atoms gathers the atomized items in sequence order, and lastText holds the merged text
		// run that has not been flushed yet.
		AtomSequence atoms = new AtomSequence();
		XmlTreeNode lastText = null;
		for (int i = 0; i < seq.size(); i++) {
			XmlItem item = seq.getItem(i);
			if (item instanceof XmlTreeNode) {
				XmlTreeNode node = (XmlTreeNode) item;
				if (XmlNodeKind.TEXT == node.getNodeKind()) {
					// An empty text node is dropped and leaves lastText alone, so the texts "a",
					// "", "b" still merge into "ab".
					if (!isEmptyText(node, filter)) {
						if (lastText != null) {
							// The run is merged by building a new text node from the joined
							// strings, so it stays one XmlTreeNode that appendNodeValue can
							// atomize later.
							String s1 = filter != null ? lastText.getStringValue(filter) : lastText.getStringValue();
							String s2 = filter != null ? node.getStringValue(filter) : node.getStringValue();
							XmlTreeNodeBuilder builder = bf.newTreeNodeBuilder();
							XmlContentHandler out = builder.getContentHandler();
							try {
								out.text(s1.concat(s2), false);
							} catch (SAXException sax) {
								//fatal, should not happen
								throw new RuntimeException();
							}
							// For the text nodes "a", "b", "c" this builds a node "ab" and then a
							// node "abc", which ends up as one atom.
							lastText = builder.getTreeNode();
						} else {
							lastText = node;
						}
					}
				} else {
					// A non-text node ends the run, and the pending text is flushed before the
					// node so that sequence order is kept.
					if (lastText != null) {
						appendNodeValue(atoms, lastText, filter);
						lastText = null;
					}
					appendNodeValue(atoms, node, filter);
				}
			} else if (item instanceof XmlAtomicValue) {
				if (lastText != null) {
					appendNodeValue(atoms, lastText, filter);
					lastText = null;
				}
				// Atomic values are appended as they are.
				atoms.append((XmlAtomicValue) item);
			}
		}
		// This flushes a text run that reaches the end of the sequence.
		if (lastText != null) {
			appendNodeValue(atoms, lastText, filter);
		}
		
		StringBuffer buffer = new StringBuffer();
		int last = atoms.size();
		// In xpath1.0 mode at most one atom is written, so sep is never appended.
		if (x) {
			last = last > 0 ? 1 : 0;
		}
		for (int i = 0; i < last; i++) {
			XmlAtomicValue value = atoms.getAtom(i);
			if (i > 0) {
				buffer.append(sep);
			}
			if (x) {
				buffer.append(XPath10Serializer.getInstance().getSerializedForm(value, c));
			} else {
				// For the atoms "a" and "b" with sep " " the result is "a b".
				buffer.append(value.castAsString());
			}
		}

		return buffer.toString();
	}


	/**
	 * Get the typed value for the sequence.<br>
	 * Values of adjacent non-empty text nodes are concatenated; other items
	 * contribute their own typed values. In xpath1.0 mode only the first atom is returned.
	 */
	public static XmlTypedValue toTypedValue(XmlSequence seq, XmlNodeTest filter, boolean x, SerializationContext c) {
		AtomSequence atoms = new AtomSequence();
		// Unlike joinStringValues, the pending run here is a typed value merged through
		// concatTypedValues, not rebuilt as a node.
		XmlTypedValue lastText = null;
		for (int i = 0; i < seq.size(); i++) {
			XmlItem item = seq.getItem(i);
			if (item instanceof XmlTreeNode) {
				XmlTreeNode node = (XmlTreeNode) item;
				if (XmlNodeKind.TEXT == node.getNodeKind()) {
					if (!isEmptyText(node, filter)) {
						if (lastText != null) {
							lastText = concatTypedValues(lastText, XmlTreeNodeSupport.getTypedValue(node, filter), x, c);
						} else {
							lastText = XmlTreeNodeSupport.getTypedValue(node, filter);
						}
					}
				} else {
					if (lastText != null) {
						atoms.append(lastText);
						lastText = null;
					}
					appendNodeValue(atoms, node, filter);
				}
			} else if (item instanceof XmlAtomicValue) {
				if (lastText != null) {
					atoms.append(lastText);
					lastText = null;
				}
				atoms.append((XmlAtomicValue) item);
			}
		}
		if (lastText != null) {
			atoms.append(lastText);
		}
		
		// An empty result returns the shared AtomSequence.EMPTY instead of the local empty
		// builder.
		if (atoms.size() > 0) {
			if (x) {
				return atoms.getAtom(0);
			} else {
				return atoms;
			}
		} else {
			//empty sequence
			return AtomSequence.EMPTY;
		}
	}

	/**
	 * The filtered typed value is used only when a filter is given and the node is an
	 * XmlTreeNode2; any other node gives its plain typed value.
	 */
	private static void appendNodeValue(AtomSequence sequence, XmlTreeNode node, XmlNodeTest filter) {
		if ((filter != null) && (node instanceof XmlTreeNode2)) {
			sequence.append(((XmlTreeNode2) node).getTypedValue(filter));
		} else {
			sequence.append(node.getTypedValue());
		}
	}
	
	/**
	 * This uses the same filter choice as appendNodeValue, and TextEmitter.isEmpty on the
	 * resulting typed value decides emptiness.
	 */
	private static boolean isEmptyText(XmlTreeNode node, XmlNodeTest filter) {
		if ((filter != null) && (node instanceof XmlTreeNode2)) {
			XmlTypedValue tv = ((XmlTreeNode2) node).getTypedValue(filter);
			return TextEmitter.isEmpty(tv);
		} else {
			return TextEmitter.isEmpty(node.getTypedValue());
		}
	}
	
	/**
	 * If one side is empty, the other is returned unchanged. Two single atoms collapse into one
	 * joined atom. Longer values go through appendConcatenated, which joins only the two atoms
	 * that touch.
	 */
	private static XmlTypedValue concatTypedValues(XmlTypedValue left, XmlTypedValue right, boolean x, SerializationContext c) {
		int len1 = left.size();
		int len2 = right.size();
		if (len1 == 0) {
			return right;
		}
		if (len2 == 0) {
			return left;
		}
		if ((1 == len1) && (1 == len2)) {
			return concatAtoms(left.getAtom(0),
							   right.getAtom(0),
							   x, c);
		} else {
			AtomSequence result = new AtomSequence();
			appendConcatenated(result, left, right, x, c);
			return result;
		}
	}
	
	private static void appendConcatenated(AtomSequence builder, XmlTypedValue left, XmlTypedValue right, boolean x, SerializationContext c) {
		int len1 = left.size();
		int len2 = right.size();
		if (len1 == 0) {
			if (len2 != 0) {
				for (int i = 0; i < len2; i++) {
					builder.append(right.getAtom(i));
				}
			}
		} else {
			if (len2 == 0) {
				for (int i = 0; i < len1; i++) {
					builder.append(left.getAtom(i));
				}
			} else {
				// When both sides are non-empty, the output is every left atom but the last, then
				// the last left atom joined with the first right atom, then the rest of the right.
				// For [a, b] and [c, d] this gives [a, bc, d].
				for (int i = 0, last = len1 - 1; i < last; i++) {
					builder.append(left.getAtom(i));
				}
				builder.append(concatAtoms(left.getAtom(len1-1),
						                   right.getAtom(0),
						                   x, c));
				for (int i = 1, last = len2; i < last; i++) {
					builder.append(right.getAtom(i));
				}
			}
		}
	}

	/**
	 * Both atoms are wrapped in a BoundaryAtom and its string becomes an untyped atomic value, so
	 * the joined text keeps no earlier type. xpath1.0 mode takes that string from the XPath 1.0
	 * serializer instead of castAsString.
	 */
	private static XmlAtomicValue concatAtoms(XmlAtomicValue left, XmlAtomicValue right, boolean x, SerializationContext c) {
		XmlAtomicValue bond = new BoundaryAtom(left, right);
		if (x) {
			return new XmlUntypedAtomicValue(XPath10Serializer.getInstance().getSerializedForm(bond, c));
		} else {
			return new XmlUntypedAtomicValue(bond.castAsString());
		}
	}

	/**
	 * Runs expr into a new builder from the context's factory and returns what it collected.
	 * endFragment sits in finally, so the fragment is closed even when execute throws. A
	 * SAXException is rethrown as a RuntimeException that carries only its message, and an
	 * ExprException passes through.
	 */
	public static XmlSequence evaluateToSequence(Expr expr,
			ExprFocus focus, ExprContext context) throws ExprException {
		XmlSequenceBuilder seqBuilder = context.getSequenceBuilderFactory().newSequenceBuilder();
		XmlSequenceHandler seqHandler = seqBuilder.getSequenceHandler();

		try {
			seqHandler.startFragment();
			try{
				expr.execute(focus, context, seqHandler);
			} finally {
				seqHandler.endFragment();
			}
		} catch(SAXException s){
			throw new RuntimeException(s.getMessage());
		}
		return seqBuilder.getSequence();

	}
	
	/**
	 * Uses the same bracketing as evaluateToSequence but writes into the caller's handler and lets
	 * SAXException propagate.
	 */
	public static void executeInto(Expr expr, ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException, SAXException {
		out.startFragment();
		try {
			expr.execute(focus, context, out);
		} finally {
			out.endFragment();
		}
	}

}
