/*
 * Holds a schema model group (sequence, choice or all, and also the base for attribute groups) as
 * a compositor plus an ordered particle list that is created lazily on first add, with getters
 * treating a null list as empty. The static merge routine combines a base group and a derived
 * group during type derivation, either by concatenation or by name-by-name attribute matching for
 * attribute-group restriction, and reports derivation errors to a handler. doCheckErrors validates
 * each particle and drops prohibited or recursive ones, and redefine splices in the children of a
 * same-named group. A shallow clone shares the particle list, so changes made through either copy
 * show in both.
 */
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
import com.tibco.xml.schema.helpers.NoNamespace;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * A basic implementation of the <code>SmModelGroup</code> interface.
 */
public class DefaultModelGroup extends DefaultNamedComponent implements MutableModelGroup {

	/**
	 * Null until the first addParticle or ensureParticles call; a shallowClone holds the same list
	 * object.
	 */
	protected ArrayList m_particles;
	protected int m_compositor;

	/**
	 * Default constructor.
	 */
	public DefaultModelGroup() {
	}
	
	/**
	 * Construct with compositor.
	 * @param compositor Compositor.
	 */
	public DefaultModelGroup(int compositor) {
		this.m_compositor=compositor;
	}

	/**
	 * super.clone leaves the clone pointing at this group's list, so the list is replaced with the
	 * result of deepCloneList before it is returned.
	 */
	public Object clone() {
		DefaultModelGroup clone=(DefaultModelGroup)super.clone();
		clone.m_particles = deepCloneList(m_particles);
		return clone;
	}
	
	/**
	 * @see com.tibco.xml.schema.build.MutableComponent#shallowClone()
	 */
	public MutableComponent shallowClone() {
		DefaultModelGroup clone=(DefaultModelGroup)super.shallowClone();
		clone.m_compositor=this.m_compositor;
		// the clone shares the same m_particles list
		clone.m_particles=this.m_particles;
		// Both groups share one list only when it already existed; if it was null, each group
		// later creates its own on first add.
		return clone;
	}

	
	
	/**
	 * @see com.tibco.xml.schema.SmComponent#getComponentType()
	 */
	public int getComponentType() {
		return MODEL_GROUP;
	}

	//-------------------- SmModelGroup methods
	/**
	 * @see com.tibco.xml.schema.SmModelGroup#getParticles()
	 */
	public Iterator getParticles() {
		// The iterator runs over the backing list itself, so Iterator.remove changes this group;
		// merge relies on that to drop particles while scanning.
		return m_particles==null?Iterators.EMPTY:m_particles.iterator();
	}
	
	/**
	 * Returns the backing list of particles, or null.
	 */
	public ArrayList getArrayListParticles() {
		return m_particles;
	}

	/**
	 * Built once on first request and then cached, so particles changed afterwards are not
	 * reflected in the pattern.
	 */
	private RegExPattern contentModelPattern;
	/**
	 * @see com.tibco.xml.schema.SmModelGroup#getContentModelRegExPattern()
	 */
	public synchronized RegExPattern getContentModelRegExPattern() {
		if (contentModelPattern==null) {
			contentModelPattern=DefaultType.regExPatternFactory.newPattern(new ModelGroupPatternTerm(this));
		}
		return contentModelPattern;
	}

	/**
	 * @see com.tibco.xml.schema.SmModelGroup#getCurrentParticles()
	 */
	public Iterator getCurrentParticles() {
		return m_particles==null?Iterators.EMPTY:m_particles.iterator();
	}

	/**
	 * @see com.tibco.xml.schema.build.MutableModelGroup#addParticle(com.tibco.xml.schema.SmParticle)
	 */
	public void addParticle(SmParticle newParticle) {
		if (m_particles==null) {
			m_particles=new ArrayList();
		}
		m_particles.add(newParticle);
	}

