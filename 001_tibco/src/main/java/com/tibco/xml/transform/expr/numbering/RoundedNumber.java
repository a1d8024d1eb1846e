/*
 * Numbers a given value rather than a node. execute evaluates the operand, rounds each numeric
 * atom to an integer, keeps other atoms in their string form, formats the whole sequence through
 * the inherited formatValue and emits it as text. showplan is not supported and throws.
 */
package com.tibco.xml.transform.expr.numbering;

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

public class RoundedNumber extends NumberExprBase {
    private final Expr operand;

    /**
     * @see com.tibco.xml.xquery.Expr#link(com.tibco.xml.xquery.ExprLinkContext)
     */
    public void link(ExprLinkContext fcr) {
        operand.link(fcr);
    }

    /**
     * @see com.tibco.xml.xquery.Expr#showplan(com.tibco.xml.channel.infoset.XmlContentHandler, com.tibco.xml.xquery.ExprPlanFormat)
     */
    public void showplan(XmlContentHandler showplan, ExprPlanFormat language) throws SAXException {
        throw new UnsupportedOperationException(this.getClass().getName());
    }

    /**
     * @see com.tibco.xml.xquery.Expr#execute(com.tibco.xml.xquery.ExprFocus, com.tibco.xml.xquery.ExprContext, com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler eventChannel) throws ExprException, SAXException {
        final XmlTypedValue value = operand.typedValue(focus, context);
        final AtomSequence atoms = new AtomSequence();

        for (int i=0; i < value.size(); i++) {
            final XmlAtomicValue atom = value.getAtom(i);
            try {
                // Both casts sit inside the try. An atom that cannot become a double, or whose
                // rounded double cannot become an int, is kept as its original string. For
                // example, 3.2 becomes the integer 3, while "abc" stays "abc".
                final double d = atom.castAsDouble();
                final double rounded = XPath10.round(d);
                atoms.append(new XsInt(XsDouble.makeDouble(rounded).castAsInt()));
            } catch (XmlAtomicValueCastException e) {
                atoms.append(new XsString(atom.castAsString()));
            }
        }

        // NumberFormatter sends integers through the format tokens and copies strings verbatim. An
        // empty operand still passes through formatting, and the text is emitted in every case
        // that does not throw.
        final XmlTypedValue formattedValue = formatValue(atoms, focus, context);
        TextEmitter.emitText(formattedValue, false, eventChannel);
    }

    /**
     * @param operand a sequence of atomics
     * @param config A number's format
     */
    public RoundedNumber(Expr operand, NumberConfig config) {
        super(config);
        this.operand = operand;
    }

}
