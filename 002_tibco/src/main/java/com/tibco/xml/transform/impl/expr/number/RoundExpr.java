/*
 * Rounds each value of its operand to an integer, formats the sequence through the section number
 * template, and writes it out as text. Values that cannot be cast to a number are kept as strings,
 * which the template copies into the output unchanged.
 */
package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.infoset.helpers.TextEmitter;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xpath.function.XPath10;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Expression for implementing the section number function round.
 */
public class RoundExpr extends AbstractSectionNumberExpr {
    private final Expr operand;

    public RoundExpr(Expr operand, SectionNumberTemplateExpr template) {
        super(template);
        this.operand = operand;
    }

    public void link(ExprLinkContext context) {
        // The operand is linked unconditionally, so it must be non-null.
        operand.link(context);
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format)
            throws SAXException {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    public void execute(ExprFocus focus, ExprContext context,
            XmlSequenceHandler handler)
            throws ExprException, SAXException {
        XmlTypedValue val = operand.typedValue(focus, context);
        AtomSequence seq = new AtomSequence();
        // An empty operand gives an empty sequence, so the output holds only whatever leading or
        // trailing separators the template has.
        for (int i = 0; i < val.size(); ++i) {
            XmlAtomicValue v = val.getAtom(i);
            try {
                // XPath 1.0 round is applied before narrowing to int, so 2.5 becomes 3 and -2.5
                // becomes -2.
                XsDouble d = XsDouble.makeDouble(XPath10.round(v.castAsDouble()));
                seq.append(new XsInt(d.castAsInt()));
            } catch (XmlAtomicValueCastException e) {
                // values that are not numbers are passed through as strings
                seq.append(new XsString(v.castAsString()));
            }
        }
        // A fresh template is built on each call, since its attributes are evaluated against the
        // current focus.
        XmlTypedValue nv = applyTemplate(seq, focus, context);
        TextEmitter.emitText(nv, false, handler);
    }
}
