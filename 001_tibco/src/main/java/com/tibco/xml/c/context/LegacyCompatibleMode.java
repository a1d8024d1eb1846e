package com.tibco.xml.c.context;

import com.tibco.xml.xquery.VersionContext;

class LegacyCompatibleMode implements VersionContext {

    /**
     * Single shared instance, since the constructor is private. Both mode flags are fixed to true.
     */
    private static final VersionContext INSTANCE = new LegacyCompatibleMode();

    public static VersionContext getInstance() {
        return INSTANCE;
    }

    /**
     * Do I operate in a backward compatible mode?
     * @return true if I operate in a backward compatible mode.
     */
    public boolean isLegacyMode() {
        return true;
    }

    public boolean isCompatibleMode() {
        return true;
    }

    private LegacyCompatibleMode() {}
}
