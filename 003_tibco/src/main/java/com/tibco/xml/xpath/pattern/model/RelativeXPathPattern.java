/*
 * Step pattern linking a current step to an optional next step, plus ordered predicate
 * expressions; RelativePattern reports the next step's axis when one is set.
 */
package com.tibco.xml.xpath.pattern.model;

import com.tibco.xml.xquery.model.QmExpr;

public interface RelativeXPathPattern
	extends StepXPathPattern
{
    public StepXPathPattern getThisPattern();
    
    public void setThisPattern(StepXPathPattern pattern);
    
    public void addPredicate(QmExpr expr);
    
    public QmExpr[] getPredicates();
    
    public void setPredicates(QmExpr[] exprs);
    
    public StepXPathPattern getNextPattern();
    
    public void setNextPattern(StepXPathPattern pattern);
}
