/*
 * Holds the state that the reports of one checking run share. It keeps the variables declared
 * anywhere in the stylesheet, in the order they were added.
 */
package com.tibco.xml.xmodel.bind;

import com.tibco.xml.xmodel.xpath.VariableDefinition;

import java.util.ArrayList;

/**
 * The state that all the reports of one tree share through their root: the variables declared
 * anywhere in the stylesheet.
 */
public final class TemplateReportShared {

    private final ArrayList<VariableDefinition> variables = new ArrayList<VariableDefinition>();

    public void addVariable(VariableDefinition var) {
        // Duplicates are not filtered out.
        variables.add(var);
    }

    public ArrayList<VariableDefinition> getVariables() {
        // Returns the live list, not a copy.
        return variables;
    }
}
