/*
 * Holds an attribute value template as an ordered array of parts, each either a literal String or
 * a parsed expression. compileAVT splits raw text on braces: text outside braces becomes a
 * literal, a doubled brace becomes a single literal brace, and text inside a single pair is parsed
 * as an XPath expression. getSerializedForm turns the parts back into template text, and optimize
 * compiles each part and joins them in a SpaceJoinedExpr in part order.
 */
package com.tibco.xml.transform.model;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xpath.expr.DefaultQmExprCompiler;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XPathParser;
import com.tibco.xml.xquery.XQueryParserException;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.model.QmExprBundle;
import com.tibco.xml.xquery.model.QmExprContext;
import com.tibco.xml.xquery.model.QmExprFactory;
import com.tibco.xml.xquery.model.expr.DefaultQmExprFactory;

import java.util.LinkedList;

/**
 * A compiled attribute value template.
 * 
 */
public final class TmAVT {
    private TmAVT(Object[] parts) {
        this.parts = parts;
    }

    /**
     * Literal parts are appended with their braces doubled, and expression parts are re-wrapped in
     * braces. Any other part type throws RuntimeException.
     */
    public String getSerializedForm(NamespaceToPrefixResolver otherContext, XmlConvention convention) {
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < parts.length; i++) {
            Object part = parts[i];
            if (part instanceof String) {
                // Literal braces are doubled again so the text re-parses to the same literal, e.g.
                // a literal "a{" is written as "a{{".
                result.append(((String)part).replace("{", "{{").replace("}", "}}"));
            }
            else if (part instanceof QmExprBundle) {
                QmExprBundle bundle = (QmExprBundle)part;
                result.append("{");
                result.append(bundle.getSerializedForm(otherContext, convention));
                result.append("}");
            }
            else {
                throw new RuntimeException();
            }
        }
        return result.toString();
    }

    /**
     * Each literal becomes a compiled string-literal expression and each bundle's expression is
     * compiled without linking, so the result array matches parts one for one.
     */
    public Expr optimize(QmExprContext staticContext) throws ExprException {
        Expr result[] = new Expr[parts.length];
        for (int i = 0; i < parts.length; i++) {
            Object part = parts[i];
            if (part instanceof String) {
                QmExprFactory factory = DefaultQmExprFactory.getInstance();
                result[i] = DefaultQmExprCompiler.getInstance().compileNoLink(factory.createStringLiteralExpr((String)part), staticContext);
            }
            else if (part instanceof QmExprBundle) {
                result[i] = DefaultQmExprCompiler.getInstance().compileNoLink(((QmExprBundle)part).getExpression(), staticContext);
            }
            else {
                throw new RuntimeException();
            }
        }
        return new SpaceJoinedExpr(result);
    }

    /**
     * Builds static arguments from the prefix resolver and convention, and reports parser failures
     * as SyntaxException with the same expression, range and message.
     */
    public static TmAVT compileAVT(String avt, PrefixToNamespaceResolver prefixResolver, XmlConvention convention) throws SyntaxException {
        XMLSDK sdk = new XMLSDK();
        XQueryStaticArgs args = sdk.createXQueryStaticArgs();
        args.setPrefixToNamespaceResolver(prefixResolver);
        args.setXmlConvention(convention);
        try {
            return compileAVT(avt, args);
        }
        catch (XQueryParserException e) {
            throw new SyntaxException(e.getExpression(), e.getRange(), e.getMessage());
        }
    }

    public static TmAVT compileAVT(String avt, XQueryStaticArgs args)
        throws XQueryParserException {
        XMLSDK sdk = new XMLSDK();
        XPathParser parser = sdk.createXPathParser();
        LinkedList<Object> parts = new LinkedList<Object>();
        // Text with no brace at all, including the empty string, becomes a single literal part.
        if (!((avt.indexOf("{") < 0) && (avt.indexOf("}") < 0))) {
            int pos = 0;
            for (int len = avt.length(); pos < len;) {
                int i, end;
                // i is the first "{" from pos, and end is the first "{{" from pos, or -1 when
                // there is no "{" at all.
                end = (i = avt.indexOf("{", pos)) > -1 ? avt.indexOf("{{", pos) : -1;
                int end2, i2;
                end2 = (i2 = avt.indexOf("}", pos)) > -1 ? avt.indexOf("}}", pos) : -1;
                // A "}" before any "{" must be doubled; e.g. "a}}b" adds "a}" and moves pos past
                // both braces, and the remaining "b" becomes the final literal.
                if (i2 >= 0 && (i < 0 || i2 < i)) {
                    if (i2 != end2) {
                        throw new RuntimeException("Closing curly brace in attribute value template \"" + avt + "\" must be doubled");
                    }
                    parts.add(avt.substring(pos, i2+1));
                    pos = i2 + 2;
                    continue;
                }
                // A "{{" at the first "{" adds the text up to and including one brace and skips
                // both characters.
                if (end >= 0 && end == i) {
                    parts.add(avt.substring(pos, end+1));
                    pos = end + 2;
                    continue;
                }
                // A single "{" opens an expression; e.g. "x{@a}y" gives the literal "x", then the
                // parsed "@a", and then the literal "y".
                if (i >= 0) {
                    if (i > pos) {
                        parts.add(avt.substring(pos, i));
                    }
                    end = i + 1;
                    // Quoted text is skipped so a brace inside a string does not end the
                    // expression; e.g. "{'}'}" parses "'}'" as the expression.
                    int quote = ' ';
                    for (; end < len; end++) {
                        if (avt.charAt(end) == '"')
                            quote = '"';
                        if (avt.charAt(end) == '\'')
                            quote = '\'';
                        if (quote != ' ') {
                            for (end++; end < len && avt.charAt(end) != quote; end++)
                                ;
                            quote = ' ';
                            continue;
                        }
                        if (avt.charAt(end) == '}')
                            break;
                    }

                    // An opening brace with no closing "}" after it throws RuntimeException.
                    if (end >= len)
                        throw new RuntimeException("No closing \"}\" in attribute value template " + avt);
                    if (end < len) {
                        String expressionBody = avt.substring(i + 1, end);
                        parts.add(parser.parse(expressionBody, args));
                        pos = end + 1;
                    }
                    continue;
                }
                parts.add(avt.substring(pos));
                pos = len;
            }

        }
        else {
            parts.add(avt);
        }
        return new TmAVT(parts.toArray());
    }

    /**
     * Literal Strings interleaved with the parser's results, in source order; getSerializedForm
     * and optimize throw RuntimeException on any part that is neither a String nor a QmExprBundle.
     */
    private final Object[] parts;
}
