/*
 * Implements a two-argument sort whose ordering is delegated to runEnv.sortFunction. The first
 * argument is converted to a string, compiled as a QName and resolved to an ExpandedName. The
 * second argument is then evaluated as the sequence to sort. A QName without a prefix goes into
 * NoNamespace.URI, not a default namespace. Evaluation failures are wrapped in
 * DynamicArgumentError with the argument's index, and any count other than two throws
 * TwoArgsError.
 */
package com.tibco.xml.xpath.function;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueParseException;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.values.XsString;
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.validation.simpletype.exceptions.NoNamespaceForPrefixException;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.conversion.StringConversion;
import com.tibco.xml.xquery.error.DynamicArgumentError;
import com.tibco.xml.xquery.error.TwoArgsError;

class SortFunction extends AbstractFunction {

public static FunctionCallExprConstructor constructor() {
    return new FunctionCallExprConstructor() {
        {initialize();}
        public Expr newInstance(ExpandedName funcName, Expr[] args) {
            return new SortFunction(funcName, args);
        }
        private final void initialize() {
        }
    };
}

public XmlSequence execute(ExprFocus focus, ExprContext runEnv) throws ExprException {
    // sort($metaSortExpr as xs:string, $seqToBeSorted as item()*)
    if (m_args.length == 2) {
        // metaSortExpr is XsString QName.
        final XmlAtomicValue metaSortExpr;
        try {
            // The whole first-argument sequence is reduced to one string by StringConversion
            // before it is compiled.
            final String string = StringConversion.toStringValue(m_args[0].execute(focus, runEnv),
                    runEnv);
            metaSortExpr = new XsString(string);
        } catch (ExprException xre) {
            throw new DynamicArgumentError(0, m_name, xre);
        }
            
        final ExpandedName sortName;
        try {
            final QName qName = QName.compile(metaSortExpr.castAsString());
            // An empty prefix, as in "byDate", skips the context lookup, while "p:byDate" needs
            // runEnv to map the prefix p.
            if ("".equals(qName.getPrefix())) {
                sortName = ExpandedName.makeName(NoNamespace.URI, qName.getLocalName());
            } else {
                sortName = qName.getExpandedName2( runEnv );
                // A null result is treated as an unbound prefix and reported as
                // NoNamespaceForPrefixException.
                if (sortName == null ) {
                    throw new ExprException(new NoNamespaceForPrefixException(qName.getPrefix()));
                }
            }
        } catch (XmlAtomicValueParseException e) {
            // A string that does not parse as a QName surfaces as a plain ExprException, not a
            // DynamicArgumentError.
            throw new ExprException(e);
        }
            
        // seqToBeSorted is an arbitrary sequence of items.
        XmlSequence seqToBeSorted;
        try {
            // The sequence is evaluated only after the name resolves, so a bad sort name fails
            // before the sequence is computed.
            seqToBeSorted = m_args[1].execute(focus, runEnv);
        } catch (ExprException xre) {
            throw new DynamicArgumentError(1, m_name, xre);
        }
        return runEnv.sortFunction(sortName, seqToBeSorted);
    } else {
        throw new TwoArgsError(m_name);
    }
}

private SortFunction(ExpandedName fcnName, Expr[] args) {
    super(fcnName, args);
}

}
