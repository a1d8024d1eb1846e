package com.tibco.xml.tns;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.tns.parse.TnsFragment;

/**
 * Represents a TNS component.
 * A component will live in a TNS namespace,
 * unless it is embedded within another component.
 * A component <b>may</b> have an identity - i.e. a name,
 * and this identity will be an expanded name -
 * i.e. a local name and a namespace URI.
 * 
 * Components can be of more than one type (though the
 * type is fixed for any particular implementing class).
 * It is important to distinguish top level components
 * which are present in a target namespace's set of
 * components <b>and</b> components that are embedded
 * in the structure of others.
 * For instance, a top level attribute group would
 * be present in the set of components for its target
 * namespace, but also would be embedded in any complex
 * type defs that use it.
 * 
 * Every component is either top level (and thus exists in
 * a global namespace) or is non-top level and is contained
 * within a another component - its owner.
 * If it is non-top level, there is an immediate owner (the parent)
 * but also an ultimate owner (the root node of the hierarchy) which
 * will be a top level component (and thus in a global namespace.)
 */

public interface TnsComponent extends TnsErrorContainer {

    /**
     * Get the identity of this component.
     */
    public ExpandedName getExpandedName();
  
    /**
     * Get the type of this component.
     * @return the type
     */
    public int getComponentType();

    /**
     * Get the fragment that contains this component.
     */
    public TnsFragment getContainingFragment();
  
    /** Suitable for passing to getComponents(). */
    public final static int ALL_TYPES = -1;
}
