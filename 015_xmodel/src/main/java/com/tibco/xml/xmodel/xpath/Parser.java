/*
 * parseWithErrors lexes the text and then descends through parseExpr, parseSingle, parseBinary
 * (one level per precedence), parseUnary, parsePath, parseStep or parseFilter, and parsePrimary.
 * pos is the shared cursor into the token array. Every node is built by make, which records the
 * node's text range and the whitespace after it. The first syntax error aborts the whole parse by
 * exception, and parseWithErrors turns it into one error message and an ERROR node holding the
 * full text.
 */
package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.expr.Expr;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * Recursive-descent parser of XPath 1.0 and 2.0 expressions into Expr trees. A formula that does
 * not parse gives an error expression covering it, with the syntax error recorded.
 */
public final class Parser {

    private static final List<String> COMPARISONS = Arrays.asList("=", "!=", "<", "<=", ">", ">=", "eq", "ne", "lt", "le", "gt", "ge");
    private static final List<String> AXES = Arrays.asList("child", "attribute", "descendant", "descendant-or-self",
        "parent", "self", "following-sibling", "preceding-sibling", "ancestor", "ancestor-or-self", "following", "preceding");
    /**
     * Names that begin a kind test rather than a function call, for example "text()".
     */
    private static final List<String> KIND_TESTS = Arrays.asList("text", "node", "comment", "processing-instruction");

    private static final class SyntaxError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * Where the error is reported; for an unexpected end it is an empty range at the end of
         * the text.
         */
        final TextRange range;

