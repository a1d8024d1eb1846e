/*
 * Resolves variable names for XPath type checking. Plain definitions are searched newest first, so
 * later ones shadow earlier ones, and optional named groups are searched after them. createWith
 * builds an extended scope without changing this one: it copies the plain definitions but shares
 * the group lists.
 */
package com.tibco.xml.xmodel.xpath;

import java.util.ArrayList;
import java.util.List;

/**
 * The variables in scope; a later definition of a name hides an earlier one.
 */
public class VariableDefinitionList {

    private final ArrayList<VariableDefinition> definitions = new ArrayList<VariableDefinition>();
    private List<String> groupNames;
    /**
     * Parallel by index to groupNames; null until setVarGroups is called, which getVariable treats
     * as no groups.
     */
    private List<List<VariableDefinition>> groups;

    public VariableDefinitionList() {
    }

    public VariableDefinitionList(List<VariableDefinition> definitions) {
        this.definitions.addAll(definitions);
    }

    public VariableDefinitionList(VariableDefinition[] definitions) {
        this(java.util.Arrays.asList(definitions));
    }

    /**
     * Sets the variable groups: named lists of variables (parallel lists), shown under their
     * group; their members are in scope like the other variables.
     */
    public void setVarGroups(List<String> groupNames, List<List<VariableDefinition>> groups) {
        // Both lists are stored as given, not copied, so later changes the caller makes to them
        // show here.
        this.groupNames = groupNames;
        this.groups = groups;
    }

    /** The names of the groups, or null when none are set. */
    public List<String> getVarGroupNames() {
        return groupNames;
    }

    public List<List<VariableDefinition>> getVarGroups() {
        return groups;
    }

    /** A new list with the definition added after these. */
    public VariableDefinitionList createWith(VariableDefinition definition) {
        // Copying the definitions leaves this list unchanged; the groups are passed on by
        // reference.
        VariableDefinitionList result = new VariableDefinitionList(definitions);
        result.setVarGroups(groupNames, groups);
        result.definitions.add(definition);
        return result;
    }

    public VariableDefinition getVariable(String name) {
        // Searching from the end makes the latest definition win: if x is defined twice, the
        // second one is returned.
        for (int i = definitions.size() - 1; i >= 0; i--) {
            if (definitions.get(i).getName().equals(name)) {
                return definitions.get(i);
            }
        }
        // Group members are reached only when no plain definition matches; across groups, the
        // first match in list order wins.
        if (groups != null) {
            for (List<VariableDefinition> group : groups) {
                for (VariableDefinition member : group) {
                    if (member.getName().equals(name)) {
                        return member;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Returns the live backing list, so adding to it changes this scope.
     */
    public List<VariableDefinition> getDefinitions() {
        return definitions;
    }
}