	/**
	 * @see com.tibco.xml.schema.build.MutableModelGroup#addParticle(int, com.tibco.xml.schema.SmParticle)
	 */
	public void addParticle(int i,SmParticle newParticle) {
		if (m_particles==null) {
			m_particles=new ArrayList();
		}
		// The index must lie between 0 and the current size; on a fresh list only 0 is accepted,
		// otherwise ArrayList throws IndexOutOfBoundsException.
		m_particles.add(i, newParticle);
	}

	/**
	 * @see com.tibco.xml.schema.build.MutableModelGroup#removeParticle(com.tibco.xml.schema.SmParticle)
	 */
	public void removeParticle(SmParticle oldParticle) {
		if (m_particles==null) {
			m_particles=new ArrayList();
		}
		// ArrayList.remove(Object) matches by equals and drops only the first occurrence.
		m_particles.remove(oldParticle);
	}

	/**
	 * @see com.tibco.xml.schema.SmModelGroup#getCompositor()
	 */
	public int getCompositor() {
		return m_compositor;
	}

	/**
	 * @see com.tibco.xml.schema.build.MutableModelGroup#setCompositor(int)
	 */
	public void setCompositor(int compositor_) {
		this.m_compositor=compositor_;
	}

	//-------------------- Internal methods

	private static MutableModelGroup combineGroups(MutableModelGroup baseType,
																 MutableModelGroup derivedTypeOrig, MutableComponentFactory of) {
		// Returns a group holding the base content ahead of the derived particles, e.g. base
		// sequence [a,b] with derived sequence [c] gives [a,b,c]. If the compositors differ, the
		// whole base group becomes a single particle at index 0, giving [base,c].
		MutableModelGroup derivedType;

		// An unnamed derived group is changed in place. A named one, or a null one, is rebuilt in
		// a fresh factory group (an attribute group when the base is one) so the named definition
		// keeps its own particles.
		if (derivedTypeOrig != null && derivedTypeOrig.getName() == null) {
			// anonymous - reused as is:
			derivedType = derivedTypeOrig;
		} 
		else {
			if (SmComponent.ATTRIBUTE_GROUP == baseType.getComponentType()) {
				derivedType = of.createAttributeGroup();
			} else {
				derivedType = of.createModelGroup();
			}
			if (derivedTypeOrig != null) {
				derivedType.setExpandedName(derivedTypeOrig.getExpandedName());
				for (Iterator ipart = derivedTypeOrig.getParticles();ipart.hasNext();) {
					derivedType.addParticle((SmParticle)ipart.next());
				}
				for (Iterator imfa = derivedTypeOrig.getMetaForeignAttributes();imfa.hasNext();) {
					derivedType.addForeignAttribute((SmMetaForeignAttribute)imfa.next());
				}
				derivedType.setSchema(derivedTypeOrig.getSchema());
				derivedType.setCompositor(derivedTypeOrig.getCompositor());
			}
		}

		if (baseType.getCompositor() == derivedType.getCompositor()) {
			int i = 0;
			// The counter i inserts each base particle after the previous one, which keeps base
			// order ahead of the derived particles.
			for (Iterator ip = baseType.getParticles();ip.hasNext();++i) {
				derivedType.addParticle(i, (SmParticle)ip.next());
			}
		}
		else {
			derivedType.addParticle(0,
				createSimpleParticle(of, baseType, derivedType.getSchema(), 1));
		}
		return derivedType;
	}
	
	/**
	 * Every particle made here has maxOccurs 1; callers pass minOccurs 1 to wrap a group and 0 for
	 * a merged wildcard.
	 */
	protected static MutableParticle createSimpleParticle(MutableComponentFactory of,
																	SmParticleTerm term, SmSchema smSchema, int minOccurs) {
		MutableParticle p = of.createParticle();
		p.setSchema(smSchema);
		p.setMinOccurrence(minOccurs);
		p.setMaxOccurrence(1);
		p.setTerm(term);
		return p;
	}
	
