/*
 * Supplies a shared default namespace kind with no well-known fragments, no fragmented namespace,
 * reusable fragments, and a placeholder component for name collisions. The placeholder,
 * TnsCompCollision, carries only a name and a type, belongs to no fragment, and reports only its
 * own errors because it has no children.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.TnsFragmentedNamespace;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

/**
 * Core implementation with default behaviour for TnsNamespaceKind.
 */
public class DefaultTnsKind implements TnsNamespaceKind {
    /**
     * Single shared instance handed out by getInstance; the constructor is protected, so
     * subclasses can still exist.
     */
    private static final TnsNamespaceKind instance=new DefaultTnsKind();
    /**
     * Shared zero-length array, returned on each call instead of allocating a new one.
     */
    private static final TnsFragment[] emptyFragments=new TnsFragment[0];
    
    public static TnsNamespaceKind getInstance() {
        return instance;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespaceKind#getNamespaceClassName()
     */
    public String getNamespaceClassName() {
        // Uses the runtime class, so a subclass reports its own name without overriding.
        return getClass().getName();
    }
    
    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespaceKind#getWellKnownFragments()
     */
    public TnsFragment[] getWellKnownFragments() {
        return emptyFragments;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespaceKind#createFragmentedNamespace()
     */
    public TnsFragmentedNamespace createFragmentedNamespace() {
        // Returns null; the default kind builds no fragmented namespace object.
        return null;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespaceKind#canFragmentsBeReused()
     */
    public boolean canFragmentsBeReused() {
        return true;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.TnsNamespaceKind#createCollidedComponent(com.tibco.xml.data.primitive.ExpandedName, int)
     */
    public TnsComponent createCollidedComponent(ExpandedName componentName, int componentType) {
        // Each call builds a fresh placeholder holding only the colliding name and type; errors
        // can then be attached through the inherited addError methods.
        return new TnsCompCollision(componentName,componentType);
    }

    private static final class TnsCompCollision extends TnsErrorContainerImpl implements TnsComponent {
        
        private final ExpandedName name;
        private final int type;
        
        /* (non-Javadoc)
         * @see com.tibco.xml.tns.parse.TnsComponent#getComponentType()
         */
        public int getComponentType() {
            return type;
        }

        /* (non-Javadoc)
         * @see com.tibco.xml.tns.parse.TnsComponent#getContainingFragment()
         */
        public TnsFragment getContainingFragment() {
            // A collision belongs to no single fragment, so this is null.
            return null;
        }

        /* (non-Javadoc)
         * @see com.tibco.xml.tns.parse.TnsComponent#getExpandedName()
         */
        public ExpandedName getExpandedName() {
            return name;
        }

        /* (non-Javadoc)
         * @see com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl#reportErrors(com.tibco.xml.tns.parse.helpers.TnsErrorReporter, com.tibco.xml.tns.parse.TnsErrorSeverity, boolean)
         */
        public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity minSeverity, boolean recurse) {
            // Ignores recurse, since a collision has no sub-containers to descend into.
            reportOwnErrors(reporter, minSeverity);
        }

        public TnsCompCollision(ExpandedName cname, int ctype) {
            name=cname;
            type=ctype;
        }
    }

    protected DefaultTnsKind() {
    }
}
