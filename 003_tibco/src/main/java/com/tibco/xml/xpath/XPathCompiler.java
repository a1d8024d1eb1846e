/*
 * Turns XPath source text into an executable Expr in two stages. First it parses the text using
 * static arguments taken from the given StaticContext. Then it compiles the resulting expression
 * tree and links it to the context's in-scope functions. Errors from either stage surface as
 * SyntaxException.
 */
package com.tibco.xml.xpath;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.xpath.expr.DefaultQmExprCompiler;
import com.tibco.xml.xpath.expr.QmExprContextOnStaticContext;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.StaticContext;
import com.tibco.xml.xquery.StaticContext2;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryParser;
import com.tibco.xml.xquery.XQueryParserException;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.model.QmExprBundle;

/**
 * Compiles an XPath expression against a static context.
 */
public class XPathCompiler {

    public static Expr compile(String xpath,
                               StaticContext staticContext)
            throws SyntaxException, PrefixToNamespaceResolver.PrefixNotFoundException {

        // parse
        XMLSDK sdk = new XMLSDK();
        XQueryStaticArgs staticArgs = sdk.createXQueryStaticArgs();
        staticArgs.setPrefixToNamespaceResolver(staticContext);
        // During parsing, function names are resolved through an adapter over the context's
        // function group; the same group is passed to link() after compilation.
        staticArgs.setInScopeFunctions(new QmFunctionResolverOnFunctionGroup(staticContext.getInScopeFunctions()));
        staticArgs.setLegacyMode(staticContext.isLegacyMode());
        // Legacy mode selects major version 1, otherwise 2, with the minor version fixed at 0
        // below.
        staticArgs.setMajorVersion(staticContext.isLegacyMode() ? 1 : 2);
        staticArgs.setMinorVersion(0);
        staticArgs.setXmlConvention(staticContext);
        // In-scope variables reach the parser only when the context is a StaticContext2.
        if (staticContext instanceof StaticContext2) {
            staticArgs.setInScopeVariables(((StaticContext2) staticContext).getInScopeStaticVariables());
        }
        XQueryParser parser = sdk.createXQueryParser();

        QmExprBundle xqb;
        try {
            xqb = parser.parse(xpath, staticArgs);
        } catch (XQueryParserException xpe) {
            // Parser failures keep the parser's expression text and source range in the
            // SyntaxException.
            throw new SyntaxException(xpe.getExpression(), xpe.getRange(), xpe.getMessage());
        }

        // XQuery compile
        try {
            // Compilation and linking are separate calls, and link() runs on the compiled Expr
            // before it is returned.
            Expr result = DefaultQmExprCompiler.getInstance().compileNoLink(xqb.getExpression(), new QmExprContextOnStaticContext(staticContext));
            result.link(staticContext.getInScopeFunctions());
            return result;
        } catch (ExprException ee) {
            ee.printStackTrace();
            // Compile-stage failures are reported against the whole XPath string at position 0.
            throw new SyntaxException(xpath, 0, ee.getMessage());
        }
    }
}
