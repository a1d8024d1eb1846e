/*
 * Represents a ping placeholder element. It keeps the target path attribute and an optional alias
 * mapping, from which its ping name, simplicity and error level are taken. Its report is built by
 * createPingReport, which PingMarkerBinding and PingValueOfBinding also use. That report types
 * only the formula and checks the mapping, without traversing children or producing output.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.IXDataConsts;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import org.xml.sax.SAXException;

/**
 * A ping element: a placeholder element of the ping extension for the output at its target
 * path. It is not checked.
 */
public class PingBinding extends ElementBinding implements IPingThingBinding {

    /**
     * Fixed at construction, and written as the targetPath attribute only when it is non-null.
     */
    private final String targetPath;
    private IAliasMappingPlus targetMapping;

    public PingBinding(BindingElementInfo elementInfo, MyExpandedName name, String targetPath) {
        super(elementInfo, name, XsltVersion.DEFAULT_VERSION);
        this.targetPath = targetPath;
    }

    public String getTargetPath() {
        return targetPath;
    }

    /** Written with the ping affix before its local name, as it was read. */
    public MyExpandedName getElementName() {
        // Only the local name gets the affix and the namespace URI is kept, so a local name x is
        // written as the affix followed by x.
        return MyExpandedName.makeName(getName().getNamespaceURI(), IXDataConsts.PING_AFFIX + getName().getLocalName());
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        if (targetPath != null) {
            out.attribute(MyExpandedName.makeName(null, "targetPath"), targetPath);
        }
    }

    public IAliasMappingPlus getTargetAliasMappingPlus() {
        return targetMapping;
    }

    public void setTargetAliasMappingPlus(IAliasMappingPlus mapping) {
        this.targetMapping = mapping;
    }

    /** With a mapping, whether the mapping is simple; without, an element is not. */
    public boolean isSimple() {
        return targetMapping != null ? targetMapping.isSimple() : false;
    }

    public String getPingName() {
        // The element's own name is used only when there is no mapping, so a mapping whose ping
        // name is null yields null.
        MyExpandedName name = targetMapping != null ? targetMapping.getPingName() : getName();
        return name == null ? null : name.getExpandedForm();
    }

    public ErrorLevel getErrorLevel() {
        // No mapping gives NONE here. A missing mapping is instead reported as a structural error
        // by createPingReport.
        return targetMapping != null ? targetMapping.getErrorLevel() : ErrorLevel.NONE;
    }

    public TemplateReport createTemplateReportForPing(TemplateReport parent, ExprContext context, FormulaCache formulaCache) {
        return createPingReport(this, targetMapping, parent, context, formulaCache);
    }

    /**
     * The report of a ping: its formula, if any, is typed in the context; a missing mapping, or
     * one in error, is a structural error. It writes no output.
     */
    static TemplateReport createPingReport(Binding ping, IAliasMappingPlus mapping, TemplateReport parent, ExprContext context,
            FormulaCache formulaCache) {
        // The caller's output types are ignored. Any-type child content is used for the initial
        // output, the children's output and the remaining output.
        TemplateReport report = ping.startReport(parent, context, SimpleXTypes.ANY_TYPE_CHILD_CONTENT,
            SimpleXTypes.ANY_TYPE_CHILD_CONTENT);
        report.setChildContext(report.getContext());
        report.setChildOutputContext(SimpleXTypes.ANY_TYPE_CHILD_CONTENT);
        report.setRemainingOutputType(SimpleXTypes.ANY_TYPE_CHILD_CONTENT);
        if (ping.getFormula() != null) {
            // Fresh default arguments are passed rather than any from a caller, since this entry
            // point receives none.
            TemplateReportSupport.initParsedFormula(report, formulaCache, new TemplateReportArguments());
        }
        // A missing mapping is checked first. After that, only ERROR makes a structural error, and
        // every other level passes.
        if (mapping == null) {
            report.setStructuralError(Messages.PingSourceAliasMappingNotDefined_message);
        } else if (mapping.getErrorLevel() == ErrorLevel.ERROR) {
            report.setStructuralError(Messages.PingErrorInAliasMapping_message);
        }
        return report;
    }

    public boolean isPingStuff() {
        return true;
    }
}
