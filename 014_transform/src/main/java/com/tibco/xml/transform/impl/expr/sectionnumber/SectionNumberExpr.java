/*
 * Holds the formatting step shared by the xsl:number expressions: a subclass finds the numbers,
 * and formatResult turns each value into text through the spec given at construction.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.transform.impl.expr.BufferedSequenceExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Base of the xsl:number expressions: formats the numbers found by a subclass with the number
 * format (format, lang, letter-value, grouping) evaluated for the current focus.
 */
public abstract class SectionNumberExpr extends BufferedSequenceExpr {

  /**
   * Set once; on each call its evaluate yields the format that is applied for the current focus.
   */
  private final NumberFormatSpec numberFormatSpec;

  public SectionNumberExpr(NumberFormatSpec numberFormatSpec) {
    this.numberFormatSpec = numberFormatSpec;
  }

  /**
   * The format is evaluated on every call, because its attributes are expressions that may differ
   * per focus.
   */
  protected XmlTypedValue formatResult(XmlTypedValue value, ExprFocus focus, ExprContext context)
      throws ExprException {
    return numberFormatSpec.evaluate(focus, context).format2(value);
  }
}
