/*
 * Keeps lexer states in an ArrayList, with top as the index of the last element. Each push, pop,
 * replace and maintain is reported to an optional Tracer. RuleLexer reads the current state with
 * peek, and rule actions change it through the StateStack methods.
 */
package com.tibco.lex;

import java.util.ArrayList;

final class StateStackImpl implements StateStack {
    /**
     * -1 means empty; the value stays equal to the list size minus one.
     */
    private int top = -1;

    private ArrayList stack = new ArrayList();

    private final Tracer tracer;

    public void push(String name) {
        stack.add(name);
        top++;
        if (tracer != null) {
            tracer.tracePush(name);
        }
    }

    public String pop() {
        // When a tracer is set, it gets the popped name and the name now on top. Popping an empty
        // stack throws from ArrayList.remove.
        String name = (String) stack.remove(top--);
        if (tracer != null) {
            String prev = peek();
            tracer.tracePop(name, prev);
        }
        return name;
    }

    public void replace(String name) {
        // Removing and then adding keeps the size, so top is unchanged.
        stack.remove(top);
        stack.add(name);
        if (tracer != null) {
            tracer.traceChange(name);
        }
    }

    public void maintain() {
        if (tracer != null) {
            tracer.traceMaintain();
        }
    }

    /**
     * On an empty stack, get(-1) throws IndexOutOfBoundsException.
     */
    String peek() {
        return (String) stack.get(top);
    }

    private boolean isEmpty() {
        return (this.top < 0);
    }

    /**
     * Moves every entry onto a temporary stack, which reverses them, then pops them back so the
     * list is restored. Example: with a below b, the temporary stack holds b then a, and popping
     * it yields "[a] [b]", bottom first.
     */
    public String toString() {
        StringBuffer b = new StringBuffer();
        // Built with no tracer, so printing produces no trace output.
        StateStackImpl popped = new StateStackImpl(null);
        while (!isEmpty()) {
            String name = (String) stack.remove(top--);
            popped.push(name);
        }
        while (!popped.isEmpty()) {
            String name = popped.pop();
            b.append("[" + name + "]");
            b.append(" ");
            stack.add(name);
            top++;
        }
        return b.toString().trim();
    }

    StateStackImpl(Tracer tracer) {
        this.tracer = tracer;
    }
}
