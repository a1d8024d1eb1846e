/*
 * Keeps the lexer's stack of state names in an ArrayList, with top holding the last index, and
 * reports each push, pop, replace and keep to an optional trace handler. The lexer reads
 * currentState to pick its rules, and rule transitions change the stack through the manager
 * methods.
 */
package com.tibco.lex;

import java.util.ArrayList;

final class LexicalStateStack implements LexicalStateManager {
    /**
     * Index of the top state, -1 when empty; every method keeps it equal to the list size minus
     * one.
     */
    private int top = -1;
    private ArrayList states = new ArrayList();
    private final LexerTraceHandler traceHandler;

    LexicalStateStack(LexerTraceHandler traceHandler) {
      this.traceHandler = traceHandler;
    }

    public void pushState(String newState) {
      states.add(newState);
      top++;

      if (traceHandler != null)
        traceHandler.pushState(newState);
    }

    public String popState() {
      String oldState = (String) states.remove(top--);

      if (traceHandler != null) {
        String currentState = currentState();
        traceHandler.popState(oldState, currentState);
      }
      return oldState;
    }

    /**
     * Swaps the top entry in place, so the size and top stay the same.
     */
    public void changeState(String newState) {
      states.remove(top);
      states.add(newState);

      if (traceHandler != null)
        traceHandler.changeState(newState);
    }

    public void maintainState() {
      if (traceHandler != null)
        traceHandler.maintainState();
    }

    String currentState() {
      return (String) states.get(top);
    }

    private boolean isEmpty() {
      return (top < 0);
    }

    public String toString() {
      StringBuffer result = new StringBuffer();
      LexicalStateStack copy = new LexicalStateStack(null);
      String state;

      // Moves each state onto a copy with no trace handler, which reverses them, then pops the
      // copy to rebuild the list, so states print bottom first: A under B gives "[A] [B]".
      while (!this.isEmpty()) {
        state = (String) states.remove(top--);
        copy.pushState(state);
      }

      while (!copy.isEmpty()) {
        state = copy.popState();
        result.append("[").append(state).append("]");
        result.append(" ");
        states.add(state);
        top++;
      }

      return result.toString().trim();
    }
}
