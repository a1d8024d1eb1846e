/*
 * Contract for functions and templates that are invoked with an array of argument sequences and
 * push their results to a sequence handler instead of returning them. Implementations are linked
 * against a link context, can describe themselves as a plan, and report their name and their
 * number of specifications.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

/**
 * Functions and templates.
 */
interface NamedCallable {    
    public void link(ExprLinkContext fcf);
    
    void showplan(XmlContentHandler ch, ExprPlanFormat lang) 
        throws SAXException;
    
    ExpandedName getName10();
    
    /**
     * 
     * @return count of specifications
     */
    int getSpecCount();
        
    /**
     * Results are written to ch rather than returned; args carries the already evaluated argument
     * sequences.
     */
    void execute(ExprFocus source, XmlSequence [] args, ExprContext context,
            XmlSequenceHandler ch) 
        throws ExprException, SAXException;   
}
