package com.tibco.xml.xquery.lexer;

import com.tibco.lex.LexPattern;
import com.tibco.lex.LexicalRule;
import com.tibco.lex.LexicalTransition;
import com.tibco.lex.pattern.DoubleKeywordLexPattern;
import com.tibco.lex.pattern.ElementContentChar;
import com.tibco.lex.pattern.ExprCommentContent;
import com.tibco.lex.pattern.ExprCommentDraftContent;
import com.tibco.lex.pattern.ExprMarkerContent;
import com.tibco.lex.pattern.NCNameColonStar;
import com.tibco.lex.pattern.NCNameLexPattern;
import com.tibco.lex.pattern.NumericLiteralLexPattern;
import com.tibco.lex.pattern.QNameLexPattern;
import com.tibco.lex.pattern.QNameLparLexPattern;
import com.tibco.lex.pattern.SingleKeywordLexPattern;
import com.tibco.lex.pattern.StarColonNCName;
import com.tibco.lex.pattern.StringLiteralLexPattern;
import com.tibco.lex.pattern.TripleKeywordLexPattern;
import com.tibco.lex.pattern.VarName;
import com.tibco.lex.pattern.WhitespaceLexPattern;
import com.tibco.lex.transition.ChangeState;
import com.tibco.lex.transition.ChangeToAndPushState;
import com.tibco.lex.transition.MaintainState;
import com.tibco.lex.transition.PopState;
import com.tibco.lex.transition.PushState;

/**
 * Lexical rules for each state of the XQuery lexer.
 */
final class XQueryLexerRules {
	/**
	 * Holds only static rule tables and helpers, so it is never instantiated. Each public array is
	 * the rule list for one lexical state, and XQueryLexicalStructure registers it under that
	 * state's name.
	 */
	private XQueryLexerRules() {
		super();
	}

	/**
	 * Numeric Literal LexPattern.
	 */
	private static final LexPattern numericLiteralPattern = new NumericLiteralLexPattern(11, 10, 9);
	/**
	 * String Literal LexPattern.
	 */
	private static final LexPattern stringLiteralPattern = new StringLiteralLexPattern(12);
	/**
	 * QName LexPattern.
	 */
	private static final LexPattern qNamePattern = new QNameLexPattern(7);

	/**
	 * Whitespace LexPattern.
	 */
	private static final LexPattern whitespacePattern = new WhitespaceLexPattern(6);