        SyntaxError(String message, TextRange range) {
            super(message);
            this.range = range;
        }
    }

    private final String text;
    private final Token[] tokens;
    private int pos;

    private Parser(String text) {
        this.text = text;
        this.tokens = Lexer.lex(text);
    }

    public static Expr parse(String text) {
        return parseWithErrors(text).getExpr();
    }

    /** The expression of the text and its syntax errors. */
    public static ExprAndErrors parseWithErrors(String text) {
        Parser parser = new Parser(text);
        ErrorMessageList errors = ErrorMessageList.EMPTY_LIST;
        Expr expr;
        try {
            // Empty or whitespace-only text produces no tokens and is reported over the whole
            // text.
            if (parser.tokens.length == 0) {
                throw new SyntaxError(Messages.XPMissingXPath_message, new TextRange(0, text.length()));
            }
            expr = parser.parseExpr();
            // Leftover tokens mean the expression ended early: "a b" parses "a" and then reports
            // "b".
            if (parser.pos < parser.tokens.length) {
                Token t = parser.tokens[parser.pos];
                throw new SyntaxError(NLS.bind(Messages.XPUnexpectedToken_message, t.getText()), t.getTextRange());
            }
        } catch (SyntaxError e) {
            errors = errors.addMessage(new ErrorMessage(e.getMessage(), e.range));
            // Only one error is ever recorded: the first SyntaxError abandons the partial tree,
            // and the whole text becomes one ERROR node.
            expr = Expr.create(Expr.ERROR, null, text, "", null);
            expr.setTextRange(new TextRange(0, text.length()));
        }
        expr.setTopLevel(true);
        return new ExprAndErrors(expr, errors);
    }

    private Token peek(int ahead) {
        return pos + ahead < tokens.length ? tokens[pos + ahead] : null;
    }

    private boolean at(String s) {
        Token t = peek(0);
        // Only symbol and name tokens match, so keywords such as "return" or "div" are found as
        // names, and a string literal or variable never matches.
        return t != null && (t.getType() == 4 || t.getType() == 1) && t.getText().equals(s);
    }

    private Token next() {
        if (pos >= tokens.length) {
            throw new SyntaxError(Messages.XPUnexpectedEndOfXPath_message, new TextRange(text.length(), text.length()));
        }
        return tokens[pos++];
    }

    private Token expect(String s) {
        Token t = next();
        if (!t.getText().equals(s)) {
            throw new SyntaxError(NLS.bind(Messages.XPExpectedToken_message, s), t.getTextRange());
        }
        return t;
    }

    private String lastWhitespace() {
        return tokens[pos - 1].getWhitespace();
    }

    private Expr make(int code, List<Expr> children, String value, String representation, int startToken) {
        // The whitespace after the last token belongs to the last child when that child ends there.
        int end = tokens[pos - 1].getTextRange().getEndPosition();
        // For "a + b " the innermost node ending with b (its name test) keeps the trailing " " and
        // the sum gets "". For "f(a) " the call ends after ")", past its child, so the call takes
        // the " ".
        boolean childEnds = children != null && !children.isEmpty()
            && children.get(children.size() - 1).getTextRange().getEndPosition() == end;
        Expr e = Expr.create(code, children == null ? null : children.toArray(new Expr[children.size()]), value,
            childEnds ? "" : lastWhitespace(), representation);
        // The range runs from the first to the last consumed token and excludes trailing
        // whitespace.
        e.setTextRange(new TextRange(tokens[startToken].getTextRange().getStartPosition(),
            tokens[pos - 1].getTextRange().getEndPosition()));
        return e;
    }

    private Expr parseExpr() {
        int start = pos;
        Expr first = parseSingle();
        if (!at(",")) {
            return first;
        }
        List<Expr> items = new ArrayList<Expr>();
        items.add(first);
        String sep = null;
        while (at(",")) {
            Token comma = next();
            // Only the first comma's spacing is kept as the representation, so "a, b,c" gets ", ".
            sep = sep == null ? "," + comma.getWhitespace() : sep;
            items.add(parseSingle());
        }
        return make(Expr.SEQUENCE, items, null, sep, start);
    }

    private Expr parseSingle() {
        Token t = peek(0);
        Token t1 = peek(1);
        // for and let are keywords only when a variable follows, so an element named for is still
        // parsed as a path step.
        if (t != null && t.getType() == 1 && t1 != null && t1.getType() == 3 && (t.getText().equals("for") || t.getText().equals("let"))) {
            int start = pos;
            next();
            String var = next().getText().substring(1);
            // The lexer has no ":=" token, so let reads ":" and then "=".
            expect(t.getText().equals("for") ? "in" : ":");
            if (t.getText().equals("let")) {
                expect("=");
            }
            Expr in = parseSingle();
            expect("return");
            Expr ret = parseSingle();
            return make(Expr.FOR, Arrays.asList(in, ret), var, null, start);
        }
        // An if followed by "(" is a conditional, and this is tried before any function call named
        // if.
        if (t != null && t.getText().equals("if") && t1 != null && t1.getText().equals("(")) {
            int start = pos;
            next();
            next();
            // The condition may be a comma sequence; each branch is a single expression.
            Expr cond = parseExpr();
            expect(")");
            expect("then");
            Expr then = parseSingle();
            expect("else");
            Expr otherwise = parseSingle();
            return make(Expr.IF, Arrays.asList(cond, then, otherwise), null, null, start);
        }
        return parseBinary(0);
    }

    /**
     * The index is precedence, loosest first: 0 or, 1 and, 2 comparisons (taken from COMPARISONS,
     * hence null), 3 additive, 4 multiplicative, 5 union. For example, 1 + 2 * 3 parses as +(1,
     * *(2, 3)).
     */
    private static final String[][] LEVELS = {
        {"or"}, {"and"}, null, {"+", "-"}, {"*", "div", "mod", "idiv"}, {"|", "union"}
    };
    private static final int[] LEVEL_CODES = {Expr.LOGICAL, Expr.LOGICAL, Expr.COMPARISON, Expr.ARITHMETIC, Expr.ARITHMETIC, Expr.UNION};

    private boolean atOperator(int level) {
        Token t = peek(0);
        if (t == null || pos == 0) {
            return false;
        }
        String s = t.getText();
        if (level == 2) {
            return (t.getType() == 4 || t.getType() == 1) && COMPARISONS.contains(s);
        }
        for (String op : LEVELS[level]) {
            if (op.equals(s) && (t.getType() == 4 || t.getType() == 1)) {
                return true;
            }
        }
        return false;
    }

    private Expr parseBinary(int level) {
        if (level == LEVELS.length) {
            return parseUnary();
        }
        int start = pos;
        Expr left = parseBinary(level + 1);
        // The loop makes operators left-associative: a - b - c builds -(-(a, b), c), and each node
        // starts at the first token of its left operand.
        while (atOperator(level)) {
            Token op = next();
            Expr right = parseBinary(level + 1);
            left = make(LEVEL_CODES[level], Arrays.asList(left, right), op.getText(), op.getText() + op.getWhitespace(), start);
            // Comparisons do not chain: in "a = b = c" the second "=" is left unread, and
            // parseWithErrors reports it as unexpected.
            if (level == 2) {
                break;
            }
        }
        return left;
    }

    private Expr parseUnary() {
        // Minus nests by recursion, so "- -a" gives NEGATE(NEGATE(a)). parseUnary is reached only
        // at an operand position, so a "-" here is never binary.
        if (at("-")) {
            int start = pos;
            Token minus = next();
            Expr operand = parseUnary();
            return make(Expr.NEGATE, Arrays.asList(operand), "-", "-" + minus.getWhitespace(), start);
        }
        return parsePath();
    }

    private Expr parsePath() {
        int start = pos;
        List<Expr> steps = new ArrayList<Expr>();
        String value = "";
        // Both "/" and "//" give the path the value "/"; the separator itself goes into the first
        // step's representation.
        if (at("/") || at("//")) {
            value = "/";
            String sep = next().getText();
            if (!startsStep()) {
                // A lone "/" is the root, a PATH with no steps; a lone "//" is an error.
                if (sep.equals("//")) {
                    throw new SyntaxError(Messages.XPUnexpectedEndOfXPath_message, tokens[pos - 1].getTextRange());
                }
                return make(Expr.PATH, steps, "/", null, start);
            }
            steps.add(parseStep(sep));
        } else {
            // A name followed by "(" is a call unless it is a kind test: "count(x)" goes to
            // parseFilter, while "text()" and "a" are steps.
            Expr first = startsStep() && !startsPrimary() ? parseStep("") : parseFilter();
            if (!at("/") && !at("//")) {
                // A single step or filter is returned as it is, without a PATH around it.
                return first;
            }
            steps.add(first);
        }
        while (at("/") || at("//")) {
            String sep = next().getText();
            steps.add(parseStep(sep));
        }
        return make(Expr.PATH, steps, value, null, start);
    }

    private boolean startsPrimary() {
        Token t = peek(0);
        if (t == null) {
            return false;
        }
        int type = t.getType();
        if (type == 2 || type == 3 || type == 5 || type == 6 || at("(")) {
            return true;
        }
        Token t1 = peek(1);
        return type == 1 && t1 != null && t1.getText().equals("(") && !KIND_TESTS.contains(t.getText());
    }

    private boolean startsStep() {
        Token t = peek(0);
        // "*" is a step here only because a binary "*" after an operand is already caught by
        // atOperator.
        return t != null && (t.getType() == 1 || at("@") || at("*") || at(".") || at(".."));
    }

    private Expr parseStep(String separator) {
        int start = pos;
        if (at(".") || at("..")) {
            String dot = next().getText();
            // "." and ".." become self::node() and parent::node(), each with a built kind test.
            Expr test = make(Expr.KIND_TEST, null, "node()", null, start);
            return make(Expr.STEP, Arrays.asList(test), dot.equals(".") ? "self" : "parent", separator, start);
        }
        String axis = "child";
        if (at("@")) {
            next();
            axis = "attribute";
        } else if (peek(0) != null && AXES.contains(peek(0).getText()) && peek(1) != null && peek(1).getText().equals("::")) {
            // An explicit axis needs a known axis name followed by "::", as in "ancestor::a";
            // otherwise the axis stays child.
            axis = next().getText();
            next();
        }
        int testStart = pos;
        Token name = next();
        Expr test;
        // Kind tests take only empty parentheses; "node()" gives a KIND_TEST whose value is the
        // name plus "()".
        if (name.getType() == 1 && KIND_TESTS.contains(name.getText()) && at("(")) {
            next();
            expect(")");
            test = make(Expr.KIND_TEST, null, name.getText() + "()", null, testStart);
        } else if (name.getType() == 1 || name.getText().equals("*")) {
            test = make(Expr.NAME_TEST, null, name.getText(), null, testStart);
        } else {
            throw new SyntaxError(NLS.bind(Messages.XPUnexpectedToken_message, name.getText()), name.getTextRange());
        }
        List<Expr> children = new ArrayList<Expr>();
        children.add(test);
        parsePredicates(children);
        // STEP holds the axis as its value and the separator ("", "/" or "//") as its
        // representation; its children are the test followed by each predicate.
        return make(Expr.STEP, children, axis, separator, start);
    }

    private void parsePredicates(List<Expr> children) {
        while (at("[")) {
            next();
            // Predicates are full expressions, so commas inside brackets form a sequence.
            children.add(parseExpr());
            expect("]");
        }
    }

    private Expr parseFilter() {
        int start = pos;
        Expr primary = parsePrimary();
        if (!at("[")) {
            return primary;
        }
        List<Expr> children = new ArrayList<Expr>();
        children.add(primary);
        parsePredicates(children);
        // A FILTER is built only when predicates follow, as in $x[1]; otherwise the primary stands
        // alone.
        return make(Expr.FILTER, children, null, null, start);
    }

    private Expr parsePrimary() {
        int start = pos;
        Token t = next();
        switch (t.getType()) {
            case 2:
                return make(Expr.NUMBER_LITERAL, null, t.getText(), null, start);
            case 3:
                return make(Expr.VARIABLE, null, t.getText().substring(1), null, start);
            case 5:
            case 6:
                return make(Expr.STRING_LITERAL, null, t.getText(), null, start);
            // Kind 7 is a string that lacks its closing quote.
            case 7:
                throw new SyntaxError(Messages.XPUnexpectedEndOfXPath_message, t.getTextRange());
            default:
                break;
        }
        if (t.getText().equals("(")) {
            List<Expr> inner = new ArrayList<Expr>();
            if (!at(")")) {
                // "()" is allowed and gives a PAREN with no children.
                inner.add(parseExpr());
            }
            expect(")");
            return make(Expr.PAREN, inner, null, null, start);
        }
        if (t.getType() == 1 && at("(")) {
            next();
            List<Expr> args = new ArrayList<Expr>();
            if (!at(")")) {
                // Arguments use parseSingle, so commas separate arguments instead of building a
                // sequence; a sequence argument needs its own parentheses.
                args.add(parseSingle());
                while (at(",")) {
                    next();
                    args.add(parseSingle());
                }
            }
            expect(")");
            return make(Expr.FUNCTION_CALL, args, t.getText(), null, start);
        }
        // Reached when an operand was expected but a symbol such as ")" or "]" came instead.
        throw new SyntaxError(NLS.bind(Messages.XPUnexpectedToken_message, t.getText()), t.getTextRange());
    }
}
