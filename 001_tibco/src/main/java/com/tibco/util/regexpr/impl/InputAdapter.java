/*
 * Adapts a PatternInput to the Cursor interface that GrammarRunner takes: next peeks at the
 * upcoming item without consuming it, and advance consumes it.
 */
package com.tibco.util.regexpr.impl;

import com.tibco.util.regex.Cursor;
import com.tibco.util.regexpr.PatternInput;

public class InputAdapter implements Cursor {
    private PatternInput input;
    
    public boolean hasNext(){ return !input.hasNext(); }
    public Object next(){ return input.peekNext(); }
    public void advance(){ input.next(); }
    
    public InputAdapter(PatternInput input){
        super();
        this.input = input;
    }
    
}
