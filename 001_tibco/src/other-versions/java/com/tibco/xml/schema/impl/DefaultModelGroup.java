/*
 * Implements model groups and attribute groups as an ordered particle list plus a compositor,
 * which getIdentifier names as 0 sequence, 1 choice and any other value all. The static merge
 * joins a base group with a derived group during type derivation. It uses combineGroups to flatten
 * or nest particles and collectAttributes to match attributes by expanded name when restricting
 * attribute groups; most errors reach the handler only when constraint checking is on.
 * doCheckErrors validates each particle, drops particles with maxOccurs 0 from model groups, and
 * removes recursive references found by containsSelf. The particle list is created lazily, so
 * readers check for null or call ensureParticleList first.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.coll.Iterators;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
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
import com.tibco.xml.tns.TnsComponent;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Default implementation of {@link com.tibco.xml.schema.SmModelGroup}.
 */
public class DefaultModelGroup extends DefaultNamedComponent implements MutableModelGroup {
  /**
   * Null until a particle is added or ensureParticleList runs; getParticles then returns an empty
   * iterator.
   */
  protected ArrayList m_particles;
  protected int m_compositor;
  /**
   * Compiled on first request by getContentModelRegExPattern and cached from then on.
   */
  private RegExpr2 contentModelPattern;
  /**
   * Opaque object kept for callers; this class only stores it and hands it back.
   */
  private Object cmValidator;

  public Object clone() {
    DefaultModelGroup result = (DefaultModelGroup) super.clone();
    // Deep-copies the particle list so the clone can be edited separately, whereas shallowClone
    // shares the same list.
    result.m_particles = TnsErrorContainerImpl.deepCloneList(m_particles);
    return result;
  };

  public MutableComponent shallowClone() {
    DefaultModelGroup result = (DefaultModelGroup) super.shallowClone();
    result.m_compositor = m_compositor;
    result.m_particles = m_particles;
    return result;
  }

  /**
   * 3 identifies model groups; redefine, postMergeCheck and doCheckErrors compare terms against
   * this value.
   */
  public int getComponentType() {
    return 3;
  }
  
  public Iterator getParticles() {
    return m_particles == null ? Iterators.EMPTY : m_particles.iterator();
  }
  
  public ArrayList getArrayListParticles() {
    return m_particles;
  }
  
  /**
   * Synchronized so concurrent callers compile the pattern only once and share the cached result.
   */
  public synchronized RegExpr2 getContentModelRegExPattern() {
    if (contentModelPattern == null) {
      contentModelPattern = DefaultType.patternCompiler.compile(new ModelGroupPatternTerm(this));
    }
    return contentModelPattern;
  }
  
  public Iterator getCurrentParticles() {
    return (m_particles==null)?Iterators.EMPTY:
      m_particles.iterator();
  }
  
  public void addParticle(SmParticle particle) {
    if (m_particles == null) {
      m_particles = new ArrayList();
    }
    m_particles.add(particle);
  }
  
  /**
   * index follows ArrayList.add rules: 0 inserts at the front, and an index past the end throws
   * IndexOutOfBoundsException.
   */
  public void addParticle(int index, SmParticle particle) {
    if (m_particles == null) {
      m_particles = new ArrayList();
    }
    m_particles.add(index, particle);
  }

  /**
   * Removes the first equal particle; a particle that is not present is ignored.
   */
  public void removeParticle(SmParticle particle) {
    if (m_particles == null) {
      m_particles = new ArrayList();
    }
    m_particles.remove(particle);
  }
  
  public int getCompositor() {
    return m_compositor;
  }

