package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableParticle;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Collection of particles, may contain nested ModelGroups.
 */
public class DefaultModelGroup extends DefaultNamedComponent implements MutableModelGroup {
	/**
	 * The particles of this group; created lazily.
	 */
	protected ArrayList m_particles;
	/**
	 * 0 sequence, 1 choice; getIdentifier names any other value an "all" group.
	 */
	protected int m_compositor;

	private RegExPattern contentModelPattern;

	/**
	 * Opaque validator slot; this class only stores it and hands it back.
	 */
	private Object cmValidator;
	
	public DefaultModelGroup() {}

	
	/**
	 * Create a model group with the given compositor.
	 */
	public DefaultModelGroup(int compositor){
		m_compositor = compositor;
	}

	/**
	 * @see Object#clone()
	 */
	public Object clone() {
		DefaultModelGroup clone = (DefaultModelGroup)super.clone();
		clone.m_particles = deepCloneList(m_particles);
				
		return clone;
	}

	/**
	 * Clones the component but shares the particle list with the original.
	 */
	public MutableComponent shallowClone() {
		DefaultModelGroup clone = (DefaultModelGroup)super.shallowClone();
		clone.m_compositor = m_compositor;
		// Both objects share one list instance, so adding or removing particles on either affects
		// both. If the list is still null, each object creates its own list on first add.
		clone.m_particles = m_particles;
		return clone;
	}

	/**
	 * Get the internal component type of this component.
	 *
	 * @return the model group component type
	 */
	public int getComponentType() {
		// 3 marks a model group. When this returns 4, merge and doCheckErrors treat the group as
		// an attribute group.
		return 3;
	}
	/**
	 * Obtain an iterator over the direct particles of the model group.  The
	 * particles may be either references to other components, a contained
	 * component or a mixture of both.
	 *
	 * @return An iterator over the particles, empty if there are none.
	 */
	public Iterator getParticles() {
		// This is a live iterator, and its remove() changes the group. merge relies on that to
		// drop particles.
		return m_particles == null ? Iterators.EMPTY : m_particles.iterator();
	}

    /** 
     * Direct access to the underlying particle list; may be null.
     */
    public ArrayList getArrayListParticles(){
        // Returns the live list, not a copy, so callers can change the group through it.
        return m_particles;
    }
	/**
	 * Builds the content model pattern on first use.
	 */
	public synchronized RegExPattern getContentModelRegExPattern() {
		// The pattern is built once and not rebuilt when particles change later. Synchronization
		// keeps concurrent first calls from building two.
		if (contentModelPattern == null) {
			contentModelPattern = DefaultType.regExFactory.newPattern(new ModelGroupPattern(this));
		}
		return contentModelPattern;
	}

	/**
	 * Obtain an iterator over the current particles of the model group.
	 *
	 * @return An iterator over the particles, empty if there are none.
	 */
	public Iterator getCurrentParticles() {
		return m_particles == null ? Iterators.EMPTY : m_particles.iterator();
	}
	/**
	 * Add a new particle to the end of the group.
	 * @param  particle The particle we wish to add.
	 */
	public void addParticle(SmParticle particle){
		if (m_particles == null) {
			m_particles = new ArrayList();
		}
		m_particles.add(particle);
	}
	/**
	 * Add a new particle within the group.
	 * @param  index The index at which the specified element is to be inserted
	 * @param  particle The particle we wish to add.
	 */
	public void addParticle(int index, SmParticle particle){
		if (m_particles == null) {
			m_particles = new ArrayList();
		}
		// The index must be within 0..size; a newly created list accepts only 0.
		m_particles.add(index,particle);
	}
	/**
	 * Remove a particle from the group.
	 * @param particle The particle to remove.
	 */
	public void removeParticle(SmParticle particle) {
		if (m_particles == null) {
			m_particles = new ArrayList();
		}
		m_particles.remove(particle);
	}
	/**
	 * Get the way in which the particles of the group should be laid out.
	 *
	 * @return The compositor type: 0 sequence, 1 choice, 2 all.
	 */
	public int getCompositor() {
		return m_compositor;
	}

	/**
	 * Set the compositor
	 */
	public void setCompositor(int compositor) {
		m_compositor = compositor;
	}
	
	
	//
	//
	// Utility functions
	//
	//
	
