/*
 * Shared singleton whose legacy and compatible flags are both false; it keeps no state, so one
 * instance can serve all callers.
 */
package com.tibco.xml.xquery;

/**
 * Defaults for all version flags
 */
class EmptyVersionContext implements VersionContext {
    private static final VersionContext instance = new EmptyVersionContext();


    private EmptyVersionContext() {
        super();
    }


    public static VersionContext getInstance() {
        return instance;
    }

    public boolean isLegacyMode() {
        return false;
    }


    public boolean isCompatibleMode() {
        return false;
    }
}
