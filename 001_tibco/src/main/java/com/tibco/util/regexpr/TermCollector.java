/*
 * A group node with no term of its own that sorts the terms inside a pattern into required and
 * optional lists. addTerms walks a term's inner terms and recurses into all-terms. Every other
 * term goes to addLeafTerm, which follows sequences and choices down to their first inner term. It
 * files that term as optional when the term, or any term enclosing it, may occur zero times.
 */
package com.tibco.util.regexpr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class TermCollector extends ExprNode {
  protected List requiredTerms;
  protected List optionalTerms;

  boolean isGroup() {return true;}

  void addLeafTerm(PatternTerm pterm) {
    boolean opt = false;

    // Descend through sequence and choice terms to their first inner term;
    // the term is optional if it or any enclosing term may occur zero times.
    while(pterm != null && (pterm.isSeq() || pterm.isChoice())) {
      // Once opt is set it stays set, so an optional outer sequence makes the term found below it
      // optional.
      if(pterm.getMinOccurrence() == 0) {opt = true;}
      Iterator it = pterm.getPatternTerms();
      if(it != null && it.hasNext()) {
        pterm = (PatternTerm)it.next();
      }
      else {
        // An empty sequence or choice yields no term, so nothing is added.
        pterm = null;
      }
    }
    if(pterm != null) {
      if(pterm.getMinOccurrence() == 0) {opt = true;}
      if(opt) {
        optionalTerms.add(pterm);
      }
      else {
        requiredTerms.add(pterm);
      }
    }
  }

  void addTerms(PatternTerm pterm) {
    Iterator it = pterm.getPatternTerms();
    while(it.hasNext()) {
      PatternTerm tt = (PatternTerm)it.next();
      if(tt.isAll()) {
        addTerms(tt);
      }
      else {
        addLeafTerm(tt);
      }
    }
  }

  List getRequiredTerms() {return requiredTerms;}
  List getOptionalTerms() {return optionalTerms;}

  TermCollector() {
    super(null);
    requiredTerms = new ArrayList(23);
    optionalTerms = new ArrayList(23);
  }
}