	/**
	 * @param base
	 * @param derived may be null to have one made
	 * @return derived itself if it is unnamed, otherwise a new group holding a
	 *         copy of derived; base's particles (or base itself as a particle)
	 *         are put in front.
	 */
	private static MutableModelGroup combineGroups(MutableModelGroup base,
			                                       MutableModelGroup derived,
			                                       MutableComponentFactory factory){
		MutableModelGroup combined;
		// An unnamed derived group is changed in place. A named one is copied so that its
		// definition keeps its own particles.
		if (derived != null && derived.getName() == null) {
			// recycle derived merged content model...
			combined = derived;
		}
		else {
			// Create an inline combination group.
			combined =
				4 == base.getComponentType()
					? factory.createAttributeGroup()
					: factory.createModelGroup();

			if (derived != null) {
				combined.setExpandedName(derived.getExpandedName());
				for (Iterator i = derived.getParticles(); i.hasNext();)
					combined.addParticle((SmParticle) i.next());
				for (Iterator i = derived.getMetaForeignAttributes(); i.hasNext();)
					combined.addForeignAttribute((SmMetaForeignAttribute) i.next());
				combined.setSchema(derived.getSchema());
				combined.setCompositor(derived.getCompositor());
			}
		}
		
		// With equal compositors, base's particles are put in front in their original order. For
		// example, base (a,b) and combined (c) give (a,b,c).
		if (base.getCompositor() == combined.getCompositor()){
			int index = 0;
			for (Iterator i = base.getParticles(); i.hasNext();)
				combined.addParticle(index++, (SmParticle)i.next());
			return combined;	
		}
		// With different compositors, base is wrapped as one particle (min 1, max 1) at position 0
		// so its own compositor still applies.
		combined.addParticle(0, createSimpleParticle(factory, base, combined.getSchema(), 1));
		return combined;	
	}
	
	
	protected static MutableParticle createSimpleParticle(MutableComponentFactory factory,
														  SmParticleTerm particleTerm,
														  SmSchema schema,
														  int minOccurs){
		MutableParticle particle = factory.createParticle();
		particle.setSchema(schema);
		particle.setMinOccurrence(minOccurs);
		// Max is always 1; callers choose only the minimum.
		particle.setMaxOccurrence(1);
		particle.setTerm(particleTerm);
		return particle;
	}
	
