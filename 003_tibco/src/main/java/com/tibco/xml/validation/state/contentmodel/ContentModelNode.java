package com.tibco.xml.validation.state.contentmodel;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmFactory;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * An element or wildcard, possibly qualified by a parent model group and
 * occurance values. Each instance of this class represents a subtree of term.
 * 
 */
public final class ContentModelNode {
    /**
     * Node kinds switched on by ContentModelState. KIND_INTERLEAVE nodes come only from the
     * no-argument constructor, used to merge overlapping alternatives.
     */
    public static final int KIND_ELEMENT = 0;
    public static final int KIND_SEQUENCE = 1;
    public static final int KIND_CHOICE = 2;
    public static final int KIND_ALL = 3;
    public static final int KIND_WILDCARD = 4;
    public static final int KIND_INTERLEAVE = 5;

    public final int kind;
    /**
     * Null for interleave nodes.
     */
    public SmParticleTerm term;
    public int minOccurs;
    /**
     * Integer.MAX_VALUE stands for unbounded, as ContentModelBuilder treats it.
     */
    public int maxOccurs;

    /* Children of sequence groups */
    public ContentModelNode[] children;

    /* Children of choice groups */
    public HashMap elementsByName;

    /* Resolved wildcards and their children */
    public SmWildcard[] wildcards;
    /**
     * Parallel to wildcards: the node at index i is entered when wildcards[i] matches.
     */
    public ContentModelNode[] wildcardChildren;

    /* Children of all groups */
    public HashMap/* <ExpandedName,Integer> */indexByName;
    /**
     * Members with minOccurs above zero, each with its index into the all-state flags. Holds the
     * shared NO_REQUIRED when there are none.
     */
    public RequiredElement[] requiredElements;
    
    /* Children of interleave groups */
    public ContentModelNode[] interleaveChildren;

    private static final RequiredElement[] NO_REQUIRED = new RequiredElement[0];

    /**
     * Create a new empty interleave node.
     */
    ContentModelNode() {
        // Interleave nodes occur exactly once.
        kind = KIND_INTERLEAVE;
        minOccurs = 1;
        maxOccurs = 1;
    }

    ContentModelNode(SmParticleTerm term, int minOccurs, int maxOccurs) {
        this.minOccurs = minOccurs;
        this.maxOccurs = maxOccurs;
        this.term = term;
        // Anything neither an element nor a model group is treated as a wildcard. Compositors
        // other than 0 and 1 become all groups.
        if (term instanceof SmElement) {
            /* Elements */
            kind = KIND_ELEMENT;
        } else if (term instanceof SmModelGroup) {
            /* Model groups: compositor 1 is a choice, 0 a sequence */
            SmModelGroup mg = (SmModelGroup) term;
            int compositor = mg.getCompositor();
            if (compositor == 1) {
                kind = KIND_CHOICE;
                buildChoice(mg);
            } else if (compositor == 0) {
                kind = KIND_SEQUENCE;
                buildSequence(mg);
            } else {
                kind = KIND_ALL;
                buildAll(mg);
            }
        } else {
            /* Wildcards */
            kind = KIND_WILDCARD;
        }
    }

    /**
     * Build the children of a sequence node.
     * 
     * @param mg
     *            - the model group.
     */
    private void buildSequence(SmModelGroup mg) {

        // Children keep particle order. Each is built through ContentModelBuilder, so single-child
        // sequences below are collapsed.
        ArrayList children = new ArrayList();
        for (Iterator iter = mg.getParticles(); iter.hasNext();) {
            children.add(ContentModelBuilder
                    .buildForParticle((SmParticle) iter.next()));
        }
        this.children = (ContentModelNode[]) children
                .toArray(new ContentModelNode[children.size()]);
    }

    /**
     * Build for state all nodes.
     * 
     * @param mg -
     *            the model group.
     */
    private void buildAll(SmModelGroup mg) {
        // Only element particles get an index, so indexes run 0..n-1 over the elements alone and
        // match the size of indexByName.
        indexByName = new HashMap();
        int index = 0;
        ArrayList rectList = null;
        for (Iterator iter = mg.getParticles(); iter.hasNext();) {
            SmParticle p = (SmParticle) iter.next();
            SmParticleTerm term = p.getTerm();
            if (term instanceof SmElement) {
                SmElement element = (SmElement) term;
                indexByName.put(element.getExpandedName(), new Integer(index));
                if (p.getMinOccurrence() > 0) {
                    /* Required */
                    RequiredElement rect = new RequiredElement(index, element
                            .getExpandedName());
                    if (rectList == null) {
                        rectList = new ArrayList();
                    }
                    rectList.add(rect);
                }
                index++;
            }
        }
        if (rectList == null) {
            requiredElements = NO_REQUIRED;
        } else {
            requiredElements = (RequiredElement[]) rectList
                    .toArray(new RequiredElement[rectList.size()]);
        }
    }

