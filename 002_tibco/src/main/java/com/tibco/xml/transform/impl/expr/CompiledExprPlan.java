/*
 * Exposes the compiled parts of a stylesheet as arrays, plus two passes over all of them: linking
 * calls against a resolver, and writing a plan description to a sequence handler.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.KeyDefinition;

import org.xml.sax.SAXException;

/**
 * The compiled parts of a stylesheet: keys, global parameters, global variables, template rules
 * and stylesheet functions.
 */
interface CompiledExprPlan {

    KeyDefinition[] getKeyDefinitions();

    /** Global parameters, in document order. */
    NamedExpr[] getArgs();

    /** Global variables, in document order. */
    TypedNamedExpr[] getSlots();

    /** Template rules, in document order. */
    TemplateRule[] getSteps();

    /** Stylesheet functions. */
    FunctionDef[] getGroups();

    /** Links every part against the given resolver, so that calls in them can be resolved. */
    void addFunctionCallResolver(ExprLinkContext resolver);

    /**
     * TransformDefinition accepts only the native format here and throws
     * UnsupportedOperationException for any other.
     */
    void showplan(XmlSequenceHandler handler, ExprPlanFormat format) throws SAXException;
}