  public void setCompositor(int compositor) {
    m_compositor = compositor;
  }

  
  /**
   * Combine two MutableModelGroups.
   * @param byRef the group whose particles are put in front
   * @param inThis the group to extend, may be null
   * @param factory
   * @return the combined group
   */
  private static MutableModelGroup combineGroups(
    MutableModelGroup byRef, 
    MutableModelGroup inThis,
    MutableComponentFactory factory) {
    MutableModelGroup result;
    // An unnamed inThis group can take byRef's particles directly, so no extra wrapping group is
    // made; a named inThis is copied into a fresh group instead.
    if (inThis != null && inThis.getName() == null) {
      // Don't create a new group, since there's no need to put an
      // unreferenceable group over the byRef group. Just use inThis group
      // instead.
      result = inThis;
    } else {
      // The byRef group is anonymous and/or will be put in a new (possibly
      // unnamed) group.
      result = (4 == byRef.getComponentType()
        ? factory.createAttributeGroup()
        : factory.createModelGroup());
      
      if (inThis != null) {
        // Name, particles, foreign attributes, schema and compositor are copied so the new group
        // stands in for inThis.
        result.setExpandedName(inThis.getExpandedName());
        // Copy over "inThis" properties.
        Iterator it = inThis.getParticles();
        while (it.hasNext()) {
          result.addParticle((SmParticle) it.next());
        }
        it = inThis.getMetaForeignAttributes();
        while (it.hasNext()) {
          result.addForeignAttribute((SmMetaForeignAttribute) it.next());
        }
        result.setSchema(inThis.getSchema());
        result.setCompositor(inThis.getCompositor());
      }
    }
    
    // With equal compositors byRef is flattened: its particles are inserted at the front in their
    // own order, e.g. byRef [a, b] and result [c] give [a, b, c].
    if (byRef.getCompositor() == result.getCompositor()) {
      // The compositors are the same, therefore everything from byRef is
      // contained in the result group (either the inThis group or the new
      // group we just made).
      int index = 0;
      Iterator it = byRef.getParticles();
      while (it.hasNext()) {
        result.addParticle(index, (SmParticle) it.next());
        index += 1;
      }
    } else {
      // The resulting group's compositor differs from that of the byRef
      // group. Therefore, byRef can't be unwrapped; it must remain intact,
      // in a new group.
      result.addParticle(0, createSimpleParticle(factory, byRef,
        result.getSchema(), 1));
    }
    return result;
  }
  
  /**
   * Helper method. Create a new particle with the given term, minimum
   * occurrence and a maximum occurrence of one.
   * @param factory
   * @param ref the particle's term
   * @param schema
   * @param min
   * @return the new particle
   */
  protected static MutableParticle createSimpleParticle(
    MutableComponentFactory factory, SmParticleTerm ref,
    SmSchema schema,
    int min) {
    // The particle has maxOccurs 1, the given minOccurs and the given schema, and wraps ref as its
    // term.
    MutableParticle result = factory.createParticle();
    result.setSchema(schema);
    result.setMinOccurrence(min);
    result.setMaxOccurrence(1);
    result.setTerm(ref);
    return result;
  }
  