    /**
     * Build for a choice node.
     * 
     * @param mg -
     *            the model group.
     */
    private void buildChoice(SmModelGroup mg) {
        // wildcardAndChildren holds alternating pairs: a wildcard followed by the node entered
        // when it matches.
        elementsByName = new HashMap();
        ArrayList wildcardAndChildren = new ArrayList();
        boolean optionalChildren = false;
        Iterator iter = mg.getParticles();
        if (!iter.hasNext()) {
            /* An empty choice is optional */
            optionalChildren = true;
        }
        for (; iter.hasNext();) {
            SmParticle p = (SmParticle) iter.next();
            boolean optional = false;
            SmParticleTerm term = p.getTerm();
            if (term instanceof SmElement) {
                /* A local element reference */
                ExpandedName name = ((SmElement) term).getExpandedName();
                // The first alternative with a name owns the entry; later ones with the same name
                // are merged into an interleave.
                if (elementsByName.get(name) == null) {
                    elementsByName.put(name, ContentModelBuilder
                            .buildForParticle(p));
                } else {
                    ContentModelBuilder.buildForParticle(p).mergeElementEntry(elementsByName, name);
                }
                if (p.getMinOccurrence() == 0) {
                    optional = true;
                }
            } else if (term instanceof SmModelGroup) {
                /*
                 * A nested compositor, that must be special cased in
                 * collectChoiceParticle()
                 */
                ContentModelNode child = ContentModelBuilder
                        .buildForParticle(p);
                // A nested group registers its names against the nested node and reports whether
                // it can match nothing.
                optional = child.collectChoiceParticle(elementsByName,
                        wildcardAndChildren, p);
            } else {
                /* A wildcard */
                wildcardAndChildren.add(term);
                wildcardAndChildren.add(ContentModelBuilder.buildForParticle(p));
                if (p.getMinOccurrence() == 0) {
                    optional = true;
                }
            }
            // One optional alternative makes the whole choice optional.
            if (optional) {
                optionalChildren = true;
            }
        }

        /* Resolve wildcards */
        if (wildcardAndChildren.size() != 0) {
            // Half the list size, one slot per pair; six entries give three wildcards.
            this.wildcards = new SmWildcard[wildcardAndChildren.size() >> 1];
            this.wildcardChildren = new ContentModelNode[wildcardAndChildren
                    .size() >> 1];
            int k = 0;
            for (int i = 0; i < wildcards.length; i++) {
                wildcards[i] = (SmWildcard) wildcardAndChildren.get(k++);
                wildcardChildren[i] = (ContentModelNode) wildcardAndChildren
                        .get(k++);
            }
            resolveWildcardOverlaps();
        } else {
            wildcards = null;
            wildcardChildren = null;
        }
        // This overrides any minOccurs taken from the particle.
        if (optionalChildren) {
            minOccurs = 0;
        }
    }

    /**
     * Recursively collect the elements in a choice by this node.
     * 
     * @param map
     *            - the map.
     * @param wcList
     *            - the wildcards list.
     * @param particle
     *            - recursively keep track of each particle and its
     *            minoccurs/maxoccurs.
     * 
     * @return true if the particles are optional.
     */
    private boolean collectChoiceParticle(HashMap map, ArrayList wcList,
            SmParticle particle) {

        SmParticleTerm term = particle.getTerm();
        // Names map to this node, the outermost nested group, not to the element's own node.
        if (term instanceof SmElement) {
            /* A local element reference */
            ExpandedName name = ((SmElement) term).getExpandedName();
            if (map.get(name) == null) {
                map.put(name, this);
            } else {
                mergeElementEntry(map, name);
            }

            if (particle.getMinOccurrence() == 0) {
                return true;
            }
            return false;
        }

        if (term instanceof SmModelGroup) {
            SmModelGroup mg = (SmModelGroup) term;

            // A nested choice can be empty if any alternative can, or if the particle itself is
            // optional.
            if (mg.getCompositor() == 1) {
                boolean optional = false;
                for (Iterator iter = mg.getParticles(); iter.hasNext();) {
                    if (collectChoiceParticle(map, wcList, (SmParticle) iter
                            .next())) {
                        optional = true;
                    }
                }

                if (optional || particle.getMinOccurrence() == 0) {
                    return true;
                }
                return false;
            } else if (mg.getCompositor() == 0) {
                // A nested sequence can be empty unless it has a required member and a non-zero
                // minOccurs. The scan stops at the first required member, so names after it are
                // not registered.
                boolean neverOptional = false;
                for (Iterator iter = mg.getParticles(); iter.hasNext();) {
                    if (!collectChoiceParticle(map, wcList, (SmParticle) iter
                            .next())) {
                        neverOptional = true;
                        break;
                    }
                }

                if (neverOptional && particle.getMinOccurrence() != 0) {
                    return false;
                }
                return true;
            } else {
                /* Not parsed to a choice or sequence tree? */
                throw new RuntimeException();
            }
        }
        
        /* A wildcard in a model group. */
        wcList.add(term);
        // Wildcards are stored as a pair with this node, in the layout buildChoice expects.
        wcList.add(this);
        if (particle.getMinOccurrence() == 0) {
            return true;
        }
        return false;
    }

