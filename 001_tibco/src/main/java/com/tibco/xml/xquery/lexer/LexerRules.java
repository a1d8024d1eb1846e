/*
 * Defines the rule tables of a state-driven expression tokenizer, and LexerStates registers these
 * arrays under state names. Each Rule pairs a matcher, usually a literal or keyword pair with a
 * numeric token id, with a StateAction. Actions built with state constants tie a match to those
 * states: NameVisitor and SecondaryNameVisitor take one, NamedPairVisitor two, while ANY_CHAR and
 * END_OF_INPUT_TOKEN take none. The same text can carry different ids and actions per state, e.g.
 * "-" is 225 in DEFAULT but 224 in OPERATOR.
 */
package com.tibco.xml.xquery.lexer;

import com.tibco.lex.Matcher;
import com.tibco.lex.Rule;
import com.tibco.lex.StateAction;
import com.tibco.lex.actions.CommitVisitor;
import com.tibco.lex.actions.FlushVisitor;
import com.tibco.lex.actions.NameVisitor;
import com.tibco.lex.actions.NamedPairVisitor;
import com.tibco.lex.actions.SecondaryNameVisitor;
import com.tibco.lex.matcher.AngleBracketMatcher;
import com.tibco.lex.matcher.BlockCommentMatcher;
import com.tibco.lex.matcher.CallMatcher;
import com.tibco.lex.matcher.DelimitedMatcher;
import com.tibco.lex.matcher.IdentColonStarMatcher;
import com.tibco.lex.matcher.LiteralMatcher;
import com.tibco.lex.matcher.NameMatcher;
import com.tibco.lex.matcher.NumberMatcher;
import com.tibco.lex.matcher.OpenStarColonMatcher;
import com.tibco.lex.matcher.ParenCommentMatcher;
import com.tibco.lex.matcher.QualifiedNameMatcher;
import com.tibco.lex.matcher.QuotedMatcher;
import com.tibco.lex.matcher.SymbolMatcher;
import com.tibco.lex.matcher.TextMatcher;
import com.tibco.lex.matcher.TripleDelimitedMatcher;
import com.tibco.lex.matcher.WhitespaceMatcher;

final class LexerRules {
    // ============================================================
    // Primitive matchers
    // ============================================================

    private static final Matcher WHITESPACE_CHARS = new NumberMatcher(11, 10, 9);
    
    private static final Matcher FORM_FEED_CHAR = new QuotedMatcher(12);
    
    /**
     * This one instance appears in six lists with different actions: OPERATOR_STATE_TOKEN in
     * DEFAULT, CLOSE_KINDTEST_TOKEN in KINDTEST, OCCURRENCE_TOKEN in ITEMTYPE, and ANY_CHAR in
     * OPERATOR, START_TAG and END_TAG.
     */
    private static final Matcher CONTROL_CHAR_7 = new QualifiedNameMatcher(7);

    /**
     * Every list that uses it places it last with ANY_CHAR, so in those states it is reached only
     * when no earlier rule matches; the comment, marker and ELEMENT_CONTENT lists do without it.
     */
    private static final Matcher CONTROL_CHAR_6 = new WhitespaceMatcher(6);
    
    // ============================================================
    // State actions
    // ============================================================

    private static final StateAction ANY_CHAR = CommitVisitor.getInstance();

    /**
     * Nearly every OPERATOR rule carries this, so operators such as "and" (173) or "=" (207) name
     * DEFAULT, whose list is PRIMARY_RULES; "{" (264) in KINDTEST and CLOSEKINDTEST uses it too.
     */
    private static final StateAction DEFAULT_STATE_TOKEN = new NameVisitor(LexerStates.DEFAULT);

    /**
     * Attached to "cast as", "treat as" and ") as" in DEFAULT and to "castable as", "cast as",
     * "treat as" and "instance of" in OPERATOR.
     */
    private static final StateAction ITEMTYPE_STATE_TOKEN = new NameVisitor(LexerStates.ITEMTYPE);
    
    private static final StateAction KINDTEST_STATE_TOKEN = new NameVisitor(LexerStates.KINDTEST);
    
