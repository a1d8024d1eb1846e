package com.tibco.xml.validation.state.contentmodel;

import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.impl.DefaultElement;
import com.tibco.xml.schema.impl.DefaultModelGroup;

/**
 * Class to build particle content models with validation state information.
 * Caches the built content model nodes on elements and model groups so that
 * they do not have to be built again.
 * 
 */
public class ContentModelBuilder {

    /**
     * Build the graph for a term.
     * 
     * @param particleTerm -
     *            the term.
     * @return the top level ContentModelNode.
     */
    static ContentModelNode buildForTerm(SmParticleTerm particleTerm) {
        // Elements and model groups cache their node, built with occurs 1..1, on themselves, so
        // later states share it; states only read nodes while matching. Other terms are built
        // fresh each time.
        if (particleTerm instanceof DefaultElement) {
            DefaultElement element = (DefaultElement) particleTerm;
            ContentModelNode node = (ContentModelNode) element.getCmValidator();
            if (node == null) {
                node = buildWithOccurs(particleTerm, 1, 1);
                element.setCmValidator(node);
            }
            return node;
        } else if (particleTerm instanceof DefaultModelGroup) {
            DefaultModelGroup group = (DefaultModelGroup) particleTerm;
            ContentModelNode node = (ContentModelNode) group.getCmValidator();
            if (node == null) {
                node = buildWithOccurs(particleTerm, 1, 1);
                group.setCmValidator(node);
            }
            return node;
        } else {
            return new ContentModelNode(particleTerm, 1, 1);
        }
    }

    /**
     * The particle's occurrence bounds go on the node.
     */
    static ContentModelNode buildForParticle(SmParticle particle) {
        return buildWithOccurs(particle.getTerm(), particle.getMinOccurrence(),
                particle.getMaxOccurrence());
    }

    /**
     * Create a ContentModel subgraph for the given term.
     * 
     * @param term -
     *            the term.
     * @param minOccurs -
     *            the minOccurs.
     * @param maxOccurs -
     *            the maxOccurs.
     * @return the ContentModelNode.
     */
    private static ContentModelNode buildWithOccurs(SmParticleTerm term,
            int minOccurs, int maxOccurs) {
        ContentModelNode node = new ContentModelNode(term, minOccurs, maxOccurs);
        // A sequence of exactly one child is replaced by that child, with both sets of bounds
        // combined.
        if (node.kind == ContentModelNode.KIND_SEQUENCE
                && node.children.length == 1) {
            return collapseOccurs(node.children[0], minOccurs, maxOccurs);
        } else {
            return node;
        }
    }

    private static ContentModelNode collapseOccurs(ContentModelNode node,
            int minOccurs, int maxOccurs) {
        // Bounds multiply: a child 1..3 inside a 2..2 sequence gives 2..6. A zero max in either
        // wins over unbounded; otherwise Integer.MAX_VALUE in either gives unbounded. The child's
        // term is rebuilt, so a nested single-child sequence collapses again.
        int min = node.minOccurs * minOccurs;
        boolean nodeUnbounded = (node.maxOccurs == Integer.MAX_VALUE || maxOccurs == Integer.MAX_VALUE);
        boolean occurZero = (node.maxOccurs == 0 || maxOccurs == 0);
        if (occurZero) {
            return buildWithOccurs(node.term, min, 0);
        } else if (nodeUnbounded) {
            return buildWithOccurs(node.term, min, Integer.MAX_VALUE);
        } else {
            int max = node.maxOccurs * maxOccurs;
            return buildWithOccurs(node.term, min, max);
        }
    }
}
