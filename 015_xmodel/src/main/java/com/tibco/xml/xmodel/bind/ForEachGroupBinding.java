/*
 * Models an xsl:for-each-group statement for the checker. It holds the select formula, the
 * grouping formula and an index saying which grouping attribute carries that formula, and it
 * writes that attribute back. createTemplateReport types the select formula and derives the child
 * context from the item type of the result. It then types the grouping formula in that child
 * context, sets current-group(), and checks the children through finishWithChildren. The grouping
 * text and the group type are set separately, and writeAttributes reads both, so groupType must
 * index GROUP_ATTRIBUTES (0 to 3) whenever grouping is non-null.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.EvalTypeInfo;
import com.tibco.xml.xmodel.xpath.ExprAndErrors;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.xml.sax.SAXException;

/**
 * xsl:for-each-group: the items of its select formula are grouped by a grouping formula, and its
 * children are checked with each group's first item as context item and the group as
 * current-group().
 */
public class ForEachGroupBinding extends TemplateContentBinding {

    /** The grouping attributes, indexed by group type. */
    private static final String[] GROUP_ATTRIBUTES = {"group-by", "group-adjacent", "group-starting-with", "group-ending-with"};

    private static final MyExpandedName ELEMENT = MyExpandedName.makeXsltName("for-each-group");

    /**
     * The grouping formula text. When it is null, no grouping attribute is written and no grouping
     * formula is typed.
     */
    private String grouping;
    /**
     * Index into GROUP_ATTRIBUTES. It defaults to 0, so a grouping set without a type is written
     * as group-by.
     */
    private int groupType;

    public ForEachGroupBinding(BindingElementInfo elementInfo, String select, XsltVersion version) {
        super(elementInfo, version);
        setFormula(select);
    }

    public ForEachGroupBinding(BindingElementInfo elementInfo, XsltVersion version) {
        this(elementInfo, null, version);
    }

    public MyExpandedName getElementName() {
        return ELEMENT;
    }

    protected String getFormulaAttributeName() {
        return "select";
    }

    protected String getStatementLabel() {
        return Messages.StmtForEachGroup_label;
    }

    public String getGrouping() {
        return grouping;
    }

    public void setGrouping(String grouping) {
        this.grouping = grouping;
    }

    /** 0 group-by, 1 group-adjacent, 2 group-starting-with, 3 group-ending-with. */
    public int getGroupType() {
        return groupType;
    }

    public void setGroupType(int groupType) {
        this.groupType = groupType;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (grouping != null) {
            // groupType picks the attribute name. For example, type 2 with grouping "@id" writes
            // group-starting-with="@id".
            out.attribute(MyExpandedName.makeName(null, GROUP_ATTRIBUTES[groupType]), grouping);
        }
    }

    public TemplateReport createTemplateReport(TemplateReport parent, ExprContext context, XType initialOutput,
            XType outputContext, int sameDepth, FormulaCache formulaCache, TemplateReportArguments arguments) {
        TemplateReport report = startReport(parent, context, initialOutput, outputContext);
        TemplateReportSupport.initParsedFormula(report, formulaCache, arguments);
        XType population = report.getFormulaType();
        // Occurrence and parentheses are stripped from the select type, so for a select typed as a
        // repeating item the children see one item as the context item, not the whole sequence.
        ExprContext childContext = report.getContext().createWithInput(XTypeSupport.stripOccursAndParens(population));
        if (grouping != null) {
            // The grouping formula is parsed through the shared cache, so repeated checks of the
            // same text reuse one parse. Parse errors and type errors both go onto this report.
            ExprAndErrors parsed = formulaCache.getParsedFormula(grouping);
            report.addFormulaErrors(parsed.getErrorMessageList());
            EvalTypeInfo info = new EvalTypeInfo();
            parsed.getExpr().evalType(childContext, info);
            report.addFormulaErrors(info.getErrors());
        }
        // current-group() gets the whole population type rather than the single stripped item,
        // because a group is a sequence of the selected items.
        childContext.setCurrentGroup(population);
        return finishWithChildren(report, childContext, initialOutput, outputContext, sameDepth, formulaCache,
            arguments);
    }
}
