/*
 * Common contract of the ping bindings, so ping elements, ping value-ofs and ping markers can be
 * handled alike. Each carries a settable alias mapping, and in the shown implementations its name,
 * simplicity and error level are answered from that mapping when one is set.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.mmodel.IAliasMappingPlus;
import com.tibco.xml.xmodel.xpath.ExprContext;

/**
 * A binding of the ping extension, which the checker skips: it stands for the alias mapping it
 * targets.
 */
public interface IPingThingBinding {

    /**
     * In the shown implementations this is null until a mapping is set, and the other answers then
     * fall back.
     */
    IAliasMappingPlus getTargetAliasMappingPlus();

    void setTargetAliasMappingPlus(IAliasMappingPlus mapping);

    /** True when the ping maps a single value. */
    boolean isSimple();

    /** The expanded name of the ping: that of its mapping, else its own. */
    String getPingName();

    /** The report of the ping, added to the parent report (the checker itself skips pings). */
    TemplateReport createTemplateReportForPing(TemplateReport parent, ExprContext context, FormulaCache formulaCache);

    /** The error level of its mapping; NONE without one. */
    ErrorLevel getErrorLevel();
}
