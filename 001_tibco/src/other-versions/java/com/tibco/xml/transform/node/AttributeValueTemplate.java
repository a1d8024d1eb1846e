package com.tibco.xml.transform.node;

import com.tibco.xml.XMLSDK;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.xpath.expr.XPathExprFactory;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.SyntaxException;
import com.tibco.xml.xquery.XQueryParser;
import com.tibco.xml.xquery.XQueryParserException;
import com.tibco.xml.xquery.XQueryStaticArgs;
import com.tibco.xml.xquery.expr.ExprBuilder;
import com.tibco.xml.xquery.expr.ExprContext2;
import com.tibco.xml.xquery.expr.ExprFactory;
import com.tibco.xml.xquery.expr.SerializableExpr;

import java.util.LinkedList;

/**
 * An AttributeValueTemplate represents the contents of a
 * AttributeValueTemplate in the AST of XSLT1.0.
 * <p>
 * AVTs are defined at
 * <a href="http://www.w3.org/TR/xslt10#attribute-value-templates">http://www.w3.org/TR/xslt10#attribute-value-templates</a>.
 * The only detail there that we need mention here is the way that
 * an AVT is lexed into parts (produced by {@link #parse}), and the parts are
 * either String objects (literal text) or XPath Expr objects
 * (inside curly braces).
 */
public final class AttributeValueTemplate {

    /**
     * The parts into which this AVT is subdivided.
     * Each part is either a String or an XPath Expr.
     */
    private final Object[] parts;

    /**
     * Produces the template text, with each expression part written
     * between curly braces.
     */
    public String format(
        NamespaceToPrefixResolver resolver,
        XmlConvention convention) {
        
        // Literal parts are appended with their braces doubled, and expression parts are re-serialized
        // between single braces.
        StringBuffer result = new StringBuffer();
        for (int i=0; i<parts.length; i++) {
            Object part = parts[i];
            if (part instanceof String) {
                String text = (String) part;
                result.append(text.replace("{", "{{").replace("}", "}}"));
            } else if (part instanceof SerializableExpr) {
                SerializableExpr serializable = (SerializableExpr) part;
                result.append("{");
                result.append(serializable.serialize(resolver, convention));
                result.append("}");
            } else {
                throw new RuntimeException();
            }
        }
        return result.toString();
    }

    /** Create Expr for use during *evaluation*.
     */
    public Expr toExpr(ExprContext2 exprContext) throws ExprException {
        // One Expr per part, in the same order, so the concatenation gives literal and expression
        // text in template order.
        Expr[] exprs = new Expr[this.parts.length];
        for (int i=0; i<this.parts.length; i++) {
            Object part = this.parts[i];
            if (part instanceof String) {
            	// Literal text becomes a string-constant expression so that every part can be
            	// evaluated the same way.
            	ExprBuilder builder = ExprFactory.INSTANCE.getBuilder();

                exprs[i] =
 			       XPathExprFactory.getInstance().createExpr(
			         builder.createStringExpr((String) part),
			         exprContext);
            } else if (part instanceof SerializableExpr) {
                SerializableExpr expr = (SerializableExpr) part;
                exprs[i] =
 			       XPathExprFactory.getInstance().createExpr(
			         expr.getExpr(),
			         exprContext);
            } else {
                throw new RuntimeException();
            }
        }
        
        return new ConcatenationExpr(exprs);
    }

	/**
	 * Extract a template for an attribute value.
	 */
    public static AttributeValueTemplate parse(
        String value,
        PrefixToNamespaceResolver resolver,
        XmlConvention convention) throws SyntaxException {
        // Parser errors from the two-argument parse are rethrown as SyntaxException with the same
        // expression and range.
        XQueryStaticArgs parseArgs = new XMLSDK().createXQueryStaticArgs();
        parseArgs.setPrefixToNamespaceResolver(resolver);
        parseArgs.setXmlConvention(convention);

        try {
            return parse(value, parseArgs);
        } catch (XQueryParserException e) {
            throw new SyntaxException(e.getExpression(), e.getRange(), e.getMessage());
        }
    }
    
