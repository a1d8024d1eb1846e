package com.tibco.xml.xquery.lexer;

import com.tibco.lex.DefaultLexicalStructure;

/**
 * Maps each lexer state name to its rule table from XQueryLexerRules. The state constants are
 * built with new String, so each is a separate object from the interned literal with the same
 * text; refer to the constants rather than to string literals.
 */
final class XQueryLexicalStructure extends DefaultLexicalStructure {
	/**
	 * XQuery lexer states.
	 */
    public static final String
    	/** Default lexical state for the lexer. */
    	defaultState = new String("DEFAULT"),
    	/** Operator lexical state for the lexer. */
    	operatorState = new String("OPERATOR"),
		/** ItemType lexical state for the lexer. */
		itemTypeState = new String("ITEMTYPE"),
		/** Kind Test state for the lexer. */
		kindTestState = new String("KINDTEST"),
		/** Kind Test state for document-node tests. */
		kindTestForDocumentState = new String("KINDTESTFORDOCUMENT"),
		/** Kind Test state for processing-instruction tests. */
		kindTestForPiState = new String("KINDTESTFORPI"),
		/** Close Kind Test state for the lexer. */
		closeKindTestState = new String("CLOSEKINDTEST"),
    	/** QName state for the lexer. */
    	qnameState = new String("QNAME"),
    	/** Namespace Declaration lexical state for the lexer. */
    	namespaceDeclState = new String("NAMESPACEDECL"),
		/** Namespace Keyword lexical state for the lexer. */
		namespaceKeywordState = new String("NAMESPACEKEYWORD"),
		/** XmlSpace Declaration lexical state for the lexer. */
		xmlSpaceDeclState = new String("XMLSPACE_DECL"),
		/** Occurrence Indicator lexical state for the lexer. */
		occurrenceIndicatorState = new String("OCCURRENCEINDICATOR"),
    	/** VarName state for the lexer. */
    	varNameState = new String("VARNAME"),
		/** Expression Comment state for the lexer. */
		exprCommentState = new String("EXPR_COMMENT"),
		/** Expression Comment Draft state for the lexer. */
		exprCommentDraftState = new String("EXPR_COMMENT_DRAFT"),
		/** Expression Marker state for the lexer. */
		exprMarkerState = new String("EXPR_MARKER"),
		/** Start Tag state for the lexer. */
		startTagState = new String("START_TAG"),
		/** End Tag state for the lexer. */
		endTagState = new String("END_TAG"),
		/** XML Comment state for the lexer. */
		xmlCommentState = new String("XML_COMMENT"),
		/** Processing Instruction state for the lexer. */
		processingInstructionState = new String("PROCESSING_INSTRUCTION"),
		/** Processing Instruction Content state for the lexer. */
		processingInstructionContentState = new String("PROCESSING_INSTRUCTION_CONTENT"),
		/** CDATA State for the lexer. */
		cdataSectionState = new String("CDATA_SECTION"),
		/** Element Content state for the lexer. */
		elementContentState = new String("ELEMENT_CONTENT"),
		/** Attribute Content state for the lexer. */
		quotAttributeContentState = new String("QUOT_ATTRIBUTE_CONTENT"),
		/** Attribute Content state for the lexer. */
		aposAttributeContentState = new String("APOS_ATTRIBUTE_CONTENT");
    
    /**
     * Create and configure XQueryLexicalStructure.
     * @param initialState the initial state for the lexical structure.
     */
    public XQueryLexicalStructure(String initialState) {
        super();
        // The initial state is the only per-instance setting. The rule arrays registered below are
        // static and shared by every structure the factory creates.
        setInitialState(initialState);
    
        // Add the rules for this lexical structure.
        put(defaultState,XQueryLexerRules.defaultRules);
        put(operatorState,XQueryLexerRules.operatorRules);
        put(itemTypeState,XQueryLexerRules.itemTypeRules);
        put(kindTestState,XQueryLexerRules.kindTestRules);
        put(closeKindTestState,XQueryLexerRules.closeKindTestRules);
		// Inside document-node( only element( and schema-element( are accepted, and each pushes
		// KINDTEST. So "document-node(element(a))" pops twice: the first ")" returns to this state
		// and the second to the state beneath it.
		put(kindTestForDocumentState,XQueryLexerRules.kindTestForDocumentRules);
        put(kindTestForPiState,XQueryLexerRules.kindTestForPiRules);
        put(occurrenceIndicatorState,XQueryLexerRules.occurrenceIndicatorRules);
        // QNAME, NAMESPACEDECL, XMLSPACE_DECL and XML_COMMENT are registered with empty tables, so
        // no rule can match in them. No transition in XQueryLexerRules leads into these states.
        put(qnameState,XQueryLexerRules.qnameRules);
		put(varNameState,XQueryLexerRules.varNameRules);
        put(startTagState,XQueryLexerRules.startTagRules);
		put(elementContentState,XQueryLexerRules.elementContentRules);
		put(endTagState,XQueryLexerRules.endTagRules);
        put(exprCommentState,XQueryLexerRules.exprCommentRules);
        put(exprCommentDraftState,XQueryLexerRules.exprCommentDraftRules);
        put(exprMarkerState,XQueryLexerRules.exprMarkerRules);
        put(namespaceDeclState,XQueryLexerRules.namespaceDeclRules);
        put(xmlSpaceDeclState,XQueryLexerRules.xmlSpaceDeclRules);
        put(xmlCommentState,XQueryLexerRules.xmlCommentRules);
    }

}
