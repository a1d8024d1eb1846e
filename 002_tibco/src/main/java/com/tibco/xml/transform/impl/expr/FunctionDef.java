/*
 * Describes a compiled stylesheet function to its callers: getName2 and getParamCount identify it,
 * TransformDefinition.addFunctionCallResolver calls link on every function, and execute runs the
 * body with one XmlSequence per argument, writing results to appender.
 */
package com.tibco.xml.transform.impl.expr;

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
 * A stylesheet function (xsl:function): its name, its parameter count, and a body that runs with
 * the argument values bound to the parameters.
 */
interface FunctionDef {

    ExpandedName getName2();

    int getParamCount();

    void link(ExprLinkContext context);

    void showplan(XmlContentHandler contentHandler, ExprPlanFormat planFormat) throws SAXException;

    void execute(ExprFocus focus, XmlSequence[] arguments, ExprContext context, XmlSequenceHandler appender)
            throws ExprException, SAXException;
}
