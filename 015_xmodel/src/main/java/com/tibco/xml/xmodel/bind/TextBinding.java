/*
 * Models output text, either as xsl:text or as literal text whose formula is the text itself.
 * serialize writes an xsl:text element in full but writes literal text as bare character data.
 * createTemplateReport only checks that text may appear at this point of the output and gives the
 * report the type expected there.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;

import org.xml.sax.SAXException;

/**
 * Text written to the output: an xsl:text element, or literal text in a template. The formula is
 * the text.
 */
public class TextBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("text");

    /**
     * Chooses between writing an xsl:text element and writing bare text, as serialize does.
     */
    private final boolean xslText;

    /** An xsl:text element, or literal text when xslText is false; the text is set later. */
    public TextBinding(BindingElementInfo elementInfo, boolean xslText, XsltVersion version) {
        super(elementInfo, version);
        this.xslText = xslText;
    }

    /** Literal text. */
    public TextBinding(BindingElementInfo elementInfo, String text, XsltVersion version) {
        this(elementInfo, false, version);
        setFormula(text);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getStatementLabel() {
        return Messages.StmtText_label;
    }

    public void serialize(XsltSerializer out) throws SAXException {
        if (xslText) {
            super.serialize(out);
        } else {
            // A null formula is written as empty text.
            out.text(getFormula() == null ? "" : getFormula());
        }
    }

    /** Text must be allowed at this point of the output. */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        TemplateReportSupport.initForOutputMatch(report, SimpleXTypes.ANY_TEXT, false, arguments);
        // The computed type is taken from the expected type, so plain text never shows a type
        // mismatch of its own.
        report.setComputedType(report.getExpectedType());
        TemplateReportSupport.traverseNoChildren(report, true, formulaCache, arguments);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }
}
