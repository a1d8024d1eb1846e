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

/** Used for building and holding content model information. */
public final class ContentModelNode {
	/**
	 * Stored in type and switched on by ContentModelState, so the values must stay distinct.
	 */
	public static final int TYPE_ELEMENT = 0;
	public static final int TYPE_SEQUENCE = 1;
	public static final int TYPE_CHOICE = 2;
	public static final int TYPE_ALL = 3;
	public static final int TYPE_WILDCARD = 4;
	public static final int TYPE_UNION = 5;

	private static final RequiredEntry [] NO_ENTRIES = new RequiredEntry [0];

	/** Type of particle.  One of the TYPE_* constants. */
	public final int type;
	/** The particle term. */
	public SmParticleTerm term;
	/** minOccurs of the node. */
	public int minOccurs;
	/** maxOccurs of the node. */
	public int maxOccurs;
	/** Nodes for the particles of a sequence, in order. */
	public ContentModelNode [] sequenceNodes;
	/** Used by TYPE_CHOICE.  Key is the expandedName of an element, value is
	 * a ContentModelNode. */
	public HashMap elementMap;
	/** Array of wildcards under a choice. */
	public SmWildcard [] wildcards;
	/** Array of nested content models for each wildcard. */
	public ContentModelNode [] wildcardNodes;
	/** Used by TYPE_ALL.  Key is the expandedName of an element, value is an
	 * Integer index. */
	public HashMap indexMap;
	/** Used by TYPE_ALL: the elements that must occur. */
	public RequiredEntry [] requiredEntries;
	/** Fixed state nodes for a union group. */
	public ContentModelNode [] unionNodes;

	/**
	 * Index into the all group's seen array, plus the name reported when the member is missing.
	 */
	static final class RequiredEntry {
		public final int index;
		public final ExpandedName name;

		public RequiredEntry(int index, ExpandedName name) {
			this.index = index;
			this.name = name;
		}
	}

	/** Build a content model tree for a sequence. */
	private void buildSequence(SmModelGroup group) {
		ArrayList children = new ArrayList();
		for (Iterator it = group.getParticles(); it.hasNext(); ) {
			SmParticle value = (SmParticle) it.next();
			children.add(ContentModelFactory.forParticle(value));
		}
		sequenceNodes = (ContentModelNode []) children.toArray(
			new ContentModelNode[children.size()]);
	}

	/** Build a content model tree for an all group. */
	private void buildAll(SmModelGroup group) {
		// Indices count only element particles, so they run 0..n-1 and match the indexMap.size()
		// used to size seen.
		indexMap = new HashMap();
		ArrayList required = null;
		int index = 0;
		for (Iterator it = group.getParticles(); it.hasNext(); ) {
			SmParticle particle = (SmParticle) it.next();
			SmParticleTerm term = particle.getTerm();
			if (term instanceof SmElement) {
				SmElement elem = (SmElement) term;
				indexMap.put(elem.getExpandedName(),new Integer(index));
				int minOccurs = particle.getMinOccurrence();
				if (minOccurs > 0) {
					RequiredEntry entry = new RequiredEntry(index, elem.getExpandedName());
					if (required == null) {
						required = new ArrayList();
					}
					required.add(entry);
				}
				index++;
			}
		}
		if (required == null) {
			requiredEntries = NO_ENTRIES;
		} else {
			requiredEntries = (RequiredEntry[]) required.toArray(new RequiredEntry[required.size()]);
		}
	}

	/** Build a content model tree for a choice. */
	private void buildChoice(SmModelGroup group) {
		// The choice becomes optional (minOccurs 0) if it is empty or any branch can match
		// nothing.
		boolean optional = false;
		elementMap = new HashMap();
		ArrayList fixedWildcards = new ArrayList();
		Iterator it = group.getParticles();
		if (!it.hasNext()) {
			// An empty choice is optional.
			optional = true;
		}
		for (; it.hasNext(); ) {
			SmParticle particle = (SmParticle) it.next();
			SmParticleTerm term = particle.getTerm();
			if (term instanceof SmElement) {
				ExpandedName en = ((SmElement) term).getExpandedName();
				ContentModelNode node1 = (ContentModelNode) elementMap.get(en);
				if (node1 == null) {
					elementMap.put(en, ContentModelFactory.forParticle(particle));
				} else {
					// The same name in two branches becomes a union, so both branches are tried.
					ContentModelFactory.forParticle(particle).addDuplicate(elementMap, en);
				}
				if (particle.getMinOccurrence() == 0) {
					optional = true;
				}
			} else if (term instanceof SmModelGroup) {
				// Nested groups are flattened: every name they can start with maps to the nested
				// group's node.
				boolean allNamespaces = ContentModelFactory.forParticle(particle).collect(elementMap, fixedWildcards, particle);
				if (allNamespaces) {
					optional = true;
				}
			} else {
				// It's a wildcard.
				fixedWildcards.add(term);
				fixedWildcards.add(ContentModelFactory.forParticle(particle));
				if (particle.getMinOccurrence() == 0) {
					optional = true;
				}
			}
		}

		if (fixedWildcards.size() == 0) {
			wildcards = null;
			wildcardNodes = null;
		} else {
			wildcards = new SmWildcard [fixedWildcards.size()/2];
			wildcardNodes = new ContentModelNode [fixedWildcards.size()/2];
			int j = 0;
			for (int i = 0; i < wildcards.length; i++) {
				wildcards[i] = (SmWildcard) fixedWildcards.get(j++);
				wildcardNodes[i] = (ContentModelNode) fixedWildcards.get(j++);
			}
			attachWildcards();
		}

		// Overrides the minOccurs given to the constructor.
		if (optional) {
			minOccurs = 0;
		}
	}

