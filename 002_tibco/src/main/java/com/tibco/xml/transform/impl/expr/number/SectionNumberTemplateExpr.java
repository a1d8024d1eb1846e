/*
 * Holds the expressions for a numbering instruction's format, language, letter value and grouping
 * attributes. It evaluates them against the current focus each time a template is requested, so
 * one instruction can format differently per node. Absent expressions become null strings or a
 * grouping size of zero, and the template applies its own defaults, such as the format "1" for a
 * null format.
 */
package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.transform.impl.expr.sectionnumber.SectionNumberFormatterFactoryImpl;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.SectionNumberFormatterFactory;

/**
 * Expr for building a SectionNumberTemplate instance from expression-valued
 * attributes.
 */
public class SectionNumberTemplateExpr {
    private final Expr formatExpr;
    private final Expr langExpr;
    private final Expr letterValueExpr;
    private final Expr groupingSeparatorExpr;
    /**
     * Its string is passed to the template as the groupingToFollow argument.
     */
    private final Expr groupingSeparatorArgExpr;
    private final Expr groupingSizeExpr;

    public SectionNumberTemplateExpr(Expr formatExpr, Expr langExpr,
            Expr letterValueExpr, Expr groupingSeparatorExpr,
            Expr groupingSeparatorArgExpr, Expr groupingSizeExpr) {
        this.formatExpr = formatExpr;
        this.langExpr = langExpr;
        this.letterValueExpr = letterValueExpr;
        this.groupingSeparatorExpr = groupingSeparatorExpr;
        this.groupingSeparatorArgExpr = groupingSeparatorArgExpr;
        this.groupingSizeExpr = groupingSizeExpr;
    }

    /**
     * Create an instance of SectionNumberTemplate.
     */
    public SectionNumberTemplate createTemplate(ExprFocus focus,
            ExprContext context)
            throws ExprException {
        // The attributes are evaluated in this order; any ExprException from one of them
        // propagates and no template is built.
        String format = (formatExpr != null) ? formatExpr.stringValue(focus,
                context) : null;
        String lang = (langExpr != null) ? langExpr.stringValue(focus, context)
                : null;
        String letterValueStr = (letterValueExpr != null) ? letterValueExpr
                .stringValue(focus, context) : null;
        String groupingSeparator = (groupingSeparatorExpr != null) ? groupingSeparatorExpr
                .stringValue(focus, context)
                : null;
        String groupingSeparatorArg = (groupingSeparatorArgExpr != null) ? groupingSeparatorArgExpr
                .stringValue(focus, context)
                : null;
        int groupingSize = (groupingSizeExpr != null) ? groupingSizeExpr
                .intValue(focus, context)
                : 0;
        // The shared factory instance is used. The template asks it for one formatter per
        // letter-or-digit token and falls back to plain decimal output when it returns null.
        SectionNumberFormatterFactory f = SectionNumberFormatterFactoryImpl
                .getInstance();
        SectionNumberTemplate t = new SectionNumberTemplate(format, lang,
                letterValueStr, groupingSeparator, groupingSeparatorArg,
                groupingSize, f);
        return t;
    }
}
