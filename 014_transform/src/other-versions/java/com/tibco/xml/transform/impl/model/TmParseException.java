/*
 * Abstract base for parse exceptions; it builds the resource bundle base name by appending
 * .Messages to the package name that StripQualifiers derives from the runtime class.
 */
package com.tibco.xml.transform.impl.model;

import com.tibco.util.StripQualifiers;
import com.tibco.util.exceptions.LocaleIndependentException;

public abstract class TmParseException
    extends LocaleIndependentException
{
    /**
     * @see com.tibco.util.exceptions.LocaleIndependentException#getResourceBundleBaseName()
     */
    @Override
    public String getResourceBundleBaseName ()
    {
        return StripQualifiers.getPackageName(getClass()) + ".Messages";
    }
}