	/**
	 * Short cuts come first: identical inputs return the base; a null base returns the derived
	 * group; an extension with an empty or null derived group returns the base. A null derived
	 * group, or a base with no particles, returns the derived group as given. Only after these
	 * does the compositor comparison below decide how the groups are combined.
	 */
	public static MutableModelGroup merge(final MutableModelGroup baseType,
																 MutableModelGroup derivedType,
																 boolean restriction,SmSchemaError.Handler eh,
																 MutableComponentFactory of,int derivationErrorCorrectionPolicy) throws SmException {
		if(baseType==derivedType) return baseType;
		SmSchema smSchema = derivedType != null ? derivedType.getSchema() :
	  			(baseType != null ? baseType.getSchema() : null);
		// Validation is off when a schema exists and its flavor name is not the very same String
		// instance as the literal "xsdl". In every other case, including a null schema, it follows
		// the handler's constraint-checking setting.
		boolean validate = smSchema != null && "xsdl" != smSchema.getFlavor().getName() ? 
				false : isConstraintChecking(eh);
		if (baseType == null) {
			if (derivedType != null && SmComponent.ATTRIBUTE_GROUP == derivedType.getComponentType()){
				for (Iterator ip=derivedType.getParticles();ip.hasNext();){
					SmParticle p = ((SmParticle)ip.next());
					// maxOccurs 0 marks a prohibited attribute; it is removed from the derived
					// group through the iterator.
					if(p.getMaxOccurrence()==0){
						//we must remove the prohibited attribute
						ip.remove();
					}
				}
				// With no base, every remaining derived attribute or wildcard is unmatched, so
				// each one is reported.
				if (restriction && validate) {
					reportUnmatchedParticles(derivedType, eh);
				}
			}
			return derivedType;						   										
		}

		// Extension with nothing to add yields the base instance itself, not a copy.
		if (!restriction && (derivedType == null || ! derivedType.getParticles().hasNext())) {
			return baseType;
		}

		// With restriction and a null derived group this returns null.
		if (derivedType == null || !baseType.getParticles().hasNext()) {
			if (validate && restriction && derivedType != null && SmComponent.ATTRIBUTE_GROUP == derivedType.getComponentType()) {
				reportUnmatchedParticles(derivedType, eh);
			}
			return derivedType;
		}
		boolean baseAG = baseType.getComponentType() == SmComponent.ATTRIBUTE_GROUP;
		// Attribute groups are expected to use ALL and model groups SEQUENCE; the branches below
		// compare both groups against this value.
		int baseCompositor = baseAG 
			? SmModelGroup.ALL : SmModelGroup.SEQUENCE;

		if (derivedType.getCompositor() == baseCompositor) {
			if (baseType.getCompositor() == baseCompositor) {
				// Attribute-group restriction edits the derived group in place rather than
				// concatenating: each derived attribute is checked against the base attribute of
				// the same expanded name.
				if (restriction && baseAG) {
					// Keyed by ExpandedName. collectAttributeParticles throws a RuntimeException
					// if the base holds anything other than attributes and at most one wildcard.
					SortedMap baseAttr=new TreeMap();
					SmWildcard baseWc=collectAttributeParticles(baseAttr, baseType.getParticles());
					SmWildcard derivedWc=null;
					for (Iterator ip=derivedType.getParticles();ip.hasNext();) {
						SmParticle dp=(SmParticle)ip.next();
						if (dp.getTerm() instanceof SmAttribute) {
							SmAttribute da=(SmAttribute)dp.getTerm();
							String rawNs = da.getNamespace();
							// The namespace is normalized before it is combined with the local
							// name into the lookup key.
							String ns = NoNamespace.normalizeNamespaceURI(rawNs);
							ExpandedName en=ExpandedName.makeName(ns,da.getName());
							// Removing the match means baseAttr ends up holding only the base
							// attributes the derived group never restated; those are inherited
							// below.
							SmParticle bp=(SmParticle)baseAttr.remove(en);
							if (bp==null) {
								// There may be a wildcard...
								if (dp.getMaxOccurrence() == 0) {
									// this is a prohibited attribute, so we should eliminate it
									ip.remove();
								}
								else if (validate) {
									if (baseWc==null) {
										eh.error(new DefaultSchemaError(derivedType,
												"#derivation-ok-restriction.2.2 attribute \""+en+
														"\" is not contained in basetype."));
									}
									else if (!SmSupport.matches(baseWc,rawNs)) {
										eh.error(new DefaultSchemaError(derivedType,
												"#derivation-ok-restriction.2.2 attribute \""+en+
														"\" is neither contained in basetype nor allowed by its attribute wildcard."));
									}
								}
								// An unmatched attribute that is not prohibited stays in the
								// derived group even after an error is reported.
								continue;
							}
							SmAttribute ba=(SmAttribute)bp.getTerm();
							if (validate) {
								// For example, a base minOccurs of 1 (required) against a derived
								// minOccurs of 0 (optional) is reported.
								if (bp.getMinOccurrence()>dp.getMinOccurrence()) {
									eh.error(new DefaultSchemaError(derivedType,
											"#derivation-ok-restriction.2.1.1 basetype's required attribute \""+en+"\" can't be made optional."));
								}
							}
							// A prohibited derived attribute is removed only when the base copy is
							// optional; against a required base it is reported and kept.
							if (dp.getMaxOccurrence()==0) {
								// Don't check prohibited attr value since it's not gonna be used
								if (bp.getMinOccurrence()==0) {
									ip.remove();
								}
								else if (validate){
									eh.error(new DefaultSchemaError(da,
											"#derivation-ok-restriction.3 basetype's required attribute can't be prohibited."));
								}
								continue;
							}
							if (validate) {
								SmType derivedAttrType = da.getType();
								String err=DefaultType.isValidSimpleTypeRestriction(ba.getType(),derivedAttrType);
								if (err!=null) {
									eh.error(new DefaultSchemaError(da,"#derivation-ok-restriction.2.1.2 "+err));
								}
								// The fixed-value check runs only when the base declares a
								// non-empty fixed value.
								if(!ba.getFixedTypedValue().isEmpty()){
								  if(!ba.getFixedTypedValue().equals(da.getFixedTypedValue()))
								    eh.error(new DefaultSchemaError(da, "#derivation-ok-restriction.2.1.3 restriction can't provide a different fixed value than base (\""+da.getFixedTypedValue().getSerializedForm(null) + "\" vs \"" + ba.getFixedTypedValue().getSerializedForm(null) + "\")"));								
								}
							}
						}
						else {
							// Any non-attribute term is cast to SmWildcard here.
							SmWildcard dwc=(SmWildcard)dp.getTerm();
							// This error is reported even when validate is false.
							if (baseWc == null)
							{
                                eh.error(new DefaultSchemaError(derivedType,
                                    "#derivation-ok-restriction.4.1 an "
                                    + "attribute wildcard is not allowed by the basetype."));
                            }
                            else {
								if (validate && !SmSupport.isWildcardSubset(baseWc,dwc)) {
									eh.error(new DefaultSchemaError(derivedType,
											"#derivation-ok-restriction.4.2 attribute wildcard is not a subset of basetype's attribute wildcard."));
								}
								else {
									// The processContents check runs whenever the subset error was
									// not reported, including when validate is false.
									if (!SmSupport.isValidProcessContentRestriction(dwc.getProcessContents(), baseWc.getProcessContents())) {
										 eh.error(new DefaultSchemaError(derivedType, "#derivation-ok-restriction.4.3 attribute wildcard cannot relax basetype's processContents"));
									}
								}
							}
							// Several derived wildcards are intersected into one. Each is removed
							// from the list, and the single result is appended after the inherited
							// attributes.
							if (derivedWc==null) {
								derivedWc=dwc;
							}
							else {
								derivedWc=SmSupport.wildcardIntersection(derivedWc,dwc,derivationErrorCorrectionPolicy,(MutableSchema)derivedType.getSchema());
							}
							ip.remove();
						}
					}

			// base attributes not mentioned in the derived group are inherited
            for ( Iterator attrs = baseAttr.values().iterator(); attrs.hasNext(); )
            {
            	// Inherited base attributes are appended in the TreeMap's ExpandedName order,
            	// after the derived attributes that were kept.
            	SmParticle p = (SmParticle)attrs.next();
            	derivedType.addParticle(p);
            }

			if (derivedWc != null) {
						// The merged wildcard becomes an optional particle (minOccurs 0, maxOccurs
						// 1) at the end of the group.
						derivedType.addParticle(
								createSimpleParticle(of,derivedWc,smSchema,0));
					}
			return derivedType;
				}
				else {
					// Reached for extension, or for model groups whose compositors are both
					// SEQUENCE. The post-merge "all" check runs here only for attribute groups.
					MutableModelGroup copy = combineGroups(baseType, derivedType, of);
					if (baseAG && validate) {
						((DefaultModelGroup)copy).postMergeCheck(eh);
					}
					return copy;
				}
			}
			else {
				// The derived group has the expected compositor but the base does not, e.g. a
				// choice base under a sequence derived group, so the base is wrapped as one
				// leading particle.
				MutableModelGroup copy = combineGroups(baseType, derivedType, of);
				if (validate) {
					((DefaultModelGroup)copy).postMergeCheck(eh);
				}
				return copy;
			}
		}
		else {
			// Compositors differ: the derived group is wrapped as a particle of the combined group
			MutableModelGroup copy = combineGroups(baseType, null, of);

			// The whole derived group is appended as one particle with minOccurs and maxOccurs 1,
			// after the base content that combineGroups copied.
			copy.addParticle(createSimpleParticle(of, derivedType, derivedType.getSchema(), 1));

			copy.setSchema(derivedType.getSchema());
			if (validate) {
				((DefaultModelGroup)derivedType).postMergeCheck(eh);
			}
			return copy;
		}
	}
	