    /**
     * Extract a template for an attribute value.
     */
    public static AttributeValueTemplate parse(
        String value,
        XQueryStaticArgs parseArgs) throws XQueryParserException {
        
        XQueryParser parser = new XMLSDK().createXPathParser();
        
        LinkedList partList = new LinkedList();

        // Only a value that contains a brace is scanned; otherwise the whole value becomes a
        // single literal part.
        if (value.indexOf("{") >= 0 || value.indexOf("}") >= 0) {
            char quoteChar = ' ';
            int charAt = 0;
            int length = value.length();
            while (charAt < length) {

                // Find the next single and doubled braces from the current position
                int openBrace = value.indexOf("{", charAt);
                // The doubled forms are located so that an escaped "{{" or "}}" can be told apart
                // from a single brace.
                int doubleOpen = value.indexOf("{{", charAt);
                int closeBrace = value.indexOf("}", charAt);
                int doubleClose = value.indexOf("}}", charAt);

                // A close brace seen before any open brace must start a "}}" pair. For example,
                // "a}}b" gives the parts "a}" and "b".
                if (closeBrace >= 0 && (openBrace < 0 || closeBrace < openBrace)) {
                    if (closeBrace != doubleClose) {
                        // This and the other brace errors are RuntimeExceptions, so the
                        // three-argument parse passes them on without wrapping them.
                        throw new RuntimeException("Closing curly brace in attribute value template \"" + value + "\" must be doubled");
                    }
                    // "}}" stands for a literal "}"
                    partList.add(value.substring(charAt, closeBrace + 1));
                    // Both braces of the pair are consumed, and only one of them was kept in the
                    // literal part.
                    charAt = closeBrace + 2;
                    continue;
                }

                // An open brace that starts "{{" is literal text. For example, "x{{y" gives the
                // parts "x{" and "y".
                if (doubleOpen >= 0 && doubleOpen == openBrace) {
                    // "{{" stands for a literal "{"
                    partList.add(value.substring(charAt, doubleOpen + 1));
                    charAt = doubleOpen + 2;
                    continue;
                }

                if (openBrace >= 0) {
                    // Text before the brace becomes its own literal part, and nothing is added
                    // when the brace sits at the current position.
                    if (openBrace > charAt) {
                        partList.add(value.substring(charAt, openBrace));
                    }

                    // Find the closing }, skipping any that are inside quotes
                    int i;
                    // Quoted strings are skipped whole, so the "}" inside '{a = "}"}' does not end
                    // the expression.
                    for (i = openBrace + 1; i < length; i++) {
                        if (value.charAt(i) == '"') {
                            quoteChar = '"';
                        }

                        if (value.charAt(i) == '\'') {
                            quoteChar = '\'';
                        }

                        // After an opening quote, the scan moves to the next quote of the same
                        // kind and then clears the state. An unterminated quote runs to the end of
                        // the value.
                        if (quoteChar != ' ') {
                            for (i++; i < length && value.charAt(i) != quoteChar; i++) {
                                // empty
                            }
                            quoteChar = ' ';
                        } else if (value.charAt(i) == '}') {
                            break;
                        }
                    }

                    // Reaching the end of the value means no unquoted "}" was found for this
                    // expression.
                    if (i >= length) {
                        throw new RuntimeException("No closing \"}\" in attribute value template " + value);
                    }

                    // Only the text between the braces is parsed. For example, "a{@b}c" gives "a",
                    // the parsed @b, and "c".
                    Object expr = parser.parse(value.substring(openBrace + 1, i), parseArgs);
                    partList.add(expr);
                    charAt = i + 1;
                    continue;
                }

                // Only literal text remains
                partList.add(value.substring(charAt));
                charAt = length;
            }
        } else {
            // No curly braces - simple
            partList.add(value);
        }
        
        // Done - return parts
        return new AttributeValueTemplate(partList.toArray());
    }

    /**
     * Only {@link #parse(String, XQueryStaticArgs)}
     * can create an AttributeValueTemplate.
     * 
     * @param parts
     *            the literal and expression parts of the template
     */
    private AttributeValueTemplate(Object[] parts) {
        // The array is kept as given, and parse always builds it fresh from its part list.
        this.parts = parts;
    }

}
