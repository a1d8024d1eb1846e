/*
 * Writes a term to a Writer in a text form by walking it: each term's handleWith calls the
 * matching method here, and each compound term recurses into its subterms with this same handler.
 * Fail and empty print as markers, leaves print their predicate's toString, and compound terms are
 * wrapped in parentheses with ";", "|" or "^" between subterms. Each handler returns null, and
 * write errors are printed, not rethrown.
 */
package com.tibco.util.regexpr2.base;

import com.tibco.util.regexpr2.Alternative;
import com.tibco.util.regexpr2.Empty;
import com.tibco.util.regexpr2.Fail;
import com.tibco.util.regexpr2.FiniteRepetition;
import com.tibco.util.regexpr2.Interleave;
import com.tibco.util.regexpr2.Kleene;
import com.tibco.util.regexpr2.Leaf;
import com.tibco.util.regexpr2.Sequence;
import com.tibco.util.regexpr2.Term;
import com.tibco.util.regexpr2.TermHandler;

import java.io.IOException;
import java.io.Writer;

/**
 *  A cheap visitor implementation for term instances.
 *  Write the content of a given term to the given Writer,
 *  with every compound term enclosed in parentheses.
 * 
 */
public class TermWriter implements TermHandler
{
	/**
	 * Shared by every handler method, so text appears in the order the walk visits the terms.
	 */
	Writer writer;
	
	public TermWriter(Writer writer)
	{
		this.writer = writer;
	}
		
	/**
	 * Write the given term to the writer.
	 *
	 * @param t the term to write
	 */
	public void writeTerm(Term t)
	{
		t.handleWith(this);
		// Any error from flushing is silently ignored, unlike the flush method below, which prints
		// it.
		try { writer.flush(); }
		catch(Exception e){}
	}
	
	public Object fail (Fail fail)
	{
		writeString("<fail>");
		return null;
	}

	public Object empty (Empty empty)
	{
		writeString("<empty>");
		return null;
	}

	public Object leaf (Leaf leaf)
	{
		String s = leaf.getPredicate().toString();
		writeString(s);
		return null;
	}

	public Object sequence (Sequence sequence)
	{
		// For a sequence of leaves a and b, this writes "(a;b)".
		writeString("(");
		sequence.getSubterm1().handleWith(this);
		writeString(";");
		sequence.getSubterm2().handleWith(this);
		writeString(")");
		return null;
	}

	public Object alternative (Alternative alternative)
	{
		writeString("("); 
		alternative.getSubterm1().handleWith(this);
		writeString("|");
		alternative.getSubterm2().handleWith(this);
		writeString(")");
		return null;
	}

	public Object kleene (Kleene kleene)
	{
		writeString("("); 
		kleene.getSubterm().handleWith(this);
		writeString(")*");
		return null;
	}

	public Object finiteRepetition (FiniteRepetition finiteRepetition)
	{
		writeString("("); 
		finiteRepetition.getSubterm().handleWith(this);
		// For subterm t with bounds 2 and 3, this writes "(t){2, 3}".
		writeString(
			"){" + finiteRepetition.getMinimum() + 
			", " + finiteRepetition.getMaximum() + 
			"}");
		return null;
	}

	public Object interleave (Interleave interleave)
	{
		writeString("("); 
		interleave.getSubterm1().handleWith(this);
		writeString("^");
		interleave.getSubterm2().handleWith(this);
		writeString(")");
		return null;
	}

    public void flush()
    {
        try {
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    

    private void writeChar(char c)
    {
    	try {
            writer.write(c);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void writeString(String s)
    {
    	try {
            // After a failed write the walk keeps going, so the output may be incomplete.
            writer.write(s);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }    

}
