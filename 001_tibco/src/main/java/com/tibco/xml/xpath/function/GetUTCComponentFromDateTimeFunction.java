/*
 * Shared logic for functions that read one component of a dateTime after shifting it to UTC.
 * execute requires exactly one argument and examines only its first item: an atomic value is used
 * directly, while a node contributes the first atom of its typed value. The value is cast to a
 * dateTime, normalized by normalizeToGmt, and passed through componentForMode. componentForMode
 * calls the subclass's getComponent and, in legacy mode, converts the result to a double. An empty
 * argument, or a node with an empty typed value, gives the empty sequence.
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
import com.tibco.xml.data.primitive.values.XsDateTime;
import com.tibco.xml.data.primitive.values.XsDayTimeDuration;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsGregorian;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.IllegalArgumentError;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.ArgumentCountException;

/**
 * Base for functions returning a component of a dateTime normalized to UTC.
 * In legacy mode the component is returned as a double.
 */
abstract class GetUTCComponentFromDateTimeFunction extends AbstractFunction {

  /**
   * Called with the dateTime already in UTC; subclasses return the one field they report.
   */
  protected abstract XmlAtomicValue getComponent(XsGregorian d);

  /**
   * Legacy mode decides the result type. There the component is cast to a double; otherwise it is
   * returned unchanged. A failed cast to double surfaces as an unchecked RuntimeException.
   */
  private XmlAtomicValue componentForMode(XsGregorian d, ExprContext context) {
    XmlAtomicValue result;
    if (context.isLegacyMode()) {
      try {
        result = XsDouble.makeDouble(getComponent(d).castAsDouble());
      } catch (XmlAtomicValueCastException e) {
        throw new RuntimeException();
      }
    }
    else {
      result = getComponent(d);
    }
    return result;
  }

  public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
    if (m_args.length == 1) {
      XmlSequence arg1;
      try {
        arg1 = m_args[0].execute(focus, context);
      } catch (ExprException e) {
        throw new DynamicArgumentError(0, m_name, e);
      }
      // Checked before getItem(0), so an empty argument returns empty instead of reading a missing
      // item.
      if (arg1.isEmpty()) {
        return AtomSequence.EMPTY;
      }
      XmlItem arg = arg1.getItem(0);
      if (arg instanceof XmlAtomicValue) {
        XmlAtomicValue xa = (XmlAtomicValue) arg;
        try {
          XsDateTime gd = xa.castAsDateTime();
          // Both the atomic branch and the node branch normalize before componentForMode, so
          // getComponent never sees a local time.
          return componentForMode(normalizeToGmt(gd, context), context);
        } catch (XmlAtomicValueCastException e) {
          throw new IllegalArgumentError(m_name, e);
        }
      }
      else if (arg instanceof XmlTreeNode) {
        // A node is reduced to its typed value, and only that value's first atom is considered.
        XmlTypedValue tv = ((XmlTreeNode) arg).getTypedValue();
        if (tv.isEmpty()) {
          return AtomSequence.EMPTY;
        }
        XmlAtomicValue xa = tv.getAtom(0);
        try {
          XsDateTime gd = xa.castAsDateTime();
          return componentForMode(normalizeToGmt(gd, context), context);
        } catch (XmlAtomicValueCastException e) {
          throw new IllegalArgumentError(m_name, e);
        }
      } else {
        // Items that are neither atomic values nor tree nodes are rejected with an unchecked
        // exception.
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
  private XsGregorian normalizeToGmt(XsGregorian d, ExprContext context) {
    if (d.getGmtOffset() != null) {
      return d.normalize(XsDayTimeDuration.OFFSET_GMT);
    }
    else {
      // For example, with an implicit zone of +02:00, a dateTime at 10:00 with no offset is
      // treated as 10:00+02:00 and then normalized to 08:00 UTC.
      XsGregorian imp = d.normalize(context.implicitTimezoneFunction());
      return imp.normalize(XsDayTimeDuration.OFFSET_GMT);
    }
  }

  public GetUTCComponentFromDateTimeFunction(ExpandedName name, Expr[] args) {
    super(name, args);
  }

}