	/**
	 * Emits one error for each particle still in the group, naming it as an attribute,
	 * anyAttribute or an unknown component type.
	 */
	private static void reportUnmatchedParticles(MutableModelGroup mg, SmSchemaError.Handler eh) throws SmException {
		for(Iterator ip = mg.getParticles(); ip.hasNext();) {
			SmParticle p = (SmParticle)ip.next();
			SmParticleTerm t = p.getTerm();
			String particleName;
			if (SmComponent.ATTRIBUTE == t.getComponentType()) {
				particleName = "attribute \"" + t.getExpandedName() + '"';
			} else if (SmComponent.WILDCARD == t.getComponentType()) {
				particleName = "anyAttribute";
			}
			else {
				particleName = "unknown component " + t.getComponentType();
			}
			eh.error(new DefaultSchemaError(mg,"#derivation-ok-restriction.2.2 " + particleName +
					" is neither contained in basetype nor is there any wildcard matching it."));
		}
	}

	protected void postMergeCheck(SmSchemaError.Handler eh) throws SmException {
		// The particle list must already exist; each direct child that is an "all" model group is
		// reported.
		int n = m_particles.size();
		for (int i =0; i < n; i++) {
			SmParticle p=(SmParticle)m_particles.get(i);
			SmParticleTerm pt=p.getTerm();
			if (pt.getComponentType() == SmComponent.MODEL_GROUP) {
				if (((SmModelGroup)pt).getCompositor() == SmModelGroup.ALL) {
					eh.error(new DefaultSchemaError(this,"#cos-all-limited.1.2 An \"all\" group may only be a complexType's content type."));
				}
			}
		}
	}
	
