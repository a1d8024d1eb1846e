/*
 * Helpers that atomize an XDM-style sequence into a string or a typed value, plus two helpers that
 * run an expression inside a start/end fragment bracket. Both atomizing methods walk the items in
 * order. Adjacent non-blank text nodes are merged, and blank text nodes are dropped. Each non-text
 * node and each atomic value flushes any pending merged text first, so document order is kept. In
 * serialize mode only the first resulting atom is used. The private helpers choose between a
 * node's plain typed value and its node-test-aware typed value, and fuse the boundary atoms of two
 * values.
 */
package com.tibco.xml.transform.expr;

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
import com.tibco.xml.xquery.conversion.ConcatAtomicValue;

import org.xml.sax.SAXException;

/**
 * Helpers for turning sequences into string and typed values.
 */
public class SequenceUtil {
    /**
     * Joins the atomized items of a sequence with the delimiter. Adjacent
     * non-empty text nodes are merged first. When serializing, only the
     * first atom is written.
     */
    public static String toStringValue(XmlSequence sequence,
                                       String delim,
                                       XmlNodeTest nodeTest,
                                       boolean serialize,
                                       SerializationContext context,
                                       XmlSequenceBuilderFactory f) {
        // Atoms to be joined, in document order; merged text is only added here when it is
        // flushed.
        final AtomSequence textAtoms  = new AtomSequence();
        // Pending text node that later adjacent text nodes are merged into; null when nothing is
        // pending.
        XmlTreeNode currentTextValue 	= null;

        for (int i=0,size=sequence.size(); i<size; i++) {
            XmlItem item = sequence.getItem(i);
            if (item instanceof XmlTreeNode) {
                XmlTreeNode n = (XmlTreeNode) item;
                XmlNodeKind nodeKind = n.getNodeKind();
                if (XmlNodeKind.TEXT == nodeKind) {
                    // Blank means the node's typed value (node-test-aware where possible) is empty
                    // by TextEmitter; such nodes neither start nor break a merge.
                    if (isBlankText(n, nodeTest)) {
                        // skip empty text nodes
                    } else if (null==currentTextValue) {
                        currentTextValue = n;
                    } else {
                    	// join with the pending text node
                        String currentText = nodeTest != null ? currentTextValue.getStringValue(nodeTest) : currentTextValue.getStringValue();
                        currentText = currentText.concat(nodeTest != null ? n.getStringValue(nodeTest)     						: n.getStringValue());
                        XmlTreeNodeBuilder treeBuilder 	= f.newTreeNodeBuilder();
                		XmlContentHandler treeBuilderCh 	= treeBuilder.getContentHandler();
                		try {
                			treeBuilderCh.text(currentText, false);
                		} catch (SAXException e) { throw new RuntimeException(); }
                		currentTextValue = treeBuilder.getTreeNode();
                    }
                } else {
                    // A non-text node ends any run of text, so the pending text is flushed before
                    // this node's own typed value to keep order.
                    if (null != currentTextValue) {
                        appendTypedValue(textAtoms, currentTextValue, nodeTest);
                        currentTextValue = null;
                    }
                    appendTypedValue(textAtoms, n, nodeTest);
                }
            } else if (item instanceof XmlAtomicValue) {
                XmlAtomicValue av = (XmlAtomicValue) item;
                // An atomic value also ends a text run; it is then added as is, without
                // atomization.
                if (null != currentTextValue) {
                    appendTypedValue(textAtoms, currentTextValue, nodeTest);
                    currentTextValue = null;
                }
                textAtoms.append(av);
            }
        }
        // Flushes a run of text that reaches the end of the sequence, which the loop alone would
        // drop.
        if (null != currentTextValue) {
            appendTypedValue(textAtoms, currentTextValue, nodeTest);
            currentTextValue = null;
        }
        StringBuffer sb = new StringBuffer();
        final int sz = textAtoms.size();
        // In serialize mode at most one atom is written; otherwise all are. Example: 3 atoms give
        // len 1 when serializing and 3 otherwise; 0 atoms give 0 either way.
        final int len = serialize ? sz > 0 ? 1 : 0 : sz;
        for (int i=0; i<len; i++) {
            XmlAtomicValue a = textAtoms.getAtom(i);
            // The delimiter goes only between atoms. Example with delimiter ",": atoms "a" and "b"
            // give "a,b".
            if (i>0) sb.append(delim);
            if (serialize)
				sb.append(XPath10Serializer.getInstance().getSerializedForm(a, context));
			else
				sb.append(a.castAsString());
        }
        return sb.toString();
    } // toStringValue

