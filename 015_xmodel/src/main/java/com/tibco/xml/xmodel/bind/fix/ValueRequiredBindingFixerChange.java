/*
 * Reports one schema term the binding's output lacks, either at the end of its content or before
 * it. The message says value or element by whether the term has a typed value. Applying always
 * succeeds by adding a MarkerBinding for the term in that place, to be filled in later. Markers
 * vanish when the tree is normalized.
 */
package com.tibco.xml.xmodel.bind.fix;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.bind.TemplateReport;
import com.tibco.xml.xmodel.bind.virt.MarkerBinding;
import com.tibco.xml.xmodel.resources.Messages;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeSupport;

import org.eclipse.osgi.util.NLS;

/**
 * Output the schema requires that the binding does not write: a required element or value
 * missing at its end or before it. The fix adds a marker for it, to be filled.
 */
public class ValueRequiredBindingFixerChange extends BindingFixerChange {

    private final XType missingTerm;
    /**
     * True for a term missing at the end of the binding's content; false for one missing before
     * the binding.
     */
    private final boolean atEnd;

    public ValueRequiredBindingFixerChange(TemplateReport report, XType missingTerm, boolean atEnd, ErrorLevel level) {
        super(report, level);
        this.missingTerm = missingTerm;
        this.atEnd = atEnd;
    }

    public XType getMissingTerm() {
        return missingTerm;
    }

    public String getMessage() {
        // A term with a typed value is reported as a missing value, any other term as a missing
        // element.
        String key = XTypeSupport.hasTypedValue(missingTerm) ? Messages.BFRequiredValue_message : Messages.BFRequiredElement_message;
        return NLS.bind(key, XTypeSupport.getDisplayName(missingTerm));
    }

    public boolean isUnexpectedOutputBinding() {
        return false;
    }

    public boolean canApply() {
        return true;
    }

    /** Adds the marker as the binding's last child, or before the binding. */
    public void apply(IOperationCallback callback) {
        TemplateReport report = getTemplateReport();
        // The marker carries the missing term and the binding's version.
        MarkerBinding marker = new MarkerBinding(missingTerm, report.getBinding().getVersion());
        if (atEnd) {
            callback.fixAddChild(report.getBinding(), marker);
        } else {
            // Inserting at the binding's own index puts the marker just before it, moving the
            // binding one place on.
            callback.fixAddChildAt(report.getBinding().getParent(), marker, report.getBinding().getIndexInParent());
        }
    }
}
