/*
 * Shared logic for functions that read one component of a time after shifting it to UTC. execute
 * requires one argument and looks only at its first item, taking an atomic value directly or the
 * first atom of a node's typed value. The atom is cast to a time, normalized by normalizeToGmt,
 * and given to the subclass's getComponent, whose result is returned unchanged. An empty argument,
 * or a node whose typed value is empty, gives the empty sequence.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.data.primitive.values.XsTime;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Base for functions returning a component of a time normalized to UTC.
 */
abstract class GetUTCComponentFromTimeFunction extends AbstractFunction {

  /**
   * Called with the time already in UTC; subclasses pick one field from it.
   */
  protected abstract XmlAtomicValue getComponent(XsGregorian g);

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    if (m_args.length == 1) {
      XmlSequence arg1;
      try {
        arg1 = m_args[0].execute(focus, context);
      } catch (ExprException e) {
        // Evaluation failures become DynamicArgumentError for argument index 0.
        throw new DynamicArgumentError(0, m_name, e);
      }
      // Tested before reading item 0, so an empty argument yields an empty result.
      if (arg1.isEmpty()) {
        return AtomSequence.EMPTY;
      }
      XmlItem arg = arg1.getItem(0);
      if (arg instanceof XmlAtomicValue) {
        XmlAtomicValue xa = (XmlAtomicValue) arg;
        try {
          XsTime gt = xa.castAsTime();
          return getComponent(normalizeToGmt(gt, context));
        } catch (XmlAtomicValueCastException e) {
          // An atomic value that cannot be cast to a time is reported as IllegalArgumentError.
          throw new IllegalArgumentError(m_name, e);
        }
      }
      else if (arg instanceof XmlTreeNode) {
        // For a node, its typed value stands in for the argument, and an empty typed value also
        // returns empty.
        XmlTypedValue tv = ((XmlTreeNode) arg).getTypedValue();
        if (tv.isEmpty()) {
          return AtomSequence.EMPTY;
        }
        XmlAtomicValue xa = tv.getAtom(0);
        try {
          XsTime gt = xa.castAsTime();
          return getComponent(normalizeToGmt(gt, context));
        } catch (XmlAtomicValueCastException e1) {
          throw new IllegalArgumentError(m_name, e1);
        }
      }
      else {
        // Any other item kind raises an unchecked RuntimeException with no message.
        throw new RuntimeException();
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
  private XsGregorian normalizeToGmt(XsGregorian gd, ExprContext context) {
    if (gd.getGmtOffset() != null) {
      return gd.normalize(XsDayTimeDuration.OFFSET_GMT);
    }
    else {
      // The implicit timezone fills in a missing offset before the shift to GMT, so the result
      // depends on the evaluation context.
      XsGregorian imp = gd.normalize(context.implicitTimezoneFunction());
      return imp.normalize(XsDayTimeDuration.OFFSET_GMT);
    }
  }

  /**
   * Constructor
   */
  public GetUTCComponentFromTimeFunction(ExpandedName name, Expr[] args) {
    super(name, args);
  }

}
