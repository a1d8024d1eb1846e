/*
 * Serves as the base for errors that bindings attach to their reports outside the usual kinds.
 * Subclasses give the level, the message and the fragment written into the serialized report. A
 * fix is optional: canFix says false by default, and fix throws unless a subclass overrides it.
 * Code should call fix only after canFix is true.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.ErrorLevel;
import com.tibco.xml.xmodel.XsltSerializer;
import com.tibco.xml.xmodel.bind.fix.IOperationCallback;

import org.xml.sax.SAXException;

/**
 * An error of a binding that is not a formula, structural or output error: it gives its own level
 * and message, is written into the report as an extension element, and may offer a fix.
 */
public abstract class TemplateReportExtendedError {

    public abstract ErrorLevel getExtendedErrorLevel();

    public abstract String formatMessage(TemplateReport report);

    /** Writes the error into the serialized report. */
    public abstract void formatFragmentForTR(XsltSerializer serializer) throws SAXException;

    public boolean canFix(TemplateReport report) {
        return false;
    }

    /** Applies the fix through the callback; only called when canFix is true. */
    public void fix(TemplateReport report, IOperationCallback callback) {
        // Any subclass that makes canFix return true must also override this method, or applying
        // the fix fails.
        throw new UnsupportedOperationException(getClass().getName() + " has no fix");
    }

    /**
     * False unless a subclass reports that it is out of sync with copy mode.
     */
    public boolean isCopyModeOutOfSync() {
        return false;
    }
}
