/*
 * Turns the stream into tokens one pullToken call at a time, choosing rules by the current lexical
 * state. The constructor pushes the structure's initial state, so the stack is never empty on the
 * first pull. Each pull tries the state's rules against the same mark, fills the token from the
 * first rule that matches, and lets that rule's transition change the state stack.
 */
package com.tibco.lex;

import java.io.IOException;
import java.io.Reader;

final class ReaderLexer implements Lexer {
	private final LexicalStructure lexicalStructure;
	private final ReaderLexStream stream;
	private final int eofSymbol;
	private final int noMatchSymbol;
	private final LexicalStateStack stateStack;
	private final LexerTraceHandler traceHandler;

	public ReaderLexer(Reader reader,
					   int beginIndex,
					   int endIndex,
					   LexicalStructure lexicalStructure,
					   LexerTraceHandler traceHandler,
					   int eofSymbol,
					   int noMatchSymbol)
			throws IOException {
		this.lexicalStructure = lexicalStructure;
		this.stateStack = new LexicalStateStack(traceHandler);
		this.stateStack.pushState(this.lexicalStructure.getInitialState());
		this.stream = new ReaderLexStream(reader, beginIndex, endIndex, noMatchSymbol);
		this.eofSymbol = eofSymbol;
		this.noMatchSymbol = noMatchSymbol;
		this.traceHandler = traceHandler;
	}

	public void pullToken(Token token) {
		final String currentState = stateStack.currentState();

		LexicalRule[] rules = lexicalStructure.getLexicalRules(currentState);

		if (rules == null)
			throw new RuntimeException("No rules defined for the " + currentState + " state.");

		// Every rule starts from this position; it is also the span start for EOF and no-match
		// tokens.
		int mark = stream.mark();

		// Rules are tried in array order and the first match wins, not the longest one, so the
		// order in the structure sets priority.
		for (int i = 0; i < rules.length; i++) {
			LexicalRule rule = rules[i];
			final int symbolCode = rule.getPattern().match(stream);

			if (noMatchSymbol != symbolCode) {
				stream.fillToken(symbolCode, token);

				if (traceHandler != null)
					traceHandler.match(currentState, token);

				// The transition runs after the token is filled and traced, so the trace reports
				// the state the match was made in.
				rule.getTransition().execute(stateStack);

				return;
			} else
				stream.reset();
		}

		// No rule matched. At end of input this gives an EOF token, otherwise a one-char no-match
		// token at the mark, and the stream steps past that char.
		if (stream.isAtEnd())
			token.set(eofSymbol, null, 0, 0, mark, mark + 1);
		else {
			token.set(noMatchSymbol, null, mark, 1, mark, mark + 1);
			stream.consume(1);
		}
	}
}
