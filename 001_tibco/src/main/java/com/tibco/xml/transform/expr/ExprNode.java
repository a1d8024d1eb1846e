/*
 * Declares the shape of a named expression node: it reports its expanded name, links against a
 * link context, evaluates to an XML sequence for a focus and context, and writes its plan to a
 * sequence handler.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;

import org.xml.sax.SAXException;

interface ExprNode
{

  ExpandedName getName();

  void link (ExprLinkContext f);

  XmlSequence evaluate (ExprFocus focus, ExprContext ctx) throws ExprException;

  void showplan (XmlSequenceHandler sh, ExprPlanFormat ql) throws SAXException;
}
