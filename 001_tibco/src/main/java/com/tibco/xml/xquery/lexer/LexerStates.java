/*
 * Maps each lexer state name to its rule array from LexerRules and records which state a tokenizer
 * starts in. The constructor registers the same table whatever the start state, so LexerFactory's
 * two scanners differ only in where they begin. Transitions come from the StateActions in
 * LexerRules, which are built with these constants.
 */
package com.tibco.xml.xquery.lexer;

import com.tibco.lex.StateMap;

final class LexerStates extends StateMap {
    /**
     * Built with new String, so each constant is an object separate from the equal literal: a ==
     * comparison with "DEFAULT" written elsewhere is false while equals matches, so state
     * comparisons should use these fields.
     */
    public static final String DEFAULT = new String("DEFAULT");

    public static final String OPERATOR = new String("OPERATOR");

    public static final String ITEMTYPE = new String("ITEMTYPE");

    public static final String KINDTEST = new String("KINDTEST");

    public static final String KINDTESTFORDOCUMENT = new String(
            "KINDTESTFORDOCUMENT");

    public static final String KINDTESTFORPI = new String("KINDTESTFORPI");

    public static final String CLOSEKINDTEST = new String("CLOSEKINDTEST");

    public static final String QNAME = new String("QNAME");

    public static final String NAMESPACEDECL = new String("NAMESPACEDECL");

    public static final String NAMESPACEKEYWORD = new String("NAMESPACEKEYWORD");

    public static final String XMLSPACE_DECL = new String("XMLSPACE_DECL");

    public static final String OCCURRENCEINDICATOR = new String(
            "OCCURRENCEINDICATOR");

    public static final String VARNAME = new String("VARNAME");

    public static final String EXPR_COMMENT = new String("EXPR_COMMENT");

    public static final String EXPR_COMMENT_DRAFT = new String(
            "EXPR_COMMENT_DRAFT");

    public static final String EXPR_MARKER = new String("EXPR_MARKER");

    public static final String START_TAG = new String("START_TAG");

    public static final String END_TAG = new String("END_TAG");

    public static final String XML_COMMENT = new String("XML_COMMENT");

    public static final String PROCESSING_INSTRUCTION = new String("PROCESSING_INSTRUCTION");

    public static final String PROCESSING_INSTRUCTION_CONTENT = new String("PROCESSING_INSTRUCTION_CONTENT");

    public static final String CDATA_SECTION = new String("CDATA_SECTION");

    public static final String ELEMENT_CONTENT = new String("ELEMENT_CONTENT");

    public static final String QUOT_ATTRIBUTE_CONTENT = new String(
            "QUOT_ATTRIBUTE_CONTENT");

    public static final String APOS_ATTRIBUTE_CONTENT = new String(
            "APOS_ATTRIBUTE_CONTENT");
    
    /**
     * LexerFactory passes DEFAULT or ITEMTYPE; setStartState runs before the rules are added, and
     * every instance passes the same static LexerRules arrays to addRules.
     */
    public LexerStates(String startState) {
        setStartState(startState);
 
        addRules(DEFAULT, LexerRules.PRIMARY_RULES);
        addRules(OPERATOR, LexerRules.OPERATOR_RULES);
        addRules(ITEMTYPE, LexerRules.ITEM_TYPE_RULES);
        addRules(KINDTEST, LexerRules.SEQUENCE_TYPE_RULES);
        addRules(CLOSEKINDTEST, LexerRules.OCCURRENCE_RULES);
        // The document-node( rules carry actions built with this state, whose list accepts
        // element( or schema-element( and the closing ).
        addRules(KINDTESTFORDOCUMENT, LexerRules.ELEMENT_TEST_RULES);
        // processing-instruction( pairs with this state, whose list holds a NameMatcher,
        // FORM_FEED_CHAR and the closing ).
        addRules(KINDTESTFORPI, LexerRules.ATTRIBUTE_TEST_RULES);
        addRules(OCCURRENCEINDICATOR, LexerRules.OCCURRENCE_INDICATOR_RULES);
        addRules(QNAME, LexerRules.EMPTY_RULES_A);
        addRules(VARNAME, LexerRules.VARIABLE_RULES);
        addRules(START_TAG, LexerRules.EQUALS_RULES);
        addRules(ELEMENT_CONTENT, LexerRules.STRING_RULES);
        addRules(END_TAG, LexerRules.BRACE_RULES);
        addRules(EXPR_COMMENT, LexerRules.COMMENT_OPEN_RULES);
        addRules(EXPR_COMMENT_DRAFT, LexerRules.COMMENT_CLOSE_RULES);
        addRules(EXPR_MARKER, LexerRules.PI_RULES);
        addRules(NAMESPACEDECL, LexerRules.EMPTY_RULES_B);
        addRules(XMLSPACE_DECL, LexerRules.EMPTY_RULES_D);
        addRules(XML_COMMENT, LexerRules.EMPTY_RULES_E);
    }
}
