/*
 * Models one schema type definition, simple or complex, and turns its parsed, partly unresolved
 * form into a checked, usable one. doCheckErrors drives the work. It first calls
 * resolveReferences, which resolves the base type, attribute group, member types and content
 * model, merges inherited attributes and extended content, applies any design-time simpleType
 * refinement, compiles facets through compileFacets and builds the leaf and restriction
 * validators. It then checks derivation rules, member types, facets and the content model for
 * consistency. Because the resolve step rewrites the fields in place, accessors return resolved
 * data only after checking has run. Static helpers compare the facets of a restricting type
 * against those of its base.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.Pair;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.StackLight;
import com.tibco.util.regexpr.c.DefaultCompilerFactory;
import com.tibco.util.regexpr.RegExBuilder;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.data.primitive.values.XsNotation;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmMapExpandedNameToSmAttribute;
import com.tibco.xml.schema.SmMapExpandedNameToSmElement;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticle;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmTypeFacetCompiled;
import com.tibco.xml.schema.SmTypeFacetEnumeration;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableAttributeGroup;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.build.MutableModelGroup;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.build.MutableType;
import com.tibco.xml.schema.build.MutableTypeFacet;
import com.tibco.xml.schema.flavor.XDR;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.flavor.XSDL20001024Constants;
import com.tibco.xml.schema.flavor.XSDLConstants;
import com.tibco.xml.schema.helpers.SmAttributesInContextVisitor;
import com.tibco.xml.schema.helpers.SmElementsInContextVisitor;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorCollector;
import com.tibco.xml.tns.parse.helpers.TnsErrorContainerImpl;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;
import com.tibco.xml.validation.facet.ValidatorHolderFactory;
import com.tibco.xml.validation.facet.ValidatorHolder;
import com.tibco.xml.validation.facet.restriction.RestrictionValidatorHolderFactory;
import com.tibco.xml.validation.facet.whitespace.WhitespaceMode;
import com.tibco.xml.validation.impl.LeafValidator;
import com.tibco.xml.validation.impl.TypedValueValidator;
import com.tibco.xml.validation.state.attribute.AttributeIndex;
import com.tibco.xml.validation.state.glue.TypeValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Locator;

/**
 * Packs the abstract, native, mixed and attributes-only states into the m_flags bits. Every other
 * property is a plain field that the builder sets and that doCheckErrors later replaces with its
 * resolved form.
 */
