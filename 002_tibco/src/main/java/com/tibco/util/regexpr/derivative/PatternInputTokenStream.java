package com.tibco.util.regexpr.derivative;

import com.tibco.util.regexpr.PatternInput;
import com.tibco.util.regexpr2.TokenStream;

/**
 * Adapts a PatternInput object to the TokenStream interface.
 */
public class PatternInputTokenStream implements TokenStream 
{
    private PatternInput input;

    /**
     * Constructs a token stream that uses the specified
     * PatternInput object to iterate over characters.
     */
    public PatternInputTokenStream(PatternInput input)
    {
        this.input = input;
    }

    // Inherited javadoc.
    public boolean isEmpty()
    {
        return !input.hasNext();
    }
    
    // Inherited javadoc.
    public Object head()
    {
        // Peeks without consuming; only advance moves the input, so head can be called repeatedly.
        return input.peekNext();
    }

    // Inherited javadoc.
    public void advance()
    {
        input.next();
    }
}
