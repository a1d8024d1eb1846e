package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.TokenStream;

import java.io.IOException;
import java.io.Reader;

/**
 *  A token stream which reads characters from a Reader and
 *  returns each one as a single-character string.
 */
public class ReaderTokenStream implements TokenStream
{
    private Reader reader;
    private int current;

    public ReaderTokenStream (Reader r)
    {
        this.reader = r;
        // The first character is read in the constructor, so isEmpty and head are valid before any
        // advance. Construction may block on the reader.
        advance();
    }
    
    public boolean isEmpty ()
    {
        if (current < 0)
            return true;
        else
            return false;
    }

    public Object head ()
    {
        return String.valueOf((char) current);
    }

    public void advance ()
    {
    	try
        {
            // read returns -1 at end of input, and isEmpty tests for that value.
            current = reader.read();
        }
        catch (IOException e)
        {
            // A read error ends the stream
            current = -1; 
        }
    }
}
