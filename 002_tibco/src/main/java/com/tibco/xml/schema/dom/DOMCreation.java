/*
 * Builds the DOM view of a schema tree node by node: both entry points read the node's type, pick
 * its content or attribute model, and flatten it through collectParticles into an ordered list,
 * which is wrapped as a node list or a named node map. Each leaf particle becomes a node made by
 * reflection from the parent's own class, then given its source and its parent.
 */
package com.tibco.xml.schema.dom;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the children and the attributes of a <code>SchemaTreeNode</code> from the schema
 * component behind it. The children are the element and wildcard particles of its type's content
 * model, the attributes the particles of its type's attribute model; nested model groups and
 * attribute groups are looked through. New nodes are of the same class as the node they belong
 * to.
 */
final class DOMCreation {

    private DOMCreation() {
    }

    static SchemaTreeNodeList createChildNodes(SchemaTreeNode node) {
        List children = new ArrayList();
        SmType type = node.getType();
        // A node with no type, or a type without a content model, yields an empty list rather than
        // null.
        if (type != null && type.getContentModel() != null) {
            collectParticles(type.getContentModel(), node, children);
        }
        return new SchemaTreeNodeList(children);
    }

    static SchemaTreeNamedNodeMap createAttributeMap(SchemaTreeNode node) {
        List attributes = new ArrayList();
        SmType type = node.getType();
        if (type != null && type.getAttributeModel() != null) {
            collectParticles(type.getAttributeModel(), node, attributes);
        }
        return new SchemaTreeNamedNodeMap(attributes);
    }

    private static void collectParticles(SmModelGroup group, SchemaTreeNode parent, List into) {
        for (Iterator i = group.getParticles(); i.hasNext();) {
            SmParticle particle = (SmParticle) i.next();
            // Groups are flattened depth-first, so nested particles keep their document order
            // among their siblings.
            if (particle.getTerm() instanceof SmModelGroup) {
                collectParticles((SmModelGroup) particle.getTerm(), parent, into);
            } else {
                into.add(newNode(parent, particle));
            }
        }
    }

    private static SchemaTreeNode newNode(SchemaTreeNode parent, SmComponent source) {
        SchemaTreeNode node;
        try {
            // The parent's class must declare a no-argument constructor reachable from this
            // package; any reflection failure becomes an IllegalStateException.
            node = (SchemaTreeNode) parent.getClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(parent.getClass().getName() + " needs a no-argument constructor", e);
        }
        node.setSource(source);
        node.setParentNode(parent);
        return node;
    }
}
