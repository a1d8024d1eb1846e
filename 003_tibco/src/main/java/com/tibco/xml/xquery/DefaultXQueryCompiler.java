/*
 * Compiles XQuery text, or an already parsed expression tree, into an executable XQueryExpr, and
 * reports a tree's static type. Both compile paths and evalType build the same static context from
 * XQueryStaticArgs, filling each unset setting with a default. String input is parsed first, and
 * its parse errors are rethrown as SyntaxException. Tree input is compiled without linking, then
 * linked to a function source and wrapped in DynamicArgsExpr. One shared instance serves all
 * callers and keeps no state between calls.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.channel.variable.helpers.EmptyStaticVariableContext;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xpath.expr.DefaultQmExprCompiler;
import com.tibco.xml.xpath.function.XQueryFunctions;
import com.tibco.xml.xquery.model.QmEvalTypeInfo;
import com.tibco.xml.xquery.model.QmExpr;
import com.tibco.xml.xquery.model.QmExprBundle;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmFunctionResolver;
import com.tibco.xml.xquery.model.function.EmptyFunctionResolver;

/**
 * Default implementation of XQueryCompiler.
 *
 * @see XQueryCompiler
 */
class DefaultXQueryCompiler implements XQueryCompiler
{
    private static final XQueryCompiler instance = new DefaultXQueryCompiler();

    /**
     * Constructor private to disable access.
     */
    private DefaultXQueryCompiler() {
    }

    /**
     * Return the singleton instance.
     *
     * @return instance.
     */
    public static XQueryCompiler getInstance() {
        return instance;
    }

    public SmSequenceType evalType(QmExpr tree, XQueryStaticArgs senv, QmEvalTypeInfo flags)
    {
        QmExprContext sctx = buildStaticContext(senv);
        // The tree computes its own type against a context built the same way as for compile, so
        // the defaults match.
        return tree.evalType(sctx, flags);
    }

    public XQueryExpr compile(String expression, XQueryStaticArgs senv) throws SyntaxException {
        if (expression == null) {
            throw new IllegalArgumentException("expression is null");
        }

        if (senv == null) {
            throw new IllegalArgumentException("args is null");
        }

        try {
            XQueryParser parser = XQueryParserImpl.getInstance();
            QmExprBundle parsed = parser.parse(expression, senv);

            // Only the bundle's main expression is compiled; its prolog and XSL document text are
            // not used here.
            return compile(parsed.getExpression(), senv);
        }
        catch (XQueryParserException e) {
            throw new SyntaxException(e.getExpression(), e.getRange(), e.getMessage());
        }
        catch (ExprException xee) {
            // Compile errors carry no text range, so they are reported at position 0 of the
            // original string.
            throw new SyntaxException(expression, 0, xee.getMessage());
        }
    }

    public XQueryExpr compile(QmExpr tree, XQueryStaticArgs senv) throws ExprException {

        if (tree == null) {
            throw new IllegalArgumentException("tree is null");
        }

        if (senv == null) {
            throw new IllegalArgumentException("senv is null");
        }

        QmExprContext sctx = buildStaticContext(senv);
        DefaultQmExprCompiler cmp = DefaultQmExprCompiler.getInstance();

        // Compilation and linking are separate steps. Functions are bound only after the tree has
        // been compiled: from the in-scope functions when they link calls themselves (a function
        // group given as in-scope functions), otherwise from XQueryFunctions.
        Expr expr = cmp.compileNoLink(tree, sctx);
        // A null resolver fails the instanceof test, so linking falls back to XQueryFunctions even
        // though buildStaticContext used an empty resolver during compilation.
        QmFunctionResolver functions = senv.getInScopeFunctions();
        expr.link(functions instanceof ExprLinkContext ? (ExprLinkContext) functions : XQueryFunctions.getInstance());

        return new DynamicArgsExpr(expr);
    }

    private static QmExprContext buildStaticContext(XQueryStaticArgs senv)
    {
        // Each null setting is replaced by a shared default: convention, prefix resolver,
        // variables and functions. The focus type is passed on as is and may be null when the
        // context item's type is unknown.
        XmlConvention xmlConvention = senv.getXmlConvention();
        if (xmlConvention == null) {
            xmlConvention = DefaultXmlConvention.getInstance();
        }

        PrefixToNamespaceResolver prefixToNamespaceResolver =
                senv.getPrefixToNamespaceResolver();
        if (prefixToNamespaceResolver == null) {
            prefixToNamespaceResolver = XmlPrefixResolver.getInstance();
        }

        StaticVariableProvider variableProvider = senv.getInScopeVariables();
        if (variableProvider == null) {
            variableProvider = EmptyStaticVariableContext.SINGLETON;
        }

        QmFunctionResolver functionResolver = senv.getInScopeFunctions();
        if (functionResolver == null) {
            functionResolver = EmptyFunctionResolver.getInstance();
        }

        // The version numbers and the legacy flag go from the arguments into the context with no
        // defaults applied.
        QmExprContext sctx =
                new QmExprContextImpl(senv.getFocusType(), xmlConvention,
                        senv.isLegacyMode(),
                        senv.getMajorVersion(),
                        senv.getMinorVersion(),
                        prefixToNamespaceResolver,
                        variableProvider,
                        functionResolver);

        return sctx;
    }


}