  /**
   * Merge particle lists
   *
   * @param base - base particle list
   * @param derived - derived particle list
   * @param restriction - is this called from a restriction context
   * @param handler - for reporting errors
   * @param factory
   * @param particleCombiner passed on when intersecting attribute wildcards
   * @return the merged model group
   * @throws SmException
   */
  public static MutableModelGroup merge(MutableModelGroup base, MutableModelGroup derived,
                                        boolean restriction,
                                        SmSchemaError.Handler handler,
                                        MutableComponentFactory factory,
                                        int particleCombiner)
    throws SmException {
    // Merging a group with itself needs no work.
    if (base == derived) {
      return base;
    }
    // Constraints are only checked for XSDL schemas.
    SmSchema metaSchema = 
      derived != null ? derived.getSchema() : (base != null ? base.getSchema() : null);
    // Checking is on only when there is no schema or its flavor is named "xsdl", and then follows
    // the handler's setting; the schema comes from derived if present, else from base.
    boolean constraintChecking =  
      ((metaSchema == null) || 
          ("xsdl" == metaSchema.getFlavor().getName())) 
            ? DefaultComponent.isConstraintChecking(handler) : false;
                                                                       
    // With no base the derived group is returned; if it is an attribute group, its prohibited
    // attributes (maxOccurs 0) are removed first.
    if (base == null) {
      if (derived != null) {
        if (4 == derived.getComponentType()) {
          // Drop prohibited attributes.
          Iterator it = derived.getParticles();
          while (it.hasNext()) {
            SmParticle particle = (SmParticle) it.next();
            if (particle.getMaxOccurrence() == 0) {
              // Removes through the group's iterator, so the particle leaves the derived group's
              // own list when that iterator is the list's, as in DefaultModelGroup.
              it.remove();
            }
          }
          if (restriction && constraintChecking) {
            reportUnmatchedAttributes(derived, handler);
          }
        }
      }
      return derived;
    }
    // base != null
    if (!restriction && (derived == null || !derived.getParticles().hasNext())) {
      // An extension whose derived group is missing or empty returns the base unchanged.
      return base;
    }
    // An empty base yields the derived group; in a restriction each derived attribute is then
    // reported as unmatched.
    if (!base.getParticles().hasNext()) {
      if (constraintChecking && restriction && 
        (4 == derived.getComponentType())) {
        reportUnmatchedAttributes(derived, handler);
      }
      return derived;
    }
    
    final boolean isAG = base.getComponentType() == 4;
    // Attribute groups are compared against compositor 2, model groups against compositor 0.
    final int compositor = isAG ? 2 : 0;
    MutableModelGroup result;
    // A derived group with another compositor is not flattened: the base is wrapped by
    // combineGroups with no target, and the whole derived group is appended as one particle with
    // min and max 1.
    if (derived.getCompositor() != compositor) {
      // The derived group is kept intact and appended as a single particle.
      result = combineGroups(base, null, factory);
      result.addParticle(createSimpleParticle(factory, derived, derived.getSchema(), 1));
      result.setSchema(derived.getSchema());
      if (constraintChecking) {
        ((DefaultModelGroup) derived).postMergeCheck(handler);
      }
      return result;
    }
    // When both groups use the expected compositor, restricting an attribute group matches derived
    // attributes to base ones; every other case is flattened by combineGroups.
    if (base.getCompositor() == compositor) {
      // Both particle terms have the same compositor.
      if (restriction && isAG) {
        // Base attribute particles keyed by expanded name; each match is removed, so what is left
        // at the end is inherited unchanged.
        TreeMap attrs = new TreeMap();
        SmWildcard baseAnyAttr = collectAttributes(attrs, base.getParticles());
        SmWildcard derivedAnyAttr = null;
        Iterator derivedIter = derived.getParticles();
        while (derivedIter.hasNext()) {
          SmParticle derivedParticle = (SmParticle) derivedIter.next();
          SmParticleTerm derivedTerm = derivedParticle.getTerm();
          if (derivedTerm instanceof SmAttribute) {
            SmAttribute derivedAttr = (SmAttribute) derivedTerm;
            String declNS = derivedAttr.getNamespace();
            // Built from the normalized namespace and the local name to look up the base attribute
            // with the same name.
            ExpandedName otherName = ExpandedName.makeName(NoNamespace.normalizeNamespaceURI(declNS),
              derivedAttr.getName());
            SmParticle baseParticle = (SmParticle) attrs.remove(otherName);
            if (baseParticle == null) {
              // A prohibited attribute that is absent from the base is dropped even when
              // constraint checking is off.
              if (derivedParticle.getMaxOccurrence() == 0) {
                // This must be done no matter what.
                derivedIter.remove();
              } else if (constraintChecking) {
                if (baseAnyAttr == null) {
                  // No wildcard in the basetype.
                  handler.error(new DefaultSchemaError(derived,
                    "#derivation-ok-restriction.2.2 attribute \"" + otherName +
                    "\" is not contained in basetype."));
                } else {
                  // Otherwise, the attribute's namespace must satisfy the baseAnyAttr wildcard.
                  if (!SmSupport.matches(baseAnyAttr, declNS)) {
                    handler.error(new DefaultSchemaError(derived,
                      "#derivation-ok-restriction.2.2 attribute \"" + otherName +
                      "\" is neither contained in basetype nor allowed by its attribute wildcard."));
                  }
                }
              }
            } else {
              // We have a derived attribute associated with a base attribute.
              SmDataComponent baseAttr = (SmAttribute) baseParticle.getTerm();
              if (constraintChecking) {
                // A required base attribute (a higher minOccurs) cannot become optional, e.g. base
                // min 1 against derived min 0 is an error.
                if (baseParticle.getMinOccurrence() > derivedParticle.getMinOccurrence()) {
                  handler.error(new DefaultSchemaError(derived,
                    "#derivation-ok-restriction.2.1.1 basetype's required attribute \""
                    + otherName + "\" can't be made optional."));
                }
              }
              // Prohibition (maxOccurs 0) is allowed only for an optional base attribute; the
              // derived particle is removed, and the base particle already left attrs, so the
              // attribute vanishes from the result.
              if (derivedParticle.getMaxOccurrence() == 0) {
                if (baseParticle.getMinOccurrence() == 0) {
                  derivedIter.remove();
                } else if (constraintChecking) {
                  handler.error(new DefaultSchemaError(derivedAttr,
                    "#derivation-ok-restriction.3 basetype's required attribute can't be prohibited."));
                }
              } else if (constraintChecking) {
                String oops;
                SmType baseAttrType = baseAttr.getType();
                SmType derivedAttrType = derivedAttr.getType();
                // isValidSimpleTypeRestriction returns a message when the derived type fails to
                // restrict the base type and null when it is valid; the message becomes the error
                // text.
                if ((oops = DefaultType.isValidSimpleTypeRestriction(baseAttrType, derivedAttrType)) != null) {
                  handler.error(new DefaultSchemaError(derivedAttr,
                    "#derivation-ok-restriction.2.1.2 " + oops));
                }
                // A non-empty base fixed value must be repeated exactly by the derived attribute.
                if (!baseAttr.getFixedTypedValue().isEmpty()) {
                  if (!baseAttr.getFixedTypedValue().equals(derivedAttr.getFixedTypedValue())) {
                    handler.error(new DefaultSchemaError(derivedAttr,
                      "#derivation-ok-restriction.2.1.3 restriction can't provide a different fixed value than base (\""
                      + derivedAttr.getFixedTypedValue().getSerializedForm(null)
                      + "\" vs \"" + baseAttr.getFixedTypedValue().getSerializedForm(null)
                      + "\")"));
                  }
                }
              }
            }
          } else { // derived attribute wildcard
            // Each derived wildcard is checked against the base wildcard, folded into
            // derivedAnyAttr and removed from the list; one combined wildcard particle is added
            // back after the loop.
            SmWildcard derivedWildcard = (SmWildcard) derivedTerm;
            if (baseAnyAttr != null) {
              // The processContents check runs only when the subset check passes or constraint
              // checking is off.
              if (constraintChecking && !SmSupport.isWildcardSubset(baseAnyAttr, derivedWildcard)) {
                handler.error(new DefaultSchemaError(derived,
                  "#derivation-ok-restriction.4.2 attribute wildcard is not a subset of basetype's attribute wildcard."));
              } else if (!SmSupport.isValidProcessContentRestriction(derivedWildcard.getProcessContents(),
                baseAnyAttr.getProcessContents())) {
                handler.error(new DefaultSchemaError(derived,
                  "#derivation-ok-restriction.4.3 attribute wildcard cannot relax basetype's processContents"));
              }
            } else {
              handler.error(new DefaultSchemaError(derived,
                "#derivation-ok-restriction.4.1 an attribute wildcard is not allowed by the basetype."));
            }
            // The first wildcard is taken as it is; each later one is intersected with the running
            // result using particleCombiner, so wildcards W1, W2, W3 give the intersection of W1
            // and W2, then of that with W3.
            if (derivedAnyAttr == null) {
              derivedAnyAttr = derivedWildcard;
            } else {
              // Intersect with the wildcards seen so far.
              derivedAnyAttr = SmSupport.wildcardIntersection(derivedAnyAttr, derivedWildcard, particleCombiner, (MutableSchema) derived.getSchema());
            }
            derivedIter.remove();
          }
        }
        // Base attributes not mentioned by the derived group are inherited.
        for (Iterator i = attrs.values().iterator(); i.hasNext();) {
          // Inherited base particles are appended after the derived ones in sorted expanded-name
          // order, since a TreeMap iterates its keys in order.
          SmParticle other = (SmParticle) i.next();
          derived.addParticle(other);
        }
        // The combined wildcard goes last, with minOccurs 0 and maxOccurs 1, in metaSchema.
        if (derivedAnyAttr != null) {
          // Add the restricting anyAttribute concrete particle.
          derived.addParticle(createSimpleParticle(factory, 
            derivedAnyAttr, metaSchema, 0));
        }
        result = derived;
      } else {
        // Note: this catches AGs which have the same compositor. Having to "flatten" two
        // AGs into one here is NOT a restriction.
        result = combineGroups(base, derived, factory);
        // Flattened attribute groups are still checked for nested all groups.
        if (isAG && constraintChecking) {
          ((DefaultModelGroup) result).postMergeCheck(handler);
        }
      }
    } else {
      // The two particle term instances (base and derived) have different compositors.
      // Therefore we can't flatten the group, but instead must follow it.
      result = combineGroups(base, derived, factory);
      if (constraintChecking) {
        // Check that we're not inside an "all" group.
        ((DefaultModelGroup) result).postMergeCheck(handler);
      }
    }
    return result;
  }
  
