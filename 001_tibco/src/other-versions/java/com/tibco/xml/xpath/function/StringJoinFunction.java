/*
 * Implements string-join. stringValue takes the typed value of the first argument as atoms, casts
 * each atom to a string and joins them with the second argument's string value placed between
 * adjacent pairs. Zero atoms give an empty string and one atom returns that atom's string, in both
 * cases without evaluating the separator argument. Any argument count other than two throws
 * TwoArgsError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.TwoArgsError;

class StringJoinFunction extends AbstractStringTypeFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new StringJoinFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public String stringValue(ExprFocus focus, ExprContext runEnv)
        throws ExprException {
    if (m_args.length == 2) {
        XmlTypedValue strings = ArgExec.typedValue(m_args, 0, focus, runEnv, m_name);
        int nAtoms = strings.size();
        if (nAtoms == 0) {
            return "";
        } else if (1 == nAtoms) {
            return strings.getAtom(0).castAsString();
        }
        // The separator is evaluated only here, once there are at least two atoms to join.
        String separator = ArgExec.stringValue(m_args, 1, focus, runEnv, m_name);
        StringBuffer result = new StringBuffer();
        result.append(strings.getAtom(0).castAsString());
        // A separator goes before each atom after the first, so ("a", "b", "c") with "-" gives
        // "a-b-c".
        for (int i = 1; i < nAtoms; i++) {
            result.append(separator);
            result.append(strings.getAtom(i).castAsString());
        }
        return result.toString();
    } else {
        throw new TwoArgsError(m_name);
    }
}

public StringJoinFunction(ExpandedName m_name, Expr[] m_args) {
    super(m_name, m_args);
}

}