	/** Leave the lexical state unchanged. */
    private static final LexicalTransition maintainStateTransition = MaintainState.getInstance();
	/** Change to the DEFAULT state. */
    private static final LexicalTransition changeToDefaultState = new ChangeState(XQueryLexicalStructure.defaultState);
	/** Change to the ITEMTYPE state. */
    private static final LexicalTransition changeToItemTypeState = new ChangeState(XQueryLexicalStructure.itemTypeState);
	/** Change to the KINDTEST state. */
    private static final LexicalTransition changeToKindTestState = new ChangeState(XQueryLexicalStructure.kindTestState);
	/** Change to the CLOSEKINDTEST state. */
    private static final LexicalTransition changeToCloseKindTestState = new ChangeState(XQueryLexicalStructure.closeKindTestState);
    /** Change to the OPERATOR state. */
    private static final LexicalTransition changeToOperatorState = new ChangeState(XQueryLexicalStructure.operatorState);
    /** Change to the OCCURRENCEINDICATOR state. */
    private static final LexicalTransition changeToOccurrenceState = new ChangeState(XQueryLexicalStructure.occurrenceIndicatorState);
    /** Change to the VARNAME state. */
    private static final LexicalTransition changeToVarNameState = new ChangeState(XQueryLexicalStructure.varNameState);
    /** Push the DEFAULT state onto the lexical stack. */
    private static final LexicalTransition pushDefaultState = new PushState(XQueryLexicalStructure.defaultState);
    /** Push the KINDTEST state onto the lexical stack. */
    private static final LexicalTransition pushKindTestState = new PushState(XQueryLexicalStructure.kindTestState);
	/** Change to the OPERATOR state and push the KINDTEST state onto the lexical stack. */
    private static final LexicalTransition changeToOperatorAndPushKindTest = new ChangeToAndPushState(XQueryLexicalStructure.operatorState,XQueryLexicalStructure.kindTestState);
	/** Change to the OPERATOR state and push the KINDTESTFORDOCUMENT state onto the lexical stack. */
    private static final LexicalTransition changeToOperatorAndPushKindTestForDocument = new ChangeToAndPushState(XQueryLexicalStructure.operatorState,XQueryLexicalStructure.kindTestForDocumentState);
	/** Change to the OPERATOR state and push the KINDTESTFORPI state onto the lexical stack. */
    private static final LexicalTransition changeToOperatorAndPushKindTestForPi = new ChangeToAndPushState(XQueryLexicalStructure.operatorState,XQueryLexicalStructure.kindTestForPiState);
	/** Push the EXPR_COMMENT state onto the lexical stack. */
	private static final LexicalTransition pushExprCommentState
		= new PushState(XQueryLexicalStructure.exprCommentState);
	/** Push the EXPR_COMMENT_DRAFT state onto the lexical stack. */
	private static final LexicalTransition pushExprCommentDraftState
		= new PushState(XQueryLexicalStructure.exprCommentDraftState);
	/** Push the EXPR_MARKER state onto the lexical stack. */
	private static final LexicalTransition pushExprMarkerState
		= new PushState(XQueryLexicalStructure.exprMarkerState);
	/** Pop the current state off the lexical state stack. */
	private static final LexicalTransition popState
		= PopState.getInstance();    
	/** Change to the OCCURRENCEINDICATOR state and push the KINDTEST state onto the lexical stack. */
    private static final LexicalTransition changeFromOccurrenceAndPushKindTest = new ChangeToAndPushState(XQueryLexicalStructure.occurrenceIndicatorState,XQueryLexicalStructure.kindTestState);
	/** Change to the OCCURRENCEINDICATOR state and push the KINDTESTFORDOCUMENT state onto the lexical stack. */
    private static final LexicalTransition changeFromOccurrenceAndPushKindTestForDocument = new ChangeToAndPushState(XQueryLexicalStructure.occurrenceIndicatorState,XQueryLexicalStructure.kindTestForDocumentState);
	/** Change to the OCCURRENCEINDICATOR state and push the KINDTESTFORPI state onto the lexical stack. */
    private static final LexicalTransition changeFromOccurrenceAndPushKindTestForPi = new ChangeToAndPushState(XQueryLexicalStructure.occurrenceIndicatorState,XQueryLexicalStructure.kindTestForPiState);
	