    /**
     * Resolve any static schema elements that overlap with wildcards. Merge all
     * data for those elements to the element map. Merge overlapping wildcards
     * under a single interleave node.
     */
    private void resolveWildcardOverlaps() {
        int wcCount = wildcards.length;
		Set entries = elementsByName.keySet();
        // A name whose namespace a wildcard accepts is merged with that wildcard's node, so the
        // choice tries both.
        for (Iterator it = entries.iterator(); it.hasNext();) {
            ExpandedName name = (ExpandedName) it.next();
            String namespace = name.getNamespaceURI();
            for (int i = 0; i < wcCount; i++) {
                if (SmSupport.matches(wildcards[i], namespace)) {
                    wildcardChildren[i].mergeElementEntry(elementsByName, name);
                }
            }
        }

        // With one wildcard there is no pair to compare.
        if (wcCount == 1) {
            /* No overlapping wildcards to deal with */
            return;
        }

        /*
         * Place any overlapping wildcards under a single interleave group.
         */
        for (int i = 0; i < wcCount; i++) {
            for (int j = 0; j < wcCount; j++) {
                if (i == j) {
                    continue;
                }
                // A fresh scratch schema is used for each pair; a null intersection means the two
                // wildcards are disjoint.
                MutableSchema work = SmFactory.newInstance().createMutableSchema();
                if (SmSupport.wildcardIntersection(wildcards[i], wildcards[j],
                        2, work) == null) {
                    continue;
                }

                /* These are overlapping, so merge them. */
                ContentModelNode interleave = new ContentModelNode();
                // Every wildcard slot, not only the overlapping pair, now points at the one new
                // interleave node.
                for (int n = 0; n < wcCount; n++) {
                    interleave.addInterleaveChild(wildcardChildren[n]);
                    wildcardChildren[n] = interleave;
                }
                break;
            }
        }
    }

    /**
     * The map entry is never replaced outright. It is wrapped into an interleave with this node,
     * or extended if it already is one.
     */
    private void mergeElementEntry(Map map, ExpandedName name) {
        ContentModelNode current = (ContentModelNode) map.get(name);
        if (current.kind == KIND_INTERLEAVE) {
            /* Previously resolved, so now just add to the interleaved group. */
            current.addInterleaveChild(this);
        } else {
            /*
             * This element overlaps a wildcard. Interleave the current value
             * with the wildcard's value.
             */
            ContentModelNode mergeNode = new ContentModelNode();
            mergeNode.addInterleaveChild(current);
            mergeNode.addInterleaveChild(this);
            map.put(name, mergeNode);
        }
    }

    /**
     * Add a child to this interleave group.
     * 
     * @param child -
     *            The node to add as a child.
     */
    private void addInterleaveChild(ContentModelNode child) {
        // Copy-on-append: the array grows by one per call and keeps insertion order.
        int len = (interleaveChildren == null) ? 0 : interleaveChildren.length;
        ContentModelNode[] nc = new ContentModelNode[len + 1];
        if (interleaveChildren != null) {
            System.arraycopy(interleaveChildren, 0, nc, 0, len);
        }
        nc[len] = child;
        interleaveChildren = nc;
    }

    /**
     * A simple class to hold an index and name of a required element for an all
     * node.
     */
    static final class RequiredElement {
        /**
         * Index into the all group's flags, as assigned by buildAll.
         */
        public final int index;
        public final ExpandedName name;

        public RequiredElement(int index, ExpandedName name) {
            this.index = index;
            this.name = name;
        }
    }
}
