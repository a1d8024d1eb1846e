/*
 * Prints each lexer match and state-stack event to standard output, one line each, with state
 * events indented under the match line.
 */
package com.tibco.lex;

import com.tibco.xml.xquery.parse.Grammar;

class TracePrinter implements LexerTraceHandler {
	public void match(String currentState, Token match) {	
		// The begin index is shown plus one while the end is shown as is, so a token over indexes
		// 0 to 3 prints "1 to 3".
		System.out.println("[" + Grammar.decode(match.getSymbolCode()) + " \"" + match + "\"]" + " at (" + (match.getBeginIndex() + 1) + " to " + match.getEndIndex() + ") in the " + currentState + " state."); 
	}

	public void pushState(String pushedState) {
		System.out.println("    pushState(" + pushedState + ")");	
	}

	public void popState(String poppedState, String currentState) {
		System.out.println("    popState"+"(" + poppedState + " -> " + currentState + ")");
		
	}

	public void changeState(String newCurrentState) {
		System.out.println("    changeState"+"(" + newCurrentState + ")");
	}

	public void maintainState() {
		System.out.println("    maintainState" + "()");	
	}
}