  /**
   * Reports every particle of the derived group as matched neither by an
   * attribute of the base nor by a wildcard.
   * 
   * @param derived 
   * @param handler
   */
  private static void reportUnmatchedAttributes(MutableModelGroup derived,
    SmSchemaError.Handler handler) throws SmException {
    // Emits one error per particle; type 2 terms are described as attributes and type 7 terms as
    // anyAttribute.
    Iterator it = derived.getParticles(); 
    while (it.hasNext()) {
      SmParticle particle = (SmParticle) it.next();
      TnsComponent term = particle.getTerm();
      String factor;
      if (2 == term.getComponentType()) {
        factor = "attribute \"" + term.getExpandedName() + "\"";
      } else if (7 == term.getComponentType()) {
        factor = "anyAttribute";
      } else {
        factor = "unknown component " + term.getComponentType();
      }
      handler.error(new DefaultSchemaError(derived,
        "#derivation-ok-restriction.2.2 " + factor +
        " is neither contained in basetype nor is there any wildcard matching it."));
    }
  }
  
  /**
   * Reports nested "all" groups.
   * @param handler
   * @throws SmException
   */
  protected void postMergeCheck(SmSchemaError.Handler handler) throws SmException {
    // Needs a non-null particle list; only direct child groups with compositor 2 (all) are
    // reported, not deeper ones.
    for (int i = 0, n = m_particles.size(); i < n; i++) {
      TnsComponent term = ((SmParticle) m_particles.get(i)).getTerm();
      if (3 == term.getComponentType() && 
        2 == ((SmModelGroup) term).getCompositor()) {
        handler.error(new DefaultSchemaError(this,
          "#cos-all-limited.1.2 An \"all\" group may only be a complexType's content type."));
      }
    }
  }
  
