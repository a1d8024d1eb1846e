/*
 * Expression error keyed to XPATH-100017 about a function's argument count, built from a name, a
 * minimum and a count. Its arguments and formats align by position: the name parts use default
 * formatting, the third slot chooses count-dependent wording and the fourth prints the count as a
 * number.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ResourceBundle;

public final class FunctionArityIndexError
        extends ExprException2 {

    private final ExpandedName name;

    private final int minArgs;

    private final int argCount;

    public String getPatternKey() {
        return "XPATH-100017"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return
            new Object[] {
                    name.getLocalName(), name.getNamespaceURI(),
                new Integer(argCount),
                new Integer(argCount)};
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // With limits 0, 1 and 2, a count of 0 or less selects zeroArgs, 1 selects oneArg, and any
        // count of 2 or more selects multipleArgs.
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

    public FunctionArityIndexError(
            ExpandedName name,
            int minArgs,
            int argCount,
            Expr span) {
        super("XPATH-100017", span); //$NON-NLS-1$
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.minArgs = minArgs;
        this.argCount = argCount;
    }

}