    /**
     * Atomizes a sequence, merging adjacent non-empty text nodes. When
     * serializing, only the first atom is returned.
     */
    public static XmlTypedValue getTypedValue2(XmlSequence sequence,
                                               XmlNodeTest nodeTest,
                                               boolean serialize,
                                               SerializationContext context) {
        final AtomSequence textAtoms  	= new AtomSequence();
        // Unlike toStringValue, the pending text is held as a typed value, and merges go through
        // concatValues rather than through a new text node.
        XmlTypedValue currentTextValue 	= null;

        for (int i=0,size=sequence.size(); i<size; i++) {
            XmlItem item = sequence.getItem(i);
            if (item instanceof XmlTreeNode) {
                XmlTreeNode n = (XmlTreeNode) item;
                XmlNodeKind nodeKind = n.getNodeKind();
                if (XmlNodeKind.TEXT == nodeKind) {
                    if (isBlankText(n, nodeTest)) {
                        // skip empty text nodes
                    } else if (null==currentTextValue) {
                        currentTextValue = XmlTreeNodeSupport.getTypedValue(n, nodeTest);
                    } else {
                    	// join with the pending text value
                        XmlTypedValue m = XmlTreeNodeSupport.getTypedValue(n, nodeTest);
                        // Fuses the pending value's last atom with this text's first atom. In
                        // serialize mode the fused text is the XPath 1.0 serialized form.
                        currentTextValue = concatValues(currentTextValue, m, serialize, context);
                    }
                } else {
                    if (null != currentTextValue) {
                    	textAtoms.append(currentTextValue);
                    	currentTextValue = null;
                    }
                    appendTypedValue(textAtoms, n, nodeTest);
                }
            } else if (item instanceof XmlAtomicValue) {
                XmlAtomicValue av = (XmlAtomicValue) item;
                if (null != currentTextValue) {
                	textAtoms.append(currentTextValue);
                	currentTextValue = null;
                }
                textAtoms.append(av);
            }
        }
        if (null != currentTextValue) {
        	textAtoms.append(currentTextValue);
        }
        // Serialize mode returns only the first atom. Otherwise the whole collected sequence is
        // returned; an empty result gives the shared AtomSequence.EMPTY.
        if (0 < textAtoms.size()) return serialize ? textAtoms.getAtom(0) : textAtoms;
        return AtomSequence.EMPTY;
    }

    /**
     * Uses the node-test-aware typed value only when a node test is given and the node implements
     * XmlTreeNode2; otherwise the node's plain typed value is appended.
     */
    private static void appendTypedValue(AtomSequence textAtoms,
                                         XmlTreeNode currentTextValue,
                                         XmlNodeTest nodeTest) {
        if (null == nodeTest || !(currentTextValue instanceof XmlTreeNode2)) {
            textAtoms.append(currentTextValue.getTypedValue());
        } else {
            textAtoms.append(((XmlTreeNode2)currentTextValue).getTypedValue(nodeTest));
        }
    }

    /**
     * Picks the typed value the same way as appendTypedValue, so the blank check matches what
     * would be appended.
     */
    private static boolean isBlankText(XmlTreeNode n, XmlNodeTest nodeTest) {
        if (null == nodeTest || !(n instanceof XmlTreeNode2)) {
            return TextEmitter.isEmpty(n.getTypedValue());
        }
        return TextEmitter.isEmpty(((XmlTreeNode2)n).getTypedValue(nodeTest));
    }

