/*
 * Expression error keyed to XPATH-100016 about a function's argument count. The count fills the
 * last two message slots, and getFormat supplies formats for the same positions: defaults for the
 * name parts, count-dependent wording for the third slot and number formatting for the fourth.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ResourceBundle;

public final class FunctionArityRangeError
        extends ExprException2 {

    private final ExpandedName name;

    private final int argCount;

    public String getPatternKey() {
        return "XPATH-100016"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return
            new Object[] {
                    name.getLocalName(), name.getNamespaceURI(),
                new Integer(argCount),
                new Integer(argCount)};
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // A count of 1 falls in the range that starts at limit 1 and so selects oneArg; 2 or more
        // selects multipleArgs, and anything under 1 selects zeroArgs.
        double[] limits = {0, 1, 2};
        String[] formats =
            {
                    bundle.getString("zeroArgs"), //$NON-NLS-1$
                    bundle.getString("oneArg"), //$NON-NLS-1$
                    bundle.getString("multipleArgs")}; //$NON-NLS-1$
        ChoiceFormat choiceFormat = new ChoiceFormat(limits, formats);
        return
            new Format[] {
                null, null, choiceFormat,
                NumberFormat.getInstance()};
    }

    public FunctionArityRangeError(
            ExpandedName name,
            int argCount,
            Expr span) {
        super("XPATH-100016", span); //$NON-NLS-1$
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.argCount = argCount;
    }

}
