/*
 * Models an xsl:script element, storing the script text as the binding's formula. Its report gives
 * the children the same context and any-type output, traverses them, and then restores the
 * incoming output type, so a script adds nothing to the surrounding output.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.Attributes;

/**
 * An xsl:script element (extension code); its attributes are kept as written and its text is
 * its content. It writes no output and its content is not checked.
 */
public class ScriptBinding extends Binding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("script");

    public ScriptBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    /**
     * Sets the script text; the attributes are those of the element info, written back as they
     * were. Returns this binding.
     */
    public ScriptBinding setScriptBindingAttributes(Attributes attributes, String text) {
        // The text is stored as the formula but is not parsed, since createTemplateReport never
        // calls initParsedFormula.
        setFormula(text);
        return this;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(SimpleXTypes.ANY_TYPE_CHILD_CONTENT);
        TemplateReportSupport.traverseChildren(report, SimpleXTypes.ANY_TYPE_CHILD_CONTENT, sameDepth, formulaCache, arguments);
        // The remaining output is reset to the incoming type, so the statements after the script
        // continue as if it were absent.
        report.setRemainingOutputType(initialOutput);
        // Called last, after the children have been traversed.
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
