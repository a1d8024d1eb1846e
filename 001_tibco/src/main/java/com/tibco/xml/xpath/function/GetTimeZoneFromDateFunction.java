/*
 * Returns the timezone offset of a date value as a day-time duration. execute requires exactly one
 * argument, takes its typed value and uses only the first atom. That atom is cast to a date. When
 * the date carries no offset, or the argument is empty, the result is the empty sequence rather
 * than an error. Instances are created only through the factory that constructor() returns,
 * because the constructor is private.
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
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Implementation of the XPath fn:timezone-from-date() function
 */

class GetTimeZoneFromDateFunction extends AbstractFunction {

  public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
      {
        init();
      }

      public Expr newInstance(ExpandedName funcName, Expr[] args) {
        return new GetTimeZoneFromDateFunction(funcName, args);
      }

      private final void init() {}
    };
  }

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    if (m_args.length == 1) {
      XmlTypedValue tvArg;
      try {
        tvArg = m_args[0].typedValue(focus, context);
      } catch (ExprException e) {
        // Evaluation errors are rewrapped as DynamicArgumentError for argument 0, keeping the
        // cause.
        throw new DynamicArgumentError(0, m_name, e);
      }
      // An empty argument short-circuits to the empty sequence before any cast is attempted.
      if (tvArg.size() > 0) {
        XmlAtomicValue xa = tvArg.getAtom(0);
        try {
          XsDate gd = xa.castAsDate();
          XsDayTimeDuration value = gd.getGmtOffset();
          // A null offset means the date has no timezone; it yields an empty result instead of a
          // duration.
          if (value != null)
            return value;
          else
            return AtomSequence.EMPTY;
        } catch (XmlAtomicValueCastException e1) {
          // Atoms that cannot be cast to a date raise IllegalArgumentError naming this function.
          throw new IllegalArgumentError(m_name, e1);
        }
      } else {
        return AtomSequence.EMPTY;
      }
    } else {
      throw new ArgumentCountException(m_name);
    }
  }

  private GetTimeZoneFromDateFunction(ExpandedName funcName, Expr[] args) {
    super(funcName, args);
  }

}
