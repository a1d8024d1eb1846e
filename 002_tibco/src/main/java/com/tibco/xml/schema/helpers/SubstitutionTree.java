package com.tibco.xml.schema.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

/**
 * A specialized {@link SchemaVisitor} implementation used for identifying all substitutions
 * for a given element.  
 * 
 */
public class SubstitutionTree extends ThoroughVisitor {

    /**
     * The only way to get an instance of SubstitutionTree is through this method.
     * @param namespace The SmNamespace containing defined substitutions.
     * @return The SubstitutionTree mapping the substitutions.
     */
    public static SubstitutionTree mapSubstitutions(SmNamespace namespace) {
        // Visiting the namespace reaches every element, and visitElement links each one to its
        // head.
        SubstitutionTree tree = new SubstitutionTree();
        try {
            namespace.accept(tree);
        } catch (SmException e) {
            // The checked SmException is rethrown unchecked, keeping only its culprit.
            throw new RuntimeWrapException(e.getCulprit());
        }
        return tree;
    }
    
    /**
     * The only way to get an instance of SubstitutionTree is through this method.
     * @param schema The SmSchema containing defined substitutions.
     * @return The SubstitutionTree mapping the substitutions.
     */
    public static SubstitutionTree mapSubstitutions(SmSchema schema) {
        return mapSubstitutions((SmNamespace)schema);
    }
    
    
    
    /**
     * Map of SubstitutionGroups by head SmElement.
     */
    protected final Map mSubstitionGroups = new HashMap();

    /**
     * Constructor
     */
    private SubstitutionTree() {
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SchemaVisitor#visitElement(com.tibco.xml.schema.SmElement)
     */
    @Override
    public void visitElement(SmElement elem) throws SmException {
        // super runs first so the visit carries on into nested content before this element is
        // linked.
        super.visitElement(elem);
        SmElement head = elem.getSubstitutionGroup();
        if (head != null) {
            // The member's own group is linked, not the bare element, so its substitutes come
            // along transitively. Groups are created on demand, so a head may be visited before or
            // after its members.
            getElement(head).addSubstitution(getElement(elem));
        }
    }
    

    /**
     * Get the substitution group for an SmElement.  If it doesn't exist it is created and added to the map.
     * @param elem SmElement for group substition.
     * @return SubstitutionGroup
     */
    protected SubstitutionGroup getElement(SmElement elem) {
        // Looked up by SmElement equality, so one group exists per head.
        SubstitutionGroup ret = (SubstitutionGroup) mSubstitionGroups.get(elem);
        if (ret == null) {
            ret = new SubstitutionGroup(elem);
            mSubstitionGroups.put(elem, ret);
        } 
        return ret;
    }

    /**
     * Gets all the substitutions for an SmElement.
     * @param elem The SmElement to get substitutions for.
     * @return An iterator of the substititutions.
     */
    public Iterator getSubstitutions(SmElement elem) {
        // An element with no group gets an empty one added to the map, and the iterator then
        // yields only the element itself.
        SubstitutionGroup grp = getElement(elem);
        if (grp == null) {
            return new ArrayList().iterator();
        }
        return new SubstitutionIterator(grp);
    }

    /**
     * SubstitutionGroup represents a given head element and all its substitutions. 
     * 
     */
    private class SubstitutionGroup implements Comparable {
        /**
         * The heading element
         */
        protected final SmElement head;

        /**
         * Elements which may substitution for head.
         */
        protected final SortedSet substitutes;

        /**
         * Constructor.
         * @param head The heading element of the SubstitionGroup.
         */
        public SubstitutionGroup(SmElement head) {
            // The TreeSet orders groups with compareTo. Two groups whose heads share namespace and
            // name count as one, and the second is dropped.
            this.substitutes = new TreeSet();
            this.head = head;
        }

        /**
         * Adds a SubstitionGroup member to the substitutions.
         * @param element The SubstitutionGroup which may substitute for head
         */
        public void addSubstitution(SubstitutionGroup element) {
            substitutes.add(element);
        }

        SmElement getHead() {
            return head;
        }

        Iterator substitutions() {
            return substitutes.iterator();
        }

        /**
         * A null namespace sorts first. Other namespaces sort in reverse ("b" before "a"), and
         * within a namespace local names sort ascending.
         */
        public int compareTo(Object o) {
            SubstitutionGroup other = (SubstitutionGroup) o;
            SmElement otherhead = other.getHead();
            String theirns = otherhead.getNamespace();
            String thisns = head.getNamespace();
            boolean thisnull = thisns == null;
            boolean theirnull = theirns == null;
            if (thisnull != theirnull) {
                return theirnull ? 1 : -1;
            } else if (!thisnull) {
                int ret = theirns.compareTo(thisns);
                if (ret != 0) {
                    return ret;
                }
            }
            return head.getName().compareTo(otherhead.getName());
        }
    }

    /**
     * SubstitutionIterator Iterates over all members of a given SubstitutionGroup
     * 
     */
    private class SubstitutionIterator implements Iterator {
        private transient Iterator currentGroup;

        private transient SmElement nextElement;

        private final Iterator groups;

        /**
         * Constructor.
         * 
         * @param grp The SubstitutionGroup to iterate.
         */
        public SubstitutionIterator(SubstitutionGroup grp) {
            currentGroup = null;
            nextElement = null;
            // Iteration is depth-first: the head first, then each substitute's whole subtree in
            // sorted order.
            nextElement = grp.getHead();
            groups = grp.substitutions();
            // The head is ready to return; the first child's iterator is prepared behind it.
            loadNextGroup();
        }

        private void advance() {
            // A null currentGroup means every child is exhausted, so iteration ends.
            if (currentGroup == null) {
                nextElement = null;
            } else if (currentGroup.hasNext()) {
                // Child iterators are SubstitutionIterators, so each item is an SmElement.
                nextElement = (SmElement) currentGroup.next();
            } else {
                loadNextGroup();
                // When a child is used up, the next child is loaded and advance retries. Recursion
                // depth grows with the number of empty children in a row.
                advance();
            }
        }

        private void loadNextGroup() {
            if (groups.hasNext()) {
                currentGroup = new SubstitutionIterator((SubstitutionGroup) groups.next());
            } else {
                currentGroup = null;
            }
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#hasNext()
         */
        public boolean hasNext() {
            // A null nextElement marks the end, so nothing after the head is fetched until next is
            // called.
            if (nextElement != null) {
                return true;
            }
            return false;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#next()
         */
        public Object next() {
            // Calling next after the end returns null instead of throwing.
            SmElement ret = nextElement;
            advance();
            return ret;
        }

        /* (non-Javadoc)
         * @see java.util.Iterator#remove()
         */
        public void remove() {
            throw new UnsupportedOperationException();
        }
    }
}
