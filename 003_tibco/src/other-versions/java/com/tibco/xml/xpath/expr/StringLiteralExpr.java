/*
 * Holds a constant string as both an XsString atom and a plain String, filling whichever one the
 * constructor did not receive. execute and typedValue return the atom, and the streamed typed
 * value sends it as one atom event. stringValue returns the stored text with no conversion.
 * showplan supports only the native format and writes the atom as text inside an element named
 * after the class.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class StringLiteralExpr extends AbstractStringTypeExpr {
	/**
	 * Atom form returned by the sequence and typed-value methods.
	 */
	private final XsString atom;
	/**
	 * Plain text form returned by stringValue; the constructors keep it equal to the atom's string
	 * value.
	 */
	private final String text;

	public StringLiteralExpr(String newText) {
		if (newText == null) {
			// A null literal is rejected at construction instead of failing later during
			// evaluation.
			throw new IllegalArgumentException("String literal is null");
		}

		atom = new XsString(newText);
		text = newText;
	}

	public StringLiteralExpr(XsString newAtom) {
		if (newAtom == null) {
			throw new IllegalArgumentException("XsString literal is null");
		}

		atom = newAtom;
		// The text is taken from the atom once, so stringValue never casts at evaluation time.
		text = atom.castAsString();
	}

	@Override
	public void link(ExprLinkContext linkContext) {
		// No-op
	}

	@Override
	public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat)
			throws SAXException {
		if (ExprPlanFormat.NATIVE == planFormat) {

			// Use our class name as the node name in the plan output.
			final ExpandedName elementName = ExpandedName
					.makeName(StripQualifiers.strip(getClass().getName()));

			ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
			// The finally block closes the element even if writing the text throws.
			try {
				ch.text(atom, false);
			} finally {
				ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
			}
		} else {
			throw new UnsupportedOperationException(planFormat.toString());
		}
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return atom;
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
		return atom;
	}

	@Override
	public void typedValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler sh) throws SAXException {
		// The value is sent as an atom event, not as a text event as the double literal does.
		sh.atom(atom);
	}

	@Override
	public String stringValue(ExprFocus focus, ExprContext context) {
		return text;
	}
}
