/*
 * Formats a number with a DecimalFormat pattern and returns the text as an XsString. The first
 * argument is evaluated and converted to a double through NumberConverter. The second argument is
 * read as the pattern string. A failure in either argument is reported as DynamicArgumentError
 * with that argument's index.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.NumberConverter;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.FunctionCallException;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

class FormatNumberFunction extends AbstractFunction {
    public static FunctionCallExprConstructor constructor() {
        return new FunctionCallExprConstructor() {
            public Expr newInstance(ExpandedName expandedName, Expr[] args) {
                return new FormatNumberFunction(expandedName, args);
            }
        };
    }
    
    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        if (m_args.length != 2) throw new FunctionCallException(
                m_name.getLocalName() + " function requires no arguments."
        );
        
        double number;
        try {
            // NumberConverter turns the evaluated sequence into a number value, using the
            // context's load config and legacy flag, and castAsDouble then takes its double value.
            number = NumberConverter.toNumber(m_args[0].execute(focus, context), context.getLoadConfig(), context.isLegacyMode()).castAsDouble();
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(0, m_name, e);
        }

        String formatString;
        try {
            formatString = m_args[1].stringValue(focus, context);
        }
        catch (ExprException e) {
            throw new DynamicArgumentError(1, m_name, e);
        }

        // format the number with US decimal format symbols
        DecimalFormatSymbols dfs = new DecimalFormatSymbols(Locale.US);
        DecimalFormat df = new DecimalFormat();
        df.setDecimalFormatSymbols(dfs);
        // apply the format string
        if (formatString != null) {
            // A localized pattern is read with the US symbols set just above, so '.' is the
            // decimal point and ',' the grouping separator. For example, 1234.5 with "#,##0.00"
            // gives "1,234.50". A malformed pattern throws IllegalArgumentException, which is not
            // caught here.
            df.applyLocalizedPattern(formatString);
        }
        // When formatString is null, df keeps the pattern it had from construction, and only its
        // symbols have been replaced.
        String result = df.format(number);
        return new XsString(result);
    }

    private FormatNumberFunction(ExpandedName name, Expr[] args) {
        super(name, args);
    }
}
