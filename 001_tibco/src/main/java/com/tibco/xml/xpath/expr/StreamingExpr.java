/*
 * Base for expressions that produce a whole sequence. Subclasses implement link, showplan and the
 * sequence-returning execute. The streaming execute is built on top of these: it evaluates the
 * expression first and then copies the result into a handler.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.helpers.XmlSequenceSupport;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

public abstract class StreamingExpr extends AbstractExpr {

    public void execute(ExprFocus focus, ExprContext runtimeContext, XmlSequenceHandler streamProcessor) throws ExprException, SAXException {
        // The full sequence is built before any event reaches streamProcessor, so nothing is
        // emitted if evaluation throws.
        final XmlSequence seq = execute(focus, runtimeContext);
        XmlSequenceSupport.deepCopy(seq, true, runtimeContext.getLoadConfig(), true, streamProcessor);
    }

    public abstract void link(ExprLinkContext functionCallFactory);

    public abstract void showplan(XmlContentHandler out, ExprPlanFormat queryLanguage) throws SAXException;

    public abstract XmlSequence execute(ExprFocus focus, ExprContext runtimeContext) throws ExprException;

}
