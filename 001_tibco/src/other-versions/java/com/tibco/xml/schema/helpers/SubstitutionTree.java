/*
 * Builds, from one traversal of a namespace, a map from each substitution-group head to the
 * elements that name it as their head, and iterates a head together with all its direct and
 * indirect substitutes. mapSubstitutions lets the namespace accept a new tree. visitElement, after
 * the ThoroughVisitor step, links each element under its head's node. getSubstitutions then walks
 * those nodes in preorder, taking each node's children in the order defined by compareTo.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.schema.SmComponent;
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
 * Map for substitution relationships.
 * Maps the head of a substitution to a list of possible substitutions.
 * @see #mapSubstitutions(SmNamespace)
 *
 */
public class SubstitutionTree extends ThoroughVisitor {
    public static SubstitutionTree mapSubstitutions(SmNamespace namespace) {
        SubstitutionTree substitutions = new SubstitutionTree();
        try {
            namespace.accept(substitutions);
            return substitutions;
        }
        catch (SmException e) {
            // SmException is rethrown unchecked, wrapping the exception's culprit.
            throw new RuntimeWrapException(e.getCulprit());
        }
    }
    
    public static SubstitutionTree mapSubstitutions(SmSchema schema) {
    	return mapSubstitutions((SmNamespace)schema);
    }
    
    /**
     * Maps each element to its node, with one node per element. getElement creates nodes lazily,
     * for heads and members alike.
     */
    protected final Map mSubstitionGroups = new HashMap();
    
    public void visitElement(SmElement element) throws SmException {
    	super.visitElement(element);
    	SmElement groupHead = element.getSubstitutionGroup();
    	if (groupHead != null) {
    		// Both sides go through getElement, so a head met before its own declaration, or a
    		// member that is itself a head, shares a single node.
    		getElement(groupHead).addSubstitution(getElement(element));
    	}
    }

    protected SubstitutableElement getElement(SmElement element) {
		SubstitutableElement substitution = (SubstitutableElement)mSubstitionGroups.get(element);
		if (substitution == null) {
			substitution = new SubstitutableElement(element);
			mSubstitionGroups.put(element, substitution);
		}
		return substitution;
    }

    /**
     * Because getElement creates a node when none exists, an element with no substitutes yields an
     * iterator returning only that element. The element itself comes first, which
     * SubstitutionInlines relies on when it skips one entry.
     */
    public Iterator getSubstitutions(SmElement element) {
    	SubstitutableElement substitutable = getElement(element);
    	if (substitutable == null)
    		return new ArrayList().iterator();
    	return new PreorderIterator(substitutable);
	}

    private SubstitutionTree() {
    }
    
    /************
     * Helper data structures
     ************/
    private class SubstitutableElement implements Comparable {
    	protected final SmElement mElement;
		/**
		 * Kept in a TreeSet, so children iterate in compareTo order, and two members with equal
		 * namespace and name are kept only once.
		 */
		protected final SortedSet mSubstitutions = new TreeSet();

		public void addSubstitution(SubstitutableElement substitution) {
			mSubstitutions.add(substitution);
		}
		
		SmElement getElement2() {
			return mElement;
		}
		
		Iterator getSubstitutions2() {
			return mSubstitutions.iterator();
		}
		
		/**
		 * Namespaces decide first, then local names. For example, when this element has no
		 * namespace and the other has one, evalNS is 0 - 1 = -1, so the method returns -1.
		 */
		public int compareTo(Object arg0) {
			SubstitutableElement o = (SubstitutableElement)arg0;
			SmComponent comp0 = o.getElement2();
			String namespace0 = comp0.getNamespace();
			String namespace = mElement.getNamespace();
			int evalNS = (namespace == null)?0:1;
			evalNS -= (namespace0 == null)?0:1;
			if (evalNS != 0) { // null namespace sorts first
				if (namespace == null)
					return -1;
				return 1;
			}
			// Past the check above, both namespaces are null or both are non-null, so namespace0
			// cannot be null here.
			if (namespace != null) {
				int evalNSName = namespace0.compareTo(namespace);
				if (evalNSName != 0)
					return evalNSName;
			}
			String name = mElement.getName();
			String name0 = comp0.getName();
			return name.compareTo(name0);
		}

		public SubstitutableElement(SmElement element) {
			mElement = element;
		}
    }
    
    /**
     * Yields an element, then each child subtree in turn. current holds the element next() will
     * return, and null marks the end. For head A with substitutes B and C, where D substitutes for
     * B, the order is A, B, D, C.
     */
    private class PreorderIterator implements Iterator {
        private final Iterator pending;
        private transient Iterator childIterator = null;
        private transient SmElement current = null;

        /**
         * Takes the next element from the active child iterator. When that iterator runs dry, it
         * opens the next pending child and tries again, and with no child left it sets current to
         * null.
         */
        private void advance() {
            if (childIterator == null)
                current = null;
            else if (childIterator.hasNext())
                current = (SmElement)childIterator.next();
            else {
                enterNextChild();
                advance();
            }
        }
        private void enterNextChild() {
            if (pending.hasNext()) {
                childIterator = new PreorderIterator((SubstitutableElement)pending.next());
            }
            else {
                childIterator = null;
            }
        }

        public boolean hasNext() {
            return current != null;
        }

        public Object next() {
            SmElement result = current;
            advance();
            return result;
        }

        public void remove() {
            throw new UnsupportedOperationException();
        }

        /**
         * The node's own element is returned first, and the first child iterator is opened at once
         * so advance can pull from it.
         */
        public PreorderIterator(SubstitutableElement e) {
            this.current = e.getElement2();
            this.pending = e.getSubstitutions2();
            enterNextChild();
        }
    }

}
