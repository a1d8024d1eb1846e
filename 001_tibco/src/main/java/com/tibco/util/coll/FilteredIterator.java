package com.tibco.util.coll;

import java.util.Collection;
import java.util.Iterator;

/**
 FilteredIterator is a handy class for walking through collections of data when
 only some of the elements are wanted or when you need just a subset of data. A
 FilteredIterator wraps another one or a collection with a second class called
 an Evaluator, that says which elements should be kept when iterating over the
 whole underlying iterator.
 <P>
 @see         com.tibco.util.coll.Evaluator
 */
public class FilteredIterator implements Iterator
{
  /**
   The selection criteria used to select the objects you get back.
   */
  protected Evaluator eval;

  // The iterator we sit between as a proxy.
  protected Iterator everything;

  /**
   * The element taken from the source and accepted but not yet handed out; null means none is
   * held.
   */
  protected Object onDeck;

  /**
   Set the evaluator function.
   @param       eval      the evaluator to set. Replaces any one that was set
   previously.
   */
  public void setEval(Evaluator eval)
  {
    // An element already held in onDeck stays, even if the new evaluator would reject it.
    this.eval = eval;
  }

  // This should only be used by hasNext() and next().
  private void advance()
  {
    // Only pulls when nothing is held, so repeated hasNext() calls consume no extra elements.
    if(onDeck==null)
    {
      /* Pull elements from the pot and test each one until
       we find one we want or run out of elements. */
      while(onDeck==null && everything.hasNext())
      {
        onDeck = everything.next();
        if(eval.isMatch(onDeck))
          break; // got one we want.
        else onDeck = null; /* rejected, keep looking */
      }
    }
  }

  /**
   Answer the next object that has been accepted by the evaluator.
   @return      next element, or null if there is none
   */
  public Object next()
  {
    // Returns null, without throwing, when no accepted element remains.
    advance();
    Object temp = onDeck;
    onDeck = null; // Consumed; the next call looks for a fresh match.
    return temp;
  }

  /**
   Answer true if there is another object in the source iterator that passes
   the filtering process, or false if there are no more left.
   */
  public boolean hasNext()
  {
    advance();
    return onDeck != null;
  }

  /**
   Remove the last element pulled from the underlying iterator.
   */
  public void remove()
  {
    everything.remove();
  }

  /**
   Constructs a Iterator which has the same elements that
   <tt>everything</tt> has, minus those that are not accepted by
   <tt>eval</tt>.
   @param       everything       the iterator that data is sourced from
   @param       eval             the criteria
   */
  public FilteredIterator(Iterator everything, Evaluator eval)
  {
    this.eval = eval;
    this.everything = everything;
  }

  /**
   Constructs a Iterator which has the same elements that
   <tt>everything</tt> has, minus those that are not accepted by
   <tt>eval</tt>.
   @param       everything       the collection that data is sourced from
   @param       eval             the criteria
   */
  public FilteredIterator(Collection everything, Evaluator eval)
  {
    this.eval = eval;
    // The collection's iterator is taken once, here.
    this.everything = everything.iterator();
  }

  /**
   Construct.
   @param       everything      the iterator that data is sourced from
   @param       fKindOf     the class and subclasses of objects to be
   returned
   */
  public FilteredIterator(Iterator everything, Class fKindOf)
  {
    eval = new ClassEvaluator(fKindOf);
    this.everything = everything;
  }

  /**
   Construct.
   @param       everything      the iterator that data is sourced from
   @see  #setEval(Evaluator)
   */
  public FilteredIterator(Iterator everything)
  {
    // No evaluator is set; setEval must be called before hasNext() or next().
    this.everything = everything;
  }
}
