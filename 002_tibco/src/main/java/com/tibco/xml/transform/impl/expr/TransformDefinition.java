/*
 * Holds the five arrays built from a stylesheet and implements both plan-wide passes over them.
 * addFunctionCallResolver links every key, parameter, variable, rule and function against one
 * resolver, and showplan writes them as children of a single element. The getters return the
 * internal arrays, so changes made through them are seen by both passes.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.KeyDefinition;

import org.xml.sax.SAXException;

/**
 * The compiled parts of an xsl:stylesheet, as TransformCompiler builds them. The arrays are kept
 * as passed in.
 */
final class TransformDefinition implements CompiledExprPlan {

    private final KeyDefinition[] keys;
    private final NamedExpr[] params;
    private final TypedNamedExpr[] variables;
    private final TemplateRule[] rules;
    private final FunctionDef[] functions;

    /**
     * All five arrays must be non-null, though they may be empty; both passes read their lengths
     * without checks.
     */
    public TransformDefinition(KeyDefinition[] keys, NamedExpr[] params, TypedNamedExpr[] variables,
            TemplateRule[] rules, FunctionDef[] functions) {
        this.keys = keys;
        this.params = params;
        this.variables = variables;
        this.rules = rules;
        this.functions = functions;
    }

    public KeyDefinition[] getKeyDefinitions() {
        return keys;
    }

    public NamedExpr[] getArgs() {
        return params;
    }

    public TypedNamedExpr[] getSlots() {
        return variables;
    }

    public TemplateRule[] getSteps() {
        return rules;
    }

    public FunctionDef[] getGroups() {
        return functions;
    }

    /**
     * Order: keys, global parameters, global variables, template rules, then functions, each in
     * array order. The same resolver object is shared by every part.
     */
    public void addFunctionCallResolver(ExprLinkContext resolver) {
        for (int i = 0; i < keys.length; i++) {
            keys[i].link(resolver);
        }
        for (int i = 0; i < params.length; i++) {
            params[i].link(resolver);
        }
        for (int i = 0; i < variables.length; i++) {
            variables[i].link(resolver);
        }
        for (int i = 0; i < rules.length; i++) {
            rules[i].link(resolver);
        }
        for (int i = 0; i < functions.length; i++) {
            functions[i].link(resolver);
        }
    }

    /**
     * Keys are not written. The children are parameters, variables, rules and functions, in that
     * order, and endElement in finally keeps the element closed if a child fails.
     */
    public void showplan(XmlSequenceHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE != format) {
            throw new UnsupportedOperationException(format.toString());
        }
        ExpandedName name = ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
        handler.startElement(name, null, XSDL.UNTYPED_ANY);
        try {
            for (int i = 0; i < params.length; i++) {
                params[i].showplan(handler, format);
            }
            for (int i = 0; i < variables.length; i++) {
                variables[i].showplan(handler, format);
            }
            for (int i = 0; i < rules.length; i++) {
                rules[i].showplan(handler, format);
            }
            for (int i = 0; i < functions.length; i++) {
                functions[i].showplan(handler, format);
            }
        } finally {
            handler.endElement(name, null, XSDL.UNTYPED_ANY);
        }
    }
}
