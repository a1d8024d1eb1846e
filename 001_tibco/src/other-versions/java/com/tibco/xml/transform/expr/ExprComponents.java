/*
 * Declares accessors for operand pattern rules, steps, predicates, plan branches and callable
 * children, along with link2 for linking against a function-call factory and showplan2 for writing
 * a plan to a sequence handler.
 */
package com.tibco.xml.transform.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.xquery.FunctionCallFactory;
import com.tibco.xml.xquery.QueryLanguage;
import com.tibco.xml.xquery.XQueryPatternRule;

import org.xml.sax.SAXException;

interface ExprComponents {
    XQueryPatternRule[] getOperands();

    AttributeGroupHandler[] getSteps();

    TypedNamedExpr[] getPredicates();

    ExprPlanNode[] getBranches();

    NamedCallable[] getChildren();

    void link2(FunctionCallFactory fcf);

    void showplan2(XmlSequenceHandler ch, QueryLanguage ql) throws SAXException;
}
