/*
 * Models an xsl:comment and checks it. The children are checked in the same context against
 * repeating text, since a comment's content is only text. The output expected after the comment is
 * left exactly as it was before it.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * xsl:comment: writes a comment whose text its children give. Comments and processing instructions may stand anywhere in the output, so
 * the output is left as it was.
 */
public class XslCommentBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("comment");

    public XslCommentBinding(BindingElementInfo elementInfo, XsltVersion version) {
        super(elementInfo, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getStatementLabel() {
        return Messages.StmtXslComment_label;
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        // Children may write any number of text items and nothing else, so an element inside is
        // checked against this text-only context.
        report.setChildOutputContext(SimpleXTypes.REPEATING_ANY_TEXT);
        TemplateReportSupport.traverseChildren(report, SimpleXTypes.REPEATING_ANY_TEXT, sameDepth, formulaCache, arguments);
        // A comment uses up no schema term, so the incoming output passes through unchanged.
        report.setRemainingOutputType(initialOutput);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
