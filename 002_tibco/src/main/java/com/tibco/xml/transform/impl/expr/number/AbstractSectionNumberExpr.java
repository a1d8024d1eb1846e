package com.tibco.xml.transform.impl.expr.number;

import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.transform.impl.expr.BufferedSequenceExpr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

/**
 * Do all the value re-formatting steps common to all section number
 * expressions.
 */
public abstract class AbstractSectionNumberExpr extends BufferedSequenceExpr {
    private final SectionNumberTemplateExpr template;

    public AbstractSectionNumberExpr(SectionNumberTemplateExpr template) {
        this.template = template;
    }

    /**
     * Apply the format and grouping attributes to the supplied value.
     */
    protected XmlTypedValue applyTemplate(XmlTypedValue val, ExprFocus focus,
            ExprContext context)
            throws ExprException {
        // A new template is built on every call, because its attributes are expressions that may
        // differ per focus.
        SectionNumberTemplate t = template.createTemplate(focus, context);
        XmlTypedValue v = t.format2(val);
        return v;
    }
}
