/*
 * Value-of of the ping extension. It keeps the select formula through ValueOfBinding, plus a fixed
 * source path and an optional alias mapping. Its ping name, simplicity and error level come from
 * the mapping when one is set. Its ping report is built by PingBinding.createPingReport.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import org.xml.sax.SAXException;

/**
 * A ping value-of: a value-of of the ping extension that also records the source path it reads.
 * It is not checked.
 */
public class PingValueOfBinding extends ValueOfBinding implements IPingThingBinding {

    /**
     * Fixed at construction, and the only attribute this class writes.
     */
    private final String sourcePath;
    private IAliasMappingPlus targetMapping;

    public PingValueOfBinding(BindingElementInfo elementInfo, String select, String sourcePath) {
        super(elementInfo, select, XsltVersion.DEFAULT_VERSION);
        this.sourcePath = sourcePath;
    }

    public String getSourcePath() {
        return sourcePath;
    }

    /** The mapping of the alias whose value this writes. */
    public IAliasMappingPlus getAliasMappingPlus() {
        return targetMapping;
    }

    public IAliasMappingPlus getTargetAliasMappingPlus() {
        return targetMapping;
    }

    public void setTargetAliasMappingPlus(IAliasMappingPlus mapping) {
        this.targetMapping = mapping;
    }

    /** With a mapping, whether the mapping is simple; without, a value-of is. */
    public boolean isSimple() {
        return targetMapping != null ? targetMapping.isSimple() : true;
    }

    public String getPingName() {
        // Falls back to the inherited getName only when there is no mapping; a null name from
        // either source gives null.
        MyExpandedName name = targetMapping != null ? targetMapping.getPingName() : getName();
        return name == null ? null : name.getExpandedForm();
    }

    public ErrorLevel getErrorLevel() {
        return targetMapping != null ? targetMapping.getErrorLevel() : ErrorLevel.NONE;
    }

    public TemplateReport createTemplateReportForPing(TemplateReport parent, ExprContext context, FormulaCache formulaCache) {
        // Same report as the other pings: the select is typed in the given context, the mapping is
        // checked, and no output is written.
        return PingBinding.createPingReport(this, targetMapping, parent, context, formulaCache);
    }

    public boolean isPingStuff() {
        return true;
    }

    protected void writeAttributes(XsltSerializer out) throws SAXException {
        // This override does not call the inherited writeAttributes, so sourcePath is the only
        // attribute written at this level.
        out.attribute(MyExpandedName.makeName(null, "sourcePath"), sourcePath);
    }
}