public class DefaultType extends DefaultNamedComponent implements
		MutableType {
	/**
	 * Wildcard attribute group used as the base when restricting without a
	 * base type
	 */
	private final static MutableAttributeGroup DEFAULT_ANY_ATTRIBUTES;

	/** Builds the patterns of pattern facets and content models. */
	static final RegExFactory regExFactory = DefaultRegExFactory.getInstance();
	
        /**
         * Bits of m_flags
         */
	protected static final int ABSTRACT = 0x1;
	
	/**
	 * Marks built-in types. clone returns such a type unchanged, and anyLoops and isFacetFixed
	 * stop walking the base chain when they reach one.
	 */
	protected static final int NATIVE = 0x2;
	
	/**
	 * Tested and toggled by isMixedContent and setMixedContent. doCheckErrors compares this bit
	 * between an extending type and its base.
	 */
	protected static final int MIXED = 0x4;

	protected static final int ONATTRONLY = 0x8;
	
	/**
	 * Holds exact value-type strings matched with contains. Only types whose getValueType equals
	 * one of these get the range-facet comparisons in checkValidFacets and
	 * isValidSimpleTypeRestriction.
	 */
	protected static final Set numericTypes = new HashSet(4);

	
	static {
		// Builds a single shared attribute group containing one wildcard particle.
		// resolveReferences passes this same instance as the merge base for every type that
		// restricts without a base type.
		DefaultWildcard anyWild = new DefaultWildcard();
		anyWild.setProcessContents(2);
		DEFAULT_ANY_ATTRIBUTES = new DefaultAttributeGroup();
		DEFAULT_ANY_ATTRIBUTES.addParticle(new DefaultParticle(0,1,anyWild));
		
		// value types whose range facets are compared as numbers
		numericTypes.add("binary");
		numericTypes.add("decimal");
		numericTypes.add("float");
		numericTypes.add("integer");
		
	}
	
	/**
	 * Native and already resolved types are returned as they are, so callers share them. Any other
	 * type gets its own copies of a non-native base type, the content and attribute groups, and
	 * the member type list. The facet list is a new ArrayList that holds the same facet objects.
	 */
	public Object clone() {
		if (isNative()) {
			return this;
		}
		if (isResolved()) {
			return this;
		}
		DefaultType clone = (DefaultType) super.clone();
		// A native base stays shared. Only a user-defined base is cloned, so changes made while
		// resolving the clone do not reach the original's base.
		if (m_baseType != null && !m_baseType.isNative()) {
			clone.m_baseType = (SmType) ((DefaultType) m_baseType).clone();
		}
		if (m_elements != null) {
			clone.m_elements = (SmModelGroup) ((DefaultModelGroup) m_elements).clone();
		}
		if (m_attributes != null) {
			clone.m_attributes = (SmAttributeGroup) ((DefaultAttributeGroup) m_attributes).clone();
		}
		clone.m_memberTypes = TnsErrorContainerImpl.deepCloneList(m_memberTypes);
		if (m_facets != null) {
			clone.m_facets = new ArrayList(m_facets);
		}
		
		return clone;
	}

	/**
	 * Copies every field by reference, so the clone and this type share the base type, model
	 * groups, facet list and member list. A change made in place to one of these lists is seen by
	 * both.
	 */
	public MutableComponent shallowClone() {
		DefaultType clone = (DefaultType) super.shallowClone();
		clone.m_baseType = m_baseType;
		clone.m_derivationMethod = m_derivationMethod;
		clone.m_allowedSubstitution = m_allowedSubstitution;
		clone.m_allowedDerivation = m_allowedDerivation;
		clone.m_flags = m_flags;
		clone.m_attributes = m_attributes;
		clone.m_elements = m_elements;
		clone.m_facets = m_facets;
		clone.m_memberTypes = m_memberTypes;
		clone.m_valueType = m_valueType;
		clone.vmType = vmType;
		clone.vmTypeFactory = vmTypeFactory;
		return clone;
	}

	public int getComponentType() {
		return 0;
	}

	public SmType getBaseType() {
		return m_baseType;
	}

	public SmType getCurrentBaseType() {
		return m_baseType;
	}

	public void setBaseType(SmType baseType) {
		m_baseType = baseType;
	}
	
	/**
	 * Used for a redefine, where the new definition must name itself as its base. m_baseType must
	 * be non-null. Returns null on success. Otherwise it returns an error, either for a
	 * differently named base or for a base that cannot be resolved, and in both cases m_baseType
	 * is left unchanged.
	 */
	public SmSchemaError redefineBaseType() {
		// for xsdl redefine update the baseType
		if (!m_baseType.getName().equals(this.getName())) {
			return new DefaultSchemaError(this,"redefined type must extend itself");
		}
		SmComponent base = resolveComponent(m_baseType);
		if (base == null) {
			return new DefaultSchemaError(m_baseType);
		}
		m_baseType = (SmType) base;
		return null;
	}

	public void accept(SmVisitor v) throws SmException {
		v.visitType(this);
	}

	// //////////////////////////////////////////////////////////////////////////
	// SmType accessor methods
	// //////////////////////////////////////////////////////////////////////////
	public String getValueType() {
		return m_valueType;
	}

	public void setValueType(String valueType) {
		m_valueType = valueType;
	}

	public XmlUberType getAtomicType() {
		return atomicType;
	}

	public void setAtomicType(XmlUberType atomicType) {
		this.atomicType = atomicType;
		
	}

	public int getDerivationMethod() {
		return m_derivationMethod;
	}

	/**
	 * Stored as a byte, so only the low 8 bits of method are kept. The same holds for the two
	 * setters below.
	 */
	public void setDerivationMethod(int method) {
		m_derivationMethod = (byte) method;
	}

	public int getAllowedSubstitution() {
		return m_allowedSubstitution;
	}

	public void setAllowedSubstitution(int step) {
		m_allowedSubstitution = (byte) step;
	}

	public int getAllowedDerivation() {
		return m_allowedDerivation;
	}

	public void setAllowedDerivation(int derive) {
		m_allowedDerivation = (byte) derive;
	}

	public boolean isMixedContent() {
		return (m_flags & MIXED) != 0;
	}

	public void setMixedContent(boolean mixedContent) {
		if (mixedContent) {
			m_flags |= MIXED;
		} else {
			m_flags &= ~MIXED;
		}
	}

	public SmModelGroup getContentModel() {
		return m_elements;
	}

	public SmModelGroup getCurrentContentModel() {
		return m_elements;
	}

	public void setContentModel(SmModelGroup model) {
		m_elements = model;
	}

	public SmAttributeGroup getAttributeModel() {
		return m_attributes;
	}

	public SmAttributeGroup getCurrentAttributeModel() {
		return m_attributes;
	}

	public void setAttributeModel(SmAttributeGroup model) {
		m_attributes = model;
	}

	public boolean isNative() {
		return (m_flags & NATIVE) != 0;
	}

	public void setNative(boolean flag) {
		if (flag) {
			m_flags |= NATIVE;
		} else {
			m_flags &= ~NATIVE;
		}
	}

	public boolean isAbstract() {
		return (m_flags & ABSTRACT) != 0;
	}

	public void setAbstract(boolean flag) {
		if (flag) {
			m_flags |= ABSTRACT;
		} else {
			m_flags &= ~ABSTRACT;
		}
	}

	/**
	 * Returns an iterator over the live list. Before compileFacets runs, the list holds raw
	 * facets. Afterwards it holds compiled facets plus at most one combined enumeration facet.
	 */
	public Iterator getFacets() {
		return (m_facets == null) ? Iterators.EMPTY : m_facets.iterator();
	}

	public Iterator getCurrentFacets() {
		return (m_facets == null) ? Iterators.EMPTY : m_facets.iterator();
	}

	/**
	 * Allocates the list on first use and appends without any duplicate check. checkValidFacets
	 * reports a repeated facet name later.
	 */
	public void addFacet(SmTypeFacet facet) {
		if (m_facets == null) {
			m_facets = new ArrayList();
		}
		m_facets.add(facet);
	}

	/**
	 * Returns the first facet whose name matches, or null. facetName must be non-null because
	 * equals is called on it.
	 */
	public SmTypeFacet getFacet(String facetName) {
		if (m_facets == null) {
			return null;
		}
		int sz = m_facets.size();
		for (int f = 0; f < sz; f++) {
			if (facetName.equals(((SmTypeFacet) m_facets.get(f)).getName())) {
				return (SmTypeFacet) m_facets.get(f);
			}
		}
		return null;
	}

	public Iterator getMemberTypes() {
		return (m_memberTypes == null) ? Iterators.EMPTY : m_memberTypes
				.iterator();
	}

	public Iterator getCurrentMemberTypes() {
		return (m_memberTypes == null) ? Iterators.EMPTY : m_memberTypes
				.iterator();
	}

	public String getCurrentValueType() {
		return m_valueType;
	}

	public XmlUberType getCurrentAtomicType() {
		return atomicType;
	}

	/**
	 * Appends in call order. resolveReferences later replaces each entry by its resolved component
	 * at the same index.
	 */
	public void addMemberType(SmType type) {
		if (m_memberTypes == null) {
			m_memberTypes = new ArrayList();
		}
		m_memberTypes.add(type);
    }

	/**
	 * Gives the type an empty content model only when it has none, so repeated calls do nothing.
	 * m_schema must be a MutableSchema.
	 */
	public void setComplex() {
		if (m_elements == null) {
			MutableModelGroup mg = ((MutableSchema) m_schema)
					.getComponentFactory().createModelGroup();
			mg.setCompositor(0);// SEQ
			mg.setSchema(m_schema);
			m_elements = mg;
		}
    }

	public boolean isOnAttributesOnly() {
		return (m_flags & ONATTRONLY) != 0;
	}

	public void setIsOnAttributesOnly(boolean flag) {
		if (flag) {
			m_flags |= ONATTRONLY;
		} else {
			m_flags &= ~ONATTRONLY;
		}
	}

	// ////////////
	/**
	 * Resolves references of components with which this complex type components
	 * depends on, ie. the baseTypes, ModelGroup, members of ModelGroup, etc...
	 * It also compiles the facets of the type.
	 *
	 * @param handler
	 *                        Handler for schemaErrors
	 * @param factory
	 *                        Factory for building components
	 * @throws SmException
	 */
	private void resolveReferences(SmSchemaError.Handler handler,
			MutableComponentFactory factory) throws SmException {
		// The anyType names of both schema namespaces are treated as having no base type at all,
		// so no inherited attributes or content are merged for them.
		if (m_baseType != null) {
			ExpandedName baseTypeEName = m_baseType.getExpandedName();
			if (XSDLConstants.ANYTYPE_NAME.equals(baseTypeEName)
					|| XSDL20001024Constants.ANYTYPE_NAME.equals(baseTypeEName)) {
				// XMLSchema pseudo types
				m_baseType = null;
			} else {
				m_baseType = (SmType) resolveAndCheckComponent(m_baseType,
						handler, factory);
			}
		}
		// A type that resolves to itself as its own base would loop forever in later base-chain
		// walks. The base is dropped and the cycle is reported instead.
		if (m_baseType == this) {
			m_baseType = null;
			reportCircularDerivation(handler, this);
		}
		// Value type and atomic type are inherited from the base only when this type declares no
		// value type of its own. With no base, the type stays without a value type.
		if (m_valueType == null) {
			if (m_baseType == null) {
				m_valueType = null;
			} else {
				m_valueType = m_baseType.getValueType();
				atomicType = m_baseType.getAtomicType();
			}
		}
		m_attributes = (SmAttributeGroup) resolveAndCheckComponent(
				m_attributes, handler, factory);
		// attWild stays -1 when the attribute group has no term of component type 7. Otherwise it
		// takes the processContents of the first such wildcard and is passed on to merge.
		int attWild = -1;
		if (m_attributes != null) {
			Iterator i = m_attributes.getParticles();
			while (i.hasNext()) {
				SmParticleTerm particleTerm = ((SmParticle) i
						.next()).getTerm();
				if (7 == particleTerm
						.getComponentType()) {
					attWild = ((SmWildcard) particleTerm).getProcessContents();
					break;
				}
			}
		}

		MutableAttributeGroup attBase = null;
		// The derivation method 2 path restricts the inherited attributes. Any other method merges
		// them without restriction.
		boolean restrict = 2 == getDerivationMethod();
		if (m_baseType == null) {
			// if there is no basetype, and there is an attribute model,
			// and we are doing a restriction,
			// then add an wildcard in to the base
			if (restrict && m_attributes != null) {
				attBase = DEFAULT_ANY_ATTRIBUTES;
			} else {
				attBase = null;
			}
		} else {
			attBase = (MutableAttributeGroup) m_baseType.getAttributeModel();
		}

		SmSchema schema = getSchema();
		// When restricting a base that has attributes while this type declares none, an empty
		// group is installed so that merge has a derived group to restrict against.
		if (restrict && attBase != null && getAttributeModel() == null) {
			// make sure that this model group is not null
			MutableAttributeGroup ag = factory.createAttributeGroup();
			ag.setSchema(schema);
			setAttributeModel(ag);
		}
		// The merged group replaces this type's attribute model, so from here on getAttributeModel
		// includes the inherited attributes.
		setAttributeModel((SmAttributeGroup) DefaultModelGroup.merge(attBase,
				(MutableAttributeGroup) getAttributeModel(), restrict, handler,
				factory,attWild));

		if (m_memberTypes != null) {
			// When m_reversible is set, resolving in place writes into a fresh copy, so a list
			// shared through shallowClone or inherited from a base is not rewritten.
			if (m_reversible) {
				// copy the member types before resolving them in place
				m_memberTypes = new ArrayList(m_memberTypes);
			}
			for (int i = 0; i < m_memberTypes.size(); i++) {
				m_memberTypes.set(i, resolveAndCheckComponent(
						(SmType) m_memberTypes.get(i), handler, factory));
			}
			setAtomicType(null);
		} else if (m_baseType != null) {
			// The type adopts the base's member list object itself, not a copy, so the two share
			// it.
			m_memberTypes = ((DefaultType) m_baseType).m_memberTypes;
		}
		m_elements = (SmModelGroup) resolveAndCheckComponent(m_elements,
				handler, factory);

		// Apply any simpleType refinements to the type, from the DesignTime
		DesignTime dt = getDesignTime();
		// Runs after the base and member types are resolved, because applyDesignTimeSimpleType
		// reads m_baseType and may replace it with a chain of new restriction types.
		if (dt != null && dt.m_simpleType != null) {
			applyDesignTimeSimpleType(dt, handler, factory,schema);
		}

		// Reports an error only when all of the following hold: constraint checking is on, the
		// type is a restriction, the flavor is xsdl or there is no schema, and the base is
		// resolved. In addition, this type must have text content while the base has neither
		// text-only nor mixed content.
		if (isConstraintChecking(handler)
				&& restrict
				&& (m_schema == null || m_schema.getFlavor().getName() == "xsdl")
				&& m_baseType != null
				&& !(m_baseType instanceof DefaultType
						&& ((DefaultComponent) m_baseType).isReference())
				&& !(SmSupport.isElementOnlyContent(this) || SmSupport
						.isEmptyContent(this)) && !SmSupport.isTextOnlyContent(m_baseType)
                                && !(m_baseType.isMixedContent()) ) {
                    handler.error(new DefaultSchemaError(this,
                            (new StringBuffer()).append(
                                    "Attempting to inherit from '").append(
                                    m_baseType.getExpandedName()).append(
                                    "' which doesn't have text content").toString()));
                }

		// For derivation method 1, the base's content model and this type's own content are merged
		// into one group, which becomes m_elements.
		if (m_baseType != null && m_derivationMethod == 1) {
			MutableModelGroup merged = DefaultModelGroup
					.merge((MutableModelGroup) m_baseType.getContentModel(),
							(DefaultModelGroup) m_elements, false, handler,
							factory,-1);
			// A merged group with no design time of its own gets one whose locator reads through
			// to this type's design time. Errors on the merged group then point at this type's
			// source.
			if (dt != null && merged != null && merged.getDesignTime() == null) {
				// create a mock DesignTime which just points to this type
				DesignTime mergedDt = factory instanceof MutableComponentFactoryTNS ? ((MutableComponentFactoryTNS)factory).createDesignTime() : new DesignTime();
				// The local Locator reads through designTime on every call, so the merged group reports
				// the source position of this type's design time.
				final DesignTime designTime = dt;
				class dtLocator implements Locator {
					private final void bind(DefaultType owner) {}
					public int getColumnNumber() {
						return designTime.getColumnNumber();
					}
					public int getLineNumber() {
						return designTime.getLineNumber();
					}
					public String getPublicId() {
						return designTime.getPublicId();
					}
					public String getSystemId() {
						return designTime.getSystemId();
					}
					dtLocator() {
						bind(DefaultType.this);
					}
				};
				Locator locator = new dtLocator();
				mergedDt.setLocator(locator);
				merged.setDesignTime(mergedDt);
			}
			// The merged group is resolved and checked before it replaces m_elements, so the
			// content model is resolved before doCheckErrors inspects it.
			resolveAndCheckComponent(merged,handler,factory);
			m_elements = merged;
		}
		// Types without a value type fall back to the validator for XSDL.ANY_SIMPLE_TYPE.
		if (m_valueType != null) {
			leafValidator = LeafValidator.getLeafValidator(this);
		} else {
			leafValidator = LeafValidator.getLeafValidator(XSDL.ANY_SIMPLE_TYPE);
		}
		// compile the facets
		if (m_facets != null) {
			compileFacets(handler, factory);
		}
		// get the leaf validator again if we were a list or union
		if (m_valueType != null) {
			leafValidator = LeafValidator.getLeafValidator(this);
		} else {
			leafValidator = LeafValidator.getLeafValidator(XSDL.ANY_SIMPLE_TYPE);
		}
		// Rebuilt here from the resolved state. Any validator cached earlier by getVmType is
		// replaced.
		vmType = vmTypeFactory.create(this);
	}

	/**
	 * Compiles facets whose value is string or xml (e.g. <ENUM/>) into
	 * XmlTypedValues, and does some integrity checking.
	 * <p>
	 * Compilation errors are only passed to the handler when the factory is
	 * not target namespace cache aware.
	 *
	 * @param handler
	 *                               Will recieve error and warning messages
	 * @throws SmException
	 */
	private void compileFacets(SmSchemaError.Handler handler,
			MutableComponentFactory factory) throws SmException {
		// A snapshot is taken first because m_facets is emptied below and refilled with the
		// compiled forms while the loop reads the originals.
		final List configFacets = new ArrayList(m_facets);
		// save any enumeration facets that are found, for later compilation
		final List enumFacets = new ArrayList();
		// With a cache-aware factory, compile errors stay on the facets and unresolved notations
		// are always reported. Without one, the errors go straight to the handler.
		boolean isCacheAwareFactory = (factory instanceof MutableComponentFactoryTNS)
				&& ((MutableComponentFactoryTNS) factory)
						.isTargetNamespaceCacheAware();

		if (m_reversible) {
			// we are making modifications in place, so we cannot allow this
			// collection to have been shared.
			m_facets = new ArrayList();
		} else {
			m_facets.clear();
		}
		for (int i = 0; i < configFacets.size(); i++) {
			SmComponent smc = (SmTypeFacet) configFacets.get(i);
			if (!SmTypeFacet.FACET_ENUM_NAME.equals(smc.getName())) {
				// all non-enumerations can be processed immediately
				if (smc instanceof MutableTypeFacet) {
					MutableTypeFacet facet = (MutableTypeFacet) smc;
					// if the base is fixed, then we must be too.
					if (isFacetFixed(m_baseType, facet.getName())) {
						facet.setFixed(true);
					}
					facet.checkErrors(handler, factory);
					try {
						SmTypeFacetCompiled fc = facet.compile(this);
						m_facets.add(fc);

						// When the factory is cache aware, the errors of the
						// compiled facet are not passed to the handler.
						if (!isCacheAwareFactory) {
							// Each collected error at warning severity or below goes to
							// handler.warning. More severe errors go to handler.error, and all of
							// them are reported against the compiled facet.
							if (fc.hasErrors(TnsErrorSeverity.WARNING, true)) {
								TnsErrorCollector tec = new TnsErrorCollector();
								fc.reportErrors(tec, TnsErrorSeverity.WARNING, true);
								Iterator errors = tec.iterator();
								do {
									TnsError tnsError = (TnsError) errors.next();
									DefaultSchemaError se = new DefaultSchemaError(
											fc, tnsError.getMessage());
									if (TnsErrorSeverity.WARNING
											.compareTo(tnsError.getSeverity()) >= 0) {
										handler.warning(se);
									} else {
										handler.error(se);
									}
								} while (errors.hasNext());
							}
						}
					} catch (SmException se) {
						// A facet that fails to compile is reported on its raw form and is not
						// added to m_facets.
						handler.error(new DefaultSchemaError(smc, se
								.getMessage()));
					}
				} else {
					// not a MutableTypeFacet?!?
					m_facets.add(smc);
				}
			} else {
				enumFacets.add(smc);
			}
		}

		// These arrays run parallel to enumFacets. Index i of each refers to the i-th enumeration
		// facet in declaration order.
		XmlTypedValue[] enumValues = new XmlTypedValue[enumFacets.size()];
		SmComponent[] enumComponents = new SmComponent[enumFacets.size()];
		// no exceptions unless one is thrown
		Exception[] exceptions = null;
		// no DTs unless they are needed
		DesignTime[] enumDts = null;
		boolean allOk = true;
		SmTypeFacet enumFacet = null;
		for (int i = 0; i < enumFacets.size(); i++) {
			enumFacet = (SmTypeFacet) enumFacets.get(i);
			if (enumFacet instanceof MutableTypeFacet) {
				MutableTypeFacet facet = (MutableTypeFacet) enumFacet;
				DesignTime enumDt = facet.getDesignTime();
				facet.checkErrors(handler, factory);
				enumComponents[i] = enumFacet;
				try {
					XmlTypedValue value = facet.compileToValue(this);
					// If there is a notation value then it must be
					// a referencable notation value.
					if (value.getAtom(0).isA(UT.NOTATION)) {
						XsNotation xsNotImpl = (XsNotation) value.getAtom(0);
						DefaultNotationRef notRef = new DefaultNotationRef();
						ExpandedName qNot = xsNotImpl.getName();
						notRef.setExpandedName(qNot);
						notRef.setReference(getSchema());
						if (resolveComponent(notRef) == null
								&& (isCacheAwareFactory || SmSupport.equalStrings(
										getNamespace(), qNot.getNamespaceURI()))) {
							TnsError tnse = addError(facet, "src_resolve",
									(new Object[] { qNot,
											new Integer(6) }));
							throw new SmException(tnse.getMessage());
						}
					}
					enumValues[i] = value;
				} catch (SmException e) {
					// quick easy way to make the array laze
					if (exceptions == null) {
						exceptions = new Exception[enumValues.length];
						enumDts = new DesignTime[enumValues.length];
					}
					exceptions[i] = e.getCulprit();
					if (exceptions[i] == null) {
						exceptions[i] = e;
					}
					enumDts[i] = enumDt;
					allOk = false;
					// A failed value is kept as an untyped string, so enumValues has no gaps and
					// the combined facet still lists every declared value.
					enumValues[i] = new XmlUntypedAtomicValue(facet
							.getStringValue());
					if (!isCacheAwareFactory) {
						handler.error(new DefaultSchemaError(facet, e
								.getMessage()));
					}
				}
			} else {
				// an already compiled enumeration is taken as it is
				if (enumFacet instanceof SmTypeFacetEnumeration) {
					// An already compiled enumeration is added as it is, and the method returns at
					// once. No combined enumeration facet is built from the facets gathered before
					// it.
					m_facets.add(enumFacet);
					return;
				}
				throw new RuntimeException();
			}
		}

		// All enumeration facets become one combined facet, named after the first of them. When
		// any value failed, the NOOP variant receives the exceptions and design times.
		if (enumFacets.size() > 0) {
			ExpandedName qFacet = ((SmTypeFacet) enumFacets.get(0))
					.getExpandedName();
			if (!allOk) {
				m_facets.add(new DefaultTypeFacetEnumerationNOOP(qFacet,
						enumValues, enumComponents, exceptions, enumDts, getSchema()));
			} else {
				m_facets.add(new DefaultTypeFacetEnumeration(qFacet, enumValues,
						enumComponents, getSchema()));
			}
		}
	}

	/**
	 * Is a particular facet (by name) in a particular type fixed. Also looks
	 * back through the baseTypes.
	 */
	private boolean isFacetFixed(SmType type, String facetName) {
		// Stops at the nearest type in the chain that declares the facet. For example, if this
		// type's base has no maxLength but the base's base has a fixed maxLength, the result is
		// true. The walk ends at a native type.
		while (type != null) {
			SmTypeFacet thatFacet = type.getFacet(facetName);
			if (thatFacet != null) {
				return thatFacet.isFixed();
			} else {
				if (type.isNative()) {
					break;
				}
				type = type.getBaseType();
			}
		}
		return false;
	}

	/**
	 * Change the effective properties of this type, with respect to its
	 * baseType, according to the additional simpleType (refinement) described
	 * in the DesignTime.
	 */
	private void applyDesignTimeSimpleType(DesignTime dt,
			SmSchemaError.Handler handler, MutableComponentFactory factory,SmSchema schema)
			throws SmException {
		// Resolve it also, to get contained restrictions
		dt.m_simpleType = (SmType) resolveAndCheckComponent(dt.m_simpleType,
				handler, factory);

		// Find the highest ancestor type which dt's simpleType has in common
		// with our basetype. New RestrictionType s will be attached above this
		// point.
		SmType simpleType = dt.m_simpleType;
		// commonAncestor is null when the two chains share no type. The walks below then run until the
		// base chain ends.
		SmType commonAncestor = findCommonAncestor(simpleType, m_baseType);

		// collect the effective facets of the simpleType up to the common ancestor
		Map fmap = new HashMap();
		// Gathers facets from the design-time simpleType and its bases, stopping before commonAncestor,
		// whose facets are already reached through m_baseType.
		while (true) {
			// The loop body runs before the test, so dt.m_simpleType itself always contributes its
			// facets, even if it is the common ancestor.
			SmSupport.updateEffectiveFacets(simpleType, fmap);
			simpleType = simpleType.getBaseType();
			if (simpleType == null || simpleType == commonAncestor) {
				break;
			}
		}

		// Now re-populate the facets, bearing in mind any restrictions in the
		// designtime
		for (Iterator entries = fmap.entrySet().iterator(); entries.hasNext();) {
			// Facets are added in HashMap order, so their order in m_facets is not the declaration
			// order.
			Map.Entry entry = (Map.Entry) entries.next();
			addFacet((SmTypeFacet) entry.getValue());
		}

		// any enumeration facets specified in the dt
		// are considered to be restrictions of any that we already have.
		Iterator enumerations = SmSupport.getEffectiveEnumerationFacets(dt.m_simpleType);
		// Uncompiled enumerations are wrapped in new raw facets carrying only their string value.
		// compileFacets later compiles and merges them with this type's own enumerations.
		while (enumerations.hasNext()) {
			SmTypeFacet facet = (SmTypeFacet) enumerations.next();
			if (facet instanceof SmTypeFacetEnumeration) {
				addFacet(facet);
			} else {
				MutableTypeFacet f = factory.createTypeFacet();
				f.setName(SmTypeFacet.FACET_ENUM_NAME);
				// if it was not already compiled, use the stringValue
				f.setStringValue(facet.getStringValue());
				f.setSchema(schema);
				addFacet(f);
			}
		}

      // Each type between the design-time simpleType and commonAncestor that carries pattern facets gets
      // its own new type holding only those patterns. The first one created becomes restriction
      // and later becomes this type's base. Each later one is inserted beneath the previous lastRestriction
      // and takes over its base, so the chain still ends on the original m_baseType. Patterns from
      // different levels therefore stay in separate derivation steps, where XML Schema requires a
      // value to match every step.
      simpleType = dt.m_simpleType;
		// Example: simpleType S1 has pattern p1, its base S2 has pattern p2, and S2's base is the
		// common ancestor. S1 yields R1 with base m_baseType and p1. S2 yields R2 with base
		// m_baseType and p2, and R1's base becomes R2. The final chain is this, then R1, then R2,
		// then the original base.
		MutableType restriction = null;
		MutableType lastRestriction = null;
		while (simpleType != commonAncestor) {
			if (null != simpleType.getFacet(SmTypeFacet.FACET_PATTERN_NAME)) {
				if (restriction == null) {
					// need to create the first 'restriction' type
					restriction = factory.createType();
					lastRestriction = restriction;
					restriction.setSchema(schema);
					restriction.setBaseType(m_baseType);
					if (m_baseType != null) {
						restriction.setValueType(m_baseType.getValueType());
						restriction.setAtomicType(m_baseType.getAtomicType());
					}
				} else {
					MutableType tmp = lastRestriction;
					// we want to keep hold of the last type...the most
					// derived....
					// to hook it up to the correct base later if we must.
					lastRestriction = factory.createType();
					lastRestriction.setSchema(schema);
					lastRestriction.setValueType(tmp.getValueType());
					lastRestriction.setAtomicType(tmp.getAtomicType());
					lastRestriction.setBaseType(tmp.getBaseType());
					tmp.setBaseType(lastRestriction);
				}
				for (Iterator i = simpleType.getFacets(); i.hasNext();) {
					SmTypeFacet f = (SmTypeFacet) i.next();
					if (SmTypeFacet.FACET_PATTERN_NAME.equals(f.getName())) {
						lastRestriction.addFacet(f);
					}
				}
			}
			simpleType = simpleType.getBaseType();
		}
		// m_baseType changes only when at least one level carries a pattern. Without patterns, the
		// refinement adds facets alone.
		if (restriction != null) {
			m_baseType = restriction;
		}
	}

	/**
	 * Returns the first type on second's base chain that also lies on first's chain. Returns
	 * null when either argument is null or the chains never meet.
	 */
	private SmType findCommonAncestor(SmType first, SmType second) {
		if (first == null || second == null) {
			return null;
		}

		Set firstChain = new HashSet();

		SmType type = first;
		do {
			firstChain.add(type);
			type = type.getBaseType();
		} while (null != type);

		// Example: first's chain is S, T, U and second's chain is B, T, U. B is not in firstChain,
		// T is, so T is returned. If no type matches, the walk runs past U and type ends as null.
		type = second;
		do {
			if (firstChain.contains(type)) {
				break;
			}
			type = type.getBaseType();
		} while (null != type);

		return type;
	}

        @Override
	protected void doCheckErrors(SmSchemaError.Handler handler,
			MutableComponentFactory factory) throws SmException {
		// Resolution comes before every check below, since they read the resolved base, merged
		// attributes, compiled facets and merged content model.
		super.doCheckErrors(handler, factory);
		resolveReferences(handler, factory);
		if (m_attributes != null) {
			((MutableAttributeGroup) m_attributes).checkErrors(handler, factory);
		}
		// Without constraint checking, only resolution and the attribute group checks run.
		if (!isConstraintChecking(handler))
			return;
		// -----------------
		// check derivation between element and its basetype
		if (m_baseType != null) {
			// A base chain with a loop is dropped after being reported, so the derivation checks
			// below never walk it.
			if (anyLoops(handler)) {
				m_baseType = null;
			} else {
				// The derivation method is tested as a bit against the base's allowed set. With
				// the default of 27, methods 1 and 2 both pass, because 27 & 1 and 27 & 2 are
				// nonzero.
				if ((m_baseType.getAllowedDerivation() & getDerivationMethod()) == 0) {
					String message = "Disallowed derivation: \"" +
							SmSupport.getDerivationSubstitutionString(getDerivationMethod(),
									-1) + "\" of basetype \"" + m_baseType.getExpandedName() + "\"";
					handler.error(new DefaultSchemaError(this, message));
				}

				// Checked only for xsdl schemas, and only when the base content model has at least
				// one particle. The rule applies to derivation method 1.
				if (1 == getDerivationMethod()
						&& m_baseType.getContentModel() != null
						&& m_baseType.getContentModel().getParticles().hasNext()
						&& m_baseType.isMixedContent() != isMixedContent()

						&& getSchema() != null
						&& "xsdl" == getSchema().getFlavor().getName()) {
	                            handler.error(new DefaultSchemaError(
	                                    this,
	                                    (new StringBuffer())
	                                            .append(
	                                                    "#cos-ct-extends.1.4.3.2.2.1: Extending complex types must preserve the 'mixed' state of the base type")
	                                            .toString()));
	                        }

				// Applies only to named bases. The error fires when the base is simple, this type
				// is not, and the method is not 1.
				if (m_baseType.getName() != null) {
					if (SmSupport.isSimpleType(m_baseType)
							&& !SmSupport.isSimpleType(this)
							&& 1 != getDerivationMethod()) {
						handler.error(new DefaultSchemaError(this,
								"#ct-props-correct.2 Complex types can only extend simple types"));
					}
				}

				// Only types with a value type that use method 2 have their facets compared to the
				// base's. The first violation found becomes the reported message.
				if (m_valueType != null && 2 == getDerivationMethod()) {
					String restrictionError = isValidSimpleTypeRestriction(
							m_baseType, this);
					if (restrictionError != null) {
						handler.error(new DefaultSchemaError(this, restrictionError));
					}
				}
			}
		}
		// -------------------
		// check the member types
		if (m_memberTypes != null) {
			for (int i = 0; i < m_memberTypes.size(); i++) {
				SmType memberType = (SmType) m_memberTypes.get(i);
				if ((memberType.getAllowedDerivation() & getDerivationMethod()) == 0) {
					String message = (1 == getDerivationMethod()) ? "#cos-ct-extends.1.1"
							: "#derivation-ok-restriction.1";
					message += " Type \"" + memberType.getExpandedName() + "\" can't be used in a "
							+ SmSupport.getDerivationSubstitutionString(getDerivationMethod(), -1);
					handler.error(new DefaultSchemaError(this, message));
				}
				// a member type must not derive from this type
				do {
					if (memberType == this) {
						handler.error(new DefaultSchemaError(memberType,
								(new StringBuffer()
										.append(
												"#st-props-correct.2 circular definition in ")
										.append(getValueType())
										.append(" type")).toString()));
					}
					memberType = memberType.getBaseType();
				} while (memberType != null);
			}
		}

		if (m_facets != null) {
			checkValidFacets(handler, factory);
		}
		// can check content model
		if (getContentModel() != null) {
			StackLight advanceCheckersInTheNestingDimension = null;
			Map eetInContext = new HashMap();
			SmModelGroup mg = getContentModel();
			// The Unique Particle Attribution check is skipped for the XDR flavor. Only the first
			// ambiguous pair is reported.
			if (m_schema == null || m_schema.getFlavor() != XDR.FLAVOR) {
				// check that the content model is deterministic
				// (Unique Particle Attribution)
				Pair violatingPair = mg.getContentModelRegExPattern()
						.isDeterministicPair();
				if (violatingPair != null) {
					Object a = violatingPair.getFirst();
					Object b = violatingPair.getSecond();
					String err = "#cos-nonambig the particles \"" + a.toString()
							+ "\"" + " and " + "\"" + b.toString() + "\""
							+ " are ambiguous (violate \"Unique Particle Attribution\")";
					handler.error(new DefaultSchemaError(this, err));
				} // if violations exist
			} // if not XDR - the old model allows violations of the UPA rule
			// An iterative depth-first walk through nested groups (component type 3) using an
			// explicit stack. Elements (type 1) from every nesting level share the eetInContext
			// map, so a name reused at any depth is compared against its first occurrence.
			do {
				Iterator contentParticles = mg.getParticles();
				do {
					if (!contentParticles.hasNext()) {
						break;
					}
					SmParticle contentParticle = (SmParticle) contentParticles
							.next();
					SmParticleTerm contentParticleTerm = contentParticle
							.getTerm();
					if (1 == contentParticleTerm
							.getComponentType()) {
						ExpandedName elNamePrime = contentParticleTerm
								.getExpandedName();
						SmElement supposedlyIdenticalContentElement = (SmElement) eetInContext
								.get(elNamePrime);
						if (supposedlyIdenticalContentElement != null) {
							// Types are compared by identity. Two separately built but equal
							// anonymous types count as different.
							if (supposedlyIdenticalContentElement.getType() !=
									((SmDataComponent) contentParticleTerm)
										.getType()) {
								String err = "#cos-element-consistent"
										+ " Elements of same name " + "("
										+ elNamePrime + ") "
										+ "must have identical type definitions.";
								handler.error(new DefaultSchemaError(
										contentParticleTerm, err));
							}
						} else {
							eetInContext
									.put(elNamePrime, contentParticleTerm);
						}
					} else if (3 == contentParticleTerm
							.getComponentType()) {
						if (advanceCheckersInTheNestingDimension == null) {
							advanceCheckersInTheNestingDimension = new StackLight();
						}
						advanceCheckersInTheNestingDimension.push(contentParticleTerm);
					}
				} while (true);
				if (advanceCheckersInTheNestingDimension == null
						|| advanceCheckersInTheNestingDimension.size() <= 0) {
					mg = null;
				} else {
					mg = (SmModelGroup) advanceCheckersInTheNestingDimension
							.pop();
				}
			} while (null != mg);
		}
	}

	/**
	 * Detects a loop in the base-type chain with two cursors. fast moves two bases per round and
	 * slow moves one, so on a cycle fast eventually lands on slow. Reaching null or a native type
	 * ends the chain, so native types are never followed further. Each step resolves references
	 * first, so an unresolved base cannot hide a loop.
	 */
	protected boolean anyLoops(SmSchemaError.Handler handler)
			throws SmException {
		// Example: with the chain A, B, C, A, fast moves to B and then C, and slow moves to B.
		// Fast then moves to A and then B, which equals slow, so the circle is reported once,
		// against B.
		SmType fast = this;
		SmType slow = this;
		while (true) {
			fast = resolveBaseType(fast);
			if (fast == null || fast.isNative()) {
				return false;
			} else if (fast == slow) {
				reportCircularDerivation(handler, slow);
				return true;
			}
			fast = resolveBaseType(fast);
			if (fast == null || fast.isNative()) {
				return false;
			} else if (fast == slow) {
				reportCircularDerivation(handler, slow);
				return true;
			}
			slow = resolveBaseType(slow);
		}
	}

	/**
	 * Resolves the base only when it is a reference. The result may be null if resolution fails,
	 * which anyLoops treats as the end of the chain.
	 */
	private SmType resolveBaseType(SmType type) {
		SmType base = type.getBaseType();
		if (base instanceof DefaultComponent
				&& ((DefaultComponent) base).isReference()) {
			return (SmType) resolveComponent(base);
		} else {
			return base;
		}
	}

	/**
	 * The error code is chosen by whether the offending type is simple or complex.
	 */
	private static void reportCircularDerivation(SmSchemaError.Handler handler,
			SmType type) throws SmException {
		handler.error(new DefaultSchemaError(type, (new StringBuffer()).append(
				SmSupport.isSimpleType(type) ? "#st-props-correct.2"
						: "#ct-props-correct.3").append(" circular definition")
				.toString()));
	}

	/**
	 * Checks whether one type is an ancestor of another
	 */
	protected static boolean isAncestor(SmType ancestor, SmType grandchild) {
		// Also returns true when both arguments are the same type. A null grandchild returns
		// false.
		while (grandchild != null) {
			if (grandchild == ancestor) {
				return true;
			}
			grandchild = grandchild.getBaseType();
		}
		return false;
	}

	/**
	 * Runs after compileFacets. Each facet goes through the flavor's allowed-facet test and its
	 * own checks, then through the duplicate and fixed-value checks. Finally the pairwise limits
	 * are compared. foundFacets maps each facet name to the first atom of its first typed value.
	 */
	protected void checkValidFacets(SmSchemaError.Handler handler,
			MutableComponentFactory factory) throws SmException {
		final Map foundFacets = new HashMap();

		for (Iterator facets = getFacets(); facets.hasNext();) {
			SmTypeFacet facet = (SmTypeFacet) facets.next();
			String name = facet.getName();

			// check flavor rules set, if there is a flavor rules set
			SmSchema schema = getSchema();
			if (schema != null && !schema.getFlavor().isAllowed(facet, this)) {
				String message = "#cos-applicable-facets Facet \"" + name
						+ "\" is not permited on type \"" +
						SmSupport.getNativeType(this) + "\" or its descendants.";
				handler.error(new DefaultSchemaError(facet, message));
			}

			if (facet instanceof MutableTypeFacet) {
				((MutableTypeFacet) facet).checkErrors(handler, factory);
			}

			if (SmTypeFacet.FACET_ENUM_NAME.equals(name)) {
				// At this point, enumerations must already be compiled. A raw enumeration throws
				// instead of being reported to the handler.
				if (!(facet instanceof SmTypeFacetCompiled)) {
					// uncompiled facet
					throw new UnsupportedOperationException("TODO");
				}
			} else if (!name.equals(SmTypeFacet.FACET_PATTERN_NAME)) {
				// check for duplicate facets
				// check that our restrictionings facets are valid
				XmlTypedValue val = facet.getTypedValue();
				// Facets without a typed value skip both the duplicate check and the fixed check.
				if (val != null) {
					if (foundFacets.containsKey(name)) {
						handler.error(new DefaultSchemaError(facet, "#src-single-facet-value Facets must be unique."));
					} else {
						foundFacets.put(name, val.getAtom(0));
					}
					SmType b = this;
					// Fixedness applies to ancestors also, not only to the base
					// type directly above.
					while (null != (b = b.getBaseType())) {
						SmTypeFacet baseFacet = b.getFacet(name);
						if (baseFacet != null) {
							if (baseFacet.isFixed()) {
								if (facet.getStringValue().equals(
										baseFacet.getStringValue())) {

								} else {
									String m = "#cos-st-restricts.1.3 Can't restrict fixed facet"
											+ " \""
											+ baseFacet.getName()
											+ "\" from \""
											+ baseFacet.getStringValue()
											+ "\" to \""
											+ facet.getStringValue() + "\"";
									handler.error(new DefaultSchemaError(facet,
											m));
								}
							}
							break;
						}
					}
				}
			}
		}

		// //////// min/max checking
		if (foundFacets.containsKey(SmTypeFacet.FACET_LENGTH_NAME)
				&& (foundFacets.containsKey(SmTypeFacet.FACET_MAXLENGTH_NAME) || foundFacets
						.containsKey(SmTypeFacet.FACET_MINLENGTH_NAME))) {
			handler
					.error(new DefaultSchemaError(this,
							"#length-minLength-maxLength The length facet may not be mixed with either minLength or maxLength"));
		}
        
        if (foundFacets.containsKey(SmTypeFacet.FACET_MAXLENGTH_NAME) && foundFacets.containsKey(SmTypeFacet.FACET_MINLENGTH_NAME)) {
            XmlAtomicValue minLen = (XmlAtomicValue) foundFacets.get(SmTypeFacet.FACET_MINLENGTH_NAME);
            XmlAtomicValue maxLen = (XmlAtomicValue) foundFacets.get(SmTypeFacet.FACET_MAXLENGTH_NAME);
            // Example: minLength 5 with maxLength 3 gives a negative comparison and is reported.
            if (maxLen.compareTo(minLen) < 0) {
                handler.error(new DefaultSchemaError(this, (new StringBuffer()).append("#minLength-less-than-equal-to-maxLength The value of maxLength facet (").append(maxLen).append(") may not be smaller than that of minLength (").append(minLen).append(")").toString()));
            }
        }
        
        if (foundFacets.containsKey(SmTypeFacet.FACET_TOTALDIGITS_NAME) && foundFacets.containsKey(SmTypeFacet.FACET_FRACTIONDIGITS_NAME)) {
            Object minDig = foundFacets.get(SmTypeFacet.FACET_TOTALDIGITS_NAME);
            XmlAtomicValue maxDig = (XmlAtomicValue) foundFacets.get(SmTypeFacet.FACET_FRACTIONDIGITS_NAME);
            if (((Comparable) minDig).compareTo(maxDig) < 0) {
                handler.error(new DefaultSchemaError(this, (new StringBuffer()).append("#fractionDigits-totalDigits The value of totalDigits facet (").append(minDig).append(") may not be smaller than that of fractionDigits (").append(maxDig).append(")").toString()));
            }
        }
        // Example: minInclusive 10 with maxExclusive 5 compares at or above zero, so the
        // minInclusive message is reported. Declaring both inclusive and exclusive forms of the
        // same bound is an error on its own.
        if (numericTypes.contains(getValueType())) {
            XmlAtomicValue maxIn = (foundFacets.containsKey(SmTypeFacet.FACET_MAXIN_NAME)) ? (XmlAtomicValue) foundFacets.get(SmTypeFacet.FACET_MAXIN_NAME) : null;
            XmlAtomicValue maxEx = (foundFacets.containsKey(SmTypeFacet.FACET_MAXEX_NAME)) ? (XmlAtomicValue) foundFacets.get(SmTypeFacet.FACET_MAXEX_NAME) : null;
            XmlAtomicValue minIn = (foundFacets.containsKey(SmTypeFacet.FACET_MININ_NAME)) ? (XmlAtomicValue) foundFacets.get(SmTypeFacet.FACET_MININ_NAME) : null;
            XmlAtomicValue minEx = (foundFacets.containsKey(SmTypeFacet.FACET_MINEX_NAME)) ? (XmlAtomicValue) foundFacets.get(SmTypeFacet.FACET_MINEX_NAME) : null;
            if (maxIn != null && minIn != null && minIn.compareTo(maxIn) > 0) {
                handler.error(new DefaultSchemaError(this, MaxInclusiveMessage));
            }
            if (maxIn != null && maxEx != null) {
                handler.error(new DefaultSchemaError(this, MaxExclusiveMessage));
            }
            if (minEx != null && maxEx != null && minEx.compareTo(maxEx) > 0) {
                handler.error(new DefaultSchemaError(this, MaxExclusiveMessage));
            }
            if (minIn != null && minEx != null) {
                handler.error(new DefaultSchemaError(this, MinExclusiveMessage));
            }
            if (minEx != null && maxIn != null && minEx.compareTo(maxIn) >= 0) {
                handler.error(new DefaultSchemaError(this, MinExclusiveMessage));
            }
            if (minIn != null && maxEx != null && minIn.compareTo(maxEx) >= 0) {
                handler.error(new DefaultSchemaError(this, MinInclusiveMessage));
            }
        }
	}

	/**
	 * Check restriction rules for compatibility of facets when restricting a
	 * type.
	 *
	 * @return an error message, or null if the restriction is valid
	 */
	public static String isValidSimpleTypeRestriction(SmType base,
			SmType restricting) {
		// Returns the first violation as a message, or null. Only the base's effective facets are
		// consulted, meaning those it declares or inherits.
		if (base == restricting) {
			// Same type can be restricted without any change
			return null;
		}
		// A restricting type that does not have base in its base chain fails before any facet is
		// compared. An anonymous base is described as such in the message.
		if (!isAncestor(base, restricting)) {
			ExpandedName baseName = base.getExpandedName();
			ExpandedName restName = restricting.getExpandedName();
			return "type "
					+ (restName != null ? restName.toString() : "")
					+ " is not derived from "
					+ (baseName != null ? baseName.toString()
							: "anonymous base type");
		}
		Map effectiveFacets = SmSupport
				.getEffectiveFacets(base);

		SmTypeFacetEnumeration enumeration = getEnumerationFacet(base);

		SmTypeFacet length = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_LENGTH_NAME);

		SmTypeFacet minLength = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_MINLENGTH_NAME);

		SmTypeFacet maxLength = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_MAXLENGTH_NAME);

		SmTypeFacet minInclusive = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_MININ_NAME);

		SmTypeFacet maxInclusive = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_MAXIN_NAME);

		SmTypeFacet minExclusive = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_MINEX_NAME);

		SmTypeFacet maxExclusive = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_MAXEX_NAME);

		SmTypeFacet totalDigits = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_TOTALDIGITS_NAME);

		SmTypeFacet fractionDigits = (SmTypeFacet) effectiveFacets
				.get(SmTypeFacet.FACET_FRACTIONDIGITS_NAME);
		// Each facet of the restricting type is checked against the base's effective facet of the
		// same name. A missing base facet means nothing restricts that name.
		for (Iterator facets = restricting.getFacets(); facets.hasNext();) {
			Object facetImpl = facets.next();
                        if (!(facetImpl instanceof SmTypeFacetCompiled)) {
                            SmTypeFacet unic = (SmTypeFacet) facetImpl;
                            System.out.println("Not compiled " + unic.getExpandedName()
                                    + "; value='" + unic.getStringValue() + "' from "
                                    + unic.getSchema().getLocation());
                            continue;
                        }
			SmTypeFacetCompiled restrictingFacet = (SmTypeFacetCompiled) facetImpl;
			String facetName = restrictingFacet.getName();
			String wsname = SmTypeFacet.FACET_WHITESPACE_NAME;
			// Example: a base whose whiteSpace is replace, restricted by preserve, fails the
			// isAtLeast test. Restricted by collapse, it passes. With no base whiteSpace facet,
			// only list and union types may add one, and it must be collapse.
			if (wsname.equals(facetName)) {
				WhitespaceMode curs = WhitespaceMode.fromName(restrictingFacet
						.getStringValue());
				SmTypeFacet thatFacet = (SmTypeFacet) effectiveFacets.get(wsname);
				if (thatFacet == null) {
					if ("list" == restricting.getValueType() || "union" == restricting.getValueType() || "list" == base.getValueType() || "union" == base.getValueType()) {
						// a list or union must collapse whitespace
						if (curs != WhitespaceMode.COLLAPSE) {
							return "#cos-st-restricts.2.2 Whitespace facet must be \"collapse\" for unions/lists";
						}
					} else {
						return "#cos-st-restricts.1.3 Facet whitespace is not contained by the parent";
					}
				} else if (!curs.isAtLeast(WhitespaceMode.fromName(thatFacet
						.getStringValue()))) {
					return "#whiteSpace-valid-restriction \""
							+ restrictingFacet.getStringValue()
							+ "\" can't restrict \"" + thatFacet.getStringValue()
							+ "\"";
				}
			}

			// Enumerations are checked only if the base has one. The message lists the values
			// missing from the base, and uses the plural form when there is more than one.
			if (SmTypeFacet.FACET_ENUM_NAME.equals(facetName)) {
				if (enumeration != null) {
					if (!restrictingFacet.isValidRestriction(enumeration)) {
						XmlTypedValue[] values = ((DefaultTypeFacetEnumeration) restrictingFacet)
								.getMissingValues(enumeration);
						StringBuffer buf = new StringBuffer();
						if (values.length > 1) {
							buf.append('s');
						}
						buf.append(' ');
						for (int k = 0; k < values.length; k++) {
							if (k != 0) {
								buf.append(", ");
							}
							buf
									.append(XmlTypedValueSupport
											.getDisplayString(values[k]));
						}
						return (new StringBuffer())
								.append("#cos-st-restricts.1.3.2 facet")
								.append(buf)
								.append(
										" aren't allowed by the basetypes' enumerations.")
								.toString();
					}
				}
				continue;
			}
			if (SmTypeFacet.FACET_LENGTH_NAME.equals(facetName)) {
				if (length != null && !restrictingFacet.isValidRestriction(length)) {
					return "#length-valid-restriction.4.3.1.4";
				}
				continue;
			}
			if (SmTypeFacet.FACET_MINLENGTH_NAME.equals(facetName)) {
				if (minLength != null && !restrictingFacet.isValidRestriction(minLength)) {
					return "#minLength-valid-restriction.4.3.2.4";
				}
				continue;
			}
			if (SmTypeFacet.FACET_MAXLENGTH_NAME.equals(facetName)) {
				if (maxLength != null && !restrictingFacet.isValidRestriction(maxLength)) {
					return "#maxLength-valid-restriction.4.3.3.4.";
				}
				continue;
			}
			// Range and digit facets are compared only for numeric value types. Each range facet
			// is compared against all four base bounds, and the numeric suffix tells which
			// comparison failed.
			if (numericTypes.contains(restricting.getValueType())) {
				// range facets are only checked for numeric value types
				if (SmTypeFacet.FACET_MAXIN_NAME.equals(facetName)) {
					if (maxInclusive != null && !restrictingFacet.isValidRestriction(maxInclusive)) {
						return MaxInclusiveMessage + "1";
					}
					if (maxExclusive != null && !restrictingFacet.isValidRestriction(maxExclusive)) {
						return MaxInclusiveMessage + "2";
					}
					if (minInclusive != null && !restrictingFacet.isValidRestriction(minInclusive)) {
						return MaxInclusiveMessage + "3";
					}
					if (minExclusive != null && !restrictingFacet.isValidRestriction(minExclusive)) {
						return MaxInclusiveMessage + "4";
					}
				} else if (SmTypeFacet.FACET_MAXEX_NAME.equals(facetName)) {
					if (maxExclusive != null && !restrictingFacet.isValidRestriction(maxExclusive)) {
						return MaxExclusiveMessage + "1";
					}
					if (maxInclusive != null && !restrictingFacet.isValidRestriction(maxInclusive)) {
						return MaxExclusiveMessage + "2";
					}
					if (minInclusive != null && !restrictingFacet.isValidRestriction(minInclusive)) {
						return MaxExclusiveMessage + "3";
					}
					if (minExclusive != null && !restrictingFacet.isValidRestriction(minExclusive)) {
						return MaxExclusiveMessage + "4";
					}
				} else if (SmTypeFacet.FACET_MINEX_NAME.equals(facetName)) {
					if (minExclusive != null && !restrictingFacet.isValidRestriction(minExclusive)) {
						return MinExclusiveMessage + "1";
					}
					if (maxInclusive != null && !restrictingFacet.isValidRestriction(maxInclusive)) {
						return MinExclusiveMessage + "2";
					}
					if (minInclusive != null && !restrictingFacet.isValidRestriction(minInclusive)) {
						return MinExclusiveMessage + "3";
					}
					if (maxExclusive != null && !restrictingFacet.isValidRestriction(maxExclusive)) {
						return MinExclusiveMessage + "4";
					}
				} else if (SmTypeFacet.FACET_MININ_NAME.equals(facetName)) {
					if (minInclusive != null && !restrictingFacet.isValidRestriction(minInclusive)) {
						return MinInclusiveMessage + "1";
					}
					if (maxInclusive != null && !restrictingFacet.isValidRestriction(maxInclusive)) {
						return MinInclusiveMessage + "2";
					}
					if (minExclusive != null && !restrictingFacet.isValidRestriction(minExclusive)) {
						return MinInclusiveMessage + "3";
					}
					if (maxExclusive != null && !restrictingFacet.isValidRestriction(maxExclusive)) {
						return MinInclusiveMessage + "4";
					}
				} else if (SmTypeFacet.FACET_FRACTIONDIGITS_NAME.equals(facetName)) {
					if (fractionDigits != null && !restrictingFacet.isValidRestriction(fractionDigits)) {
						return "#fractionDigits-valid-restriction";
					}
				} else if (SmTypeFacet.FACET_TOTALDIGITS_NAME.equals(facetName)) {
					if (totalDigits != null && !restrictingFacet.isValidRestriction(totalDigits)) {
						return "#totalDigits-valid-restriction";
					}
				}
			}
		}
		return null;
	}

	/**
	 * Returns only the first effective enumeration, or null if there is none. It throws if that
	 * enumeration is not yet compiled.
	 */
	private static SmTypeFacetEnumeration getEnumerationFacet(SmType type) {
		Iterator facets = SmSupport.getEffectiveEnumerationFacets(type);
		if (facets.hasNext()) {
			SmTypeFacet facet = (SmTypeFacet) facets.next();
			if (facet instanceof SmTypeFacetEnumeration) {
				return (SmTypeFacetEnumeration) facet;
			}
			throw new RuntimeException();
		}

		return null;
	}

	private SmMapExpandedNameToSmElement elementsInContext;

	/**
	 * Built on the first call and then kept. Synchronization ensures concurrent first calls build
	 * it only once.
	 */
	public synchronized SmMapExpandedNameToSmElement getElementsInContext() {
		if (elementsInContext == null) {
			elementsInContext = SmElementsInContextVisitor.getElements(this);
		}
		return elementsInContext;
	}

	private SmMapExpandedNameToSmAttribute attributesInContext;

	/**
	 * Cached the same way as the elements map.
	 */
	public synchronized SmMapExpandedNameToSmAttribute getAttributesInContext() {
		if (attributesInContext == null) {
			attributesInContext = SmAttributesInContextVisitor
					.getAttributes(this);
		}
		return attributesInContext;
	}

        /**
         * Both constructors set this field. It builds vmType, both on demand and at the end of
         * resolveReferences.
         */
        private ValidatorHolderFactory vmTypeFactory;

	private ValidatorHolder vmType = null;

	/**
	 * @return the cached type validator.
	 */
	public ValidatorHolder getVmType() {
		// Builds the validator lazily if resolveReferences has not yet done so.
		if (vmType == null) {
			vmType = vmTypeFactory.create(this);
		}
		return vmType;
	}
	
	// facet filtering is done by the leaf validator
	public XmlTypedValue validate(XmlTypedValue typedValue, SerializationContext serCon) throws SimpleTypeCompilerException {
		// leafValidator is assigned only in resolveReferences, so both validate methods need
		// checking to have run first.
		return leafValidator.validate(this,serCon,typedValue);
	}
	
	public XmlTypedValue validate(String typedValue, SerializationContext serCon) throws SimpleTypeCompilerException{
		return leafValidator.validate(this,serCon,typedValue);
	}
	
	public TypedValueValidator getValidator() {
		return leafValidator;
	}
	
	public String getIdentifier() {
		String name = getName();
		return name == null ? "anonymous type" : (new StringBuffer()
				.append("type \"").append(name).append("\"")).toString();
	}

 	/**
 	 * Reports this type's own errors. When deep is set, it also visits the anonymous base type,
 	 * attribute group and content group, every facet, and any non-global member types. Global
 	 * components are skipped here.
 	 */
 	public void reportErrors(TnsErrorReporter tec, TnsErrorSeverity severity, boolean deep) {
 		reportOwnErrors(tec, severity);
 		if (deep) {

 			if (m_baseType != null && !SmSupport.isGlobalComponent(m_baseType)) {
 				tec.visitContainer(m_baseType, severity, deep);
 			}
 			if (m_attributes != null && !SmSupport.isGlobalComponent(m_attributes)) {
 				tec.visitContainer(m_attributes, severity, deep);
 			}
 			if (m_elements != null && !SmSupport.isGlobalComponent(m_elements)) {
 				tec.visitContainer(m_elements, severity, deep);
 			}
 			if (m_facets != null) {
 				int l = m_facets.size();
 				for (int i = 0; i < l; ++i) {
 					tec.visitContainer((SmTypeFacet) m_facets.get(i), severity, deep);
 				}
 			}
 			if (m_memberTypes != null) {
 				int l = m_memberTypes.size();
 				for (int i = 0; i < l; ++i) {
 					SmType member = (SmType) m_memberTypes.get(i);
 					if (!SmSupport.isGlobalComponent(member)) {
 						tec.visitContainer(member, severity, deep);
 					}
 				}
 			}
 		}
 	}

 	// *** MutableComponent methods ***

 	public void assumeNamespace(String ns) {
 		// Passes the namespace down to anonymous parts only: the base type, attribute and content
 		// groups, and member types. Global components and facets keep their own namespace.
 		super.assumeNamespace(ns);
 		if (m_baseType != null && !SmSupport.isGlobalComponent(m_baseType)) {
 			((MutableComponent) m_baseType).assumeNamespace(ns);
 		}
 		if (m_attributes != null && !SmSupport.isGlobalComponent(m_attributes)) {
 			((MutableModelGroup) m_attributes).assumeNamespace(ns);
 		}
 		if (m_elements != null && !SmSupport.isGlobalComponent(m_elements)) {
 			((MutableModelGroup) m_elements).assumeNamespace(ns);
 		}
 		if (m_memberTypes != null) {
 			int l = m_memberTypes.size();
 			for (int i = 0; i < l; ++i) {
 				MutableComponent smc = (MutableType) m_memberTypes.get(i);
 				if (!SmSupport.isGlobalComponent(smc)) {
 					smc.assumeNamespace(ns);
 				}
 			}
 		}
 	}

    private AttributeIndex attributesValidator = null;


   public AttributeIndex getAttributesValidator() {
        return attributesValidator;
    }

   public TypeValidator getSimpleValidator() {
        return simpleValidator;
    }

   public void setAttributesValidator(AttributeIndex attributesValidator) {
       this.attributesValidator = attributesValidator;
   }

   public void setSimpleValidator(TypeValidator simpleTypeValidator) {
       simpleValidator = simpleTypeValidator;
   }

   private TypeValidator simpleValidator = null;

   /**
    * Both constructors start with derivation method 2, allowed derivation 27, allowed substitution
    * 2 and no flags set.
    */
   public DefaultType() {
		m_allowedDerivation = 27;
		m_derivationMethod = 2;
		m_allowedSubstitution = 2;
		m_flags = 0x00;
        vmType = null;
        vmTypeFactory = new RestrictionValidatorHolderFactory();
	}

	public DefaultType(ExpandedName qName, SmType baseType, XmlUberType atomicType, String valueType) {
		super(qName);
		m_baseType = baseType;
		this.atomicType = atomicType;
		m_valueType = valueType;
		m_allowedDerivation = 27;
		m_derivationMethod = 2;
		m_allowedSubstitution = 2;
		m_flags = 0x00;
        vmType = null;
        vmTypeFactory = new RestrictionValidatorHolderFactory();
	}

    	
    
	/**
	 * May first hold an unresolved reference. After resolveReferences it holds the resolved type,
	 * a restriction type inserted for design-time patterns, or null for anyType.
	 */
	protected SmType m_baseType;

	protected byte m_derivationMethod;
	
	protected byte m_allowedSubstitution;
	
	protected byte m_allowedDerivation;
	
	/**
	 * Holds the ABSTRACT, NATIVE, MIXED and ONATTRONLY bits.
	 */
	protected byte m_flags;
	
	protected SmAttributeGroup m_attributes;
	
	// note: this can be anonymous
	protected SmModelGroup m_elements;
	
	/**
	 * Starts as the declared raw facets and is replaced by their compiled forms in compileFacets.
	 */
	protected ArrayList m_facets;
	
	/**
	 * May be the same list object as the base's, as assigned in resolveReferences and
	 * shallowClone.
	 */
	protected ArrayList m_memberTypes;
	
	protected String m_valueType;
	
	private XmlUberType atomicType;
        
        /**
         * Set twice during resolveReferences, around facet compilation, and used by both validate
         * methods.
         */
        private TypedValueValidator leafValidator;

	static final RegExBuilder patternCompiler;

	private static final String lengthMessage = "#length-valid-restriction.4.3.1.4";

	private static final String minLengthMessage = "#minLength-valid-restriction.4.3.2.4";

	private static final String maxLengthMessage = "#maxLength-valid-restriction.4.3.3.4.";

	private static final String MaxInclusiveMessage = "#maxInclusive-valid-restriction.4.3.7.4.";

	private static final String MaxExclusiveMessage = "#maxExclusive-valid-restriction.4.3.8.4.";

	private static final String MinExclusiveMessage = "#minExclusive-valid-restriction.4.3.9.4.";

	private static final String MinInclusiveMessage = "#minInclusive-valid-restriction.4.3.10.4.";

	static {
		patternCompiler = DefaultCompilerFactory.create();
	}
}
