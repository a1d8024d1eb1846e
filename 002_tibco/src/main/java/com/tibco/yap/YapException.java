package com.tibco.yap;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentException;

/**
 * The abstract base class of the exceptions in package com.tibco.yap.
 * Each exception carries the text range it refers to.<p>
 */
public abstract class YapException extends LocaleIndependentException {

    /**
     * The range is stored as given and returned unchanged by getRange; it is not checked for null.
     */
    public YapException(final TextRange range) {
        super();

        m_range = range;
    }

    public final TextRange getRange() {
        return m_range;
    }

    /**
     * Every subclass uses a bundle named after its own package plus ".YapException".
     */
    public String getResourceBundleBaseName() {
        return StripQualifiers.getPackageName(getClass()) + "." + "YapException";
    }

    private final TextRange m_range;
}
