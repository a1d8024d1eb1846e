/*
 * Models xsl:value-of, whose select formula is stored as the binding's formula.
 * createTemplateReport parses the formula and checks that text may appear here. When both checks
 * pass, it finds the nearest ancestor report for a data component, which is the element or
 * attribute that receives the text. It then checks that the formula's type converts to that
 * owner's atomic type. checkValueConversion is static, so other bindings can run the same check.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.TypeChecker2;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

/**
 * xsl:value-of: writes the string value of its select formula as text.
 */
public class ValueOfBinding extends TemplateContentBinding {

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("value-of");

    public ValueOfBinding(BindingElementInfo elementInfo, String select, XsltVersion version) {
        super(elementInfo, version);
        setFormula(select);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    /**
     * The formula is read from and written to the select attribute.
     */
    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtValueOf_label;
    }

    public boolean isValueOfBinding() {
        return true;
    }

    /**
     * Text must be allowed at this point of the output, and the formula's value must convert to
     * the type of the element or attribute the text is the value of.
     */
    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(outputContext);
        TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        TemplateReportSupport.initForOutputMatch(report, SimpleXTypes.ANY_TEXT, false, arguments);
        report.setComputedType(report.getExpectedType());
        // The conversion is checked only when the output and the formula are free of errors, so a
        // formula that is already wrong does not also get a conversion error.
        if (report.getOutputContextError() == null && report.getFormulaErrors().getCount() == 0) {
            TemplateReport owner = report.getParent();
            // Walks up to the nearest report whose binding is a data component. It stops at null
            // when there is none, and checkValueConversion then returns null.
            while (owner != null && !(owner.getBinding() instanceof DataComponentBinding)) {
                owner = owner.getParent();
            }
            ErrorMessage error = checkValueConversion(report, owner);
            if (error != null) {
                report.addFormulaError(error);
            }
        }
        // Called after the conversion error is added, so the report's later steps see it.
        TemplateReportSupport.traverseNoChildren(report, true, formulaCache, arguments);
        TemplateReportSupport.initIsRecursivelyErrorFree(report);
        return report;
    }

    /**
     * Checks the report's formula type against the atomic type of the element or attribute the
     * value is written into; null when it converts, or when that owner has no atomic type.
     */
    public static ErrorMessage checkValueConversion(TemplateReport report, TemplateReport owner) {
        // Without an owner, an owner type, or a formula type there is nothing to compare, so this
        // counts as converting.
        if (owner == null || owner.getComputedType() == null || report.getFormulaType() == null) {
            return null;
        }
        // The owner's typed value is what the text must convert to. A complex or missing typed
        // value is not checked.
        XType required = owner.getComputedType().typedValue();
        if (required == null || !XTypeSupport.isAnyAtomicType(required)) {
            return null;
        }
        XType source = report.getFormulaType();
        XsltVersion version = report.getBinding().getVersion();
        // A source whose item, after removing repeats and parentheses, is an element with a typed
        // value is compared by its value. For that case the stripped type is passed.
        if (XTypeSupport.isTypedValueElement(XTypeSupport.stripRepeatsAndParens(source))) {
            return TypeChecker2.checkValueTypeConversion(XTypeSupport.stripRepeatsAndParens(source), required,
                report.getXPathExpression().getTextRange(), version);
        }
        // Otherwise the whole source type, repeats included, is checked. The error is placed at
        // the formula's text range.
        return TypeChecker2.checkTypeConversion(source, required, report.getXPathExpression().getTextRange(), version);
    }
}
