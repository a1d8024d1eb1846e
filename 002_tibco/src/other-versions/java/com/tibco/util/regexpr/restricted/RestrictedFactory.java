/*
 * Builds lightweight patterns for simple pattern trees and hands everything else to the fallback
 * factory. The simple cases are a null tree, a single leaf with its occurrence bounds, or a
 * sequence occurring exactly once whose children are all leaves occurring exactly once.
 */
package com.tibco.util.regexpr.restricted;

import com.tibco.util.regexpr.PatternTerm;
import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.RegExPattern;

import java.util.Iterator;
import java.util.LinkedList;

public class RestrictedFactory
  implements RegExFactory
{
  private RegExFactory fallbackFactory;

  public RestrictedFactory( RegExFactory fallbackFactory )
  {
    this.fallbackFactory = fallbackFactory;
  }

  public RegExPattern newPattern( PatternTerm patternTree )
  {
    if( patternTree == null ) {
      // A null tree becomes a sequence pattern with no terms.
      return new SequenceOfSimplePattern( new LinkedList() );
    }

    if( isLeaf( patternTree ) ) {
      int min = patternTree.getMinOccurrence();
      int max = patternTree.getMaxOccurrence();
      // An unbounded maximum selects the Kleene form, which is given only the minimum.
      if( max == Integer.MAX_VALUE ) {
        return new KleenePattern( patternTree, min );
      }
      return new FiniteRepetitionPattern( patternTree, min, max );
    }

    // Choices, all-groups, and sequences that are repeated or optional are not handled here.
    if( ! patternTree.isSeq() ||
        patternTree.getMinOccurrence() != 1 ||
        patternTree.getMaxOccurrence() != 1 ) {
      return fallbackFactory.newPattern( patternTree );
    }

    return newSequence( patternTree );
  }

  /**
   * A leaf is any term that is neither a sequence, a choice nor an all-group.
   */
  private boolean isLeaf( PatternTerm patternTree )
  {
    return ( ! patternTree.isSeq() &&
             ! patternTree.isChoice() &&
             ! patternTree.isAll() );
  }

  private RegExPattern newSequence( PatternTerm patternTree )
  {
    LinkedList terms = new LinkedList();
    Iterator iterator = patternTree.getPatternTerms();
    while( iterator.hasNext() ) {
      PatternTerm subtree = ( PatternTerm )( iterator.next() );
      if( ! isLeaf( subtree ) ||
          subtree.getMinOccurrence() != 1 ||
          subtree.getMaxOccurrence() != 1 ) {
        // A single unsuitable child sends the whole tree, not just that child, to the fallback
        // factory.
        return fallbackFactory.newPattern( patternTree );
      }
      terms.add( subtree );
    }
    return new SequenceOfSimplePattern( terms );
  }
}
