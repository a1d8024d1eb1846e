/*
 * Groups the instances of one adjunct that share one context. It is built with the definition, the
 * element type and the path, then filled through addBinding in the order the instances are found.
 * ROOT_PATH, a path marked as the context item, serves as the context of global entries.
 */
package com.tibco.xml.adjunct4;

import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultPath;

import java.util.ArrayList;
import java.util.List;

/**
 * The uses of one adjunct in one context of a schema adjunct document: the adjunct, the context
 * path and element type they apply to, and the adjunct instances found there, in order.
 */
public class ConstraintGroup {

    /**
     * The context of the global entries: the context item itself.
     */
    public static final SmIdentityConstraint.Path ROOT_PATH;

    static {
        // The shared root path is built once, when the class loads, and every group of global
        // entries uses this same object.
        DefaultPath root = new DefaultPath();
        root.setIsContextItem(true);
        ROOT_PATH = root;
    }

    private final AdjunctDefinition rule;
    private final SmType elementType;
    private final SmIdentityConstraint.Path path;
    /**
     * Keeps insertion order and accepts duplicates, because ArrayList checks neither.
     */
    private final List bindings = new ArrayList();

    /**
     * No argument is checked; the definition, element type and path are stored exactly as given.
     */
    public ConstraintGroup(AdjunctDefinition rule, SmType elementType, SmIdentityConstraint.Path path) {
        this.rule = rule;
        this.elementType = elementType;
        this.path = path;
    }

    public AdjunctDefinition getRule() {
        return rule;
    }

    public SmIdentityConstraint.Path getPath() {
        return path;
    }

    public void addBinding(AdjunctInstance binding) {
        bindings.add(binding);
    }
}
