/*
 * Rounds each value of an operand and writes the results as formatted text. Each atom is cast to a
 * double, rounded by the XPath 1.0 rule and stored as an int. An atom that cannot be cast is kept
 * as its string form. The whole sequence then goes through the inherited formatResult before being
 * emitted.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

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

public class RoundExpr extends SectionNumberExpr {
  /** Expression that can be evaluated to a numeric atom. */
  private final Expr operand;
  
  public RoundExpr(Expr operand, NumberFormatSpec numberFormatSpec) {
    super(numberFormatSpec);
    this.operand = operand;
  }
  
  public void link(ExprLinkContext context) {
    // The operand is required; unlike the count expressions, there is no null check before
    // linking.
    operand.link(context);
  }
  
  public void showplan(XmlContentHandler contentHandler, ExprPlanFormat format) throws SAXException {
    // Plan output is not supported; any call throws with the class name.
    throw new UnsupportedOperationException(getClass().getName());
  }

  public void execute(ExprFocus focus, ExprContext context, XmlSequenceHandler out) throws ExprException, SAXException {
    final XmlTypedValue value = operand.typedValue(focus, context);
    final AtomSequence ret = new AtomSequence();
    // An empty operand leaves ret empty, and that empty sequence is still formatted and emitted.
    for (int i = 0; i < value.size(); ++i) {
      final XmlAtomicValue atom = value.getAtom(i);
      try {
        // XPath 1.0 rounding sends halves toward positive infinity, so 2.5 becomes 3 and -2.5
        // becomes -2.
        ret.append(new XsInt(XsDouble.makeDouble(XPath10.round(atom.castAsDouble())).castAsInt()));
      }
      catch (XmlAtomicValueCastException e) {
        // A value that cannot be cast to a number is not an error; it passes through as its string
        // form.
        ret.append(new XsString(atom.castAsString()));
      }
    }
    TextEmitter.emitText(formatResult(ret, focus, context), false, out);
  }
}