    /**
     * Concatenates two values: the last atom of the first is joined with the
     * first atom of the second.
     */
    private static XmlTypedValue concatValues(XmlTypedValue v1, XmlTypedValue v2, boolean serialize, SerializationContext context) {
        // An empty side returns the other value unchanged. Two single atoms become one fused atom.
        // Otherwise a new sequence of length len1 + len2 - 1 is built. Example: [a, b] and [c, d]
        // give [a, "bc", d].
        int len1 = v1.size();
        int len2 = v2.size();
        if (len1 == 0) {
            return v2;
        }
        if (len2 == 0) {
            return v1;
        }
        if (1 == len1 && 1 == len2) {
            return concatAtoms(v1.getAtom(0), v2.getAtom(0), serialize, context);
        } else {
            AtomSequence result = new AtomSequence();
            concatSequences(result, v1, v2, serialize, context);
            return result;
        }
    }

    /**
     * Appends to result every atom of v1 except the last, then the fused boundary atom, then every
     * atom of v2 except the first; if either side is empty, the other side is copied unchanged.
     */
    private static void concatSequences(AtomSequence result, XmlTypedValue v1, XmlTypedValue v2, boolean serialize, SerializationContext context) {
        int len1 = v1.size();
        int len2 = v2.size();
        if (len1 == 0) {
            if (len2 != 0) {
                for (int i = 0; i < len2; i++) result.append(v2.getAtom(i));
            }
        } else if (len2 == 0) {
            for (int i = 0; i < len1; i++) result.append(v1.getAtom(i));
        } else {
            for (int i = 0, j = len1 - 1; i < j; i++) result.append(v1.getAtom(i));
            result.append(concatAtoms(v1.getAtom(len1 - 1), v2.getAtom(0), serialize, context));
            for (int i = 1, j = len2 ; i < j; i++) result.append(v2.getAtom(i));
        }
    }

    private static XmlAtomicValue concatAtoms(XmlAtomicValue atom1, XmlAtomicValue atom2, boolean serialize, SerializationContext context) {
    	// The pair is first wrapped in a ConcatAtomicValue. The result is always an untyped atomic
    	// value built from either its XPath 1.0 serialized form or its string cast, so the input
    	// atoms' types are not kept.
    	XmlAtomicValue l = new ConcatAtomicValue(atom1, atom2);
    	if (serialize) {
    		return new XmlUntypedAtomicValue(XPath10Serializer.getInstance().getSerializedForm(l, context));
    	}
		return new XmlUntypedAtomicValue(l.castAsString());
    } // concatAtoms


    public static XmlSequence evaluate(Expr x, ExprFocus focus, ExprContext st) throws ExprException {
    	// Collects the expression's output in a fresh builder from the context's factory and
    	// returns the built sequence.
    	XmlSequenceBuilder sb = st.getSequenceBuilderFactory().newSequenceBuilder();
    	XmlSequenceHandler ch = sb.getSequenceHandler();
    	try {
    		ch.startFragment();
    		try {
    			x.execute(focus, st, ch);
    		} finally {
    			// endFragment runs even when execute throws, so the handler's fragment bracket is
    			// always closed. A SAXException becomes a RuntimeException carrying only its
    			// message, while an ExprException propagates unchanged.
    			ch.endFragment();
    		}
    	} catch (SAXException e) {
    		throw new RuntimeException(e.getMessage());
    	}
    	return sb.getSequence();
    } // evaluate

    public static void evaluateInto(Expr x, ExprFocus focus, ExprContext st, XmlSequenceHandler ch)
            throws ExprException, SAXException {
        // Same fragment bracket as evaluate, but writes into the caller's handler and lets both
        // exception types propagate.
        ch.startFragment();
        try {
            x.execute(focus, st, ch);
        } finally {
            ch.endFragment();
        }
    } // evaluateInto

}
