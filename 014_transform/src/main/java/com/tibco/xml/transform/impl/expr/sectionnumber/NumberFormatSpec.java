/*
 * Holds the unevaluated expressions behind a number's format settings and turns them into a
 * SectionNumberTemplate. evaluate runs each present expression against the caller's focus and
 * context, so results can differ from call to call. It passes the values, with the shared default
 * formatter factory, to the template.
 */
package com.tibco.xml.transform.impl.expr.sectionnumber;

import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.SectionNumberFormatterFactory;

import com.tibco.xml.transform.impl.expr.number.SectionNumberTemplate;
import com.tibco.xml.transform.impl.expr.sectionnumber.formatters.DefaultSectionNumberFormatterFactory;

public class NumberFormatSpec {
  /**
   * Each of these six expressions may be null, which means the setting was not given.
   */
  private final Expr format;
  private final Expr lang;
  private final Expr letterValue;
  private final Expr ordinal;
  private final Expr groupSeparator;
  private final Expr groupSize;
  public NumberFormatSpec(Expr format,
                          Expr lang,
                          Expr letterValue,
                          Expr ordinal,
                          Expr groupSeparator,
                          Expr groupSize) {
    this.format = format;
    this.lang = lang;
    this.letterValue = letterValue;
    this.ordinal = ordinal; 
    this.groupSeparator = groupSeparator;
    this.groupSize = groupSize;
  }
  public SectionNumberTemplate evaluate(ExprFocus focus, ExprContext context) throws ExprException {
    // Absent string settings stay null rather than being replaced by a default here, leaving any
    // defaulting to the template.
    final String evalFormat = format != null ? format.stringValue(focus, context) : null;
    final String evalLang = lang != null ? lang.stringValue(focus, context) : null;
    final String evalLetterValue = letterValue != null ? letterValue.stringValue(focus, context) : null;
    final String evalOrdinal = ordinal != null ? ordinal.stringValue(focus, context) : null;
    final String evalGroupSeparator = groupSeparator != null ? groupSeparator.stringValue(focus, context) : null;
    // groupSize is read as an int, so an absent expression becomes 0 instead of null.
    final int evalGroupSize = groupSize != null ? groupSize.intValue(focus, context) : 0;
    // The factory is a shared singleton, so every template built here uses the same formatter
    // mapping.
    final SectionNumberFormatterFactory factory = DefaultSectionNumberFormatterFactory.getInstance();
    return new SectionNumberTemplate(evalFormat,
                                  evalLang,
                                  evalLetterValue,
                                  evalOrdinal,
                                  evalGroupSeparator,
                                  evalGroupSize,
                                  factory);
  }
}
