package com.tibco.xml.xmodel.xpath;

import com.tibco.xml.xmodel.xpath.type.SimpleXTypes;
import com.tibco.xml.xmodel.xpath.type.XType;
import com.tibco.xml.xmodel.xpath.type.XTypeFactory;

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

    public VariableDefinitionList(VariableDefinition[] definitions) {
        this(java.util.Arrays.asList(definitions));
    }

    /**
     * Adds a variable for each group, named by the group, whose value is the sequence of its
     * members' values (the groups and the member lists are parallel).
     */
    public void setVarGroups(List<String> groupNames, List<List<VariableDefinition>> members) {
        for (int i = 0; i < groupNames.size(); i++) {
            XType type = SimpleXTypes.EMPTY;
            for (VariableDefinition member : members.get(i)) {
                type = XTypeFactory.createSimplifiedSequence(type, member.getType());
            }
            definitions.add(new VariableDefinition(groupNames.get(i), type, true));
        }
    }

    /** A new list with the definition added after these. */
    public VariableDefinitionList createWith(VariableDefinition definition) {
        VariableDefinitionList result = new VariableDefinitionList(definitions);
        result.definitions.add(definition);
        return result;
    }

    public VariableDefinition getVariable(String name) {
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
