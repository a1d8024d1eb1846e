/*
 * Marker for a ping that has not been placed in the tree yet. It has no element info, and its name
 * and alias mapping come from the constructor. Like the other ping bindings, its report comes from
 * PingBinding.createPingReport.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XsltVersion;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.xpath.ExprContext;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;

/**
 * A marker for a ping not yet placed: it holds the ping's name and its alias mapping, and the
 * checker skips it.
 */
public class PingMarkerBinding extends MarkerBinding implements IPingThingBinding {

    /**
     * Returned by getName in place of the superclass name. It is also the fallback ping name when
     * no mapping is set.
     */
    private final MyExpandedName pingName;
    private IAliasMappingPlus targetMapping;

    public PingMarkerBinding(MyExpandedName pingName, IAliasMappingPlus mapping) {
        super(SimpleXTypes.ANY_ELEMENT, XsltVersion.DEFAULT_VERSION);
        this.pingName = pingName;
        this.targetMapping = mapping;
    }

    public MyExpandedName getName() {
        return pingName;
    }

    public IAliasMappingPlus getTargetAliasMappingPlus() {
        return targetMapping;
    }

    public void setTargetAliasMappingPlus(IAliasMappingPlus mapping) {
        this.targetMapping = mapping;
    }

    public boolean isSimple() {
        // Without a mapping the marker is not simple, which matches PingBinding.
        return targetMapping != null && targetMapping.isSimple();
    }

    public String getPingName() {
        MyExpandedName name = targetMapping != null ? targetMapping.getPingName() : getName();
        return name == null ? null : name.getExpandedForm();
    }

    public ErrorLevel getErrorLevel() {
        return targetMapping != null ? targetMapping.getErrorLevel() : ErrorLevel.NONE;
    }

    public TemplateReport createTemplateReportForPing(TemplateReport parent, ExprContext context, FormulaCache formulaCache) {
        // Reuses the element ping's report logic, so any formula on the marker is typed the same
        // way and the mapping is checked the same way.
        return PingBinding.createPingReport(this, targetMapping, parent, context, formulaCache);
    }

    public boolean isPingStuff() {
        return true;
    }
}