    /**
     * KINDTEST gives this to "*" (199) and CONTROL_CHAR_7, while "," in CLOSEKINDTEST carries
     * KINDTEST_STATE_TOKEN, so the two lists alternate between items.
     */
    private static final StateAction CLOSE_KINDTEST_TOKEN = new NameVisitor(LexerStates.CLOSEKINDTEST);

    /**
     * Used in DEFAULT by "..", ".", "]", ")", "*", the colon-star matchers, WHITESPACE_CHARS,
     * FORM_FEED_CHAR and CONTROL_CHAR_7, and by the VARNAME and OCCURRENCEINDICATOR lists, all
     * naming OPERATOR.
     */
    private static final StateAction OPERATOR_STATE_TOKEN = new NameVisitor(LexerStates.OPERATOR);
    
    /**
     * Only CONTROL_CHAR_7 in ITEMTYPE uses this: after "cast as" (239) names ITEMTYPE, a
     * CONTROL_CHAR_7 match names OCCURRENCEINDICATOR, where "?", "*" or "+" then carries
     * OPERATOR_STATE_TOKEN.
     */
    private static final StateAction OCCURRENCE_TOKEN = new NameVisitor(LexerStates.OCCURRENCEINDICATOR);
    
    /**
     * Attached to "$" (273) and the "for", "let", "some" and "every" pairs with "$" (274 to 277)
     * in DEFAULT and OPERATOR, and to "$" in ITEMTYPE.
     */
    private static final StateAction VARNAME_TOKEN = new NameVisitor(LexerStates.VARNAME);

    private static final StateAction DEFAULT_STATE_NEGATED = new SecondaryNameVisitor(LexerStates.DEFAULT);
    
    /**
     * Used by "element (" and "schema-element (" in KINDTESTFORDOCUMENT, tying a nested element
     * test to KINDTEST.
     */
    private static final StateAction KINDTEST_STATE_NEGATED = new SecondaryNameVisitor(LexerStates.KINDTEST);
    
    /**
     * DEFAULT gives this to "comment (", "item (", "node (" and "text ("; ITEMTYPE's versions use
     * KEYWORD_KINDTEST_PAIR, with OCCURRENCEINDICATOR where this has OPERATOR.
     */
    private static final StateAction OPERATOR_KINDTEST_PAIR = new NamedPairVisitor(
	    LexerStates.OPERATOR, LexerStates.KINDTEST);

    private static final StateAction OPERATOR_DOCUMENT_PAIR = new NamedPairVisitor(
	    LexerStates.OPERATOR, LexerStates.KINDTESTFORDOCUMENT);

    private static final StateAction OPERATOR_PI_PAIR = new NamedPairVisitor(LexerStates.OPERATOR,
	    LexerStates.KINDTESTFORPI);

    /**
     * Opens "(:" comments in DEFAULT, OPERATOR, VARNAME and the kind-test and item-type states;
     * inside EXPR_COMMENT a nested "(:" carries this same action again.
     */
    private static final StateAction EXPR_COMMENT_TOKEN = new SecondaryNameVisitor(LexerStates.EXPR_COMMENT);

    /**
     * The "{--" form is accepted only in DEFAULT, OPERATOR and VARNAME.
     */
    private static final StateAction EXPR_COMMENT_DRAFT_TOKEN = new SecondaryNameVisitor(LexerStates.EXPR_COMMENT_DRAFT);
    
    /**
     * Only "<<" in DEFAULT (token 32) uses this; in OPERATOR "<<" is token 222 with
     * DEFAULT_STATE_TOKEN, so the current state decides which applies.
     */
    private static final StateAction EXPR_MARKER_TOKEN = new SecondaryNameVisitor(LexerStates.EXPR_MARKER);
    
    /**
     * Attached to the closers ":)", "--}" and ">>", and to ")" in KINDTEST, CLOSEKINDTEST,
     * KINDTESTFORDOCUMENT and KINDTESTFORPI.
     */
    private static final StateAction END_OF_INPUT_TOKEN = FlushVisitor.getInstance();