	/**
	 * Create a LexicalRule that matches a single keyword.
	 * @param keyword The keyword pattern.
	 * @param token The token symbol that is to be emitted when the pattern matches.
	 * @param transition The lexical state transition that is to be performed when the
	 * pattern matches.
	 * @return  The LexicalRule.
	 */
	private static LexicalRule singleKeywordRule(String keyword, int token, LexicalTransition transition) {
        // The token number belongs to the rule, not to the keyword text, so the same keyword
        // yields different tokens depending on the state whose table holds it. For example "-"
        // gives 225 in DEFAULT but 224 in OPERATOR, and "+" gives 227 and 226. "*" gives 199 in
        // DEFAULT, OCCURRENCEINDICATOR and KINDTEST but 176 in OPERATOR. "<<" gives 32 and opens
        // EXPR_MARKER in DEFAULT but is 222 in OPERATOR. Across every table a longer keyword is
        // listed ahead of any keyword it starts with: ".." before ".", "(:" before "(", "//"
        // before "/", ">=" and ">>" before ">", "<=" and "<<" before "<", "intersect" before "in",
        // "castable" before "cast", and "ancestor-or-self" before "ancestor". Keep that order when
        // adding keywords.
        return lexicalRule(new SingleKeywordLexPattern(keyword, token),transition);
	}
	/**
	 * Create a LexicalRule that matches a double keyword.
     *
	 * @param keyword1 The first keyword pattern.
	 * @param keyword2 The second keyword pattern.
	 * @param token The token symbol that is to be emitted when the pattern matches.
	 * @param transition The lexical state transition that is to be performed when the
	 * pattern matches.
	 * @return  The LexicalRule.
	 */
	private static LexicalRule doubleKeywordRule(String keyword1, String keyword2, int token, LexicalTransition transition) {
        // Pairing two keywords lets one token carry the lookahead that decides the next state.
        // "for" followed by "$" is token 274 and moves to VARNAME, and "child" followed by "::" is
        // axis token 162, while either word without its second keyword is left to the QName rule.
        // ")" followed by "as" (242) switches to ITEMTYPE, which is why that pair sits before the
        // plain ")" rule in DEFAULT. In ITEMTYPE, "element" without "(" matches the QName rule as
        // an atomic type name rather than opening a kind test.
        return lexicalRule(new DoubleKeywordLexPattern(keyword1, keyword2, token),transition);
	}
	/**
	 * Create a LexicalRule that matches a triple keyword.
     *
	 * @param keyword1 The first keyword pattern.
	 * @param keyword2 The second keyword pattern.
 	 * @param keyword3 The third keyword pattern.
	 * @param token The token symbol that is to be emitted when the pattern matches.
	 * @param transition The lexical state transition that is to be performed when the
	 * pattern matches.
	 * @return  The LexicalRule.
	 */
	private static LexicalRule tripleKeywordRule(String keyword1, String keyword2, String keyword3, int token, LexicalTransition transition) {
        // Emits one token only when all three keywords occur in sequence, and the token and
        // transition apply to the whole match.
        return lexicalRule(new TripleKeywordLexPattern(keyword1, keyword2, keyword3, token),transition);
	}
	/**
	 * Create a LexicalRule that matches a token pattern.
	 * @param pattern The pattern to match.
	 * @param transition The lexical state transition that is to be performed when the
	 * pattern matches.
	 * @return the LexicalRule.
	 */
    private static LexicalRule lexicalRule(LexPattern pattern,LexicalTransition transition) {
    	return new LexicalRule(pattern,transition);
    }

    
    // ---------------------- DEFAULT state rules
    /** Rules used in the DEFAULT state. */
    public static final LexicalRule[] defaultRules = {
        // numbers and dots
        lexicalRule(numericLiteralPattern,changeToOperatorState),
        singleKeywordRule("..",262,changeToOperatorState),
        singleKeywordRule(".",261,changeToOperatorState),
        // end index range
        singleKeywordRule("]",233,changeToOperatorState),
        // string literals
        lexicalRule(stringLiteralPattern,changeToOperatorState),
        // Var Names
        singleKeywordRule("$",273,changeToVarNameState),
        doubleKeywordRule("for","$",274,changeToVarNameState),
        doubleKeywordRule("let","$",275,changeToVarNameState),
        doubleKeywordRule("some","$",276,changeToVarNameState),
        doubleKeywordRule("every","$",277,changeToVarNameState),
        // Item types
        doubleKeywordRule("cast","as",239,changeToItemTypeState),
        doubleKeywordRule("treat","as",241,changeToItemTypeState),
        doubleKeywordRule(")","as",242,changeToItemTypeState),
		// Close paren
        singleKeywordRule(")",232,changeToOperatorState),
        // Axes
        singleKeywordRule("@",175,maintainStateTransition),
        doubleKeywordRule("ancestor-or-self","::",160,maintainStateTransition),
        doubleKeywordRule("ancestor","::",159,maintainStateTransition),
        doubleKeywordRule("attribute","::",161,maintainStateTransition),
        doubleKeywordRule("child","::",162,maintainStateTransition),
        doubleKeywordRule("descendant-or-self","::",164,maintainStateTransition),
        doubleKeywordRule("descendant","::",163,maintainStateTransition),
        doubleKeywordRule("following-sibling","::",166,maintainStateTransition),
        doubleKeywordRule("following","::",165,maintainStateTransition),
        doubleKeywordRule("namespace","::",167,maintainStateTransition),
        doubleKeywordRule("parent","::",168,maintainStateTransition),
        doubleKeywordRule("preceding-sibling","::",170,maintainStateTransition),
        doubleKeywordRule("preceding","::",169,maintainStateTransition),
        doubleKeywordRule("self","::",171,maintainStateTransition),
        // comma
        singleKeywordRule(",",260,maintainStateTransition),
        // if
		doubleKeywordRule("if","(",259,maintainStateTransition),
		// start index bounds
		singleKeywordRule("[",231,maintainStateTransition),
        singleKeywordRule("(:",25,pushExprCommentState),
		singleKeywordRule("{--",28,pushExprCommentDraftState),
        singleKeywordRule("(",230,maintainStateTransition),
        singleKeywordRule("-",225,maintainStateTransition),
        singleKeywordRule("+",227,maintainStateTransition),
        singleKeywordRule("//",206,maintainStateTransition),
        singleKeywordRule("/",205,maintainStateTransition),
        singleKeywordRule("union",187,maintainStateTransition),
        singleKeywordRule("|",229,maintainStateTransition),
        // Expression Marker
        singleKeywordRule("<<",32,pushExprMarkerState),
        // Kind Test Operators
        doubleKeywordRule("comment","(",253,changeToOperatorAndPushKindTest),
        doubleKeywordRule("item","(",254,changeToOperatorAndPushKindTest),
        doubleKeywordRule("node","(",256,changeToOperatorAndPushKindTest),
        doubleKeywordRule("text","(",255,changeToOperatorAndPushKindTest),
        doubleKeywordRule("document-node","(",256,changeToOperatorAndPushKindTest),        
        doubleKeywordRule("processing-instruction","(",258,changeToOperatorAndPushKindTestForPi),
        lexicalRule(new NCNameColonStar(201),changeToOperatorState),
        lexicalRule(new StarColonNCName(202),changeToOperatorState),
        singleKeywordRule("*",199,changeToOperatorState),
		//Function Call combined with QName
		lexicalRule(new QNameLparLexPattern(263),maintainStateTransition),
        lexicalRule(qNamePattern,changeToOperatorState),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
    // ---------------------- OPERATOR state rules
    /** Rules used in the OPERATOR state. */
    public static final LexicalRule[] operatorRules = {
		singleKeywordRule("and",173,changeToDefaultState),
		singleKeywordRule(",",260,changeToDefaultState),
		singleKeywordRule("div",177,changeToDefaultState),
		singleKeywordRule("else",184,changeToDefaultState),
		singleKeywordRule("=",207,changeToDefaultState),
		singleKeywordRule("except",188,changeToDefaultState),
        singleKeywordRule("eq",214,changeToDefaultState),
        singleKeywordRule("ge",219,changeToDefaultState),
        singleKeywordRule("gt",218,changeToDefaultState),
        singleKeywordRule("le",217,changeToDefaultState),
        singleKeywordRule("lt",216,changeToDefaultState),
        singleKeywordRule("ne",215,changeToDefaultState),
        singleKeywordRule(">=",212,changeToDefaultState),
        singleKeywordRule(">>",223,changeToDefaultState),
        singleKeywordRule(">",211,changeToDefaultState),
		singleKeywordRule("intersect",186,changeToDefaultState),
		singleKeywordRule("in",180,changeToDefaultState),
		singleKeywordRule("is",220,changeToDefaultState),
		singleKeywordRule("[",231,changeToDefaultState),
        singleKeywordRule("(:",25,pushExprCommentState),
		singleKeywordRule("{--",28,pushExprCommentDraftState),
        singleKeywordRule("(",230,changeToDefaultState),
        singleKeywordRule("<=",210,changeToDefaultState),
        singleKeywordRule("<<",222,changeToDefaultState),
        singleKeywordRule("<",209,changeToDefaultState),
		singleKeywordRule("-",224,changeToDefaultState),
		singleKeywordRule("mod",179,changeToDefaultState),
		singleKeywordRule("*",176,changeToDefaultState),
		singleKeywordRule("!=",208,changeToDefaultState),
		singleKeywordRule("or",172,changeToDefaultState),
        singleKeywordRule("+",226,changeToDefaultState),
        singleKeywordRule("return",182,changeToDefaultState),
        singleKeywordRule("satisfies",181,changeToDefaultState),
        singleKeywordRule("//",206,changeToDefaultState),
        singleKeywordRule("/",205,changeToDefaultState),
        singleKeywordRule("then",183,changeToDefaultState),
        singleKeywordRule("to",185,changeToDefaultState),
        singleKeywordRule("union",187,changeToDefaultState),
        singleKeywordRule("|",229,changeToDefaultState),
        doubleKeywordRule("instance","of",189,changeToItemTypeState),
        doubleKeywordRule("castable","as",240,changeToItemTypeState),
        doubleKeywordRule("cast","as",239,changeToItemTypeState),
        doubleKeywordRule("treat","as",241,changeToItemTypeState),
        singleKeywordRule("xor",174,changeToDefaultState),
        // Var Names
        singleKeywordRule("$",273,changeToVarNameState),
        doubleKeywordRule("for","$",274,changeToVarNameState),
        doubleKeywordRule("some","$",276,changeToVarNameState),
        doubleKeywordRule("every","$",277,changeToVarNameState),
		// end index range
		singleKeywordRule("]",233,maintainStateTransition),
		// Close paren
		singleKeywordRule(")",232,maintainStateTransition),
        // dot
        singleKeywordRule("..",262,maintainStateTransition),
        singleKeywordRule(".",261,maintainStateTransition),
        lexicalRule(numericLiteralPattern,maintainStateTransition),
        lexicalRule(stringLiteralPattern,maintainStateTransition),
        lexicalRule(qNamePattern,maintainStateTransition),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
    
    
    // ---------------------- ITEMTYPE state rules
    /**
     * Rules used in the ITEMTYPE state.
     */
    public static final LexicalRule[] itemTypeRules = {
        singleKeywordRule("$",273,changeToVarNameState),
		// Kind test types
        doubleKeywordRule("void","(",198,changeToOperatorAndPushKindTest),
        doubleKeywordRule("element","(",249,changeFromOccurrenceAndPushKindTest),
        doubleKeywordRule("schema-element","(",250,changeFromOccurrenceAndPushKindTest),
        doubleKeywordRule("attribute","(",251,changeFromOccurrenceAndPushKindTest),
        doubleKeywordRule("schema-attribute","(",252,changeFromOccurrenceAndPushKindTest),
        doubleKeywordRule("comment","(",253,changeFromOccurrenceAndPushKindTest),
        doubleKeywordRule("text","(",255,changeFromOccurrenceAndPushKindTest),
        doubleKeywordRule("node","(",256,changeFromOccurrenceAndPushKindTest),
        doubleKeywordRule("document-node","(",257,changeFromOccurrenceAndPushKindTestForDocument),
        doubleKeywordRule("processing-instruction","(",258,changeFromOccurrenceAndPushKindTestForPi),
        doubleKeywordRule("item","(",254,changeFromOccurrenceAndPushKindTest),
		// Atomic type name
		lexicalRule(qNamePattern,changeToOccurrenceState),
        singleKeywordRule("(:",25,pushExprCommentState),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
    // ---------------------- VARNAME state rules
    /**
     * Rules used in the VARNAME state.
     */
    public static final LexicalRule[] varNameRules = {
        lexicalRule(new VarName(38),changeToOperatorState),
        singleKeywordRule("(:",25,pushExprCommentState),
        singleKeywordRule("{--",28,pushExprCommentDraftState),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
    // ---------------------- OCCURRENCEINDICATOR state rules
    /**
     * Rules used in the OCCURENCEINDICATOR state.
     */
    public static final LexicalRule[] occurrenceIndicatorRules = {
		singleKeywordRule("?",228,changeToOperatorState),
		singleKeywordRule("*",199,changeToOperatorState),
		singleKeywordRule("+",226,changeToOperatorState),
		singleKeywordRule("(:",25,pushExprCommentState),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
	/** 
	 * Rules used in the QNAME state. 
	 * No rules for this state.
	 */
	public static final LexicalRule[] qnameRules = {};
	/** 
	 * Rules used in the NAMESPACEDECL state. 
	 * No rules for this state.
	 */
	public static final LexicalRule[] namespaceDeclRules = {};
	/** 
	 * Rules used in the NAMESPACEKEYWORD state. 
	 * No rules for this state.
	 */
	public static final LexicalRule[] namespaceKeywordRules = {};
	/** 
	 * Rules used in the XMLSPACE_DECL state. 
	 * No rules for this state.
	 */
	public static final LexicalRule[] xmlSpaceDeclRules = {};
    
    
    // ---------------------- KINDTEST state rules
    /** Rules used in the KINDTEST state. */
    public static final LexicalRule[] kindTestRules = {
        // start element content
        singleKeywordRule("{",264,changeToDefaultState),
        // close paren
		singleKeywordRule(")",232,popState),
		singleKeywordRule("*",199,changeToCloseKindTestState),
		lexicalRule(qNamePattern,changeToCloseKindTestState),
        singleKeywordRule("(:",25,pushExprCommentState),
		lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
    // ---------------------- KINDTEST state rules for Document
    public static final LexicalRule[] kindTestForDocumentRules = {
		singleKeywordRule(")",232,popState),
		doubleKeywordRule("element","(",249,pushKindTestState),
        doubleKeywordRule("schema-element","(",250,pushKindTestState),
        singleKeywordRule("(:",25,pushExprCommentState),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
    // ---------------------- KINDTEST state rules for PI
    public static final LexicalRule[] kindTestForPiRules = {
		singleKeywordRule(")",232,popState),
		lexicalRule(new NCNameLexPattern(5),maintainStateTransition),
		lexicalRule(stringLiteralPattern,maintainStateTransition),
        singleKeywordRule("(:",25,pushExprCommentState),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
    // ---------------------- CLOSEKINDTEST state rules
    /**
     * Rules used in the CLOSEKINDTEST state.
     */
    public static final LexicalRule[] closeKindTestRules = {
		// close paren
		singleKeywordRule(")",232,popState),
		singleKeywordRule(",",260,changeToKindTestState),
		singleKeywordRule("{",264,changeToDefaultState),
		singleKeywordRule("?",228,maintainStateTransition),
        singleKeywordRule("(:",25,pushExprCommentState),
		lexicalRule(whitespacePattern,maintainStateTransition)
		};
    
    
    // ---------------------- EXPR_COMMENT state rules
    /**
     * Rules used in the EXPR_COMMENT state.
     */
    public static final LexicalRule[] exprCommentRules = {
		// comment close
		singleKeywordRule(":)",26,popState),
		// comment open
        singleKeywordRule("(:",25,pushExprCommentState),
        // comment content
		lexicalRule(new ExprCommentContent(24),maintainStateTransition)
    };
    
    // ---------------------- EXPR_COMMENT_DRAFT state rules
    /**
     * Rules used in the EXPR_COMMENT_DRAFT state.
     */
    public static final LexicalRule[] exprCommentDraftRules = {
		// comment close
		singleKeywordRule("--}",29,popState),
        // comment content
		lexicalRule(new ExprCommentDraftContent(27),maintainStateTransition)
    };
    
    // ---------------------- EXPR_MARKER state rules
    /**
     * Rules used in the EXPR_MARKER state.
     */
    public static final LexicalRule[] exprMarkerRules = {
        // marker close
		singleKeywordRule(">>",33,popState),
        // marker content
		lexicalRule(new ExprMarkerContent(31),maintainStateTransition)
    };
    
    // ---------------------- START_TAG state rules
    /**
     * Rules used in the START_TAG state.
     */
    public static final LexicalRule[] startTagRules = {
        singleKeywordRule("=",207,maintainStateTransition),
        lexicalRule(qNamePattern,maintainStateTransition),
        lexicalRule(whitespacePattern,maintainStateTransition)
    };
    
	// ---------------------- ELEMENT_CONTENT state rules
	/**
	 * Rules used in the ELEMENT_CONTENT state.
	 */
	public static final LexicalRule[] elementContentRules = {
		lexicalRule(new ElementContentChar(146),maintainStateTransition)
	};

	// ---------------------- END_TAG state rules
	/**
	 * Rules used in the END_TAG state.
	 */
	public static final LexicalRule[] endTagRules = {
		// start element content
        singleKeywordRule("{",264,pushDefaultState),
		lexicalRule(qNamePattern,maintainStateTransition),
		lexicalRule(whitespacePattern,maintainStateTransition)
	};
	/**
	 * Rules used in the XML_COMMENT state.
	 */
	public static final LexicalRule[] xmlCommentRules = {
	};
	
    
}
