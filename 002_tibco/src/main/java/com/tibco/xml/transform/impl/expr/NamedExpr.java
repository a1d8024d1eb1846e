package com.tibco.xml.transform.impl.expr;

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
 * An expression that can be looked up with a name.
 */
interface NamedExpr {
    /**
     * Get the name of the expression.
     * @return  an ExpandedName.
     */
    public ExpandedName getName();
    
    /**
     * Link the expression against the static context.
     * @param context an ExprLinkContext
     */
    public void link(ExprLinkContext context);
    
    /**
     * Display a plan of the compilation.
     * @param handler  The output switch.
     * @param planFormat  The format of the output
     */
    void showplan(XmlSequenceHandler handler, ExprPlanFormat planFormat) throws SAXException;
    
    /**
     * Execute the expression bound to this variable.
     * @param focus   an ExprFocus indicating the dynamic context focus
     * @param context an ExprContext 
     * @return an XmlSequence.
     * @throws ExprException in case of a processing error
     */
    public XmlSequence evaluate(ExprFocus focus, ExprContext context) throws ExprException;
}
