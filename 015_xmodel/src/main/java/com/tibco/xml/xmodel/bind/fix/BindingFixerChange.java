/*
 * Wraps one non-formula error of a TemplateReport as a change the user can choose to apply.
 * getMessage and canApply pick the error in a fixed order: an extended error, then the structural
 * error, then a rename target, then the output-context error. apply follows the same order. An
 * extended error applies itself, a data component with a rename target is replaced by a renamed
 * deep clone, and anything else is removed from its parent. The doApply flag holds the user's
 * choice and is read by BindingFixerChangeList.
 */
package com.tibco.xml.xmodel.bind.fix;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.DataComponentBinding;
import com.tibco.xml.xmodel.bind.ParamBinding;
import com.tibco.xml.xmodel.bind.SetVariableBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportExtendedError;
import com.tibco.xml.xmodel.resources.Messages;

import org.eclipse.osgi.util.NLS;

/**
 * One error of a report, with the fix that the error allows, if any. This class covers the
 * errors that are not in a formula: a structural error, an unexpected output (fixed by renaming
 * the element to the name the schema expects there, else by removing it) and an extended error
 * (fixed by the error itself).
 */
public class BindingFixerChange {

    private final TemplateReport report;
    private final ErrorLevel level;
    private final TemplateReportExtendedError extendedError;
    /**
     * False until setDoApply is called. The list applies, and counts for a source refresh, only
     * changes with this flag set.
     */
    private boolean doApply;

    /** A structural or output error of the report, at the given level. */
    public BindingFixerChange(TemplateReport report, ErrorLevel level) {
        this(report, level, null);
    }

    /** An extended error of the report. */
    public BindingFixerChange(TemplateReport report, ErrorLevel level, TemplateReportExtendedError extendedError) {
        this.report = report;
        this.level = level;
        this.extendedError = extendedError;
    }

    public TemplateReport getTemplateReport() {
        return report;
    }

    public ErrorLevel getFixerErrorLevel() {
        return level;
    }

    public String getMessage() {
        // An extended error takes priority over anything else the report holds.
        if (extendedError != null) {
            return extendedError.formatMessage(report);
        }
        if (report.getStructuralError() != null) {
            return report.getStructuralError();
        }
        // With a rename target, the message names the current and the expected element, each
        // qualified against the binding's namespaces.
        if (report.getRenameTo() != null) {
            Binding binding = report.getBinding();
            return NLS.bind(Messages.BFUnexpectedOutputRenameTo_message, XmlUtils.getQualifiedName(binding.getName(), binding),
                XmlUtils.getQualifiedName(report.getRenameTo(), binding));
        }
        // With none of the above, the output-context message is used if the report has one;
        // otherwise its most serious error text is used.
        return report.getOutputContextError() != null ? report.formatOutputContextMessage() : report.getMostSeriousErrorText(false);
    }

    public int getErrorId() {
        // Errors outside a formula carry no id; formula changes return their message's id instead.
        return 0;
    }

    public boolean isUnexpectedOutputBinding() {
        // Only an output-context error counts, and only when no higher-priority error would be
        // shown instead, matching the order in getMessage.
        return extendedError == null && report.getStructuralError() == null && report.getOutputContextError() != null;
    }

    public boolean isCopyModeOutOfSync() {
        return extendedError != null && extendedError.isCopyModeOutOfSync();
    }

    public boolean isTypeCastError() {
        return false;
    }

    /** True when applying the fix changes a parameter or variable, so the input must be reloaded. */
    public boolean needsSourceRefresh() {
        Binding binding = report.getBinding();
        return binding instanceof ParamBinding || binding instanceof SetVariableBinding;
    }

    public boolean canApply() {
        if (extendedError != null) {
            return extendedError.canFix(report);
        }
        // Removal needs a parent to remove from, so a root binding with an output error cannot be
        // applied.
        return isUnexpectedOutputBinding() && report.getBinding().getParent() != null;
    }

    public boolean getDoApply() {
        return doApply;
    }

    public void setDoApply(boolean doApply) {
        this.doApply = doApply;
    }

    /** Applies the fix through the callback. */
    public void apply(IOperationCallback callback) {
        if (extendedError != null) {
            extendedError.fix(report, callback);
            return;
        }
        Binding binding = report.getBinding();
        // A rename target on a binding that is not a data component falls through to removal.
        if (report.getRenameTo() != null && binding instanceof DataComponentBinding) {
            // The deep clone keeps all children and only takes the new name; the callback then
            // swaps the old binding for it.
            DataComponentBinding renamed = (DataComponentBinding) binding.cloneDeep();
            renamed.setName(report.getRenameTo());
            callback.fixReplaceBinding(binding, renamed);
        } else {
            callback.fixRemoveChildNode(binding.getParent(), binding);
        }
    }
}
