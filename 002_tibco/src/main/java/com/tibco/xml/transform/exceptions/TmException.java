/*
 * Base for transform exceptions. It holds a required severity and code string, and builds the
 * message bundle name from the concrete subclass's package.
 */
package com.tibco.xml.transform.exceptions;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentException;

public abstract class TmException extends LocaleIndependentException {

    /**
     * Both arguments are checked before any field is set, so a null severity or code fails with
     * IllegalArgumentException.
     */
    public TmException(TmExceptionSeverity severity, String code) {
        if (severity == null) {
            throw new IllegalArgumentException("severity is null.");
        }
        if (code == null) {
            throw new IllegalArgumentException("code is null.");
        }
        m_severity = severity;
        m_code = code;
    }

    public TmExceptionSeverity getSeverity() {
        return m_severity;
    }



    public String getCode() {
        return m_code;
    }

    /**
     * Uses getClass(), so the name follows the runtime subclass rather than TmException.
     */
    public String getResourceBundleBaseName() {
        return StripQualifiers.getPackageName(getClass()) + ".Messages";
    }

    private final TmExceptionSeverity m_severity;
    private final String m_code;
}