    /**
     * Here the first state is OCCURRENCEINDICATOR, whose list holds "?", "*" and "+", where the
     * DEFAULT pairs name OPERATOR.
     */
    private static final StateAction KEYWORD_KINDTEST_PAIR = new NamedPairVisitor(
	    LexerStates.OCCURRENCEINDICATOR, LexerStates.KINDTEST);

    private static final StateAction KEYWORD_DOCUMENT_PAIR = new NamedPairVisitor(
	    LexerStates.OCCURRENCEINDICATOR, LexerStates.KINDTESTFORDOCUMENT);

    private static final StateAction KEYWORD_PI_PAIR = new NamedPairVisitor(
    	    LexerStates.OCCURRENCEINDICATOR, LexerStates.KINDTESTFORPI);
    
    // ============================================================
    // Rules (earlier rules take precedence)
    // ============================================================

    public static final Rule[] PRIMARY_RULES = {
            createRule(WHITESPACE_CHARS, OPERATOR_STATE_TOKEN),
            // must come before "."
            createRule("..", 262, OPERATOR_STATE_TOKEN),
            createRule(".", 261, OPERATOR_STATE_TOKEN),
            createRule("]", 233, OPERATOR_STATE_TOKEN),
            createRule(FORM_FEED_CHAR, OPERATOR_STATE_TOKEN),
            createRule("$", 273, VARNAME_TOKEN),
            createRule("for", "$", 274, VARNAME_TOKEN),
            createRule("let", "$", 275, VARNAME_TOKEN),
            createRule("some", "$", 276, VARNAME_TOKEN),
            createRule("every", "$", 277, VARNAME_TOKEN),
            createRule("cast", "as", 239, ITEMTYPE_STATE_TOKEN),
            createRule("treat", "as", 241, ITEMTYPE_STATE_TOKEN),
            createRule(")", "as", 242, ITEMTYPE_STATE_TOKEN),
            createRule(")", 232, OPERATOR_STATE_TOKEN),
            createRule("@", 175, ANY_CHAR),
            // longer axis names come before their prefixes
            createRule("ancestor-or-self", "::", 160, ANY_CHAR),
            createRule("ancestor", "::", 159, ANY_CHAR),
            createRule("attribute", "::", 161, ANY_CHAR),
            createRule("child", "::", 162, ANY_CHAR),
            createRule("descendant-or-self", "::", 164, ANY_CHAR),
            createRule("descendant", "::", 163, ANY_CHAR),
            createRule("following-sibling", "::", 166, ANY_CHAR),
            createRule("following", "::", 165, ANY_CHAR),
            createRule("namespace", "::", 167, ANY_CHAR),
            createRule("parent", "::", 168, ANY_CHAR),
            createRule("preceding-sibling", "::", 170, ANY_CHAR),
            createRule("preceding", "::", 169, ANY_CHAR),
            createRule("self", "::", 171, ANY_CHAR),
            createRule(",", 260, ANY_CHAR),
            createRule("if", "(", 259, ANY_CHAR),
            createRule("[", 231, ANY_CHAR),
            // (: this is a comment :)
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            // {-- this is a comment --}
            createRule("{--", 28, EXPR_COMMENT_DRAFT_TOKEN),
            createRule("(", 230, ANY_CHAR),
            createRule("-", 225, ANY_CHAR),
            createRule("+", 227, ANY_CHAR),
            createRule("//", 206, ANY_CHAR),
            createRule("/", 205, ANY_CHAR),
            createRule("union", 187, ANY_CHAR),
            createRule("|", 229, ANY_CHAR),
            createRule("<<", 32, EXPR_MARKER_TOKEN),
            createRule("comment", "(", 253, OPERATOR_KINDTEST_PAIR),
            createRule("item", "(", 254, OPERATOR_KINDTEST_PAIR),
            createRule("node", "(", 256, OPERATOR_KINDTEST_PAIR),
            createRule("text", "(", 255, OPERATOR_KINDTEST_PAIR),
            createRule("document-node", "(", 257, OPERATOR_DOCUMENT_PAIR),
            createRule("processing-instruction", "(", 258, OPERATOR_PI_PAIR),
            createRule(new IdentColonStarMatcher(201), OPERATOR_STATE_TOKEN),
            createRule(new OpenStarColonMatcher(202), OPERATOR_STATE_TOKEN),
            createRule("*", 199, OPERATOR_STATE_TOKEN),
            createRule(new CallMatcher(263), ANY_CHAR),
            createRule(CONTROL_CHAR_7, OPERATOR_STATE_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * "let $" sits before "le", and "intersect" and "instance of" before "in", for the same prefix
     * reason noted for ">=" and "<="; moved later, the shorter literal would take precedence. The
     * trailing "]", ")", "..", "." and character-class rules use ANY_CHAR here, while DEFAULT
     * gives the same tokens OPERATOR_STATE_TOKEN.
     */
    public static final Rule[] OPERATOR_RULES = {
            createRule("and", 173, DEFAULT_STATE_TOKEN),
            createRule(",", 260, DEFAULT_STATE_TOKEN),
            createRule("div", 177, DEFAULT_STATE_TOKEN),
            createRule("else", 184, DEFAULT_STATE_TOKEN),
            createRule("=", 207, DEFAULT_STATE_TOKEN),
            createRule("except", 188, DEFAULT_STATE_TOKEN),
            createRule("eq", 214, DEFAULT_STATE_TOKEN),
            createRule("ge", 219, DEFAULT_STATE_TOKEN),
            createRule("gt", 218, DEFAULT_STATE_TOKEN),
            createRule("let", "$", 275, VARNAME_TOKEN),
            createRule("le", 217, DEFAULT_STATE_TOKEN),
            createRule("lt", 216, DEFAULT_STATE_TOKEN),
            createRule("ne", 215, DEFAULT_STATE_TOKEN),
            // ">=" and ">>" must come before ">"
            createRule(">=", 212, DEFAULT_STATE_TOKEN),
            createRule(">>", 223, DEFAULT_STATE_TOKEN),
            createRule(">", 211, DEFAULT_STATE_TOKEN),
            createRule("intersect", 186, DEFAULT_STATE_TOKEN),
            createRule("instance", "of", 189, ITEMTYPE_STATE_TOKEN),
            createRule("in", 180, DEFAULT_STATE_TOKEN),
            createRule("is", 220, DEFAULT_STATE_TOKEN),
            createRule("[", 231, DEFAULT_STATE_TOKEN),
            // (: this is a comment :)
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            // {-- this is a comment --}
            createRule("{--", 28, EXPR_COMMENT_DRAFT_TOKEN),
            createRule("(", 230, DEFAULT_STATE_TOKEN),
            // "<=" and "<<" must come before "<"
            createRule("<=", 210, DEFAULT_STATE_TOKEN),
            createRule("<<", 222, DEFAULT_STATE_TOKEN),
            createRule("<", 209, DEFAULT_STATE_TOKEN),
            createRule("-", 224, DEFAULT_STATE_TOKEN),
            createRule("mod", 179, DEFAULT_STATE_TOKEN),
            createRule("*", 176, DEFAULT_STATE_TOKEN),
            createRule("!=", 208, DEFAULT_STATE_TOKEN),
            createRule("or", 172, DEFAULT_STATE_TOKEN),
            createRule("+", 226, DEFAULT_STATE_TOKEN),
            createRule("return", 182, DEFAULT_STATE_TOKEN),
            createRule("satisfies", 181, DEFAULT_STATE_TOKEN),
            // "//" must come before "/"
            createRule("//", 206, DEFAULT_STATE_TOKEN),
            createRule("/", 205, DEFAULT_STATE_TOKEN),
            createRule("then", 183, DEFAULT_STATE_TOKEN),
            createRule("to", 185, DEFAULT_STATE_TOKEN),
            createRule("union", 187, DEFAULT_STATE_TOKEN),
            createRule("|", 229, DEFAULT_STATE_TOKEN),
            // castable must match before cast
            createRule("castable", "as", 240, ITEMTYPE_STATE_TOKEN),
            createRule("cast", "as", 239, ITEMTYPE_STATE_TOKEN),
            createRule("treat", "as", 241, ITEMTYPE_STATE_TOKEN),
            createRule("xor", 174, DEFAULT_STATE_TOKEN),
            createRule("$", 273, VARNAME_TOKEN),
            createRule("for", "$", 274, VARNAME_TOKEN),
            createRule("some", "$", 276, VARNAME_TOKEN),
            createRule("every", "$", 277, VARNAME_TOKEN),
            createRule("]", 233, ANY_CHAR),
            createRule(")", 232, ANY_CHAR),
            createRule("..", 262, ANY_CHAR),
            createRule(".", 261, ANY_CHAR),
            createRule(WHITESPACE_CHARS, ANY_CHAR),
            createRule(FORM_FEED_CHAR, ANY_CHAR),
            createRule(CONTROL_CHAR_7, ANY_CHAR),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * KINDTEST list. For contents CONTROL_CHAR_7, ",", CONTROL_CHAR_7, "?", ")": the first match
     * carries CLOSE_KINDTEST_TOKEN, "," (260) in CLOSEKINDTEST carries KINDTEST_STATE_TOKEN, the
     * next match CLOSE_KINDTEST_TOKEN again, "?" (228) ANY_CHAR, and ")" (232) END_OF_INPUT_TOKEN.
     */
    public static final Rule[] SEQUENCE_TYPE_RULES = {
            createRule("{", 264, DEFAULT_STATE_TOKEN),
            createRule(")", 232, END_OF_INPUT_TOKEN),
            createRule("*", 199, CLOSE_KINDTEST_TOKEN),
            createRule(CONTROL_CHAR_7, CLOSE_KINDTEST_TOKEN),
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * KINDTESTFORDOCUMENT list; unlike KINDTEST it has no "*" or CONTROL_CHAR_7 rule, only ")",
     * "element (" (249), "schema-element (" (250) and comments.
     */
    public static final Rule[] ELEMENT_TEST_RULES = {
            createRule(")", 232, END_OF_INPUT_TOKEN),
            createRule("element", "(", 249, KINDTEST_STATE_NEGATED),
            createRule("schema-element", "(", 250, KINDTEST_STATE_NEGATED),
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * KINDTESTFORPI list; the NameMatcher(5) and FORM_FEED_CHAR rules carry ANY_CHAR rather than
     * an action that names a state.
     */
    public static final Rule[] ATTRIBUTE_TEST_RULES = {
            createRule(")", 232, END_OF_INPUT_TOKEN),
            createRule(new NameMatcher(5), ANY_CHAR),
            createRule(FORM_FEED_CHAR, ANY_CHAR),
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * CLOSEKINDTEST list: "," names KINDTEST for another item, "{" (264) names DEFAULT, and "?"
     * (228) carries ANY_CHAR.
     */
    public static final Rule[] OCCURRENCE_RULES = {
            createRule(")", 232, END_OF_INPUT_TOKEN),
            createRule(",", 260, KINDTEST_STATE_TOKEN),
            createRule("{", 264, DEFAULT_STATE_TOKEN),
            createRule("?", 228, ANY_CHAR),
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * OCCURRENCEINDICATOR list; "*" and "+" here are 199 and 226, the ids those symbols have in
     * KINDTEST and OPERATOR respectively.
     */
    public static final Rule[] OCCURRENCE_INDICATOR_RULES = {
            createRule("?", 228, OPERATOR_STATE_TOKEN),
            createRule("*", 199, OPERATOR_STATE_TOKEN),
            createRule("+", 226, OPERATOR_STATE_TOKEN),
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * Each zero-length array is its own object; A, B and D are registered for QNAME, NAMESPACEDECL
     * and XMLSPACE_DECL, E for XML_COMMENT.
     */
    public static final Rule[] EMPTY_RULES_A = new Rule[0];

    public static final Rule[] EMPTY_RULES_B = new Rule[0];

    public static final Rule[] EMPTY_RULES_C = new Rule[0];

    public static final Rule[] EMPTY_RULES_D = new Rule[0];

    /**
     * ITEMTYPE list; "attribute (" and "schema-attribute (" appear only here, and the kind-test
     * keywords use the KEYWORD_ pairs.
     */
    public static final Rule[] ITEM_TYPE_RULES = {
            createRule("$", 273, VARNAME_TOKEN),
            createRule("void", "(", 198, OPERATOR_KINDTEST_PAIR),
            createRule("element", "(", 249, KEYWORD_KINDTEST_PAIR),
            createRule("schema-element", "(", 250, KEYWORD_KINDTEST_PAIR),
            createRule("attribute", "(", 251, KEYWORD_KINDTEST_PAIR),
            createRule("schema-attribute", "(", 252, KEYWORD_KINDTEST_PAIR),
            createRule("comment", "(", 253, KEYWORD_KINDTEST_PAIR),
            createRule("text", "(", 255, KEYWORD_KINDTEST_PAIR),
            createRule("node", "(", 256, KEYWORD_KINDTEST_PAIR),
            createRule("document-node", "(", 257, KEYWORD_DOCUMENT_PAIR),
            createRule("processing-instruction", "(", 258, KEYWORD_PI_PAIR),
            createRule("item", "(", 254, KEYWORD_KINDTEST_PAIR),
            createRule(CONTROL_CHAR_7, OCCURRENCE_TOKEN),
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * VARNAME list: the SymbolMatcher(38) rule alone names another state, so after "for $" (274)
     * that match names OPERATOR, where "in" (180) is offered.
     */
    public static final Rule[] VARIABLE_RULES = {
            createRule(new SymbolMatcher(38), OPERATOR_STATE_TOKEN),
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule("{--", 28, EXPR_COMMENT_DRAFT_TOKEN),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    /**
     * ":)" (26) and "(:" (25) are tried before ParenCommentMatcher(24), so at a position holding
     * either literal the literal wins over the body matcher.
     */
    public static final Rule[] COMMENT_OPEN_RULES = {
            createRule(":)", 26, END_OF_INPUT_TOKEN),
            // nested comment
            createRule("(:", 25, EXPR_COMMENT_TOKEN),
            createRule(new ParenCommentMatcher(24), ANY_CHAR) };

    /**
     * "--}" (29) precedes BlockCommentMatcher(27), and unlike the "(: :)" list there is no rule
     * for a nested opener.
     */
    public static final Rule[] COMMENT_CLOSE_RULES = {
            createRule("--}", 29, END_OF_INPUT_TOKEN),
            createRule(new BlockCommentMatcher(27), ANY_CHAR) };

    /**
     * EXPR_MARKER list: ids run 32, 31, 33 for opener, body and closer, like 25, 24, 26 for "(:
     * :)".
     */
    public static final Rule[] PI_RULES = {
            createRule(">>", 33, END_OF_INPUT_TOKEN),
            createRule(new AngleBracketMatcher(31), ANY_CHAR) };

    /**
     * START_TAG list; all three rules carry ANY_CHAR, so none names another state.
     */
    public static final Rule[] EQUALS_RULES = {
            createRule("=", 207, ANY_CHAR),
            createRule(CONTROL_CHAR_7, ANY_CHAR),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    public static final Rule[] STRING_RULES = {
            createRule(new TextMatcher(146), ANY_CHAR) };

    /**
     * END_TAG list; "{" is its only rule naming a state.
     */
    public static final Rule[] BRACE_RULES = {
            createRule("{", 264, DEFAULT_STATE_NEGATED),
            createRule(CONTROL_CHAR_7, ANY_CHAR),
            createRule(CONTROL_CHAR_6, ANY_CHAR) };

    public static final Rule[] EMPTY_RULES_E = new Rule[0];

    private static Rule createRule(String match, int tokenId, StateAction stateAction) {
	return createRule(new LiteralMatcher(match, tokenId), stateAction);
    }

    /**
     * Keyword pairs such as "cast" and "as" (239) go into one DelimitedMatcher, so one rule and
     * one id cover the pair.
     */
    private static Rule createRule(String match, String second, int tokenId, StateAction stateAction) {
	return createRule(new DelimitedMatcher(match, second, tokenId), stateAction);
    }

    private static Rule createRule(String match, String second, String third, int tokenId,
	    StateAction stateAction) {
	return createRule(new TripleDelimitedMatcher(match, second, third, tokenId), stateAction);
    }

    private static Rule createRule(Matcher matcher, StateAction stateAction) {
	return new Rule(matcher, stateAction);
    }

    private LexerRules() {
    }
}