	/**
	 * Merge a base group with a derived group. When checkConstraints is set and
	 * the base is an attribute group, the derived group is checked as a
	 * restriction of the base.
	 *
	 * @return the merged group.
	 */
	public static MutableModelGroup merge(MutableModelGroup base,
										  MutableModelGroup derived,
									     boolean checkConstraints, 
									     SmSchemaError.Handler handler,
									     MutableComponentFactory factory,
									     int flags) throws SmException {		
        // The same object, including both being null, is returned unchanged with no checks.
        if (base == derived) {
            return base;
        }

        SmSchema schema ;
        if (derived != null) {
            // The schema comes from derived first and falls back to base. With no schema at all,
            // the XSD checks depend on the handler alone.
            schema = derived.getSchema();
        } else if (base != null) {
            schema = base.getSchema();
        }
        else {
            schema = null;
        }
        
        // Do XSD restriction checks on this type if
        // a) the flavor of the schema that contains the derived type is XSD or
        // unknown; and
        // b) the handler does constraint checking.
        boolean xsdConstraints = (schema == null || "xsdl" == schema.getFlavor().getName()) && isConstraintChecking(handler);

        if (base == null) {
            // With no base, prohibited (maxOccurs=0) attributes are removed from derived itself
            // through the live iterator. When checking, every remaining particle is then reported.
            if (derived != null && 4 == derived.getComponentType()) {
                // Filter out prohibited attributes.
                for (Iterator i = derived.getParticles(); i.hasNext();) {
                    SmParticle particle = (SmParticle) i.next();
                    if (particle.getMaxOccurrence() == 0) {
                        i.remove();
                    }
                }

                // We need to check any unmatched attributes in derived.
                if (checkConstraints && xsdConstraints) {
                    reportUnmatchedAttributes(derived, handler);
                }
            }

            return derived;
        }
        else {
            // Without constraint checking, an absent or empty derived group adds nothing, so base
            // is returned as is.
            if (!checkConstraints && (derived == null || !derived.getParticles().hasNext())) {
                return base;
            }

            // An empty base contributes nothing. For an attribute group, every derived particle is
            // then unmatched.
            if (!base.getParticles().hasNext()) {
                if (xsdConstraints && checkConstraints && 4 == derived.getComponentType()) {
                    reportUnmatchedAttributes(derived, handler);
                }
                return derived;
            }
        }

        // Attribute groups are merged under the "all" compositor, model groups under "sequence".
        boolean hasAllCompositor = base.getComponentType() == 4;

        // 2 ("all") for attribute groups, 0 ("sequence") for model groups.
        int allCompositor = hasAllCompositor ? 2 : 0;

        // A derived group whose compositor differs from the merge compositor can't be flattened.
        // The result is a new group of base's content followed by derived as one required
        // particle.
        if (derived.getCompositor() != allCompositor) {
            MutableModelGroup mergeGroup = combineGroups(base, null, factory);
            mergeGroup.addParticle(createSimpleParticle(factory, derived, derived.getSchema(), 1));
            mergeGroup.setSchema(derived.getSchema());
            if (xsdConstraints) {
                ((DefaultModelGroup)mergeGroup).postMergeCheck(handler);
            }
            return mergeGroup; 
        }
        if (base.getCompositor() == allCompositor) {
            if (checkConstraints && hasAllCompositor) {
                // Restriction of an attribute group: check every derived
                // attribute and attribute wildcard against the base.
                SortedMap baseAttributeParticles = new TreeMap();
                SmWildcard baseAttributeWildcard =
                    collectAttributeParticles(baseAttributeParticles, base.getParticles());

                SmWildcard attributeWildcard = null;

                for (Iterator i = derived.getParticles(); i.hasNext();) {
                    SmParticle derivedAttributeParticle = (SmParticle) i.next();
                    if (derivedAttributeParticle.getTerm() instanceof SmAttribute) {
                        SmAttribute derivedAttribute = (SmAttribute) derivedAttributeParticle.getTerm();
                        String derivedAttributeTermNamespace = derivedAttribute.getNamespace();

                        ExpandedName derivedAttributeName =
                            ExpandedName.makeName(
                            com.tibco.xml.schema.helpers.NoNamespace.normalizeNamespaceURI(derivedAttributeTermNamespace),
                                                  derivedAttribute.getName());

                        SmParticle baseAttributeParticle =
                            (SmParticle) baseAttributeParticles.remove(derivedAttributeName);
        
                        if (baseAttributeParticle == null) {
                            // Attribute only found in the derived group.
                            if (derivedAttributeParticle.getMaxOccurrence() == 0) {
                                // Drop the prohibited attribute.
                                i.remove();
                                continue;
                            }

                            if (xsdConstraints) {
                                // The base needs an attribute wildcard that matches.
                                if (baseAttributeWildcard == null) {
                                    handler.error(
                                        new DefaultSchemaError(
                                            derived,
                                            "#derivation-ok-restriction.2.2 "
                                            + "attribute \""
                                            + derivedAttributeName
                                            + "\" is not contained in basetype."));
                                    // With no base wildcard, the attribute stays in derived after
                                    // the error.
                                    continue;
                                }

                                if (!SmSupport.matches(baseAttributeWildcard, derivedAttributeTermNamespace)) {
                                    handler.error(
                                        new DefaultSchemaError(
                                            derived,
                                            "#derivation-ok-restriction.2.2 "
                                            + "attribute \""
                                            + derivedAttributeName
                                            + "\" is neither contained in basetype nor allowed by its attribute wildcard."));
                                }
                            }
        
                            continue;
                        }
        
                        // Attribute in both base and derived.
                        SmAttribute baseAttribute = (SmAttribute) baseAttributeParticle.getTerm();
                        // A base-required attribute (min 1) may not become optional (min 0) in
                        // derived.
                        if (xsdConstraints && baseAttributeParticle.getMinOccurrence() > derivedAttributeParticle.getMinOccurrence()) {
                            handler.error(
                                new DefaultSchemaError(
                                    derived,
                                    "#derivation-ok-restriction.2.1.1 "
                                    + "basetype's required attribute \""
                                    + derivedAttributeName
                                    + "\" can't be made optional."));
                        }
        
                        // Prohibiting an attribute is allowed only when the base attribute is
                        // optional, and then the particle is dropped. Otherwise it is reported and
                        // kept.
                        if (derivedAttributeParticle.getMaxOccurrence() == 0) {
                            if (baseAttributeParticle.getMinOccurrence() == 0) {
                                i.remove();
                            }
                            else if (xsdConstraints) {
                                handler.error(
                                    new DefaultSchemaError(
                                        derivedAttribute,
                                        "#derivation-ok-restriction.3 "
                                        + "basetype's required attribute can't be prohibited."));
                            }
                            continue;
                        }
        
                        if (xsdConstraints) {
                            // Check the type restriction is valid.
                            String srm;
                            SmType derivedAttributeType = derivedAttribute.getType();
                            if ((srm =
                                DefaultType.isValidSimpleTypeRestriction(baseAttribute.getType(), derivedAttributeType))
                                != null) {
                                handler.error(
                                    new DefaultSchemaError(
                                        derivedAttribute,
                                        "#derivation-ok-restriction.2.1.2 " + srm));
                            }
        
                            // Once base has a fixed value, derived must carry the identical fixed
                            // value.
                            if (!baseAttribute.getFixedTypedValue().isEmpty()
                                && !baseAttribute.getFixedTypedValue().equals(derivedAttribute.getFixedTypedValue())) {
                                handler.error(
                                    new DefaultSchemaError(
                                        derivedAttribute,
                                        "#derivation-ok-restriction.2.1.3 "
                                        + "restriction can't provide a different fixed value than base (\""
                                        + derivedAttribute.getFixedTypedValue().getSerializedForm(null)
                                        + "\" vs \""
                                        + baseAttribute.getFixedTypedValue().getSerializedForm(null)
                                        + "\")"));
        
                            }
                        }
                    }
                    else { // Wildcard
                        SmWildcard derivedAttributeWildcard = (SmWildcard) derivedAttributeParticle.getTerm();
        
                        if (baseAttributeWildcard != null) {
                            if (xsdConstraints
                                && !SmSupport.isWildcardSubset(baseAttributeWildcard, derivedAttributeWildcard)) {
                                handler.error(
                                    new DefaultSchemaError(
                                        derived,
                                        "#derivation-ok-restriction.4.2 "
                                        + "attribute wildcard is not a subset of basetype's attribute wildcard."));
        
                            }
                            else if (
                                !SmSupport.isValidProcessContentRestriction(
                                    derivedAttributeWildcard.getProcessContents(),
                                    baseAttributeWildcard.getProcessContents())) {
                                handler.error(
                                    new DefaultSchemaError(
                                        derived,
                                        "#derivation-ok-restriction.4.3 "
                                        + "attribute wildcard cannot relax basetype's processContents"));
                            }
                        }
                        else {
                            handler.error(
                                new DefaultSchemaError(
                                    derived,
                                    "#derivation-ok-restriction.4.1 an attribute wildcard is not allowed by the basetype."));
                        }
        
                        // Remove wildcard particle but save off intersection if there are more than one.
                        if (attributeWildcard == null) {
                            attributeWildcard = derivedAttributeWildcard;
        
                        }
                        else {
                            attributeWildcard =
                                SmSupport.wildcardIntersection(
                                    attributeWildcard,
                                    derivedAttributeWildcard,
                                    flags,
                                    (MutableSchema)derived.getSchema());
                        }
                        // remove the particle so that we can reuse a single one
                        i.remove();
        
                    }
                }
        
                // Add back the base attributes that the derived group did not mention.
                for (Iterator i = baseAttributeParticles.values().iterator(); i.hasNext();) {
                    // Unmentioned base attributes are appended after derived's own attributes, in
                    // the map's sorted name order.
                    derived.addParticle((SmParticle) i.next());
                }
        
                // A base wildcard is never carried over. Only derived's wildcard, or the
                // intersection of its wildcards, is re-added, with minOccurs 0.
                if (attributeWildcard != null) {
                    // Add in a new attribute particle containing the wildcard.
                    derived.addParticle(
                        createSimpleParticle(factory, attributeWildcard, schema, 0));
                }

                // Derived itself is modified and returned. Base is left unchanged.
                return derived;
            }

            // Same compositor and no restriction check. Base particles are put in front, either in
            // derived itself when it is unnamed or in a copy of it.
            derived = combineGroups(base, derived, factory);
            if (hasAllCompositor && xsdConstraints) {
                ((DefaultModelGroup)derived).postMergeCheck(handler);
            }
        }
        else {
            // Base uses another compositor, so combineGroups nests base as a single particle ahead
            // of derived's particles.
            derived = combineGroups(base, derived, factory);
            if (xsdConstraints) {
                ((DefaultModelGroup)derived).postMergeCheck(handler);
            }
		}
		
		return derived;
	}
	
	
	/**
	 * Report every particle of the derived group as neither contained in the
	 * base nor matched by any wildcard.
	 */
	private static void reportUnmatchedAttributes(MutableModelGroup derived,
											      SmSchemaError.Handler handler)
		throws SmException{
		for (Iterator i = derived.getParticles(); i.hasNext();) {
			SmParticleTerm term = ((SmParticle) i.next()).getTerm();
			String identifier;
			// Type 2 is an attribute and 7 an attribute wildcard. Any other term is named by its
			// type number.
			if (2 == term.getComponentType()) {
				identifier = "attribute \"" + term.getExpandedName() + '"';
			}
			else if (7 == term.getComponentType()) {
				identifier = "anyAttribute";
			}
			else {
				identifier = "unknown component " + term.getComponentType();
			}

			handler.error(new DefaultSchemaError(derived,
												 "#derivation-ok-restriction.2.2 "
												 + identifier
												 + " is neither contained in basetype"
												 + " nor is there any wildcard matching it."));

		}		
	}

