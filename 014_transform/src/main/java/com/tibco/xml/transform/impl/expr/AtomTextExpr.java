/*
 * The child expression's typed value is emitted as text. The work runs under this node's lexical
 * context, and the caller's context is put back afterwards. A single atom is sent directly. A
 * value with several atoms is rebuilt as one AtomSequence. Numeric atoms are replaced by their
 * XPath 1.0 serialized string in both cases.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.xpath.serialization.XPath10Serializer;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprSourceLocator;

import org.xml.sax.SAXException;

/**
 * Writes the typed value of an expression as text, serializing numeric atoms in XPath 1.0 form.
 */ 
final class AtomTextExpr extends AbstractTwoChildExpr {

	public AtomTextExpr(Expr expr, ExprSourceLocator locator, XmlLexicalContext lexicalContext) {
		// Escaping is always on and there is no separator, so link and showplan see only the main
		// child.
		super(expr, locator, false, null, null, lexicalContext);
	}

	public void execute(final ExprFocus focus, final ExprContext context, final XmlSequenceHandler sequenceHandler)
			throws ExprException, SAXException {
		// setLexicalContext returns the context it replaces. The finally block restores that
		// context even when evaluation or writing throws.
		XmlLexicalContext prevContext = context.setLexicalContext(lexicalContext);
		try {
			XmlTypedValue tv;
			try {
				tv = expr.typedValue(focus, context);
			} catch (ExprException exc) {
				// Only errors from evaluating the child are rewrapped with this node's locator.
				// SAXExceptions from writing pass through unchanged.
				throw locator.wrap(exc);
			}
			// TextEmitter decides emptiness here, so any value it treats as empty produces
			// no text event.
			if (!TextEmitter.isEmpty(tv)) {
				writeValue(tv, context, sequenceHandler);
			}
		} finally {
			context.setLexicalContext(prevContext);
		}
	}

	/**
	 * A size of 0 writes nothing, and a size of 1 sends the atom by itself. For a larger size,
	 * each atom is copied into an AtomSequence in order. For example, a number followed by a
	 * string gives a two-atom list whose first atom is an untyped value holding the number's
	 * serialized form.
	 */
	private void writeValue(XmlTypedValue tv, ExprContext context, XmlSequenceHandler sequenceHandler)
			throws SAXException {
		int count = tv.size();
		if (count != 0) {
			if (1 == count) {
				XmlAtomicValue value = tv.getAtom(0);
				// The atom's uber type decides whether XPath 1.0 serialization applies, and it
				// uses the current context. Non-numeric atoms are passed as they are.
				if (value.getUberType().isNumeric()) {
					String serialized = XPath10Serializer.getInstance().getSerializedForm(value, context);
					sequenceHandler.text(serialized, false);
				} else {
					sequenceHandler.text(value, false);
				}
			} else {
				AtomSequence list = new AtomSequence();
				for (int i = 0; i < count; i++) {
					XmlAtomicValue value = tv.getAtom(i);
					if (value.getUberType().isNumeric()) {
						String serialized = XPath10Serializer.getInstance().getSerializedForm(value, context);
						// A serialized number is wrapped as an untyped atomic value so it can sit
						// in the AtomSequence next to the original atoms.
						XmlAtomicValue untyped = new XmlUntypedAtomicValue(serialized);
						list.append(untyped);
					} else {
						list.append(value);
					}
				}
				// The whole list goes out in one text call, so the handler decides how the atoms
				// are joined.
				sequenceHandler.text(list, false);
			}
		}
	}
}
