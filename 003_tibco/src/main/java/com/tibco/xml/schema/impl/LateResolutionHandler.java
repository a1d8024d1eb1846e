package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchemaError;

import java.util.Iterator;

/**
 * Collects elements that need to be resolved later during the build.
 *
 */
interface LateResolutionHandler
    extends SmSchemaError.NewHandler {

    /**
     * Returns the <code>DefaultElement</code>s that need to be late
     * resolved.
     * @return A <code>Iterator</code> of <code>DefaultElement</code>s that
     *      need to be late resolved.
     */
    public Iterator getElementsForLateResolution();

    /**
     * Queues an element so getElementsForLateResolution returns it later; may fail with
     * SmException.
     */
    public void addElementForLateResolution(DefaultElement element)
        throws SmException;

    /**
     * Returns true if currently collecting components for late resolution.
     * @return True if currently collecting components for late resolution.
     */
    public boolean isCollecting();

}
