package com.tibco.xml.xquery;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;

/**
 * Provides static compilation services for the XQuery language.
 * <p>
 * <em>Static</em> in this context means without knowledge of any dynamic
 * value.
 * @see XQueryStaticArgs
 */
public interface XQueryCompiler {
    /**
     * Get the evaluation type of an expression.
     * @param tree
     *      the expression fragment (as compiled).
     * @param senv
     *      the static environment used to evaluate the fragment.
     * @return type info for the expression.
     */
    SmSequenceType evalType(QmExpr tree, XQueryStaticArgs senv, QmEvalTypeInfo flags);

    /**
     * Prepares the expression for evaluation by binding to static values.
     * @param expression
     *      the expression to bind.
     * @return a prepared expression.
     * @throws SyntaxException
     *      for errors in the parsing or compilation process.
     */
    XQueryExpr compile(String expression, XQueryStaticArgs senv) throws SyntaxException;

    /**
     * Prepares the expression for evaluation by binding to static values.
     * @param tree
     *      the expression to bind.
     * @return a prepared expression.
     * @throws ExprException
     *      for errors in the compilation process.
     */
    XQueryExpr compile(QmExpr tree, XQueryStaticArgs senv) throws ExprException;
}