	/** Collect all the terms from this group and its descendant, and place them
	 * in the given HashMap. */
	private boolean collect(HashMap elementMap, ArrayList fixedWildcards, SmParticle particle) {
		// Registers the names that can start this particle and returns true if it can match
		// nothing. A sequence stops at its first child that cannot be empty, so later names are
		// not registered. Any compositor other than choice or sequence throws.
		SmParticleTerm term = particle.getTerm();
		if (term instanceof SmElement) {
			ExpandedName en = ((SmElement) term).getExpandedName();
			ContentModelNode node1 = (ContentModelNode) elementMap.get(en);
			if (node1 == null) {
				// Maps to this, the node of the enclosing nested group, so matching enters that
				// group.
				elementMap.put(en, this);
			} else {
				addDuplicate(elementMap, en);
			}
			return particle.getMinOccurrence() == 0;
		} else if (term instanceof SmModelGroup) {
			SmModelGroup mg = (SmModelGroup) term;
			// choice
			if (mg.getCompositor() == 1) {
				boolean localNullable = false;
				for (Iterator it = mg.getParticles(); it.hasNext(); ) {
					SmParticle child = (SmParticle) it.next();
					boolean childNillable = collect(elementMap, fixedWildcards, child);
					if (childNillable) {
						localNullable = true;
					}
				}
				return localNullable || particle.getMinOccurrence() == 0;
			// sequence
			} else if (mg.getCompositor() == 0) {
				boolean localNotNullable = false;
				for (Iterator it = mg.getParticles(); it.hasNext(); ) {
					SmParticle child = (SmParticle) it.next();
					boolean childNillable = collect(elementMap, fixedWildcards, child);
					if (!childNillable) {
						localNotNullable = true;
						break;
					}
				}
				return !localNotNullable || particle.getMinOccurrence() == 0;
			} else {
				throw new RuntimeException();
			}
		} else {
			// It's a wildcard.  
			fixedWildcards.add(term);
			fixedWildcards.add(this);
			return particle.getMinOccurrence() == 0;
		}
	}

	/**
	 * A named element that a wildcard also matches becomes a union with the wildcard's node, so
	 * both are tried.
	 */
	private void attachWildcards() {
		int count = wildcards.length;
		for (Iterator it = elementMap.keySet().iterator(); it.hasNext(); ) {
			ExpandedName name = (ExpandedName) it.next();
			for (int i = 0; i < count; i++) {
				if (SmSupport.matches(wildcards[i], name.getNamespaceURI())) {
					wildcardNodes[i].addDuplicate(elementMap,name);
				}
			}
		}

		// Examine wildcards for conflicts.
		if (count == 1) {
			return;
		} else {
			for (int j = 0; j < count; j++) {
				for (int i = 0; i < count; i++) {
					if (i == j) {
						continue;
					}
					MutableSchema schema = SmFactory.newInstance().createMutableSchema();
					SmWildcard intersection = SmSupport.wildcardIntersection(wildcards[j], wildcards[i], 2, schema);
					if (intersection == null) {
						continue;
					}
					// Not disjoint, we need to create a union state.
					ContentModelNode union = new ContentModelNode();
					for (int k = 0; k < count; k++) {
						union.addUnionMember(wildcardNodes[k]);
						wildcardNodes[k] = union;
					}
					break;
				}
			}
		}
	}

	/** Add an item to the elementMap.  If it already exists, create a union
	 * state. */
	private void addDuplicate(Map elementMap, ExpandedName en) {
		// Precondition: en is already in the map. An existing union grows in place; otherwise both
		// nodes are wrapped in a new union.
		ContentModelNode node1 = (ContentModelNode) elementMap.get(en);
		if (node1.type == ContentModelNode.TYPE_UNION) {
			node1.addUnionMember(this);
		} else {
			ContentModelNode union = new ContentModelNode();
			union.addUnionMember(node1);
			union.addUnionMember(this);
			elementMap.put(en, union);
		}
	}

	/** Add a union member. */
	private void addUnionMember(ContentModelNode node) {
		// Grows by copying, keeping insertion order.
		ContentModelNode [] newList;
		if (unionNodes == null) {
			newList = new ContentModelNode [1];
		} else {
			newList = new ContentModelNode [unionNodes.length+1];
			System.arraycopy(unionNodes,0,newList,0,unionNodes.length);
		}
		newList[newList.length-1] = node;
		unionNodes = newList;
	}

	/** Used for forming unions. */
	ContentModelNode() {
		this.type = ContentModelNode.TYPE_UNION;
		minOccurs = maxOccurs = 1;
	}

	/**
	 * Type follows the term class: SmElement is an element, a model group goes by compositor (1
	 * choice, 0 sequence, anything else all), and anything else is a wildcard.
	 */
	ContentModelNode(SmParticleTerm term, int minOccurs, int maxOccurs) {
		this.minOccurs = minOccurs;
		this.maxOccurs = maxOccurs;
		if (term instanceof SmElement) {
			type = ContentModelNode.TYPE_ELEMENT;

		} else if (term instanceof SmModelGroup) {
			SmModelGroup group = (SmModelGroup) term;
			int compositor = group.getCompositor();
			if (compositor == 1) {
				type = ContentModelNode.TYPE_CHOICE;
				buildChoice(group);
			} else if (compositor == 0) {
				type = ContentModelNode.TYPE_SEQUENCE;
				buildSequence(group);
			} else {
				type = ContentModelNode.TYPE_ALL;
				buildAll(group);
			}
		} else {
			type = ContentModelNode.TYPE_WILDCARD;
		}

		this.term = term;
	}
}
