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

public class SubstitutionInlines {

	protected final SubstitutionTree m_substitutionTree;

	protected final MutableComponentFactory m_factory;

	protected final Map m_expansions = new HashMap();

	public SubstitutionInlines(SmNamespace namespace) {
		// The factory comes from the namespace when it is mutable. Otherwise it comes from the
		// schema owning its first component, which must then be a MutableSchema.
		if (namespace instanceof MutableSchema) {
			m_factory = ((MutableSchema) namespace).getComponentFactory();
		} else {
			Iterator itAll = namespace.getComponents(-1);
			if (itAll.hasNext()) {
				MutableSchema schema = (MutableSchema) ((SmComponent) itAll.next()).getSchema();
				m_factory = schema.getComponentFactory();
			} else {
				// the namespace may not have any components
				m_factory = DefaultComponentFactory.getTnsAwareInstance();
			}
		}
		// Built once; later changes to substitution groups in the namespace are not seen.
		m_substitutionTree = SubstitutionTree.mapSubstitutions(namespace);
	}

	public SubstitutionInlines(SmSchema schema) {
		m_factory = ((MutableSchema) schema).getComponentFactory();
		m_substitutionTree = SubstitutionTree.mapSubstitutions(schema);
	}

	/**
	 * Get the inline expansion of an element. If the specified particle term
	 * is an {@link com.tibco.xml.schema.SmElement} with substitution group
	 * members, the element is expanded into an inline model group holding the
	 * element itself followed by the members of its substitution group.
	 * Expansions are cached per term.
	 * 
	 * @param term
	 *            The element in question.
	 * @return An inline expansion of <i>term</i>, or <i>term</i> itself if the
	 *         inline expansion would consist of only <i>term</i> or if
	 *         <i>term</i> is not a {@link com.tibco.xml.schema.SmElement}.
	 */
	public SmParticleTerm getInlineExpansion(SmParticleTerm term) {
		if (term instanceof SmElement) {
			SmParticleTerm expansion = (SmParticleTerm) m_expansions.get(term);
			if (expansion == null) {
				SmElement declaration = (SmElement) term;
				Iterator itMembers = m_substitutionTree.getSubstitutions(declaration);
				// getSubstitutions always yields the declaration first, so this call does not fail
				// and the rest are members.
				itMembers.next(); // skip the declaration itself
				if (!itMembers.hasNext()) { // if declaration has no
					// members
					expansion = declaration;
				} else {
					// build the inline expansion specified above
					expansion = buildExpansion(declaration, itMembers);
				}
				// Both outcomes are cached, so repeated calls return the same object for the same
				// term.
				m_expansions.put(term, expansion);
			}
			return expansion;
		}
		return term;
	}

	private SmModelGroup buildExpansion(SmElement declaration, Iterator removedMembers) {
		MutableModelGroup inline = m_factory.createModelGroup();
		inline.setCompositor(1);

		MutableParticle particle = m_factory.createParticle();
		// The declaration comes first, then members in the tree's order. For example, head H with
		// members A and B gives the group (H, A, B).
		particle.setTerm(declaration);
		inline.addParticle(particle);

		while (removedMembers.hasNext()) {
			SmElement member = (SmElement) removedMembers.next();
			particle = m_factory.createParticle();
			particle.setTerm(member);
			inline.addParticle(particle);
		}
		return inline;
	}

}
