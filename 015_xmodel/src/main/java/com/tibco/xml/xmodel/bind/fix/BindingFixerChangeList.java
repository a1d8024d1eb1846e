/*
 * Walks a report tree depth first and gathers one change per error, each able to apply its own
 * correction. The flags, set before run, choose which kinds are gathered and at what level. The
 * list is then shown, the user marks changes through setDoApply, and applyChanges hands the marked
 * ones that can apply to the callback in order. needsSourceRefresh checks the same marks
 * afterwards.
 */
package com.tibco.xml.xmodel.bind.fix;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.bind.Binding;
import com.tibco.xml.xmodel.bind.ChooseBinding;
import com.tibco.xml.xmodel.bind.ElementBinding;
import com.tibco.xml.xmodel.bind.OtherwiseBinding;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.TemplateReportExtendedError;
import com.tibco.xml.xmodel.bind.TemplateReportSupport;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.ErrorMessage;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.osgi.util.NLS;

/**
 * The errors of a report tree as changes, each with its fix. Formula errors are always collected;
 * with all set (the constructor's argument) output, missing-term and extended errors are too,
 * and each kind can be switched. Warnings are collected only when asked for.
 */
public class BindingFixerChangeList {

    /**
     * Cleared by run; addErrors only appends. getChanges returns this live list.
     */
    private final ArrayList<BindingFixerChange> changes = new ArrayList<BindingFixerChange>();
    private boolean includeWarnings;
    private boolean includeOutputErrors;
    private boolean includeExtendedErrors;
    private boolean includeMissing;
    /**
     * Chooses whether missing-term changes are made at warning or error level.
     */
    private boolean missingIsWarning;
    /**
     * Enables the otherwise warning; it only takes effect when includeWarnings is also set.
     */
    private boolean includeOtherwiseCheck;
    private boolean suppressMissingHintsInXslElementScope;

    /**
     * A warning for a choose without otherwise whose branches write required output, which is
     * then missing when no branch is taken: the fix adds an otherwise.
     */
    private static final class AddOtherwiseChange extends BindingFixerChange {
        /**
         * The output the first branch produces, named in the message.
         */
        private final XType required;

        AddOtherwiseChange(TemplateReport report, XType required) {
            super(report, ErrorLevel.WARNING);
            this.required = required;
        }

        public String getMessage() {
            return NLS.bind(Messages.BFAddOtherwiseForRequiredTerm_message, XTypeSupport.getDisplayName(required));
        }

        public boolean isUnexpectedOutputBinding() {
            return false;
        }

        public boolean canApply() {
            return true;
        }

        public void apply(IOperationCallback callback) {
            Binding choose = getTemplateReport().getBinding();
            // The new otherwise has no element info and takes the choose's version.
            callback.fixAddOtherwise(choose, new OtherwiseBinding(null, choose.getVersion()));
        }
    }

    /**
     * With all false, only structural and formula errors are gathered. Warnings stay off either
     * way until setIncludeWarnings.
     */
    public BindingFixerChangeList(boolean all) {
        includeOutputErrors = all;
        includeExtendedErrors = all;
        includeMissing = all;
        includeOtherwiseCheck = all;
    }

    /** Reports, with the warnings, a choose without otherwise whose branches write required output. */
    public void setIncludeOtherwiseCheck(boolean includeOtherwiseCheck) {
        this.includeOtherwiseCheck = includeOtherwiseCheck;
    }

    /** Leaves out the missing terms inside an xsl:element, whose name is computed. */
    public void setSuppressMissingHintsInXslElementScope(boolean suppress) {
        this.suppressMissingHintsInXslElementScope = suppress;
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
        addErrors(report, false);
    }

    private void addErrors(TemplateReport report, boolean inXslElement) {
        // An error-free subtree is skipped, except when the otherwise check is active, because
        // that warning arises on reports that have no errors.
        if (report == null || (report.isRecursivelyErrorFree() && !(includeOtherwiseCheck && includeWarnings))) {
            return;
        }
        Binding binding = report.getBinding();
        // Once inside a non-literal xsl:element, the flag stays true for the whole subtree, since
        // it is or-ed and passed down.
        inXslElement |= binding instanceof ElementBinding && !((ElementBinding) binding).isLiteral();
        if (includeOtherwiseCheck && includeWarnings && binding instanceof ChooseBinding && report.getChildCount() > 0) {
            boolean hasOtherwise = false;
            for (Binding child : binding.getChildArray()) {
                hasOtherwise |= child instanceof OtherwiseBinding;
            }
            // Only the first branch's produced output is examined. If it is required (min occurs
            // above zero) and there is no otherwise, taking no branch leaves it missing. For
            // example, a first when writing one required element gives min 1, so the warning is
            // added.
            XType produced = TemplateReportSupport.computeProducedOutput(report.getChild(0));
            if (!hasOtherwise && !XTypeSupport.isEmptySet(produced) && produced.quantifier().getMinOccurs() > 0) {
                changes.add(new AddOtherwiseChange(report, produced));
            }
        }
        // An error-free report adds nothing itself, but still descends so that nested chooses get
        // the otherwise check.
        if (report.isRecursivelyErrorFree()) {
            for (int i = 0; i < report.getChildCount(); i++) {
                addErrors(report.getChild(i), inXslElement);
            }
            return;
        }
        // The structural error wins over the output error, so a report adds at most one of the
        // two.
        if (report.getStructuralError() != null) {
            changes.add(new BindingFixerChange(report, ErrorLevel.ERROR));
        } else if (includeOutputErrors && report.getOutputContextError() != null) {
            changes.add(new BindingFixerChange(report, ErrorLevel.ERROR));
        }
        for (ErrorMessage m : report.getFormulaErrors().getMessages()) {
            // Formula errors are always gathered; the warnings among them only with
            // includeWarnings.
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
        // Missing terms inside a computed element are left out only when both the scope flag and
        // the suppress setting hold.
        if (includeMissing && !(inXslElement && suppressMissingHintsInXslElementScope)) {
            ErrorLevel level = missingIsWarning ? ErrorLevel.WARNING : ErrorLevel.ERROR;
            // Preceding terms get a marker before the binding; ending terms get one as its last
            // child.
            for (XType t : report.getMissingPrecedingTerms()) {
                changes.add(new ValueRequiredBindingFixerChange(report, t, false, level));
            }
            for (XType t : report.getMissingEndingTerms()) {
                changes.add(new ValueRequiredBindingFixerChange(report, t, true, level));
            }
        }
        // Children follow the report's own changes, so the list is in depth-first pre-order.
        for (int i = 0; i < report.getChildCount(); i++) {
            addErrors(report.getChild(i), inXslElement);
        }
    }

    /**
     * Same count as size, warnings included.
     */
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

    /** True when an applied change altered a parameter or variable, so the input must be reloaded. */
    public boolean needsSourceRefresh() {
        for (BindingFixerChange change : changes) {
            // canApply is checked too, so a marked change that cannot be applied never asks for a
            // reload.
            if (change.getDoApply() && change.canApply() && change.needsSourceRefresh()) {
                return true;
            }
        }
        return false;
    }

    /** Applies the changes marked to apply that can be applied, in order. */
    public void applyChanges(IOperationCallback callback) {
        // Applied in gathering order, parents before children, each change on its own.
        for (BindingFixerChange change : changes) {
            if (change.getDoApply() && change.canApply()) {
                change.apply(callback);
            }
        }
    }
}
