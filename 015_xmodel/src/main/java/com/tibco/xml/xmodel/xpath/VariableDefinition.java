/*
 * Pairs a variable name with its static XType and a global flag. The type and flag are fixed, but
 * the name can change in place, so every holder of this same object sees the new name.
 */
package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.xpath.type.XType;

/**
 * A variable in scope for XPath: its name and type.
 */
public class VariableDefinition {

    /**
     * Not final, unlike the other fields, because changeNameInternal rewrites it.
     */
    private String name;
    private final XType type;
    /**
     * False unless the three-argument constructor is given true.
     */
    private final boolean global;

    public VariableDefinition(String name, XType type) {
        this(name, type, false);
    }

    public VariableDefinition(String name, XType type, boolean global) {
        this.name = name;
        this.type = type;
        this.global = global;
    }

    /** Renames the variable in place, for a rename of the input it stands for. */
    public void changeNameInternal(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public XType getType() {
        return type;
    }

    public boolean isGlobal() {
        return global;
    }
}
