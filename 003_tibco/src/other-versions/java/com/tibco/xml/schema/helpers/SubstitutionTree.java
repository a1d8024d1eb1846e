/*
 * Builds the substitution groups of a namespace's elements in one walk, filing each element that
 * names a head under that head's group. The walk is inherited from ThoroughVisitor, so elements
 * reached through types and owning schemas are recorded as well. getSubstitutions returns an
 * iterator that yields an element and then, depth first, every direct and indirect member, with
 * each group's members in their sort order.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmSchema;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;

public class SubstitutionTree extends ThoroughVisitor {
	public static SubstitutionTree mapSubstitutions(SmNamespace namespace) {
		SubstitutionTree tree = new SubstitutionTree();
		try {
			namespace.accept(tree);
			return tree;
		} catch (SmException e) {
			// A failed walk is rethrown unchecked, carrying the exception's culprit, so callers
			// need no SmException handling.
			throw new RuntimeWrapException(e.getCulprit());
		}
	}

	public static SubstitutionTree mapSubstitutions(SmSchema schema) {
		return mapSubstitutions((SmNamespace) schema);
	}

	protected final Map mSubstitionGroups = new HashMap();

	private SubstitutionTree() {
		super();
	}

	// records each element as a member of its substitution group head
	public void visitElement(SmElement component) throws SmException {
		// Running the inherited walk first keeps the traversal going into the element's type,
		// constraints and owning schema before the group is updated.
		super.visitElement(component);
		SmElement member = component;
		SmElement head = member.getSubstitutionGroup();
		if (head != null) {
			SubstitutionGroup headGroup = getElement(head);
			SubstitutionGroup memberGroup = getElement(member);
			headGroup.addSubstitution(memberGroup);
		}
	}

	/**
	 * Creates and stores an empty group on first request, so this never returns null and each
	 * element maps to one group object shared by its head and its own members.
	 */
	protected SubstitutionGroup getElement(SmElement element) {
		SubstitutionGroup memberGroup = (SubstitutionGroup) mSubstitionGroups.get(element);
		if (memberGroup == null) {
			memberGroup = new SubstitutionGroup(element);
			mSubstitionGroups.put(element, memberGroup);
		}
		return memberGroup;
	}

	public Iterator getSubstitutions(SmElement element) {
		List resolutionOrder = new ArrayList();
		// Asking for an element with no members still adds an empty group to the map, and the
		// iterator then yields only that element.
		SubstitutionGroup group = getElement(element);

		if (group == null)
			return resolutionOrder.iterator();

		return new SubstitutionIterator(group);
	}

	private class SubstitutionGroup implements Comparable {
		protected final SmElement element;

		/**
		 * The TreeSet orders members by compareTo and treats two groups that compare equal (same
		 * namespace and name) as one, so a second such member is not added.
		 */
		protected final SortedSet substitutions = new TreeSet();

		public SubstitutionGroup(SmElement element) {
			this.element = element;
		}

		public void addSubstitution(SubstitutionGroup member) {
			substitutions.add(member);
		}

		SmElement getElement2() {
			return element;
		}

		Iterator substitutionIterator() {
			return substitutions.iterator();
		}

		/**
		 * Establishes an ordering based first on the elements' namespace and
		 * then by name.
		 * @param to
		 *            Object equatable to SubstitutionTree.SubstitutionGroup.
		 * @return Ordinance of <i>to</i> relative to this.element
		 */
		public int compareTo(Object to) {
			// sort by global namespace, name
			SmElement other = ((SubstitutionGroup) to).getElement2();
			String anamespace = other.getNamespace();
			String namespace = element.getNamespace();
			boolean ina = anamespace == null;
			boolean in = namespace == null;
			// Elements without a namespace sort before elements that have one.
			if (ina != in)
				return in ? -1 : 1;
			if (!ina) {
				int dns = anamespace.compareTo(namespace);
				if (dns != 0)
					return dns;
			}
			return element.getName().compareTo(other.getName());
		}
	}

	private class SubstitutionIterator implements Iterator {
		private final Iterator groupIterator;

		private transient Iterator current = null;

		private transient SmElement next = null;

		public SubstitutionIterator(SubstitutionGroup group) {
			// The group's own element is yielded first, and the member iterator loaded here
			// supplies the rest. Example: head H with members A and B, where C is a member of A,
			// yields H, A, C, B.
			next = group.getElement2();
			groupIterator = group.substitutionIterator();
			loadNextGroup();
		}

		private void advance() {
			if (current == null) {
				next = null;
			} else if (current.hasNext()) {
				next = (SmElement) current.next();
			} else {
				// An exhausted member iterator is replaced by the next member group, and advance
				// retries. When no groups remain, current becomes null and the following advance
				// ends the iteration.
				loadNextGroup();
				advance();
			}
		}

		private void loadNextGroup() {
			if (groupIterator.hasNext()) {
				current = new SubstitutionIterator((SubstitutionGroup) groupIterator.next());
			} else {
				current = null;
			}
		}

		public boolean hasNext() {
			if (next != null)
				return true;
			return false;
		}

		public Object next() {
			Object result = next;
			advance();
			return result;
		}

		public void remove() {
			throw new UnsupportedOperationException();
		}
	}
}
