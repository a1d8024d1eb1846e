/*
 * Static helpers for flattening expression results. joinText and toTypedValue walk a mixed
 * sequence of tree nodes and atomic values, skip empty text nodes, merge each run of adjacent text
 * nodes into one value and turn every other node into atoms. They differ in output: joinText
 * yields a separator-joined string, while toTypedValue yields typed atoms. The private
 * concatenation helpers do the merging for toTypedValue, and the two execute helpers run an
 * expression between startFragment and endFragment calls.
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

public class ExprSequenceUtil {

	/**
	 * Pending text is held in text until a non-text item or the end of the sequence flushes it
	 * into a as an atom. Example with stringJoin false and separator ",": text "a", text "b", atom
	 * 5 gives atoms "ab" and 5, then the string "ab,5". Items that are neither tree nodes nor
	 * atomic values are ignored, and an empty sequence gives an empty string.
	 */
	public static String joinText(final XmlSequence sequence, final String separator, final XmlNodeTest test, final boolean stringJoin, final SerializationContext serializationContext, final XmlSequenceBuilderFactory sequenceBuilderFactory) {
		XmlTreeNode text = null;
		AtomSequence a = new AtomSequence();
		for (int i = 0; i < sequence.size(); i++) {
			XmlItem item = sequence.getItem(i);
			if (item instanceof XmlTreeNode) {
				XmlTreeNode node = (XmlTreeNode) item;
				if (XmlNodeKind.TEXT == node.getNodeKind()) {
					if (isEmptyText(node, test)) {
						continue;
					}
					// A later text node in a run is merged by building a fresh text node from both
					// string values, using test when one is given, so the run stays a single item.
					if (null != text) {
						// concatenate text
						String a1 = test!=null
						?text.getStringValue(test)
								:text.getStringValue();
						String a2 = test!=null
						?node.getStringValue(test)
						:node.getStringValue();
						XmlTreeNodeBuilder builder = sequenceBuilderFactory.newTreeNodeBuilder();
						XmlContentHandler h = builder.getContentHandler();
						try {
							h.text(a1.concat(a2), false);
						} catch (SAXException e) {
							throw new RuntimeException();
						}
						text = builder.getTreeNode();
					} else {
						text = node;
					}
				} else {
					// flush pending text, then add the node's value
					if (null != text) {
						appendNodeValue(a, text, test);
						text = null;
					}
					appendNodeValue(a, node, test);
				}
			} else if (item instanceof XmlAtomicValue) {
				if (null != text) {
					appendNodeValue(a, text, test);
					text = null;
				}
				a.append((XmlAtomicValue) item);
			}
		}
		if (null != text) {
			appendNodeValue(a, text, test);
			text = null;
		}
		StringBuffer sb = new StringBuffer();
		int s = a.size();
		// With stringJoin only the first atom is written, so separator is never used and any later
		// atoms are dropped.
		if(stringJoin) {
			if(s > 0) {
				s = 1;  // only expecting single value from concatenating text
			}else{
				s = 0;
			}
		}
		for(int i=0;i<s;++i) {
			XmlAtomicValue value = a.getAtom(i);
			if (i > 0) {
				sb.append(separator);
			}
			if (stringJoin) {
				sb.append(XPath10Serializer.getInstance().getSerializedForm(value,serializationContext));
			} else {
				sb.append(value.castAsString());
			}
		}
		return sb.toString();
	}

	/**
	 * Convert sequence to atoms
	 */
	public static XmlTypedValue toTypedValue(final XmlSequence sequence, final XmlNodeTest test, final boolean stringConcat, final SerializationContext context) {
		XmlTypedValue text = null;
		AtomSequence a = new AtomSequence();
		for (int i = 0; i < sequence.size(); i++) {
			XmlItem item = sequence.getItem(i);
			if (item instanceof XmlTreeNode) {
				XmlTreeNode node = (XmlTreeNode) item;
				if (XmlNodeKind.TEXT == node.getNodeKind()) {
					if (isEmptyText(node, test)) {
						continue;
					}
					// Adjacent text is merged as typed values through concatValues, whose result
					// can hold several atoms, so one flush may add more than one atom to a.
					if (null != text) {
						text = concatValues(text, XmlTreeNodeSupport.getTypedValue(node, test), stringConcat, context);
					} else {
						text = XmlTreeNodeSupport.getTypedValue(node, test);
					}
				} else {
					// flatten text value
					if (null != text) {
						a.append(text);
						text = null;
					} 
					appendNodeValue(a, node, test);
				}
			} else if (item instanceof XmlAtomicValue) {
				if (null != text) {
					a.append(text); // text cannot be empty, can be multiple value 
					text = null;
				} 
				a.append((XmlAtomicValue) item);
			}
		}
		if (null != text) {
			a.append(text);
			text = null;
		}
		if (a.size() > 0) {

			// With stringConcat only the first atom is returned; otherwise the whole AtomSequence
			// is returned, and AtomSequence.EMPTY when nothing was collected.
			if (stringConcat) {
				return a.getAtom(0);
			} 
			return a;
		}
		return AtomSequence.EMPTY;
	}

	private static void appendNodeValue(final AtomSequence a, final XmlTreeNode node, final XmlNodeTest test) {
		// The test-aware typed value is used only when test is given and the node implements
		// XmlTreeNode2; other nodes ignore test.
		if(null != test && node instanceof XmlTreeNode2) {
			a.append(((XmlTreeNode2)node).getTypedValue(test));
		}else{
			a.append(node.getTypedValue());
		}
	}

	private static boolean isEmptyText(final XmlTreeNode node,
			final XmlNodeTest test) {
		// Follows the same test and XmlTreeNode2 rule as appendNodeValue, so the emptiness check
		// looks at the same value that appendNodeValue would add.
		if(null != test && node instanceof XmlTreeNode2) {
			return TextEmitter.isEmpty(((XmlTreeNode2)node).getTypedValue(test));
		}else{
			return TextEmitter.isEmpty(node.getTypedValue());
		}
	}

	/**
	 * Concatenate values to form another value
	 */
	private static XmlTypedValue concatValues(final XmlTypedValue value, final XmlTypedValue append, final boolean stringJoin, final SerializationContext sc) {
		final int s1 = value.size();
		final int s2 = append.size();
		// An empty side returns the other side itself, with no copy.
		if (s1==0) {
			return append;
		}
		if (s2==0) {
			return value;
		}

		// join together
		if (1==s1 && 1==s2) {
			// Example: value "x" and append "y", one atom each, give a single merged atom built by
			// concatAtoms.
			return concatAtoms( value.getAtom(0), append.getAtom(0), stringJoin, sc);
		}
		// add atomic values to sequence
		final AtomSequence sb = new AtomSequence();
		appendConcatenated(sb, value, append, stringJoin, sc);
		return sb;
	}

	private static void appendConcatenated(final AtomSequence sb, final XmlTypedValue value, final XmlTypedValue append, final boolean stringJoin, final SerializationContext sc) {
		final int s1 = value.size();
		final int s2 = append.size();
		if (s1==0) {
			if (s2==0) {
				return;
			}
			// first only is empty
			for (int i=0, l=s2; i<l; ++i) {
				sb.append(append.getAtom(i));
			}
			return;
		}
		if (s2==0) {
			// append only is empty
			for (int i=0, l=s1; i<l; ++i) {
				sb.append(value.getAtom(i));
			}
			return;
		}

		// both non-empty: copy all but the last atom of the first
		final int s1m = s1-1;
		for (int i=0; i<s1m; ++i) {
			final XmlAtomicValue a = value.getAtom(i);
			sb.append(a);
		}

		// join between
		final XmlAtomicValue a1 = value.getAtom(s1m);
		final XmlAtomicValue a2 = append.getAtom(0);
		final XmlAtomicValue a = concatAtoms(a1,a2, stringJoin, sc);
		sb.append(a);

		// append tail
		for (int i=1, l=s2; i<l; ++i) {
			// start from 1
			final XmlAtomicValue b = append.getAtom(i);
			sb.append(b);
		}
		return;
	}

	/**
	 * Concatenate atom values to form another value
	 */
	private static XmlAtomicValue concatAtoms(final XmlAtomicValue a1, final XmlAtomicValue a2, final boolean stringJoin, final SerializationContext sc) {
		// eager serialization of the pair
		XmlAtomicValue p = new BoundaryAtom(a1, a2);
		if (stringJoin) {
			// return string value
			return new XmlUntypedAtomicValue(XPath10Serializer.getInstance().getSerializedForm(p,sc));
		}
		else {
			return new XmlUntypedAtomicValue(p.castAsString());
		}
	}


	public static XmlSequence executeToSequence( Expr expr,ExprFocus focus, ExprContext context) throws ExprException {
		// A fresh builder collects the output. endFragment runs in finally even when execute
		// throws; a SAXException surfaces as a RuntimeException carrying only its message, while
		// an ExprException passes through unchanged.
		XmlSequenceBuilder sequenceBuilder = context.getSequenceBuilderFactory()	.newSequenceBuilder();
		// build into builder
		XmlSequenceHandler h = sequenceBuilder.getSequenceHandler();
		try {
			h.startFragment();
			try {
				expr.execute(focus,context,h);
			}finally {
				h.endFragment();
			}
		} catch(SAXException sax) {
			throw new RuntimeException(sax.getMessage());
		}
		return sequenceBuilder.getSequence();
	}

	public static void executeInto(Expr expr, ExprFocus focus,ExprContext context,XmlSequenceHandler h) throws ExprException, SAXException {
		// Uses the same fragment bracketing as executeToSequence, but writes into the caller's
		// handler and lets SAXException propagate unchanged.
		h.startFragment();
		try {
			expr.execute(focus, context, h);
		}finally {
			h.endFragment();
		}
	}
}
