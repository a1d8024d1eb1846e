/*
 * Looks up a variable by its expanded name in the context's in-scope variables each time it is
 * evaluated, so nothing is resolved when linking. The sequence, effective boolean and string forms
 * each repeat the lookup and raise ExprException naming the variable when it is not found; the
 * latter two then reduce the found sequence with BooleanFn and StringFn. The native plan is one
 * element holding the name as text.
 */
package com.tibco.xml.xpath.expr;

import com.tibco.util.StripQualifiers;
import com.tibco.xml.channel.infoset.XmlContentHandler;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.ExprLinkContext;
import com.tibco.xml.xquery.ExprPlanFormat;
import com.tibco.xml.xquery.impl.BooleanFn;
import com.tibco.xml.xquery.impl.StringFn;

import org.xml.sax.SAXException;

/**
 * An XPath variable reference (e.g., $x), resolved by name against the
 * in-scope variables of the context.
 *
 */
class VariableRefExpr extends XmlSequencePullExpr {

    // an expanded name
    private final ExpandedName name;

    public VariableRefExpr(ExpandedName name) {
        this.name = name;
    }

    public ExpandedName getVariableName() {
        return name;
    }

    public void link(ExprLinkContext linkContext) {
        // no-op
    }

    public void showplan(XmlContentHandler handler, ExprPlanFormat format) throws SAXException {
        if (ExprPlanFormat.NATIVE == format) {
            final ExpandedName nodeName =
                ExpandedName.makeName(StripQualifiers.strip(getClass().getName()));
            handler.startElement(nodeName, null, XSDL.UNTYPED_ANY);
            try {
                handler.text(name, false);
            } finally {
                handler.endElement(nodeName, null, XSDL.UNTYPED_ANY);
            }
        } else {
            throw new UnsupportedOperationException(format.toString());
        }
    }

    public XmlSequence execute(ExprFocus focus, ExprContext context) throws ExprException {
        // Sequence based variables.
        final XmlSequence variableSequence =
            context.getInScopeVariables().getVariableValue(this.name);
        // Only null counts as not in scope; any non-null sequence, whatever its length, is
        // returned unchanged.
        if (variableSequence != null) {
            return variableSequence;
        }
        // The message embeds the name's string form, e.g. a name printing as x gives: variable
        // reference with expanded-QName 'x' is not in scope.
        throw new ExprException("variable reference with expanded-QName '"
                + name + "' is not in scope.");
    }

    public boolean booleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        return false;
    }

    public boolean effectiveBooleanValue(ExprFocus focus, ExprContext context) throws ExprException {
        XmlSequence variableSequence = context.getInScopeVariables().getVariableValue(this.name);
        if (variableSequence != null) {
            // BooleanFn reduces the whole looked-up sequence to its effective boolean value rather
            // than going through execute.
            return BooleanFn.evaluate(variableSequence);
        }
        throw new ExprException("variable reference with expanded-QName '"
                + name + "' is not in scope.");
    }

    public String stringValue(ExprFocus focus, ExprContext context) throws ExprException {
        // Sequence based variable.
        XmlSequence variableSequence = context.getInScopeVariables().getVariableValue(this.name);
        if (variableSequence != null) {
            // Converts the whole sequence with StringFn, passing true, the context's load config
            // and the context itself.
            return StringFn.evaluate(variableSequence, true, context.getLoadConfig(), context);
        }
        throw new ExprException("variable reference with expanded-QName '"
                + name + "' is not in scope.");
    }

}
