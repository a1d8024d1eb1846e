/*
 * Models a stylesheet comment as a binding whose formula holds the comment text. It is serialized
 * as an XML comment, not as an element, and its report is always error free and leaves the output
 * unchanged.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.SAXException;

/**
 * A comment of the stylesheet itself; its formula is the comment's text. It writes no output.
 */
public class CommentBinding extends TemplateContentBinding {

    public CommentBinding(String text, XsltVersion version) {
        // A comment has no element info, so it carries no namespace declarations or source element
        // details.
        super(null, version);
        setFormula(text);
    }

    /** Comments are written as comments, not as elements. */
    public MyExpandedName getElementName() {
        return null;
    }

    /** Comments are named in reports by an extension name. */
    public MyExpandedName getName() {
        return TibExtension.makeName("comment");
    }

    protected String getStatementLabel() {
        return Messages.StmtComment_label;
    }

    public String getComment() {
        return getFormula();
    }

    public boolean canSetFormula() {
        return true;
    }

    public boolean isCommentBinding() {
        return true;
    }

    public void serialize(XsltSerializer out) throws SAXException {
        // A null formula is written as an empty comment, not skipped.
        out.comment(getFormula() == null ? "" : getFormula());
    }

    /** Always error free, and the output is left as it was. */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        // The comment passes its context and output context through unchanged to any child
        // reports.
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        report.setRemainingOutputType(initialOutput);
        // This is set directly, not computed from child reports, so a comment never spreads an
        // error.
        report.setIsRecursivelyErrorFree(true);
        return report;
    }
}
