/*
 * Turns an element used as a particle term into a model group that lists the element together with
 * every element that may substitute for it, so callers can treat a substitution group as ordinary
 * content. The constructor picks a component factory and builds the SubstitutionTree for the
 * namespace once. getInlineExpansion then asks that tree for substitutions and caches each result
 * per term in m_expansions.
 */
package com.tibco.xml.schema.helpers;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmNamespace;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.impl.DefaultComponentFactory;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Automatically creates inline expansions for substitution groups
 * for convenience.
 */
public class SubstitutionInlines {
	protected final SubstitutionTree m_substitutionTree;
	protected final MutableComponentFactory m_factory;
	/**
	 * Maps each term to its expansion, which is either the element itself or the built group, so
	 * repeated calls for one term return the same object.
	 */
	protected final Map m_expansions = new HashMap();
	
	public SmParticleTerm getInlineExpansion(SmParticleTerm particleTerm) {
		if (!(particleTerm instanceof SmElement))
			return particleTerm;
		SmParticleTerm inline = (SmParticleTerm)m_expansions.get(particleTerm);
		if (inline == null) {
			SmElement element = (SmElement)particleTerm;
			Iterator substitutions = m_substitutionTree.getSubstitutions(element);
			// skip the element itself, which comes first
			substitutions.next();
			// An element with no substitutes expands to itself, so no group is created for it.
			if (!substitutions.hasNext())
				inline = element;
			else
				inline = createSubstitutionGroup(element, substitutions);
			m_expansions.put(particleTerm, inline);
		}
		return inline;
	}

	/**
	 * Adds a particle for the head element first. It then adds one particle for each remaining
	 * substitute, in the preorder the SubstitutionTree iterator yields, so nested substitutes
	 * follow their own head.
	 */
	private SmModelGroup createSubstitutionGroup(SmElement element, Iterator substitutions) {
		MutableModelGroup group = m_factory.createModelGroup();
		group.setCompositor(1);
		MutableParticle particle = m_factory.createParticle();
		particle.setTerm(element);
		group.addParticle(particle);
		while (substitutions.hasNext()) {
			SmElement sub = (SmElement)substitutions.next();
			particle = m_factory.createParticle();
			particle.setTerm(sub);
			group.addParticle(particle);
		}
		return group;
	}

	public SubstitutionInlines(SmNamespace namespace) {
		if (namespace instanceof MutableSchema) {
			m_factory = ((MutableSchema)namespace).getComponentFactory();
		}
		else {
			// When the namespace is not a MutableSchema, the factory is taken from the schema of
			// the first component the namespace returns, and the cast requires that schema to be
			// mutable. A namespace with no components falls back to the TNS-aware default factory.
			Iterator anyComponent = namespace.getComponents(-1);
			if (anyComponent.hasNext()) {
				SmComponent component = (SmComponent)anyComponent.next();
				m_factory = ((MutableSchema)component.getSchema()).getComponentFactory();
			}
			else {
				m_factory = DefaultComponentFactory.getTnsAwareInstance();
			}
		}
		m_substitutionTree = SubstitutionTree.mapSubstitutions(namespace);
	}

	/**
	 * Same as the namespace form, but the schema itself must be a MutableSchema.
	 */
	public SubstitutionInlines(SmSchema schema) {
		m_factory = ((MutableSchema)schema).getComponentFactory();
		m_substitutionTree = SubstitutionTree.mapSubstitutions(schema);
	}
}
