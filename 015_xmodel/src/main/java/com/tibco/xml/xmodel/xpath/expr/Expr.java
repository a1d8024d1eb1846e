/*
 * Base of the parsed XPath tree. Each node holds a kind code, child nodes, its own text, its
 * trailing whitespace and a separator or operator string, plus a source range and a top-level flag
 * that are set after construction. create maps kind codes to subclasses, with OperatorExpr as the
 * fallback for every other code. Subclasses supply evalType, which walks the children to infer
 * static types and record errors, and toExactString, which rebuilds the source text, often through
 * childrenText.
 */
package com.tibco.xml.xmodel.xpath.expr;

import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.TextRange;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * A node of a parsed XPath expression. The type code tells the kind (100 name test, 200 function
 * call, 220 string literal, 221 number literal...); the value is the kind's own text (a name, an
 * operator, a literal as written); the whitespace is what followed the expression in the formula;
 * the representation is the separator written before a step, or the operator text.
 */
public abstract class Expr {

    /**
     * Kind codes, compared with == in the subclasses and in XPathUtilities, so each value must
     * stay distinct.
     */
    public static final int ERROR = 1;
    public static final int SEQUENCE = 10;
    public static final int FOR = 11;
    public static final int IF = 12;
    public static final int NEGATE = 15;
    public static final int LOGICAL = 20;
    public static final int ARITHMETIC = 30;
    public static final int COMPARISON = 40;
    public static final int UNION = 50;
    public static final int PATH = 60;
    public static final int STEP = 70;
    public static final int FILTER = 80;
    public static final int PAREN = 90;
    public static final int CONTEXT_ITEM = 95;
    public static final int NAME_TEST = 100;
    public static final int KIND_TEST = 101;
    public static final int FUNCTION_CALL = 200;
    public static final int STRING_LITERAL = 220;
    public static final int NUMBER_LITERAL = 221;
    public static final int VARIABLE = 230;

    /**
     * One shared empty array, so a node without children never holds null and loops over children
     * simply do nothing.
     */
    private static final Expr[] NO_CHILDREN = {};

    protected final int code;
    protected final Expr[] children;
    /**
     * Not final because NameTestExpr.setName rewrites it.
     */
    protected String value;
    /**
     * Not final so that forceWhiteSpace can set it; it is never null after construction.
     */
    protected String whitespace;
    /**
     * Stored as given, unlike whitespace, so it may be null; LocationPathExpr and XPathUtilities
     * compare it with "//" to spot descendant steps.
     */
    protected final String representation;
    /**
     * Null until setTextRange is called; error messages built from getTextRange before then carry
     * no position.
     */
    private TextRange range;
    private boolean topLevel;

    protected Expr(int code, Expr[] children, String value, String whitespace, String representation) {
        this.code = code;
        // A null children array becomes the empty array and null whitespace becomes "", so
        // subclasses read both without null checks.
        this.children = children == null ? NO_CHILDREN : children;
        this.value = value;
        this.whitespace = whitespace == null ? "" : whitespace;
        this.representation = representation;
    }

    /** Builds the expression of the given kind. */
    public static Expr create(int code, Expr[] children, String value, String whitespace, String representation) {
        // Only the listed codes get their own class. Every other code, unknown ones included,
        // becomes an OperatorExpr, whose evalType reports an unexpected token for codes it does
        // not handle.
        switch (code) {
            case FOR:
                return new ForExpr(children, value, whitespace, representation);
            case COMPARISON:
                return new ComparisonExpr(children, value, whitespace, representation);
            case PATH:
                return new LocationPathExpr(children, value, whitespace, representation);
            case STEP:
                return new StepExpr(children, value, whitespace, representation);
            case PAREN:
                return new ParenExpr(children, value, whitespace, representation);
            case NAME_TEST:
                return new NameTestExpr(children, value, whitespace, representation);
            case FUNCTION_CALL:
                return new FunctionCallExpr(children, value, whitespace, representation);
            case VARIABLE:
                return new VariableReferenceExpr(children, value, whitespace, representation);
            default:
                return new OperatorExpr(code, children, value, whitespace, representation);
        }
    }

    /** The static type of the expression in the context; errors go to the info. Never null. */
    public abstract XType evalType(ExprContext context, EvalTypeInfo info);

    /** The expression as written, with its trailing whitespace. */
    public abstract String toExactString();

    public int getExprTypeCode() {
        return code;
    }

    public Expr[] getChildren() {
        return children;
    }

    public String getExprValue() {
        return value;
    }

    public String getWhitespace() {
        return whitespace;
    }

    public String getRepresentationClosure() {
        return representation;
    }

    public TextRange getTextRange() {
        return range;
    }

    public void setTextRange(TextRange range) {
        this.range = range;
    }

    /** True for the outermost expression of a formula. */
    public boolean isTopLevel() {
        return topLevel;
    }

    public void setTopLevel(boolean topLevel) {
        this.topLevel = topLevel;
    }

    /** Makes the expression end with one space when it ends with none. */
    public void forceWhiteSpace() {
        // The space is added only when there is none, so repeated calls still leave one, and
        // existing whitespace such as a newline is kept.
        if (whitespace.length() == 0) {
            whitespace = " ";
        }
    }

    /**
     * Each child's exact text already ends with its own whitespace, so children "a " and "b"
     * joined with "+" give "a +b"; no children give "".
     */
    protected final String childrenText(String separator) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < children.length; i++) {
            if (i > 0) {
                sb.append(separator);
            }
            sb.append(children[i].toExactString());
        }
        return sb.toString();
    }

    /**
     * Same as toExactString, so the printed form includes the trailing whitespace.
     */
    public String toString() {
        return toExactString();
    }
}