  /**
   * Puts type 2 particles into attrs keyed by expanded name, so a later duplicate name replaces
   * the earlier one, and returns the single type 7 wildcard or null; a second wildcard or any
   * other term type throws RuntimeException.
   */
  static SmWildcard collectAttributes(SortedMap attrs,
    Iterator particles) {
    SmWildcard baseAnyAttr = null; // attribute wildcard from the base
    while (particles.hasNext()) {
      SmParticle baseParticle = (SmParticle) particles.next();
      TnsComponent term = baseParticle.getTerm();
      switch (term.getComponentType()) {
      case 2:
        attrs.put(term.getExpandedName(), baseParticle);
        break;
      case 7:
        if (baseAnyAttr == null) {
          baseAnyAttr = (SmWildcard) term;
        } else {
          throw new RuntimeException("More than one attribute wildcard?!");
        }
        break;
      default:
        throw new RuntimeException("AG containing " + 
          term.getComponentType());
      }
    }
    return baseAnyAttr;
  }
  
  private void ensureParticleList() {
    if (m_particles == null) {
      m_particles = new ArrayList();
    }
  }
  
  /**
   * Checks the inherited rules first, then walks particles by index so removals can step back.
   */
  protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
    super.doCheckErrors(handler, factory);
    ensureParticleList();
    boolean constraintChecking = isConstraintChecking(handler);
    final boolean isAll = (2 == m_compositor);
    final boolean isAG = 4 == getComponentType();
    for (int i = 0; i < m_particles.size(); i++) {
      MutableParticle particle = (MutableParticle) m_particles.get(i);
      particle.checkErrors(handler, factory);
      // Model groups drop particles with maxOccurs 0; attribute groups keep them so that merge can
      // handle prohibitions.
      if (!isAG && particle.getMaxOccurrence() == 0) {
        m_particles.remove(i);
        // Stepping i back keeps the next particle from being skipped, e.g. removing index 2 of 5
        // re-examines the particle now at index 2.
        i -= 1;
      } else if (constraintChecking) {
        // A recursive particle is reported and removed; the maxOccurs and nested-all checks below
        // still run on that same particle.
        if (containsSelf(particle.getTerm())) {
          // Report and strip a recursive particle.
          String schemaRule = 4 == getComponentType() ? "#src-attribute_group.3" : "#mg-props-correct.2";
          handler.error(new DefaultSchemaError(this, schemaRule + " Recursive definitions are not allowed."));
          m_particles.remove(i);
          i -= 1;
        }
        // In an all group (compositor 2) each particle may have maxOccurs of at most 1, e.g. 2 is
        // reported.
        if (isAll && 1 < particle.getMaxOccurrence()) {
          handler.error(new DefaultSchemaError(particle,
            "#cos-all-limited.2 The particles of an \"all\" group should have maxOccurs of not greater than 1."));
        } 
        
        if (3 == particle.getTerm().getComponentType() 
          && 2 == ((SmModelGroup) 
          particle.getTerm()).getCompositor()) {
          handler.error(new DefaultSchemaError(this, 
            "#cos-all-limited.1.2 An \"all\" group must be the value of the {term} property of" +
            " a particle with minOccurs=maxOccurs=1 and that particle must " +
            "be part of a pair which constitutes the {content type} of a complex type definition."));
        }
      }
    }
  }
  
  /**
   * Depth-first search: a term is recursive when it is this group, or when it has this group's
   * component type and one of its particles' terms leads back here; terms of other types are not
   * descended into.
   */
  private boolean containsSelf(SmParticleTerm term) {
    if (term == this) {
      return true;
    }
    if (getComponentType() == term.getComponentType()) {
      Iterator i = ((SmModelGroup) term).getParticles();
      while (i.hasNext()) {
        if (containsSelf(((SmParticle) i.next()).getTerm())) {
          return true;
        }
      }
    }
    return false;
  }
  
  public void accept(SmVisitor visitor) throws SmException {
    visitor.visitModelGroup(this);
  }
  
  /**
   * Replaces, in place, each particle whose term is a type 3 group with this group's own name by
   * the particles of the resolved component; returns an error for the first term that cannot be
   * resolved, else null.
   */
  public SmSchemaError redefine() {
    for (int i = 0; i < m_particles.size(); i++) {
      SmParticleTerm term = ((SmParticle) m_particles.get(i)).getTerm();
      if (term.getComponentType() == 3
        && getName().equals(term.getName())) {
        SmComponent redef = resolveComponent(term);
        if (redef == null) {
          return new DefaultSchemaError(term);
        }
        m_particles.remove(i);
        // Inserts at the removed slot so order is kept, e.g. [x, self, y] with resolved [a, b]
        // gives [x, a, b, y].
        int index = i;
        for (Iterator it = ((DefaultModelGroup) redef)
          .getParticles(); it.hasNext();) {
          m_particles.add(index++, it.next());
        }
      }
    }
    return null;
  }
  
  public void reportErrors(TnsErrorReporter reporter,
                           TnsErrorSeverity severity, boolean recursive) {
    // Own errors are reported first; particles are visited only when recursive is true and the
    // list exists.
    reportOwnErrors(reporter, severity);
    if (!recursive || m_particles == null) {
      return;
    }
    for (int i = 0, n = m_particles.size(); i < n; i++) {
      reporter.visitContainer((SmParticle) m_particles.get(i), severity, recursive);
    }
  }
  
  public void assumeNamespace(String ns) {
    // Renames this group first, then passes the namespace on to each particle.
    super.assumeNamespace(ns);
    if (m_particles == null) {
      return;
    }
    for (int i = 0, n = m_particles.size(); i < n; i += 1) {
      MutableParticle particle = (MutableParticle) m_particles.get(i);
      particle.assumeNamespace(ns);
    }
  }
  
  public String getIdentifier() {
    String name = getName();
    // Compositors 0 and 1 give sequence and choice and any other value gives all, e.g. a named
    // choice yields choice group "foo".
    String groupType = (m_compositor == 0
      ? "sequence group"
      : (m_compositor == 1
        ? "choice group"
        : "all group"));
    if (name != null) {
      return groupType + " \"" + name + "\"";
    } else {
      return groupType;
    }
  }

  public void setCmValidator(Object cmValidator) { this.cmValidator = cmValidator; }
  public Object getCmValidator() { return cmValidator; }

  public DefaultModelGroup() {
    // do nothing
  }
  
  public DefaultModelGroup(int compositor) {
    m_compositor = compositor;
  }
}
