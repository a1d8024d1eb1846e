package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * A class capable of processing the errors reported by containers,
 * for instance, collecting them, or checking whether there are
 * any.
 */
public abstract class TnsErrorReporter {
    
    /**
     * Called once for each matching error. It may throw to stop the traversal early, as the probe
     * in TnsErrorContainerImpl does.
     */
    public abstract void reportError(TnsError error);
    
    /**
     * Visit a container instructing it to report all of its errors to this object.
     * @param container
     * @param minSeverity the minimum severity of error to be visited
     * @param deep if true, this flag is passed along to the container's reportErrors method, so it may recursively descend into subcomponents etc.
     */
    public void visitContainer(TnsErrorContainer container,TnsErrorSeverity minSeverity, boolean deep) {
        // Hands control to the container, which calls back reportError. Subclasses override this
        // to wrap each visit.
        container.reportErrors(this,minSeverity,deep);
    }
}
