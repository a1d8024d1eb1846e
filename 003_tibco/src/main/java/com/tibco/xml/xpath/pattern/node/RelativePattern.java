/*
 * Chains a current step to an optional next step and carries predicate expressions in insertion
 * order. The constructor rejects a null current step, getAxis prefers the next step's axis, and
 * addPredicate grows the array by copying. writeXml emits a skeleton of empty elements for the two
 * steps and one empty element per predicate.
 */
package com.tibco.xml.xpath.pattern.node;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xpath.pattern.model.RelativeXPathPattern;
import com.tibco.xml.xpath.pattern.model.StepXPathPattern;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.model.QmExpr;

import org.xml.sax.SAXException;

final class RelativePattern
	extends AbstractXPathPatternNode
    implements RelativeXPathPattern
{
    /**
     * Non-null after construction. setThisPattern stores its argument without that check, and
     * getAxis depends on this field whenever nextPattern is null.
     */
    private StepXPathPattern thisPattern;
    /**
     * Starts null; getAxis falls back to thisPattern while it stays null.
     */
    private StepXPathPattern nextPattern;
    /**
     * Starts empty, so a fresh pattern reports zero predicates and writeXml writes no predicate
     * elements.
     */
    private QmExpr[] predicates = new QmExpr[0];
    
    public RelativePattern(StepXPathPattern thisPattern) {
        if(thisPattern == null)
            throw new IllegalArgumentException();
        
        this.thisPattern = thisPattern;
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public Axis getAxis() {
        // With thisPattern on axis A and nextPattern on axis B, B is returned. Setting nextPattern
        // back to null makes A the result again.
        if(nextPattern != null)
            return nextPattern.getAxis();
        else
            return thisPattern.getAxis();
    }
    
    public void writeXml(XmlContentHandler handler) 
        throws SAXException {
        
        ExpandedName elementName = new ExpandedName(StripQualifiers.strip(getClass().getName()));
        ExpandedName thisPatternElement = new ExpandedName("this-patern");
        ExpandedName nextPatternElement = new ExpandedName("next-pattern");
        ExpandedName predicateElement = new ExpandedName("predicate");
        
        handler.startElement(elementName, null, XSDL.UNTYPED_ANY);
        try {
            handler.startElement(thisPatternElement, null, XSDL.UNTYPED_ANY);
            handler.endElement(thisPatternElement, null, XSDL.UNTYPED_ANY);
            
            handler.startElement(nextPatternElement, null, XSDL.UNTYPED_ANY);
            handler.endElement(nextPatternElement, null, XSDL.UNTYPED_ANY);
            
            // One empty element per predicate: three stored predicates give three predicate
            // elements. The expressions themselves are not written.
            for(int i = 0; i < predicates.length; i++) {
                handler.startElement(predicateElement, null, XSDL.UNTYPED_ANY);
                handler.endElement(predicateElement, null, XSDL.UNTYPED_ANY);
            }
        } finally {
            handler.endElement(elementName, null, XSDL.UNTYPED_ANY);
        }
    }

    /**
     * @see com.tibco.xml.xpath.pattern.model.RelativeXPathPattern#addPredicate(com.tibco.xml.xquery.model.QmExpr)
     */
    @Override
    public void addPredicate(QmExpr expr) {
        // Copy-and-append: with two predicates, the new array has length three, slots 0 and 1 are
        // copied and slot 2 gets expr. A null expr is stored as given.
        QmExpr[] exprs = new QmExpr[predicates.length + 1];
        int i = 0;
        
        for(; i < predicates.length; i++) {
            exprs[i] = predicates[i];
        }
        
        exprs[exprs.length - 1] = expr;
        
        // Swapping in a new array leaves unchanged any array handed to setPredicates or returned
        // earlier by getPredicates.
        predicates = exprs;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.RelativeXPathPattern#getPredicates()
     */
    @Override
    public QmExpr[] getPredicates() {
        // Returns the stored array itself, not a copy, so writes to its elements change this
        // pattern's predicates.
        return predicates;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.RelativeXPathPattern#setPredicates(com.tibco.xml.xquery.model.QmExpr[])
     */
    @Override
    public void setPredicates(QmExpr[] predicates) {
        // Keeps the caller's array reference. A later addPredicate copies from it but does not
        // modify it.
        this.predicates = predicates;
    }

    /**
     * @see com.tibco.xml.xpath.pattern.model.RelativeXPathPattern#getNextPattern()
     */
    @Override
    public StepXPathPattern getNextPattern() {
        return nextPattern;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.RelativeXPathPattern#setNextPattern(com.tibco.xml.xpath.pattern.model.StepXPathPattern)
     */
    @Override
    public void setNextPattern(StepXPathPattern nextPattern) {
        this.nextPattern = nextPattern;
    }

    /**
     * @see com.tibco.xml.xpath.pattern.model.RelativeXPathPattern#getThisPattern()
     */
    @Override
    public StepXPathPattern getThisPattern() {
        return thisPattern;
    }
    
    /**
     * @see com.tibco.xml.xpath.pattern.model.RelativeXPathPattern#setThisPattern(com.tibco.xml.xpath.pattern.model.StepXPathPattern)
     */
    @Override
    public void setThisPattern(StepXPathPattern thisPattern) {
        this.thisPattern = thisPattern;
    }
}
