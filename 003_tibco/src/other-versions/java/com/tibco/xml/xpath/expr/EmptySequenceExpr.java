/*
 * A single shared expression for the empty sequence, whose every evaluation gives a fixed empty
 * result or throws, without reading the focus or the context. The sequence forms give
 * ItemSequence.EMPTY or an empty start/end pair, and the typed value is AtomSequence.EMPTY. The
 * string value is the zero-length string, and the effective boolean value is false. The
 * single-value conversions (boolean, double, int and both binary forms) throw
 * NullPointerException.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

final class EmptySequenceExpr implements Expr {

	/**
	 * The class holds no state, so this one instance serves every caller; the private constructor
	 * prevents any other instance.
	 */
	private static final Expr instance = new EmptySequenceExpr();

	private EmptySequenceExpr() {
	}

	public static Expr getInstance() {
		return instance;
	}

	@Override
	public void link(ExprLinkContext linkContext) {
		// No-op
	}

	@Override
	public void showplan(XmlContentHandler ch, ExprPlanFormat planFormat)
			throws SAXException {
		// In native format the plan is one empty element named after the class; other formats are
		// rejected.
		if (ExprPlanFormat.NATIVE == planFormat) {

			// Use our class name as the node name in the plan output.
			final ExpandedName elementName = new ExpandedName(StripQualifiers
					.strip(getClass().getName()));

			ch.startElement(elementName, null, XSDL.UNTYPED_ANY);
			ch.endElement(elementName, null, XSDL.UNTYPED_ANY);
		} else {
			throw new UnsupportedOperationException(planFormat.toString());
		}
	}

	@Override
	public XmlSequence execute(ExprFocus focus, ExprContext context) {
		return ItemSequence.EMPTY;
	}

	@Override
	public void execute(ExprFocus focus, ExprContext context,
			XmlSequenceHandler sh) throws SAXException {
		// The streamed empty sequence is still bracketed by start and end, so the handler sees a
		// sequence boundary with no items in it.
		sh.startSequence();
		sh.endSequence();
	}

	@Override
	public XmlTypedValue typedValue(ExprFocus focus, ExprContext context) {
		return AtomSequence.EMPTY;
	}

	/**
	 * Unlike the streamed execute, the streamed typed value sends no events at all, not even
	 * sequence markers.
	 */
	@Override
	public void typedValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler sh) {
		// No-op
	}

	@Override
	public String stringValue(ExprFocus focus, ExprContext context) {
		return "";
	}

	@Override
	public void stringValue(ExprFocus focus, ExprContext context,
			XmlSequenceHandler sh) throws SAXException {
		// The streamed string value emits one zero-length string atom rather than nothing, which
		// matches stringValue returning "".
		sh.atom(XsString.ZERO_LENGTH);
	}

	@Override
	public byte[] base64BinaryValue(ExprFocus focus, ExprContext context) {
		// An empty sequence has no single value, so every single-value accessor throws
		// NullPointerException instead of returning a default.
		throw new NullPointerException();
	}

	@Override
	public byte[] hexBinaryValue(ExprFocus focus, ExprContext context) {
		throw new NullPointerException();
	}

	@Override
	public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) {
		// The effective boolean value of an empty sequence is false.
		return false;
	}

	@Override
	public boolean booleanValue(ExprFocus focus, ExprContext context) {
		throw new NullPointerException();
	}

	@Override
	public double doubleValue(ExprFocus focus, ExprContext context) {
		throw new NullPointerException();
	}

	@Override
	public int intValue(ExprFocus focus, ExprContext context) {
		throw new NullPointerException();
	}
}
