package com.tibco.util.coll;

import java.util.Enumeration;

/**
 FilteredEnumerator is a handy class for walking through
 collections of data when only some of the elements are wanted or when you
 need just a subset of data. A FilteredEnumerator wraps another one with a
 second class called an Evaluator, that says which elements should be kept when
 iterating over the whole underlying enumeration.
 <P><EM>@Seealso</EM><PRE>
 Evaluator
 FilteredIterator
 </PRE>
 */
public class FilteredEnumerator implements Enumeration
{
  /**
   The selection criteria used to select the objects you get back.    
   */
  Evaluator evaluator;

  // The enumeration we sit between.
  Enumeration source;
  /**
   * Look-ahead element. null means the source is used up, so a null element the evaluator accepts
   * also ends the enumeration.
   */
  Object pending;

  /**
   Set the evaluator.
   @param   evaluator   the Evaluator to set. Any Evaluator that was previously
   set is replaced.
   */
  public void setEval(Evaluator evaluator)
  {
    // Discards any pending element and reads further from the source with the new evaluator.
    this.evaluator = evaluator;
    this.pending = advance();
  }

  // The engine that walks through the underlying collection.
  private Object advance()
  {
    Object temp;

    for(;;)
    {
      if(this.source.hasMoreElements()==false)
        return null;
      temp = this.source.nextElement();
      if(this.evaluator.isMatch(temp)) return temp;
    }
  }

  /**
   Answer the next object.
   */
  public Object nextElement()
  {
    // When the enumeration is used up this returns null rather than throwing.
    Object current = this.pending;

    // Get the object that will come after the one we just pulled out of
    // the pot.
    this.pending = advance();
    return current;
  }

  /**
   Answer true if there is another object in the source Enumeration that passes
   the filtering process, or false if there are no more left.
   */
  public boolean hasMoreElements()
  {
    return this.pending != null;
  }

  /**
   Construct.
   @param       source         the enumeration that data is sourced from
   @param       evaluator      the selection criteria
   */
  public FilteredEnumerator(Enumeration source, Evaluator evaluator)
  {
    this.evaluator = evaluator;
    this.source = source;
    // Priming reads from the source during construction.
    this.pending = advance();
  }

  /**
   Construct.
   @param       source      the enumeration that data is sourced from
   @param       fKindOf     the class and subclasses of objects to be
   returned
   */
  public FilteredEnumerator(Enumeration source, Class fKindOf)
  {
    this.evaluator = new InstanceOfEvaluator(fKindOf);
    this.source = source;
    this.pending = advance();
  }

  /**
   Construct.
   @param       source      the enumeration that data is sourced from
   @see         #setEval(Evaluator)
   */
  public FilteredEnumerator(Enumeration source)
  {
    // Neither evaluator nor pending is set here; setEval must be called before use, and it does
    // the priming.
    this.source = source;
  }

  class InstanceOfEvaluator implements Evaluator
  {
    Class fKindOf;

    public boolean isMatch(Object obj)
    {
      // isInstance is false for null, so null elements are never kept.
      return this.fKindOf.isInstance(obj);
    }

    InstanceOfEvaluator(Class fKindOf)
    {
      this.fKindOf = fKindOf;
    }
  }
}