	/**
	 * Fills attrOut with attribute particles keyed by expanded name and returns the single
	 * wildcard, or null. Any other term, or a second wildcard, throws a RuntimeException.
	 */
	static SmWildcard collectAttributeParticles(SortedMap attrOut,Iterator pi) {
		SmWildcard wc=null;
		while (pi.hasNext()) {
			SmParticle p=(SmParticle)pi.next();
			SmParticleTerm t=p.getTerm();
			switch (t.getComponentType()) {
			case SmComponent.ATTRIBUTE:
				// A later attribute with the same expanded name replaces the earlier entry.
				attrOut.put(t.getExpandedName(),p);
				break;
			case SmComponent.WILDCARD:
				if (wc==null) {
					wc=(SmWildcard)t;
				}
				else {
					throw new RuntimeException("More than one attribute wildcard?!");
				}
				break;
			default:
				throw new RuntimeException("AG containing "+t.getComponentType());
			}
		}
		return wc;
	}

	private void ensureParticles() {
		if (m_particles==null) {
			m_particles=new ArrayList();
		}
	}

	/**
	 * The superclass check runs first, then each particle checks itself before this group's own
	 * rules are applied to it.
	 */
	protected void doCheckErrors( SmSchemaError.Handler eh_, MutableComponentFactory of ) throws SmException
	{
    super.doCheckErrors( eh_, of );
    // Guarantees a list so the size-driven loop below works on a group that was never given
    // particles.
    ensureParticles();
    
    boolean validate = isConstraintChecking( eh_ );
    boolean all = SmModelGroup.ALL == m_compositor;
    boolean isAG = SmComponent.ATTRIBUTE_GROUP == getComponentType();
    for( int iP = 0; iP < m_particles.size(); ++iP )
    {
      MutableParticle p = (MutableParticle)m_particles.get( iP );
      p.checkErrors( eh_, of );
      
      // prohibited particles are dropped from model groups
      if( !isAG && 0 == p.getMaxOccurrence() )
      {
        // Decrementing after the removal keeps the next particle from being skipped. E.g. in [a,b]
        // with a prohibited, iP goes 0 → -1 → 0, which is b.
        m_particles.remove( iP );
        iP--;
      } 
      else if (validate)
      {
      	// A recursive particle is reported and removed, but the remaining checks in this block
      	// still run for it.
      	if (isRecursiveGroup(p.getTerm())) {
      		String cosid = isAG? "#src-attribute_group.3" :"#mg-props-correct.2";
 		  eh_.error(new DefaultSchemaError( this, cosid+" Recursive definitions are not allowed." ));
 		  m_particles.remove( iP );
 		  iP--;
      	}
      	// Inside an "all" group a particle with maxOccurs 2 or more is reported.
      	if (all && 1 < p.getMaxOccurrence())	{
          eh_.error(new DefaultSchemaError( p, "#cos-all-limited.2 The particles of an \"all\" group should have maxOccurs of not greater than 1." ));
      	}
      	if (SmComponent.MODEL_GROUP == p.getTerm().getComponentType()) {
          SmModelGroup mg = (SmModelGroup)p.getTerm();
          // A nested "all" group whose particle has minOccurs above 1 is reported.
          if (mg.getCompositor() == SmModelGroup.ALL && p.getMinOccurrence() > 1) {
              eh_.error(new DefaultSchemaError( this,
                "#cos-all-limited.1.2 An \"all\" group must be the value of the {term} property of a particle with minOccurs=maxOccurs=1 and that particle must be part of a pair which constitutes the {content type} of a complex type definition." ));
          }
      	}
      }
    }
  } // doCheckErrors
	
