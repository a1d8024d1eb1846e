package com.tibco.xml.schema.dom;

import java.util.Comparator;

public class SchemaTreeNodeComparator implements Comparator {

    /**
     * Default constructor.
     */
    public SchemaTreeNodeComparator() {
    }

    /**
     * Needed for the comparator interface. Allows two nodes to be compared on their node name, ignoring case.
     * Non-node objects sort before nodes.
     *
     * @param obj1 the first object to test.
     * @param obj2 the next object to test.
     * @return a negative value if obj1 is less than obj2, 0 if same, a positive value if obj1 is greater than obj2.
     */
    public int compare(Object obj1, Object obj2) {

        int retVal = 0;
        // Compares full node names, including occurrence and content text, ignoring case. Non-node
        // objects sort before nodes, and two non-nodes compare equal.
        if (obj1 instanceof SchemaTreeNode) {
            if (obj2 instanceof SchemaTreeNode) {
                retVal = String.CASE_INSENSITIVE_ORDER.compare(
                        ((SchemaTreeNode) obj1).getNodeName(),
                        ((SchemaTreeNode) obj2).getNodeName());
            } else {
                retVal = 1;
            }
        } else if (obj2 instanceof SchemaTreeNode) {
            retVal = -1;
        }
        return retVal;
    }
}
