package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;

/**
 * A type source that refers to a variable by name.
 */
public final class VariableRefXTypeSource implements XTypeSource {
    
    /**
     * The name of the referenced variable.
     */
    private final String variableName;

    /**
     * Constructor 
     * @param varName The name of the referenced variable.
     */
    public VariableRefXTypeSource(String varName) {
        this.variableName = varName;
    }

    @Override
    public String getXPath(INamespaceResolver cont) {
        // The resolver is unused, so a name "x" always yields "$x".
        return "$"+variableName;
    }
}
