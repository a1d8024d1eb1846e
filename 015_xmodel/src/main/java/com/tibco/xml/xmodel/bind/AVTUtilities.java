/*
 * Turns an attribute value template into a single XPath expression tree. It scans the text once
 * and collects literal text and parsed expression parts in their order.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.xpath.Parser;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.expr.Expr;

import java.util.ArrayList;

/**
 * Attribute value templates: text in which {expr} parts are XPath, and {{ and }} stand for the
 * braces themselves.
 */
public final class AVTUtilities {

    private AVTUtilities() {
    }

    /**
     * The template as one expression: a string literal for a plain text, the expression alone for
     * "{expr}", and otherwise concat() of the literal and expression parts in order.
     */
    public static Expr parseAsExpr(String avt) {
        ArrayList<Expr> parts = new ArrayList<Expr>();
        StringBuilder literal = new StringBuilder();
        int i = 0;
        int n = avt.length();
        // Example: "a{{b}}{x}" gives the literal 'a{b}' and then x, so the result is
        // concat('a{b}', x); a lone } is kept as text.
        while (i < n) {
            char c = avt.charAt(i);
            if (c == '{' && i + 1 < n && avt.charAt(i + 1) == '{') {
                literal.append('{');
                i += 2;
            } else if (c == '}' && i + 1 < n && avt.charAt(i + 1) == '}') {
                literal.append('}');
                i += 2;
            } else if (c == '{') {
                // With no closing brace, the rest of the text becomes the expression, and i = n +
                // 1 ends the loop.
                int end = avt.indexOf('}', i + 1);
                if (end < 0) {
                    end = n;
                }
                addLiteral(parts, literal);
                Expr expr = Parser.parse(avt.substring(i + 1, end));
                // The range covers the expression text within the template, without its braces.
                expr.setTextRange(new TextRange(i + 1, end));
                parts.add(expr);
                i = end + 1;
            } else {
                literal.append(c);
                i++;
            }
        }
        addLiteral(parts, literal);
        // An empty template becomes the empty string literal.
        if (parts.isEmpty()) {
            return Expr.create(Expr.STRING_LITERAL, null, "''", "", null);
        }
        if (parts.size() == 1) {
            return parts.get(0);
        }
        Expr concat = Expr.create(Expr.FUNCTION_CALL, parts.toArray(new Expr[parts.size()]), "concat", "", null);
        concat.setTextRange(new TextRange(0, n));
        return concat;
    }

    private static void addLiteral(ArrayList<Expr> parts, StringBuilder literal) {
        if (literal.length() > 0) {
            String text = literal.toString();
            // Text without an apostrophe goes in apostrophes; otherwise it goes in double quotes
            // with each double quote doubled, so it stays one literal.
            String quoted = text.indexOf('\'') < 0 ? "'" + text + "'" : "\"" + text.replace("\"", "\"\"") + "\"";
            parts.add(Expr.create(Expr.STRING_LITERAL, null, quoted, "", null));
            // Cleared so the next run of text starts a new literal.
            literal.setLength(0);
        }
    }
}