	/**
	 * Determine if the model (attribute) group contains a (recursive) model group definition of it self
	 */
	private boolean isRecursiveGroup(SmParticleTerm term_) {
		// Depth-first search: it descends only into terms of this group's own component type and
		// returns true as soon as this group itself is reached.
		if (term_ == this) {
			return true;
		} else {
			// Check that the term_ is not part of this group
			if (getComponentType() == term_.getComponentType()) {
				Iterator i = ((SmModelGroup)term_).getParticles();
				while (i.hasNext()) {
					SmParticleTerm t = ((SmParticle) i.next()).getTerm();
					if (isRecursiveGroup(t)) {
						return true;
					}
				}
			}
		}
		return false;
	} // isRecursiveGroup


	public void accept( SmVisitor visitor_ ) throws SmException
  {
	  visitor_.visitModelGroup(this);
  } // accept

  /**
   * Splices the children of the redefined group in place of the same-named reference, e.g. [x,G,y]
   * where G resolves to [p,q] becomes [x,p,q,y]. It returns an error for the first reference that
   * cannot be resolved, and null otherwise. The particle list and this group's name must both be
   * non-null.
   */
  public SmSchemaError redefine()
  {
  	for (int i = 0; i < m_particles.size(); ++i ) {
       	SmParticle particle_ = (SmParticle)m_particles.get(i);
		SmParticleTerm term_ = particle_.getTerm();
		if ((term_.getComponentType() == MODEL_GROUP) && (getName().equals(term_.getName()))) {

      	//this is a redefinition
      	SmComponent redefinedComp_ = resolveComponent(term_);
      	if (redefinedComp_ == null) {
      		return new DefaultSchemaError(term_);
      	} 
      	else {
      		//do redefine
			// move up all children of redefined model group
			m_particles.remove(i);
			int j=i;
			// j advances with each insertion so the children keep their original order at the
			// spliced position.
			for (Iterator children_=((DefaultModelGroup)redefinedComp_).getParticles(); children_.hasNext() ;j++) { 
				m_particles.add(j, children_.next());		
			};
		}
  	}
  }
	return null;
  }
  
