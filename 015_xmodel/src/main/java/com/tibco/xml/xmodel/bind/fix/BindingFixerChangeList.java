package com.tibco.xml.xmodel.bind.fix;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportExtendedError;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.type.XType;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors of a report tree as changes, each with its fix. Formula errors are always collected;
 * with all set (the constructor's argument) output, missing-term and extended errors are too,
 * and each kind can be switched. Warnings are collected only when asked for.
 */
public class BindingFixerChangeList {

    private final ArrayList<BindingFixerChange> changes = new ArrayList<BindingFixerChange>();
    private boolean includeWarnings;
    private boolean includeOutputErrors;
    private boolean includeExtendedErrors;
    private boolean includeMissing;
    private boolean missingIsWarning;

    public BindingFixerChangeList(boolean all) {
        includeOutputErrors = all;
        includeExtendedErrors = all;
        includeMissing = all;
    }

    public void setIncludeWarnings(boolean includeWarnings) {
        this.includeWarnings = includeWarnings;
    }

    public void setIncludeOutputErrors(boolean includeOutputErrors) {
        this.includeOutputErrors = includeOutputErrors;
    }

    public void setIncludeExtendedErrors(boolean includeExtendedErrors) {
        this.includeExtendedErrors = includeExtendedErrors;
    }

    /** Missing required output is reported as a warning rather than an error. */
    public void setMissingIsWarning(boolean missingIsWarning) {
        this.missingIsWarning = missingIsWarning;
    }

    /** Collects the changes of the report and of all its descendants. */
    public void run(TemplateReport report) {
        changes.clear();
        addErrors(report);
    }

    /** Adds the changes of the report and of all its descendants. */
    public void addErrors(TemplateReport report) {
        if (report == null || report.isRecursivelyErrorFree()) {
            return;
        }
        if (report.getStructuralError() != null) {
            changes.add(new BindingFixerChange(report, ErrorLevel.ERROR));
        } else if (includeOutputErrors && report.getOutputContextError() != null) {
            changes.add(new BindingFixerChange(report, ErrorLevel.ERROR));
        }
        for (ErrorMessage m : report.getFormulaErrors().getMessages()) {
            if (m.getType() == ErrorMessage.ERROR || includeWarnings) {
                changes.add(new FormulaErrorBindingFixerChange(report, m));
            }
        }
        if (includeExtendedErrors && report.hasExtendedErrors()) {
            for (TemplateReportExtendedError e : report.getExtendedErrors()) {
                if (e.getExtendedErrorLevel() == ErrorLevel.ERROR || includeWarnings) {
                    changes.add(new BindingFixerChange(report, e.getExtendedErrorLevel(), e));
                }
            }
        }
        if (includeMissing) {
            ErrorLevel level = missingIsWarning ? ErrorLevel.WARNING : ErrorLevel.ERROR;
            for (XType t : report.getMissingPrecedingTerms()) {
                changes.add(new ValueRequiredBindingFixerChange(report, t, false, level));
            }
            for (XType t : report.getMissingEndingTerms()) {
                changes.add(new ValueRequiredBindingFixerChange(report, t, true, level));
            }
        }
        for (int i = 0; i < report.getChildCount(); i++) {
            addErrors(report.getChild(i));
        }
    }

    public int getErrorCount() {
        return changes.size();
    }

    public int size() {
        return changes.size();
    }

    public BindingFixerChange getChange(int i) {
        return changes.get(i);
    }

    public List<BindingFixerChange> getChanges() {
        return changes;
    }

    /** Applies the changes marked to apply that can be applied, in order. */
    public void applyChanges(IOperationCallback callback) {
        for (BindingFixerChange change : changes) {
            if (change.getDoApply() && change.canApply()) {
                change.apply(callback);
            }
        }
    }
}