	/**
	 * Reports every "all" group nested directly in this merged group, since
	 * only the particles of a complex type's content type may be "all" groups.
	 */
	protected void postMergeCheck(SmSchemaError.Handler handler) throws SmException {
		// Only direct children are examined; "all" groups nested deeper are not reported here.
		int size = m_particles.size();
		for(int i =0; i < size; i++){
			SmParticle particle = (SmParticle)m_particles.get(i); 
			SmParticleTerm child = particle.getTerm();
			if (child.getComponentType() == 3 &&
				((SmModelGroup)child).getCompositor() == 2){
				handler.error(new DefaultSchemaError(this,
													 "#cos-all-limited.1.2 An \"all\" group may only be a " +
													 "complexType's content type.")); 
			}
		}		
	}

	/**
	 * Add all attribute particles to the SortedMap indexed by
	 * ExpandedName and return the single attribute wildcard
	 * or null if none.
	 */
	static SmWildcard collectAttributeParticles(SortedMap ht,
											    Iterator particles) {
		// A later attribute with the same expanded name replaces the earlier entry. A second
		// wildcard or any other component type throws a RuntimeException.
		SmWildcard attributeWildcard = null;
		for(; particles.hasNext();) {
			SmParticle attributeOrAttributeWildcardParticle = (SmParticle) particles.next();
			SmParticleTerm basePTerm = attributeOrAttributeWildcardParticle.getTerm();

			switch(basePTerm.getComponentType()) {
			case 2 : // attribute
        		ht.put(basePTerm.getExpandedName(), attributeOrAttributeWildcardParticle);
        		break;
        
        	case 7: // wildcard
				SmWildcard wildcard = (SmWildcard)basePTerm;
				if (attributeWildcard == null) {
					attributeWildcard = wildcard;
				}
				else {
					throw new RuntimeException("More than one attribute wildcard?!");
				}
        		break;
        
        	default :
        		throw new RuntimeException("AG containing " + basePTerm.getComponentType());
        	}
        }
		return attributeWildcard;		
	}


