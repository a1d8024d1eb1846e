/*
 * Holds the state shared by named callables: the name, the declared sequence type, the array of
 * spec nodes and a fixed lexical context. Linking, plan output and execution are left to
 * subclasses through the NamedCallable contract. The name and sequence type can be replaced after
 * construction through the setters, while the lexical context cannot. The spec count is read
 * straight from the array length.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class AbstractNamedCallable implements NamedCallable {
    protected ExpandedName name;
    protected SmSequenceType sequenceType;
    /**
     * getSpecCount dereferences this array, so a null array given to the constructor makes that
     * call throw NullPointerException.
     */
    protected ExprNode []specs;
    /**
     * Final and assigned only in the constructor, unlike the name and sequence type, which the
     * setters can replace.
     */
    protected final XmlLexicalContext lexicalContext;
    
    /**
     * Returns whatever setName last stored, which need not be the name passed to the constructor.
     */
    public final ExpandedName getName10() {
        return name;
    }
    
    public void setName(ExpandedName name) {
        this.name = name;
    }
    
    /**
     * @return sequence type
     */
    public final SmSequenceType getSequenceType() {
        return sequenceType;
    }
    
    public void setSequenceType(SmSequenceType sequenceType) {
        this.sequenceType = sequenceType;
    }
    
    /**
     * @see com.tibco.xml.transform.expr.NamedCallable#getSpecCount()
     */
    public int getSpecCount() {
        // Counts array slots without inspecting them, so null entries are still counted.
        return specs.length;
    }
    
    /**
     * @see com.tibco.xml.transform.expr.NamedCallable#link(
     * com.tibco.xml.xquery.ExprLinkContext)
     */    
    public abstract void link(ExprLinkContext fcf);
    
    /**
     * @see com.tibco.xml.transform.expr.NamedCallable#showplan(
     * com.tibco.xml.channel.infoset.XmlContentHandler, 
     * com.tibco.xml.xquery.ExprPlanFormat)
     */
    public abstract void showplan(XmlContentHandler ch,
                                  ExprPlanFormat lang) throws SAXException;
    
    /**
     * @see com.tibco.xml.transform.expr.NamedCallable#execute(
     * com.tibco.xml.xquery.ExprFocus, 
     * com.tibco.xml.data.primitive.XmlSequence[],
     * com.tibco.xml.xquery.ExprContext, 
     * com.tibco.xml.channel.sequence.XmlSequenceHandler)
     */
    public abstract void execute(ExprFocus source, XmlSequence [] args, 
            ExprContext context, XmlSequenceHandler ch)
                        throws ExprException, SAXException;
    
    /**
     * Stores every argument as given, without validation; the specs array reference itself is
     * kept, so later changes to that array by the caller show up here.
     */
    public AbstractNamedCallable(ExpandedName name,
                                SmSequenceType sequenceType,
                                ExprNode [] specs,
                                XmlLexicalContext lexicalContext) {        
        this.name = name;
        this.sequenceType = sequenceType;
        this.specs = specs;
        this.lexicalContext = lexicalContext;
    }    
}
