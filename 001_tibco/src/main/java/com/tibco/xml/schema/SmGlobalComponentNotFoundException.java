package com.tibco.xml.schema;

import com.tibco.xml.data.primitive.ExpandedName;

/**
 * This exception is thrown when attempting to resolve global components
 * into their definition or dereference. This exception is thrown when
 * a global component with the specified name cannot be found.
 * <p/>
 * An example of this exception being thrown, would be in the case
 * of a global element declaration, trying to resolve the name of the
 * element to a global element declaration of the same name.
 */
public final class SmGlobalComponentNotFoundException extends Exception {

    public ExpandedName getComponentName() {
        return componentName;
    }

    /**
     * Returns the type code passed to the constructor, unchanged.
     */
    public int getComponentType() {
        return componentType;
    }

    /**
     * The name of the component that could not be resolved
     */
    private final ExpandedName componentName;
    /**
     * Indicates the type of component being searched for.
     */
    private final int componentType;

    /**
     * The name is concatenated into the message, so a null name appears as 'null'.
     */
    public SmGlobalComponentNotFoundException(ExpandedName cn, int ct) {
        super("SmComponent not found: '" + cn + "'");
        this.componentName = cn;
        this.componentType = ct;
    }
}