  public void reportErrors( TnsErrorReporter er_, TnsErrorSeverity severity_, boolean reportChildren_ )
  {
	  reportOwnErrors( er_,severity_ );
	  // Child particles are visited only when requested and only when the list exists.
	  if( reportChildren_ && m_particles != null )
	  {
		  final int n=m_particles.size();
		  for( int i=0; i < n ; ++i )
		  {
			  er_.visitContainer( (SmParticle)m_particles.get(i), severity_, reportChildren_ );
		  }
	  }
  }

  /**
   * @see com.tibco.xml.schema.impl.DefaultNamedComponent#assumeNamespace
   */
	public void assumeNamespace(String namespace_) {
		// After renaming itself, the group passes the namespace on to every particle so nested
		// components resolve the same placeholder.
		super.assumeNamespace(namespace_);
		if (m_particles != null) {
			final int n=m_particles.size();
			for (int i=0; i < n ; ++i) {
				final MutableParticle p=(MutableParticle)m_particles.get(i);
				p.assumeNamespace(namespace_);
			}
		}
	}
  
  public String getIdentifier(){
  	/* a DefaultModelGroup is embedded in some component(ComplexType, Group,..), but it has its own id.
  	 * This method should provide it.
  	 */
  	String name_ = getName();
  	// For example, CHOICE with name "g" gives choice group "g", and an unnamed SEQUENCE gives
  	// sequence group. Any other compositor is labelled "all group".
  	String kind_ = m_compositor==SmModelGroup.SEQUENCE?"sequence group": 
  			m_compositor==SmModelGroup.CHOICE?"choice group":"all group"; 
  	return name_==null?kind_:kind_+" \""+name_+'"';
  }

    /**
     * An opaque validator slot that the class stores and returns but never reads itself.
     */
    private Object cmValidator;
    
    /**
     * Sets the Content Model validator for this model group.
     * @param validator The validator
     */

    public void setCmValidator(Object validator) {
      this.cmValidator = validator;
    }

    /**
     * Gets the Content Model validator for this model group.
     */
    public Object getCmValidator() {
        return this.cmValidator;
    }

} // DefaultModelGroup
