package com.tibco.yap;

import com.tibco.lex.Tokenizer;

/** factory that creates a parser from a lexical analyzer. */
public class ParserFactory2 {
	/**
	 * Instantiate a new parser bound to the specified lexer.
	 * 
	 * @return a new parser interface bound to the lexer. Rules are
	 *         applied to the parser by calling
	 *         {@link RuleSet#execute(Matcher[])} with an array of rules.
	 */
	public static RuleSet create(Tokenizer lexer, Vocabulary vocabulary, ParserBuilder builder) {

		// Lookahead depth is the vocabulary's maximum type; the buffer reads that many tokens from
		// the lexer right away.
		final LookaheadBuffer buffer = new LookaheadBuffer(lexer, vocabulary.getMaxType());
		final RuleSet driver = new ParseDriver(buffer, vocabulary, builder, false);
		return driver;
	}
}
