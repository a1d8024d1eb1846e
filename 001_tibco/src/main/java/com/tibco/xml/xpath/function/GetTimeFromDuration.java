/*
 * Evaluates a single argument and turns a day-time duration into its millisecond count as a
 * decimal. execute checks the argument count first, then evaluates the argument and looks only at
 * the first item of the result. An atomic item is cast to a day-time duration and its milliseconds
 * are returned. A node, or any other kind of item, is rejected with an unchecked exception.
 * Instances come from the factory that constructor() returns.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDecimal;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

import java.math.BigDecimal;

/**
 * Returns the milliseconds of a day-time duration as a decimal.
 */

class GetTimeFromDuration extends AbstractFunction {

  public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
      {
        init();
      }

      public Expr newInstance(ExpandedName funcName, Expr[] args) {
        return new GetTimeFromDuration(funcName, args);
      }

      private final void init() {}
    };
  }

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    // Any count other than one, including zero, raises ArgumentCountException before anything is
    // evaluated.
    if (m_args.length == 1) {
      XmlItem arg;
      try {
        arg = m_args[0].execute(focus, context).getItem(0);
      } catch (ExprException e) {
        // Failures while evaluating the argument are reported against argument index 0, with the
        // cause kept.
        throw new DynamicArgumentError(0, m_name, e);
      }
      if (arg instanceof XmlAtomicValue) {
        XmlAtomicValue xa = (XmlAtomicValue) arg;
        try {
          XsDayTimeDuration duration = xa.castAsDayTimeDuration();
          BigDecimal value = duration.getMilliSeconds();
          // XsDecimal serves directly as the returned sequence.
          return new XsDecimal(value);
        } catch (XmlAtomicValueCastException e) {
          // A value whose type cannot be cast to a duration becomes an IllegalArgumentError that
          // names this function.
          throw new IllegalArgumentError(m_name, e);
        }
      }
      else if (arg instanceof XmlTreeNode) {
        throw new UnsupportedOperationException();
      } else {
        throw new RuntimeException();
      }
    } else {
      throw new ArgumentCountException(m_name);
    }
  }

  private GetTimeFromDuration(ExpandedName funcName, Expr[] args) {
    super(funcName, args);
  }


}
