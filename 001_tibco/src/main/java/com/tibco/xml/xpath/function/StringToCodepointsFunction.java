/*
 * Implements string-to-codepoints. The single argument's string value is walked one code point at
 * a time with Character.codePointAt, and each code point is appended as an XsInt to a new
 * AtomSequence. An empty string gives ItemSequence.EMPTY. Any argument count other than one throws
 * ArgumentCountException.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.ItemSequence;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsInt;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.error.ArgumentCountException;

class StringToCodepointsFunction extends AbstractFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new StringToCodepointsFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public XmlSequence execute(ExprFocus focus, ExprContext runEnv)
        throws ExprException {
    if (m_args.length == 1) {
        final String result = ArgExec.stringValue(m_args, 0, focus, runEnv, m_name);
        // length counts UTF-16 chars; it is used only to test for emptiness and to bound the loop.
        final int length = result.length();
        if(length > 0) {
            final AtomSequence atoms = new AtomSequence();
            // Each code point becomes one XsInt in order, so "ab" gives 97 then 98.
            final char[] chars = result.toCharArray();
            // The index advances by Character.charCount, so a surrogate pair such as U+1F600
            // consumes two chars but yields one value, 128512.
            for(int i = 0; i < length; ) {
                final int cp = Character.codePointAt(chars, i);
                final XsInt atom = new XsInt(cp);
                atoms.append(atom);
                i += Character.charCount(cp);
            }
            return atoms;
        }
        return ItemSequence.EMPTY;
    } else {
        throw new ArgumentCountException(m_name);
    }
}

private StringToCodepointsFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
