/*
 * Shared logic for functions that read one component of a date after moving it to UTC. execute
 * evaluates the single argument and converts the whole result to a typed value with TypedValues2,
 * using the context's load configuration and legacy flag. It then casts the first atom to a date,
 * normalizes it and hands it to the subclass's getComponent. An empty argument yields the empty
 * sequence. Subclasses supply only getComponent, because argument checks, error wrapping and
 * normalization all happen here.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDate;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;
import com.tibco.xml.xquery.conversion.TypedValues2;

/**
 * Base for functions returning a component of a date normalized to UTC.
 *
 */
abstract class GetUTCComponentFromDateFunction extends AbstractFunction {

  /**
   * Receives the date already normalized to UTC and returns the single component to report.
   */
  protected abstract XmlAtomicValue getComponent(XsGregorian d);

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    if (m_args.length == 1) {
      XmlSequence arg1;
      try {
        arg1 = m_args[0].execute(focus, context);
      } catch (ExprException e) {
        throw new DynamicArgumentError(0, m_name, e);
      }
      // The argument sequence is turned into a typed value in one step here, unlike the time and
      // dateTime bases, which branch on the item kind.
      XmlTypedValue tvArg = TypedValues2.typedValue(arg1, context.getLoadConfig(),
              context.isLegacyMode());
      if (tvArg.isEmpty()) {
        return AtomSequence.EMPTY;
      }
      XmlAtomicValue xa = tvArg.getAtom(0);
      try {
        XsDate gd = xa.castAsDate();
        // Normalization runs before getComponent, so subclasses always see the UTC value.
        return getComponent(normalizeToGmt(gd, context));
      } catch (XmlAtomicValueCastException e1) {
        // A first atom that cannot be cast to a date becomes IllegalArgumentError.
        throw new IllegalArgumentError(m_name, e1);
      }
    } else {
      throw new ArgumentCountException(m_name);
    }
  }

  /**
   * If the value has no gmtOffset value, use implicitTimezoneFunction
   * as defined in specification as the timezone, then normalize the
   * gregorian date time to UTC.
   */
  private XsGregorian normalizeToGmt(XsGregorian d, ExprContext context) {
    // With an offset already present, a single normalize to GMT is enough.
    if (d.getGmtOffset() != null) {
      return d.normalize(XsDayTimeDuration.OFFSET_GMT);
    }
    else {
      // Without an offset, the implicit timezone is applied first, which gives the value a zone
      // from which the shift to GMT can be computed.
      XsGregorian imp = d.normalize(context.implicitTimezoneFunction());
      return imp.normalize(XsDayTimeDuration.OFFSET_GMT);
    }
  }

  /**
   * Constructor
   */
  public GetUTCComponentFromDateFunction(ExpandedName name, Expr[] args) {
    super(name, args);
  }

}
