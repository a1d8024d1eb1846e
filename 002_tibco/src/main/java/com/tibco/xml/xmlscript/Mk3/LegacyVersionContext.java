/*
 * Stateless singleton VersionContext that answers true for both legacy and compatible mode; the
 * private constructor leaves getInstance as the only way to obtain it.
 */
package com.tibco.xml.xmlscript.Mk3;

import com.tibco.xml.xquery.VersionContext;

class LegacyVersionContext implements VersionContext
{
    private LegacyVersionContext()
    {
    }

    public boolean isLegacyMode()
    {
        return true;
    }

    public boolean isCompatibleMode()
    {
        return true;
    }

    public static VersionContext getInstance()
    {
        return instance;
    }

    private static final VersionContext instance = new LegacyVersionContext();
}
