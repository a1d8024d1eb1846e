package com.tibco.xml.xmodel.xpath;

import java.util.ArrayList;
import java.util.List;

/**
 * The variables in scope; a later definition of a name hides an earlier one.
 */
public class VariableDefinitionList {

    private final ArrayList<VariableDefinition> definitions = new ArrayList<VariableDefinition>();

    public VariableDefinitionList() {
    }

    public VariableDefinitionList(List<VariableDefinition> definitions) {
        this.definitions.addAll(definitions);
    }

    /** A new list with the definition added after these. */
    public VariableDefinitionList createWith(VariableDefinition definition) {
        VariableDefinitionList result = new VariableDefinitionList(definitions);
        result.definitions.add(definition);
        return result;
    }

    public VariableDefinition get(String name) {
        for (int i = definitions.size() - 1; i >= 0; i--) {
            if (definitions.get(i).getName().equals(name)) {
                return definitions.get(i);
            }
        }
        return null;
    }

    public List<VariableDefinition> getDefinitions() {
        return definitions;
    }
}