	private void ensureParticles() {
		if (m_particles == null) {
			m_particles = new ArrayList();
		}
	}

	protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory)
		throws SmException {

		super.doCheckErrors(handler, factory);

		ensureParticles();
		
		boolean checkConstraints = isConstraintChecking(handler);
		
		boolean allGroup = (2 == m_compositor);
		
		boolean attributeGroup = (4 == getComponentType());		

		// Trim particles with maxOccurs=0 unless this is an attribute group.
		for (int i = 0; i < m_particles.size(); i++) {
			MutableParticle particle = (MutableParticle) m_particles.get(i);

			// Each particle is checked before it can be removed, so errors in removed particles
			// are still reported.
			particle.checkErrors(handler, factory);

			// Attribute groups keep maxOccurs=0 particles, because merge uses them to prohibit
			// base attributes.
			if (!attributeGroup && particle.getMaxOccurrence() == 0) {
				m_particles.remove(i--);
			}
			else if (checkConstraints) {
				// Trim recursive definitions.
				if (isRecursiveTerm(particle.getTerm())) {
					String ref =
						4 == getComponentType()
							? "#src-attribute_group.3"
							: "#mg-props-correct.2";
					handler.error(
						new DefaultSchemaError(
							this,
							ref + " Recursive definitions are not allowed."));
					m_particles.remove(i--);
				}

				if (allGroup && 1 < particle.getMaxOccurrence()) {
					handler.error(
						new DefaultSchemaError(
							particle,
							"#cos-all-limited.2 "
							+ "The particles of an \"all\" group should have maxOccurs of not greater than 1."));
				}

				if (3 == particle.getTerm().getComponentType()
					&& ((SmModelGroup) particle.getTerm()).getCompositor() == 2
					&& 1 < particle.getMinOccurrence()) {
					handler.error(
						new DefaultSchemaError(
							this,
							"#cos-all-limited.1.2 "
							+ "An \"all\" group must be the value of the {term} property of a particle with minOccurs=maxOccurs=1 "
							+ "and that particle must be part of a pair which constitutes the {content type} of a complex type definition."));
				}
			}
		}
	}
	
	/**
	 * @param term the group to be checked for recursiveness
	 * @return true if the given term is this group or contains it through
	 *         groups of the same component type.
	 */
	private boolean isRecursiveTerm(SmParticleTerm term) {
		// Recursion follows only terms of this group's own component type, so model groups and
		// attribute groups are walked separately.
		if (term == this) {
			return true;
		}

		if (getComponentType() == term.getComponentType()) {
			for (Iterator i = ((SmModelGroup) term).getParticles(); i.hasNext();) {
				if (isRecursiveTerm(((SmParticle) i.next()).getTerm())) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * This method delegates to the visitXxx() method on the SmVisitor.
	 *
	 * @param visitor the {@link SmVisitor visitor} to visit this component.
	 */
	public void accept(SmVisitor visitor) throws SmException {
		visitor.visitModelGroup(this);
	}

	/**
	 * Replace each self-reference of this group with the particles of the
	 * group it redefines.
	 *
	 * @return an error for a reference that can't be resolved, otherwise null.
	 */
	public SmSchemaError redefine() {
		// Only type 3 particles whose local name equals this group's name are replaced. Namespaces
		// are not compared.
		for (int i = 0; i < m_particles.size(); i++) {
			SmParticleTerm term = ((SmParticle) m_particles.get(i)).getTerm();
			if (term.getComponentType() == 3 && getName().equals(term.getName())) {
				SmComponent redefinedComponent = resolveComponent(term);
				if (redefinedComponent == null) {
					// Processing stops at the first reference that can't be resolved. Replacements
					// already made stay in the list.
					return new DefaultSchemaError(term);
				}
				// The self-reference is replaced by the redefined group's particles, inserted at
				// its position in their order.
				m_particles.remove(i);
				int insertAt = i;
				for (Iterator j = ((DefaultModelGroup) redefinedComponent).getParticles(); j.hasNext();) {
					m_particles.add(insertAt++, j.next());
				}
			}
		}
		return null;
	}

	/**
	 * Report the errors that occured while reading the component.
	 *
	 * @param reporter The reporter to which component errors are reported
	 * @param onlyNew  Severity of the errors to report
	 * @param chain    True to also report the errors of the particles
	 */
	public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity onlyNew, boolean chain) {
		reportOwnErrors(reporter, onlyNew);
		// Particle errors are reported only when chain is set.
		if (chain && m_particles != null) {
			for (int i = 0, cnt = m_particles.size(); i < cnt; ++i) {
				reporter.visitContainer((SmParticle) m_particles.get(i), onlyNew,chain);
			}
		}
	}

	/**
	 * If the namespace of the component is to be located in the current 
	 * namespace, fix it up and visit it's child components (all particles).
	 *
	 * @param namespace String
	 */
	public void assumeNamespace(final String namespace) {

		super.assumeNamespace(namespace);
		
		if(m_particles != null){
			for (int i = 0, cnt = m_particles.size(); i < cnt; ++i) {
				MutableParticle p = (MutableParticle)m_particles.get(i);
				p.assumeNamespace(namespace);
			}
		}
	}

	public String getIdentifier() {
		String name = getName();
		String type;
		if (m_compositor == 0)
			type = "sequence group";
		else if (m_compositor == 1)
			type = "choice group";
		else
			type = "all group";
		if (name != null)
			return type + " \"" + name + '"';
		else
			return type;
	}

	public void setCmValidator(Object xmDfa) {
		cmValidator = xmDfa; 
			
	}
	
	public Object getCmValidator(){
		return cmValidator;
	}
}
