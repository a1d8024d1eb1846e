/*
 * Expression error keyed to XPATH-100014 about a function's argument count. getArguments and
 * getFormat return arrays that line up by position: the name's local part and namespace keep
 * default formatting, the third slot picks count-dependent wording through a ChoiceFormat, and the
 * fourth prints the count as a number.
 */
package com.tibco.xml.xquery.error;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.expr.ExprException2;
import com.tibco.xml.xquery.expr.Expr;

import java.text.ChoiceFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.util.ResourceBundle;

public final class FunctionArityError
        extends ExprException2 {

    private final ExpandedName name;

    private final int argCount;

    public String getPatternKey() {
        return "XPATH-100014"; //$NON-NLS-1$
    }

    public Object[] getArguments() {
        return
            new Object[] {
                    name.getLocalName(), name.getNamespaceURI(),
                new Integer(argCount),
                new Integer(argCount)};
    }

    public Format[] getFormat(ResourceBundle bundle) {
        // With these limits a count below 1 picks zeroArgs, exactly 1 picks oneArg and 2 or more
        // picks multipleArgs, so a count of 3 reads with the multipleArgs text.
        double[] limits = {0, 1, 2};
        String[] formats =
            {
                    bundle.getString("zeroArgs"), //$NON-NLS-1$
                    bundle.getString("oneArg"), //$NON-NLS-1$
                    bundle.getString("multipleArgs")};
        ChoiceFormat choiceFormat = new ChoiceFormat(limits, formats);
        return
            new Format[] {
                null, null, choiceFormat,
                NumberFormat.getInstance()};
    }

    public FunctionArityError(ExpandedName name, int argCount, Expr span) {
        super("XPATH-100014", span); //$NON-NLS-1$
        if (name == null) {
            throw new NullPointerException();
        }
        this.name = name;
        this.argCount = argCount;
    }

}
