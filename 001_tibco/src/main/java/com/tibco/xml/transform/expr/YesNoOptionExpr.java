/*
 * Base for expressions that take an optional yes/no option. Subclasses call evaluateYesNo while
 * executing to turn the option into a boolean. An absent option gives false, "yes" gives true and
 * "no" gives false. Any other value, and any failure while evaluating the option, is rethrown
 * through the error factory.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.expr.StreamingExpr;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprExceptionFactory;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

abstract class YesNoOptionExpr extends StreamingExpr {  
    private final Expr option;
    private final ExprExceptionFactory errorFactory;
    
    public abstract void showplan(XmlContentHandler ch, ExprPlanFormat lang)
        throws SAXException;
    
    public abstract XmlSequence execute(ExprFocus source,
        ExprContext context)
        throws ExprException;
    
    /**
     * Links the option only when one was given.
     */
    public void link(ExprLinkContext fcf) {
        if (null != option) {
            option.link(fcf);
        }
    }
    
    protected final boolean evaluateYesNo(ExprFocus source, ExprContext context)
                                                        throws ExprException {
        final boolean specified;
        if (null != option) {
            String syv;
            try {
                syv = option.stringValue(source, context);
            } catch (ExprException e) {
                // Evaluation failures are wrapped by the factory rather than propagated directly.
                throw errorFactory.createExprException(e);
            }
            // Matching is exact, so "Yes" or " yes" is rejected with a YesNoAttributeException
            // wrapped by the factory.
            if ("yes".equals(syv)) {
                specified = true;
            } else if ("no".equals(syv)) {
                specified = false;
            } else {
                throw errorFactory.createExprException(
                        new YesNoAttributeException(syv));
            }            
        } else {
            // An absent option counts as "no".
            specified = false;
        }        
        return specified;
    }    
    
    /**
     * @param option the option, or null if not specified
     * @param errorFactory used internally
     */
    public YesNoOptionExpr(Expr option, ExprExceptionFactory errorFactory) {
        this.option = option;
        this.errorFactory = errorFactory;
    }    
}
