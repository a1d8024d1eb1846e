/*
 * Represents one XML schema type definition, simple or complex, and turns its parsed parts into a
 * resolved, checked and compiled form. doCheckErrors drives the work by first calling
 * resolveComponents. That step resolves the base type, merges base attributes and, for extensions,
 * the base content model, and resolves member types. It also folds in facets from a design-time
 * simple type, compiles facets, and builds the value validator and the VmType. doCheckErrors then
 * applies schema constraints on derivation, member types, facet combinations, particle ambiguity
 * and same-named elements, reporting problems to the handler as schema errors. The base type,
 * content model, attribute model, facets and member types are plain fields that clone,
 * shallowClone, reportErrors and assumeNamespace walk; the validator is assigned during
 * resolution, so validate needs resolution to have run.
 */
package com.tibco.xml.schema.impl;

import com.tibco.util.Pair;
import com.tibco.util.coll.Iterators;
import com.tibco.util.coll.StackLight;
import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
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
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;
import com.tibco.xml.validation.impl.LeafValidator;
import com.tibco.xml.validation.impl.XmlTypedValueValidator;
import com.tibco.xml.validation.model.VmType;
import com.tibco.xml.validation.model.VmTypeCompiler;
import com.tibco.xml.validation.model.common.WhitespaceFacet;
import com.tibco.xml.validation.model.separate.SeparateVmTypeCompiler;
import com.tibco.xml.validation.state.complex.GeneralAttributesValidator;
import com.tibco.xml.validation.state.glue.LegacySimpleValidator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.Locator;

public class DefaultType extends DefaultNamedComponent implements MutableType {
  /**
   * Shared attribute group holding a single particle whose term is a wildcard. resolveComponents
   * merges against this same instance whenever a type restricts with no base type but declares
   * attributes.
   */
  private static final MutableAttributeGroup anyAttributeGroup;
  static {
    anyAttributeGroup = new DefaultAttributeGroup();
  
    DefaultWildcard wc = new DefaultWildcard();
    wc.setProcessContents(2);
    anyAttributeGroup.addParticle(new DefaultParticle(0, 1, wc));    
  }
  
  /**
   * XML schema type flag. <code>true</code> mean's the type is abstract.
   * @see SmType#isAbstract()
   */
  protected static final int ABSTRACT = 0x1;
  /**
   * XML schema type flag. <code>true</code> mean's the type is a native
   * builtin type.
   */
  protected static final int NATIVE = 0x2;
  /**
   * XML schema mixed content flag. <code>true</code> mean's the text nodes
   * are interleaved with other elements within this type.
   * @see SmType#isMixedContent()
   */
  protected static final int MIXED = 0x4;
  
  /**
   * Bit flag marking this type as being on attributes only.
   * @see SmType#isOnAttributesOnly()
   */
  protected static final int ONATTRONLY = 0x8;
  
  /**
   * Set once the base type's content model has been merged into this type's.
   */
  protected boolean m_extendedGroup = false;

  /**
   * The super this type extends
   */
  protected SmType m_baseType;

  /**
   * The derivation method used to derive from the base type.
   */
  protected byte m_derivationMethod;
  /**
   * The allowed substitutions.
   */
  protected byte m_allowedSubstitution;
  /**
   * The derivation methods allowed on this type.
   */
  protected byte m_allowedDerivation;
  /**
   * Bit flags: ABSTRACT, NATIVE, MIXED and ONATTRONLY.
   */
  protected byte m_flags;

  /**
   * Attribute model; after resolution it holds the result of DefaultModelGroup.merge over the base
   * type's attributes and this type's own.
   */
  protected SmAttributeGroup m_attributes;

  /**
   * Content model; stays null until set or until setComplex creates an empty group, and is
   * replaced by the merged base-plus-own group when deriving by extension.
   */
  protected SmModelGroup m_elements;

  /**
   * Facets in insertion order, created lazily by addFacet. compileFacets rebuilds it, replacing
   * mutable entries with compiled ones and combining enumeration entries into one facet, so its
   * contents differ before and after resolution.
   */
  protected ArrayList m_facets;

  /**
   * Member types, created lazily by addMemberType. When still null at resolution, this field is
   * pointed at the base type's own list, so both types then share one list object.
   */
  protected ArrayList m_memberTypes;

  /**
   * The native value type which this type encapsulates, or null.
   */
  protected String m_valueType;

  /**
   * Atomic value type; resolveComponents copies it from the base type when this type has no value
   * type of its own, and clears it when member types are present.
   */
  private XmlUberType atomicType;

  /**
   * Validator behind both validate methods. Only resolveComponents assigns it: it picks one for
   * this type when a value type exists, otherwise the one for XSDL.ANY_SIMPLE_TYPE.
   */
  private XmlTypedValueValidator validator;

  /**
   * Lazily built caches for getElementsInContext and getAttributesInContext; once filled they are
   * never recomputed, so later edits to the models do not show in them.
   */
  private SmMapExpandedNameToSmElement elementsInContext;

  private SmMapExpandedNameToSmAttribute attributesInContext;

  /**
   * Validators held for callers through the getter and setter pairs at the end of the class; this
   * class only stores and returns them.
   */
  private GeneralAttributesValidator attributesValidator = null;

  private LegacySimpleValidator simpleValidator = null;

  /**
   * Error tags passed as messages to DefaultSchemaError by checkValidFacets and
   * isValidSimpleTypeRestriction; for the bound facets the latter appends a suffix such as ".1" to
   * say which base facet was breached.
   */
  private static final String lengthRestrictionRef = "#length-valid-restriction.4.3.1.4";
  
  private static final String minLengthRestrictionRef = "#minLength-valid-restriction.4.3.2.4";
  
  private static final String maxLengthRestrictionRef = "#maxLength-valid-restriction.4.3.3.4.";
  
  private static final String maxInclusiveRestrictionRef = "#maxInclusive-valid-restriction.4.3.7.4.";

  private static final String maxExclusiveRestrictionRef = "#maxExclusive-valid-restriction.4.3.8.4.";

  private static final String minExclusiveRestrictionRef = "#minExclusive-valid-restriction.4.3.9.4.";

  private static final String minInclusiveRestrictionRef = "#minInclusive-valid-restriction.4.3.10.4.";

  static final RegExFactory regExFactory = DefaultRegExFactory.getInstance();
  
  /**
   * Default cons
   */
  public DefaultType() {
    //set initial flags.
    m_allowedDerivation = 27;
    m_derivationMethod = 2;
    m_allowedSubstitution = 2;
    m_flags = 0;
    // vmType starts null so getVmType compiles it on first request; resolveComponents also
    // compiles it eagerly.
    vmTypeCompiler = new SeparateVmTypeCompiler();
    vmType = null;
  }

  /**
   * Constructor for DefaultType.
   * @param name
   */
  public DefaultType(ExpandedName name, SmType base, XmlUberType atomicType, String valueType) {
    // Sets name, base type, atomic type and value type up front; every other setting matches the
    // no-argument constructor.
    super(name);
    m_baseType = base;
    this.atomicType = atomicType;
    m_valueType = valueType;
    //set initial flags.
    m_allowedDerivation = 27;
    m_derivationMethod = 2;
    m_allowedSubstitution = 2;
    m_flags = 0;
    vmTypeCompiler = new SeparateVmTypeCompiler();
    vmType = null;
  }

  /**
   * Clone
   */
  public Object clone() {
    // Native and resolved types are returned as they are, so every copy shares them; only
    // unresolved types are copied.
    if (isNative())
      return this;
    if (isResolved())
      return this;
    DefaultType t = (DefaultType)super.clone();
    // A non-native base type and both models are cloned, so resolving or editing the copy's base,
    // content or attribute model leaves this instance's untouched; member types go through
    // deepCloneList.
    if (m_baseType != null && !m_baseType.isNative())
      t.m_baseType = (SmType)((DefaultType)m_baseType).clone();
    if (m_elements != null)
      t.m_elements = (SmModelGroup)((DefaultModelGroup)m_elements).clone();
    if (m_attributes != null)
      t.m_attributes = (SmAttributeGroup)((DefaultAttributeGroup)m_attributes)
          .clone();
    t.m_memberTypes = deepCloneList(m_memberTypes);
    // Only the list is new: facet objects stay shared, so edits to a facet object show in both
    // types, while adding or removing facets on one does not affect the other.
    if (m_facets != null)
      t.m_facets = new ArrayList(m_facets);
    return t;
  }

  /**
   * Shallow clone
   */
  public MutableComponent shallowClone() {
    // Unlike clone, this copies references to the base type, the models, and the facet and member
    // lists, so addFacet or addMemberType on either object shows in both.
    DefaultType t = (DefaultType)super.shallowClone();

    t.m_baseType = m_baseType;
    t.m_derivationMethod = m_derivationMethod;
    t.m_allowedSubstitution = m_allowedSubstitution;
    t.m_allowedDerivation = m_allowedDerivation;
    t.m_flags = m_flags;
    t.m_attributes = m_attributes;
    t.m_elements = m_elements;
    t.m_facets = m_facets;
    t.m_memberTypes = m_memberTypes;
    t.m_valueType = m_valueType;
    t.vmType = vmType;
    t.vmTypeCompiler = vmTypeCompiler;
    
    return t;
  }

  /**
   * @see SmComponent#getComponentType()
   */
  public int getComponentType() {
    return 0;
  }

  /**
   * @see SmType#getBaseType()
   */
  public SmType getBaseType() {
    return m_baseType;
  }
  
  /** 
   * @see SmType#getCurrentBaseType()
   */
  public SmType getCurrentBaseType() {
    // Reads the same field as getBaseType; this class keeps no separate current value, and the
    // other getCurrent methods likewise return the plain fields.
    return m_baseType;
  }

  public void setBaseType(SmType baseType) {
    this.m_baseType = baseType;
  }
  
  public SmSchemaError redefineBaseType() {
    // A redefinition must name itself as its base; the base reference is then resolved to the
    // component it points at. Returns null on success, otherwise the error for a name mismatch or
    // an unresolved reference, leaving reporting to the caller.
    if(!m_baseType.getName().equals(getName())) 
      return new DefaultSchemaError(this, "redefined type must extend itself"); 
    
    SmComponent baseCmp = resolveComponent(m_baseType);
    if (baseCmp == null)
      return new DefaultSchemaError(m_baseType); 
    else {  
      m_baseType = (SmType)baseCmp;
      return null;
    }
  }

  /**
   * @see SmComponent#accept(SmVisitor)
   */
  public void accept(SmVisitor v) throws SmException {
    v.visitType(this);
  }

  /**
   * @see SmType#getValueType()
   */
  public String getValueType() {
    return m_valueType;
  }

  public void setValueType(String valueType) {
    m_valueType = valueType;
  }
  /**
   * @return Returns the atomicType.
   */
  public XmlUberType getAtomicType() {
    return atomicType;
  }
  
  /**
   * Sets the atomic type.
   * @param atomicType the atomic type.
   */
  public void setAtomicType(XmlUberType atomicType) {
    this.atomicType = atomicType;
  }
  
  /**
   * @see SmType#getDerivationMethod()
   */
  public int getDerivationMethod() {
    return m_derivationMethod;
  }

  /**
   * @see MutableType#setDerivationMethod(int)
   */
  public void setDerivationMethod(int flags) {
    // The int is narrowed to a byte, so only its low eight bits are kept; the same holds for the
    // two setters below.
    m_derivationMethod = (byte)flags;
  }

  /**
   * @see SmType#getAllowedSubstitution()
   */
  public int getAllowedSubstitution() {
    return m_allowedSubstitution;
  }

  /**
   * @see MutableType#setAllowedSubstitution(int)
   */
  public void setAllowedSubstitution(int allowed) {
    m_allowedSubstitution = (byte)allowed;
  }

  /**
   * @see SmType#getAllowedDerivation()
   */
  public int getAllowedDerivation() {
    return m_allowedDerivation;
  }

  /**
   * @see MutableType#setAllowedDerivation(int)
   */
  public void setAllowedDerivation(int allowed) {
    m_allowedDerivation = (byte)allowed;
  }

  /**
   * @see SmType#isMixedContent()
   */
  public boolean isMixedContent() {
    // Each flag occupies one bit of m_flags, and each setter sets or clears only its own bit, so
    // the four flags stay independent.
    if ((m_flags & MIXED) != 0)
      return true;
    return false;
  }

  /**
   * @see MutableType#setMixedContent(boolean)
   */
  public void setMixedContent(boolean towhat) {
    if (towhat)
      m_flags |= MIXED;
    else
      m_flags &= ~MIXED;
  }

  /**
   * @see SmType#getContentModel()
   */
  public SmModelGroup getContentModel() {
    return m_elements;
  }
  
  /**
   * @see SmType#getCurrentContentModel()
   */
  public SmModelGroup getCurrentContentModel() {
    return m_elements;
  }

  public void setContentModel(SmModelGroup cm) {
    m_elements = cm;
  }
  
  /**
   * @see SmType#getAttributeModel()
   */
  public SmAttributeGroup getAttributeModel() {
    return m_attributes;
  }
  
  /**
   * @see SmType#getCurrentAttributeModel()
   */
  public SmAttributeGroup getCurrentAttributeModel() {
    return m_attributes;
  }

  public void setAttributeModel(SmAttributeGroup am) {
    m_attributes = am; 
  }
  /**
   * @see SmType#isNative()
   */
  public boolean isNative() {
    if ((m_flags & NATIVE) != 0)
      return true;
    return false;
  }

  /**
   * @see MutableType#setNative(boolean)
   */
  public void setNative(boolean towhat) {
    if (towhat)
      m_flags |= NATIVE;
    else
      m_flags &= ~NATIVE;
  }

  /**
   * @see SmType#isAbstract()
   */
  public boolean isAbstract() {
    if ((m_flags & ABSTRACT) != 0)
      return true;
    return false;
  }

  /**
   * @see MutableType#setAbstract(boolean)
   */
  public void setAbstract(boolean towhat) {
    if (towhat)
      m_flags |= ABSTRACT;
    else
      m_flags &= ~ABSTRACT;
  }

  /**
   * @see SmType#getFacets()
   */
  public Iterator getFacets() {
    // Iterates the live list, so adding facets while iterating can throw
    // ConcurrentModificationException; with no facets yet it returns Iterators.EMPTY.
    return m_facets == null ? Iterators.EMPTY : m_facets.iterator();
  }

  /**
   * @see SmComponent#getCurrentFacets()
   */
  public Iterator getCurrentFacets() {
    return m_facets == null ? Iterators.EMPTY : m_facets.iterator();
  }

  /**
   * @see MutableType#addFacet(SmTypeFacet)
   */
  public void addFacet(SmTypeFacet facet) {
    // Duplicates and order are kept as given; checkValidFacets later reports repeated facets other
    // than patterns.
    if (m_facets == null)
      m_facets = new ArrayList();
    m_facets.add(facet);
  }

  public SmTypeFacet getFacet(String name) {
    // Linear search that returns the first facet with this name, so with duplicates the earlier
    // one wins; a null name throws NullPointerException once any facet exists.
    if (m_facets == null)
      return null;
    int facetcount = m_facets.size();
    for (int i = 0; i < facetcount; i++) {
      if (name.equals(((SmTypeFacet)m_facets.get(i)).getName()))
        return (SmTypeFacet)m_facets.get(i);
    }
    return null;
  }

  /**
   * @see SmType#getMemberTypes()
   */
  public Iterator getMemberTypes() {
    return m_memberTypes == null ? Iterators.EMPTY : m_memberTypes.iterator();
  }

  /**
   * @see SmType#getCurrentMemberTypes()
   */
  public Iterator getCurrentMemberTypes() {
    return m_memberTypes == null ? Iterators.EMPTY : m_memberTypes.iterator();
  }

  /**
   * 
   * @see com.tibco.xml.schema.SmType#getCurrentValueType()
   */
  public String getCurrentValueType() {
    return m_valueType;
  }
  
  public XmlUberType getCurrentAtomicType() {
    return atomicType;
  }

  /**
   * @see MutableType#addMemberType(SmType)
   */
  public void addMemberType(SmType mem) {
    // Created lazily like the facet list; a non-null list at resolution means this type's own
    // members are used instead of the base type's.
    if (m_memberTypes == null)
      m_memberTypes = new ArrayList();
    m_memberTypes.add(mem);
  }

  /**
   * @see MutableType#setComplex()
   */
  public void setComplex() {
    // Does nothing when a content model already exists. m_schema must be a MutableSchema, since
    // its component factory builds the empty group, which is then bound to the same schema.
    if (m_elements == null) {
      MutableModelGroup group = ((MutableSchema)m_schema).getComponentFactory().createModelGroup();
      group.setCompositor(0);
      group.setSchema(m_schema);
      m_elements = group;
    }
  }

  /**
   * @see SmType#isOnAttributesOnly()
   */
  public boolean isOnAttributesOnly() {
    if ((m_flags & ONATTRONLY) != 0)
      return true;
    return false;
  }

  /**
   * @see com.tibco.xml.schema.build.MutableType#setIsOnAttributesOnly(boolean)
   */
  public void setIsOnAttributesOnly(boolean hasToBeSo) {
    if (hasToBeSo)
      m_flags |= ONATTRONLY;
    else
      m_flags &= ~ONATTRONLY;
  }

  /**
   * Runs for doCheckErrors in a fixed order that later steps depend on. The base type is resolved
   * first so value type, atomic type and member types can be inherited from it. Attributes are
   * merged before the content model and design-time facets are handled. Loop detection precedes
   * the extension merge, facets compile once the value type is final, and the VmType is compiled
   * last from the finished type.
   */
  private void resolveComponents(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
    // resolve base type
    if(m_baseType != null) {
      // A base named anyType under either constant set becomes null, so later code treats the type
      // as having no base; for a restriction with attributes, that selects anyAttributeGroup
      // below.
      ExpandedName anyTypeName = m_baseType.getExpandedName();
      if(XSDLConstants.ANYTYPE_NAME.equals(anyTypeName) || XSDL20001024Constants.ANYTYPE_NAME.equals(anyTypeName)) {
        m_baseType = null;
      } 
      else {
        m_baseType = (SmType) resolveAndCheckComponent(m_baseType, handler, factory);
      }
    }
    
    // Only a direct self-reference is caught here; a longer cycle such as A to B to A is left to
    // anyLoops.
    if(m_baseType == this) {
      // circular definition
      m_baseType = null;
      reportCircularDefinition(handler, this);
    }
    // Value and atomic type are inherited from the base only when this type declared no value
    // type; with no base the value type stays null.
    if (m_valueType == null) {
      if (m_baseType == null) {
        m_valueType = null;
      }
      else {
        m_valueType = m_baseType.getValueType();
        atomicType = m_baseType.getAtomicType();
      }
    }
      
    
    // Attributes are always expanded by default. 
    m_attributes = (SmAttributeGroup) resolveAndCheckComponent(m_attributes, handler, factory);
    
    // determine processContents of the first attribute wildcard, before any merging has happened.
    int wildProcessContents = -1;
    // Scans only until the first particle whose term has component type 7, the kind cast to
    // SmWildcard here; its processContents value, or -1 when there is none, is passed to merge.
    if(null != m_attributes) {
      Iterator it = m_attributes.getParticles();
      while(it.hasNext()) {
        SmParticleTerm pt = ((SmParticle) it.next()).getTerm();
        if(7 == pt.getComponentType()) {
          wildProcessContents = ((SmWildcard)pt).getProcessContents();
          break;
        }
      }
    }
    
    // Merge in attributes from base type.
    MutableAttributeGroup baseAttrs = null;
    // Derivation method 2 is treated as restriction here and in doCheckErrors, where method 1
    // selects the extension checks.
    boolean isRestriction = 2 == getDerivationMethod();
    if(null == m_baseType) {
      // Without a base, only a restriction that has attributes of its own merges against the
      // shared wildcard group; an extension, or a type with no attributes, merges against null.
      if(isRestriction && m_attributes != null) {
        // we're a restriction of the anyType.
        // NB, use shared anyAttributeGroup.
        baseAttrs = anyAttributeGroup;
      }
      else {
        baseAttrs = null;
      }
    }
    else {
      baseAttrs = (MutableAttributeGroup) m_baseType.getAttributeModel();
    }
    
    // Ensure attribute group is non-null
    SmSchema schema = getSchema();
    if(isRestriction) {
      // For a restriction whose base has attributes but which declares none, an empty group is
      // installed first, so merge receives a derived group rather than null.
      if(null != baseAttrs && null == getAttributeModel()) {
        MutableAttributeGroup emptyAttrs = factory.createAttributeGroup();
        emptyAttrs.setSchema(schema);
        setAttributeModel(emptyAttrs);
      }
    }
    
    // The merged group replaces this type's attribute model; merge gets the restriction flag and
    // the wildcard setting found above, and reports its problems to handler.
    setAttributeModel((SmAttributeGroup) DefaultModelGroup.merge(baseAttrs, (MutableAttributeGroup) getAttributeModel(), isRestriction, handler, factory, wildProcessContents));
    
    if (m_memberTypes != null) {
      // clone type set if reversible
      if(m_reversible) {
        // Copying first means the resolved entries written by the loop below go into this type's
        // own list rather than one it may share.
        m_memberTypes = new ArrayList(m_memberTypes);
      }
      // Resolve member types.
      for (int i = 0; i < m_memberTypes.size(); i++) {
        m_memberTypes.set(i, resolveAndCheckComponent((SmType)m_memberTypes.get(i), handler, factory));
      }
      // A type with member types gets no atomic type, even if one was inherited from the base just
      // above.
      setAtomicType(null);
    }
    else {
      // Inherit member types from base type.
      if (m_baseType != null) {
        // The base's list object itself is shared, not copied, and it may still be null.
        m_memberTypes = ((DefaultType)m_baseType).m_memberTypes;
      }
    }

    // The content model is resolved before anyLoops and resolveExtendedGroup use it; the extension
    // merge may replace it afterwards.
    m_elements = (SmModelGroup)resolveAndCheckComponent(m_elements, handler, factory);

    DesignTime dt = (DesignTime)getDesignTime();
    // Runs only when design-time info recorded a simple type; mergeSimpleTypeFacets may also
    // replace m_baseType with newly inserted types that carry pattern facets.
    if(dt != null && null != dt.m_simpleType) {
      mergeSimpleTypeFacets(dt, handler, factory, schema);
    }

    // 3.4.6.2 Part II Mapping Rules 1, 2
    if(isConstraintChecking(handler) && isRestriction) {
      // For XSDL or schema-less types, an error is raised when this restriction has neither
      // element-only nor empty content and its base is a non-reference type with neither text-only
      // nor mixed content. Bases that are still DefaultType references are not checked.
      if (m_schema == null || m_schema.getFlavor().getName() == "xsdl") {
         if (m_baseType != null && 
                (!(m_baseType instanceof DefaultType) || !((DefaultComponent)m_baseType).isReference()) &&
                !SmSupport.isElementOnlyContent(this) &&
                !SmSupport.isEmptyContent(this) &&
                !SmSupport.isTextOnlyContent(m_baseType) &&
                !m_baseType.isMixedContent())
              handler.error(new DefaultSchemaError(this, "Attempting to inherit from '" + m_baseType.getExpandedName() + "' which doesn't have text content"));
      }
    }
    
    // On a base-type cycle the base is dropped, so later walks along the base chain, such as
    // isFacetFixed, end; the extension merge is skipped in that case.
    if(anyLoops(handler)) {
      m_baseType = null;
    }
    else { // Resolve extended element groups.
      resolveExtendedGroup(handler, factory, dt);
    }
    
    // Compile facets
    if(m_valueType!=null) {
      // A validator is picked before compiling facets and picked again afterwards, once m_facets
      // holds the compiled facets; types without a value type use the any-simple-type validator.
      validator=LeafValidator.getLeafValidator(this);
    } else {
      validator=LeafValidator.getLeafValidator(XSDL.ANY_SIMPLE_TYPE);
    }
    if (m_facets != null) {
      compileFacets(handler, factory);
    }

    if(m_valueType!=null) {
      validator=LeafValidator.getLeafValidator(this);
    } else {
      validator=LeafValidator.getLeafValidator(XSDL.ANY_SIMPLE_TYPE);
    }

    // Compiled last so the VmType reflects the resolved base, the merged models and the compiled
    // facets.
    vmType = vmTypeCompiler.compile(this);
  }


  /**
   * For a derivation by extension, merges the base type's content model
   * with this type's content model.
   * 
   * @param handler
   * @param factory
   * @param dt
   * @throws SmException
   */
  private void resolveExtendedGroup(SmSchemaError.Handler handler, MutableComponentFactory factory, DesignTime dt) throws SmException {
    // Only an extension with a base reaches the merge. The flag is set before the recursive call,
    // so a type met again during that recursion skips the merge.
    if(null != m_baseType && !m_extendedGroup && 1 == m_derivationMethod) {
      m_extendedGroup = true; // Avoid double-expansion of this group!
      // The base is resolved and its own extension merge is done first, so this type merges with a
      // base content model that already holds its ancestors' particles. The cast requires the
      // resolved base to be a DefaultType.
      m_baseType = (SmType) resolveAndCheckComponent(m_baseType, handler, factory);
      
      ((DefaultType) m_baseType).resolveExtendedGroup(handler, factory, dt);
    
      // Merge base type content model with this type content model.
      MutableModelGroup group = DefaultModelGroup.merge((MutableModelGroup) m_baseType.getContentModel(), (DefaultModelGroup) m_elements, false, handler, factory, -1);
      // When the merged group has no design-time info, it gets one whose locator forwards to this
      // type's design-time position, so errors on the merged group point at this type's source
      // location.
      if(null != dt && null != group && null == group.getDesignTime()) {
        final DesignTime dt2 = dt;
        // A target-namespace factory creates the DesignTime itself; any other factory gets a plain
        // DesignTime with the same delegating locator.
        if(factory instanceof MutableComponentFactoryTNS) {
          DesignTime dt3 = ((MutableComponentFactoryTNS)factory).createDesignTime();
          dt3.setLocator(new Locator() {
            public int getColumnNumber() {return dt2.getColumnNumber();}
            public int getLineNumber() {return dt2.getLineNumber();}
            public String getPublicId() {return dt2.getPublicId();}
            public String getSystemId() {return dt2.getSystemId();}
          });
          group.setDesignTime(dt3);
        } 
        else {
          DesignTime dt3 = new DesignTime();
          dt3.setLocator(new Locator() {
            public int getColumnNumber() {
              return dt2.getColumnNumber();
            }

            public int getLineNumber() {
              return dt2.getLineNumber();
            }

            public String getPublicId() {
              return dt2.getPublicId();
            }

            public String getSystemId() {
              return dt2.getSystemId();
            }
          });
          group.setDesignTime(dt3);
        }
      }
      // The merged group is resolved and checked before it replaces the content model; the
      // returned component is not used.
      resolveAndCheckComponent(group, handler, factory);
      m_elements = group;
    }
  }


  /**
   * Method compileFacets. Compile the types facets.
   * @throws SmException
   */
  private void compileFacets(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
    // The old list is copied first because m_facets is then emptied or replaced and refilled from
    // that copy.
    List oldFacets = new ArrayList(m_facets);
    List enums = new ArrayList();
    // With a cache-aware target-namespace factory, compile warnings and enumeration compile errors
    // are not forwarded to the handler here.
    boolean cacheAware = factory instanceof MutableComponentFactoryTNS && ((MutableComponentFactoryTNS)factory).isTargetNamespaceCacheAware();

    // Clear facets.
    if(m_reversible) {
      m_facets = new ArrayList(); // New list to avoid overwriting parent's facets.
    } else {
      m_facets.clear();
    }

    // Compile non-enumeration facets.
    for (int i = 0; i < oldFacets.size(); i++) {
      SmTypeFacet facet = (SmTypeFacet)oldFacets.get(i);
      // Enumeration facets are held back and combined after the loop; every other mutable facet is
      // checked and compiled on its own against this type.
      if(SmTypeFacet.FACET_ENUM_NAME.equals(facet.getName())) {
        enums.add(facet);
      }
      else if(facet instanceof MutableTypeFacet) {
        MutableTypeFacet mutableFacet = (MutableTypeFacet)facet;
        // A facet that is fixed on the nearest ancestor declaring it becomes fixed here too,
        // before compiling.
        if(isFacetFixed(m_baseType, mutableFacet.getName())) {
          mutableFacet.setFixed(true);
        }
        mutableFacet.checkErrors(handler, factory);
        try {
          SmTypeFacet compiled = mutableFacet.compile(this);
          m_facets.add(compiled);
          // The loop below calls next before hasNext, relying on hasErrors having returned true so
          // the collector holds at least one error.
          if(!cacheAware && compiled.hasErrors(TnsErrorSeverity.WARNING, true)) {
            TnsErrorCollector reporter = new TnsErrorCollector();
            compiled.reportErrors(reporter, TnsErrorSeverity.WARNING, true);
            for(Iterator errs = reporter.iterator();;) {
              final TnsError err = (TnsError) errs.next();
              final SmSchemaError serr = new DefaultSchemaError(compiled, err.getMessage()); 
              // Errors at WARNING severity or below it in this ordering go to handler.warning;
              // anything ranked higher goes to handler.error.
              if(TnsErrorSeverity.WARNING.compareTo(err.getSeverity()) >= 0) {
                handler.warning(serr);
              }
              else {
                handler.error(serr);
              }
              if(!errs.hasNext()) {
                break;
              }
            }
          }
        } catch (SmException e) {
          // A compile failure leaves the facet out of m_facets and reports the error against the
          // original facet.
          handler.error(new DefaultSchemaError(facet, e.getMessage()));          
        }
      }
      else {
        // Not mutable, so already compiled
        m_facets.add(facet);
      }
    }
    
    // Compile enumeration facets
    XmlTypedValue[] facetValues = new XmlTypedValue[enums.size()];
    // The arrays are indexed like enums, so position i of values, culprits, exceptions and design
    // times all describe the same enumeration facet; the exception and design-time arrays are
    // allocated only on the first failure.
    SmComponent[] facetCulprits = new SmComponent[enums.size()];
    Exception[] facetExceptions = (Exception[])null;
    DesignTime[] facetDesignTimes = (DesignTime[])null;
    {
      boolean wellFormedState = true;
      for (int i = 0; i < enums.size(); i++) {
        SmTypeFacet facet = (SmTypeFacet)enums.get(i);
        if(facet instanceof MutableTypeFacet) {
          MutableTypeFacet mutableFacet = (MutableTypeFacet)facet;
          DesignTime dt = (DesignTime) mutableFacet.getDesignTime();
          mutableFacet.checkErrors(handler, factory);
          facetCulprits[i] = facet;
          try {
            XmlTypedValue facetTV = mutableFacet.compileToValue(this);
            // Ensure the foreign references exist!
            if(facetTV.getAtom(0).isA(UT.NOTATION)) {
              // A NOTATION value must name a declared notation. A reference stub is resolved in
              // this schema, and a miss is an error when the factory is cache-aware or the
              // notation is in this type's own namespace; any other miss passes.
              XsNotation not = (XsNotation) facetTV.getAtom(0);
              MutableComponent stub = new DefaultNotationRef();
              ExpandedName notName = not.getName();
              stub.setExpandedName(notName);
              stub.setReference(getSchema());
              SmComponent notation = resolveComponent(stub);
              if (notation == null && (cacheAware || SmSupport.equalStrings(getNamespace(), notName.getNamespaceURI()))) {
                TnsError r = addError(mutableFacet, "src_resolve", new Object[]{notName, new Integer(6)});
                // Throwing sends the failure into the catch below, like any other compile error.
                throw new SmException(r.getMessage());  
              }
            }
            facetValues[i] = facetTV;
          } catch (SmException e) {
            wellFormedState = false;
            if(facetExceptions == null) {
              facetExceptions = new Exception[facetValues.length];
              facetDesignTimes = new DesignTime[facetValues.length];
            }
            // The exception's culprit is stored when it has one, otherwise the SmException itself,
            // so each failed slot holds a non-null exception.
            facetExceptions[i] = e.getCulprit();
            if(null == facetExceptions[i]) {
              // Handle case with PSR or other arbitrary resolution exception.
              facetExceptions[i] = e;
            }
            facetDesignTimes[i] = dt;
            // The failed value is kept as an untyped atomic value of its raw string, so the error
            // facet still carries every value in its position.
            facetValues[i] = new XmlUntypedAtomicValue(mutableFacet.getStringValue());
            if (!cacheAware) {
              handler.error(new DefaultSchemaError(mutableFacet, e.getMessage()));
            }
          }
        }
        else if(facet instanceof SmTypeFacetEnumeration) {
          m_facets.add(facet);
          return;
        }
        else {
          throw new RuntimeException();
        }
      }
      // All enumerations gathered here become one facet named after the first; any failure makes
      // it an EnumerationErrorFacet that also carries the exceptions and source positions.
      if(enums.size() > 0) {
        ExpandedName facetName = ((SmTypeFacet)enums.get(0)).getExpandedName();
        if (wellFormedState)
          m_facets.add(new EnumerationFacet(facetName, facetValues, facetCulprits, getSchema()));
        else {
          m_facets.add(new EnumerationErrorFacet(facetName, facetValues, facetCulprits, facetExceptions, facetDesignTimes, getSchema()));
        }
      }
    }
  }

  /**
   * The nearest ancestor that declares the facet decides, and the walk stops after a native type.
   * Example: if base B has maxLength fixed and B's base C has maxLength not fixed, the result is
   * true because B is met first.
   */
  private boolean isFacetFixed(SmType baseType, String facetName) {
    while(baseType!=null) {
      final SmTypeFacet f = baseType.getFacet(facetName);
      if(f!=null) { return f.isFixed(); }
      if(baseType.isNative()) { break; }
      baseType=baseType.getBaseType();
    }
    return false;
  }
  
  /**
   * @param dt
   * @param handler
   * @param factory
   * @throws SmException
   */
  private void mergeSimpleTypeFacets(DesignTime dt, SmSchemaError.Handler handler, MutableComponentFactory factory, SmSchema schema) throws SmException {
    
    // The recorded simple type is resolved in place, so the steps below and any later call use the
    // resolved type.
    dt.m_simpleType = (SmType) resolveAndCheckComponent(dt.m_simpleType, handler, factory);
    
    SmType simpleType = dt.m_simpleType;
    // Add super types effective facets, replacing extension's facets.
    SmType baseType = findCommonAncestor(simpleType, m_baseType);
    // Facets are gathered by name from the simple type upward, stopping before the common
    // ancestor. Example: for the simple type chain S to T to U with common ancestor U, S and T are
    // updated and the loop ends at U. With no common ancestor, the whole chain is walked.
    Map <String, SmTypeFacet> facets = new HashMap<String, SmTypeFacet>();

    for(;;) {
      SmSupport.updateEffectiveFacets(simpleType, facets);
      simpleType = simpleType.getBaseType();
      if (simpleType == null || simpleType == baseType)
        break;
    }
    // The gathered facets are appended to this type's own list, so compileFacets later compiles
    // them together with the type's own.
    for (Map.Entry<String, SmTypeFacet> stringSmTypeFacetEntry : facets.entrySet()) {
      addFacet(stringSmTypeFacetEntry.getValue());
    }
    // Compiled enumeration facets are added as they are. Any other is recreated as a fresh mutable
    // enumeration facet with the same string value, bound to this schema, so compileFacets
    // compiles it against this type.
    Iterator it = SmSupport.getEffectiveEnumerationFacets(dt.m_simpleType);
    while(it.hasNext()) {
      SmTypeFacet facet = (SmTypeFacet) it.next();
      if(facet instanceof SmTypeFacetEnumeration) { // already resolved
        addFacet(facet);
        continue;
      }
      MutableTypeFacet mutableFacet = factory.createTypeFacet(); 
      mutableFacet.setName(SmTypeFacet.FACET_ENUM_NAME);
      mutableFacet.setStringValue(facet.getStringValue());
      mutableFacet.setSchema(schema);
      addFacet(mutableFacet);
    }
    // Insert a new type node, which provides just the pattern facets from
    // the simple type. Any super types also get their own type nodes.

    MutableType baseTypeHead = null;
    MutableType baseTypeTail = null;
    // Builds a chain of new types from head to tail, one for each type between the simple type and
    // the common ancestor that has a pattern facet, each carrying only that type's pattern facets.
    simpleType = dt.m_simpleType;
    while(simpleType != baseType) {
      if(simpleType.getFacet(SmTypeFacet.FACET_PATTERN_NAME) != null) {
        // The first node takes over m_baseType as its base, along with the base's value and atomic
        // types.
        if(baseTypeHead == null) {
          // insert an extra type, so we can have different facets
          baseTypeTail = baseTypeHead = factory.createType();
          baseTypeTail.setSchema(schema);
          baseTypeTail.setBaseType(m_baseType);
          if (m_baseType != null) {
            baseTypeTail.setValueType(m_baseType.getValueType());
            baseTypeTail.setAtomicType(m_baseType.getAtomicType());
          }
        }
        else {
          // extra insert
          MutableType insert = baseTypeTail;
          // Each later node is spliced below the current tail: it inherits the tail's base, value
          // and atomic types and becomes the tail's base. Example: if S and then T have patterns,
          // the result is a head with S's patterns, then a node with T's patterns, then the
          // original base.
          baseTypeTail = factory.createType();
          baseTypeTail.setSchema(schema);
          baseTypeTail.setValueType(insert.getValueType());
          baseTypeTail.setAtomicType(insert.getAtomicType());
          baseTypeTail.setBaseType(insert.getBaseType());
          insert.setBaseType(baseTypeTail);
        }
        Iterator iter = simpleType.getFacets();
        // getFacet found a pattern facet above, so the iterator is non-empty and next may be
        // called before hasNext.
        while(true) {
          SmTypeFacet f = (SmTypeFacet) iter.next();
          if(SmTypeFacet.FACET_PATTERN_NAME.equals(f.getName())) {
            baseTypeTail.addFacet(f);
          }
          if(!iter.hasNext()) {
            break;
          }
        }
      }
      simpleType = simpleType.getBaseType();
    }
    // The head becomes this type's base, so the new pattern-carrying types sit between this type
    // and its old base.
    if(baseTypeHead != null) {
      m_baseType = baseTypeHead;
    }
  }

  /**
   * Returns the first type in the second chain, itself included, that also appears in the first
   * chain; returns null when either argument is null or the chains share none. Example: the chains
   * S to T to U and V to U give U.
   */
  private SmType findCommonAncestor(SmType baseType, SmType baseType2) {
    if(baseType == null || baseType2 == null) {
      return null;
    }
    Set<SmType> hishistory = new HashSet<SmType>();
    for(;;) {
      hishistory.add(baseType);
      baseType = baseType.getBaseType();
      if(null == baseType) {
        break;
      }
    }
    for(;;) {
      if(hishistory.contains(baseType2)) {
        return baseType2;
      }
      baseType2 = baseType2.getBaseType();
      if(null == baseType2) {
        break;
      }
    }
    return null;
  }

  /**
   * @see DefaultComponent#doCheckErrors
   */
  protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
    // The super checks run first, then resolution, so the constraints below see the resolved base,
    // members, facets and models.
    super.doCheckErrors(handler, factory);

    resolveComponents(handler, factory);

    if (m_attributes != null) {
      ((MutableAttributeGroup)m_attributes).checkErrors(handler, factory);
    }

    // Without constraint checking, only resolution and the attribute group's own check take place.
    if(!isConstraintChecking(handler)) {
      return;
    }

    // Constraint: (2.5.2) if a baseType must support derivation method.
    if (m_baseType != null) {
      // The derivation method is tested as a bit against the base's allowed-derivation bits; a
      // zero result means the base forbids it.
      if ((m_baseType.getAllowedDerivation() & getDerivationMethod()) == 0) {
        handler.error(new DefaultSchemaError(this, "Disallowed derivation: \""
                + SmSupport.getDerivationSubstitutionString(
                    getDerivationMethod(), -1) + "\" of basetype \""
                + m_baseType.getExpandedName() + '\"'));
      }
      // For an XSDL extension of a base whose content model has at least one particle, the mixed
      // setting must match the base's.
      if (1 == getDerivationMethod()
          && m_baseType.getContentModel() != null
          && m_baseType.getContentModel().getParticles().hasNext()
          && m_baseType.isMixedContent() != isMixedContent() 
          && getSchema() != null
          && "xsdl" == getSchema().getFlavor().getName()
          ) {
        handler.error(new DefaultSchemaError(this, "#cos-ct-extends.1.4.3.2.2.1: Extending complex types must preserve the 'mixed' state of the base type"));
      }

      // Constraint: simple types can't be extended. 
      if(m_baseType.getName() != null && SmSupport.isSimpleType(m_baseType)
        && !(SmSupport.isSimpleType(this))
        && 1 != getDerivationMethod()
      ) {
        // Raised when a named simple base is derived into a type that is not simple by any method
        // other than extension (method 1).
        handler.error(new DefaultSchemaError(this, "#ct-props-correct.2 Complex types can only extend simple types"));
      }
      
      // 3.4.6.2 Mapping Rules 3, if restricting and simple type then ensure valid facets.
      if(m_valueType != null && 2 == getDerivationMethod()) {
        // For a restriction with a value type, the first failed facet check is reported; a null
        // result means the restriction is valid.
        String invalidRestriction = isValidSimpleTypeRestriction(m_baseType, this);
        if(invalidRestriction != null) {
          handler.error(new DefaultSchemaError(this, invalidRestriction));
        }
      }
    }
    if (m_memberTypes != null) {
      for (int i = 0; i < m_memberTypes.size(); i++) {
        SmType mem = (SmType)m_memberTypes.get(i);

        // Each member type must allow this type's derivation method; the message tag depends on
        // whether that method is extension.
        if ((mem.getAllowedDerivation() & getDerivationMethod()) == 0) {
          String msgTag;
          if (1 == getDerivationMethod())
            msgTag = "#cos-ct-extends.1.1";
          else
            msgTag = "#derivation-ok-restriction.1";

          handler.error(new DefaultSchemaError(this, msgTag + " Type \""
                  + mem.getExpandedName() + "\" can't be used in a "
                  + SmSupport.getDerivationSubstitutionString(getDerivationMethod(), -1)));
        }

        // Constraint: 2.7.2 A type cannot have itself in its base or item type chain.  
        do {
          // Walks each member's whole base chain; reaching this type there is a circular
          // definition.
          if (mem == this) {
            handler.error(new DefaultSchemaError(mem, "#st-props-correct.2 circular definition in "+getValueType()+" type"));
          }
          mem = mem.getBaseType();
        } while (mem!=null);
      }
    }

    // Facet validity is checked on the compiled facets that resolveComponents left in m_facets.
    if (m_facets != null) {
      checkValidFacets(handler, factory);
    }
    // Types without a content model skip the particle checks below.
    if (getContentModel() == null)
      return;
    StackLight modelGroupStack = null;
    SmModelGroup cm = getContentModel();
    // Constraint: Check the Unique Particle Attribution - not for XDR.
    if(m_schema == null || m_schema.getFlavor() != XDR.FLAVOR) {
      // isDeterministicPair returns a pair of competing particles, or null when the content
      // model's pattern is deterministic; XDR schemas are exempt.
      Pair pair = cm.getContentModelRegExPattern().isDeterministicPair();
      if( pair != null) {
        handler.error(new DefaultSchemaError(this, 
          "#cos-nonambig the particles \""+pair.getFirst().toString()
          +"\" and \""+pair.getSecond().toString()+"\" are ambiguous "
          +"(violate \"Unique Particle Attribution\")" ));
      }    
    }

    // Init the declared element particles.
    Map declaredElements = new HashMap();
    
    // Scans the content model and each nested model group (component type 3) with an explicit
    // stack instead of recursion. declaredElements records the first element declaration
    // (component type 1) for each expanded name across all levels.
    while(true) {
      Iterator it = cm.getParticles();
      while (it.hasNext()) {
        SmParticle p = (SmParticle)it.next();
        SmParticleTerm t = p.getTerm();
        if (t.getComponentType() == 1) {
          ExpandedName termName = t.getExpandedName();
  
          if(null != declaredElements.get(termName)) {
            SmType type1 = (SmType)((SmElement)declaredElements.get(termName))
                .getType();
            SmType type2 = (SmType)((SmDataComponent)t).getType();
  
            // When either declaration's type is still a reference, the two are compared by
            // expanded name; otherwise they must be the very same type object.
            if (type1 instanceof DefaultTypeRef || type2 instanceof DefaultTypeRef) {
              if (!type1.getExpandedName().equals(type2.getExpandedName()))
                handler.error(new DefaultSchemaError(t,
                    "#cos-element-consistent Elements of same name ("+ termName +") "
                        + "must have identical type definitions."));
              // continue skips the identity check below once the reference comparison is done.
              continue;
            }
            if (type1 != type2)
              handler.error(new DefaultSchemaError(t,
                  "#cos-element-consistent Elements of same name ("+ termName +") "
                      + "must have identical type definitions."));
          }
          else {
            declaredElements.put(termName, t);
          }
        }
        else if (t.getComponentType() == 3) {
          if (modelGroupStack == null)
            modelGroupStack = new StackLight();

          modelGroupStack.push(t);
        }
      }

      // The next group to scan comes off the stack; the loop ends when none remain.
      cm = null;
      if(modelGroupStack != null && modelGroupStack.size() > 0) {
        cm = (SmModelGroup)modelGroupStack.pop(); }

      if (cm == null) { break; }
    }
  }

  protected boolean anyLoops(SmSchemaError.Handler handler) throws SmException {
    // Tortoise-and-hare cycle detection over the base type chain.
    SmType tortoise = this, hare = this;
    // hare takes two steps along resolved bases for each step of tortoise; a null or native base
    // ends the walk with no loop found. Example: if A's base is B and B's base is A, hare goes to
    // B and then to A, which equals tortoise A, so the cycle is reported against A.
    for (;;) {
      hare = getResolvedBaseType(hare);
      if (hare == null || hare.isNative())
        return false;
      if (hare == tortoise) {
        reportCircularDefinition(handler, tortoise);
        return true;
      }
      hare = getResolvedBaseType(hare);
      if (hare == null || hare.isNative())
        return false;
      if (hare == tortoise) {
        reportCircularDefinition(handler, tortoise);
        return true;
      }
      // tortoise only revisits types hare has already passed, so its base is non-null here.
      tortoise = getResolvedBaseType(tortoise);
    }
  }

  /**
   * A reference base is resolved through resolveComponent on every call, without storing the
   * result, and may come back null when resolution fails.
   */
  private SmType getResolvedBaseType(SmType type) {
    SmType typeBase = type.getBaseType();
    if (typeBase instanceof DefaultComponent && ((DefaultComponent) typeBase).isReference()) {
      return (SmType)resolveComponent(typeBase);
    }
    return typeBase;
  }
  
  /**
   * The error tag depends on whether the looping type is simple.
   */
  private static void reportCircularDefinition(SmSchemaError.Handler handler, SmType type) throws SmException {
    handler.error(new DefaultSchemaError(type, (SmSupport.isSimpleType(type)?
            "#st-props-correct.2" : "#ct-props-correct.3") + " circular definition"));
  }

  /**
   * Compares by identity along derived's base chain, derived included, so a type counts as its own
   * ancestor.
   */
  protected static boolean isAncestor(SmType ancestor, SmType derived) {
    while (derived != null) {
      if (derived == ancestor)
        return true;
      derived = derived.getBaseType();
    }
    return false;
  }

  /**
   * Collects the first typed value for each facet name in facetsmap, then checks combinations of
   * them. Pattern and enumeration facets, and facets without a typed value, stay out of the map.
   */
  protected void checkValidFacets(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
    Map facetsmap = new HashMap();
    Iterator facets = getFacets();
    while (facets.hasNext()) {
      SmTypeFacet f = (SmTypeFacet)facets.next();
      String fname = f.getName();

      // Sanity checking if f is compatible with current native type.
      SmSchema schema = getSchema();
      // The schema flavor decides whether each facet may appear on this type's native type.
      if (schema!=null && !schema.getFlavor().isAllowed(f, this)) {
        // Facet is not allowed on native type.
        handler.error(new DefaultSchemaError(f, "#cos-applicable-facets Facet \""
                  +fname+"\" is not permited on type \""+SmSupport.getNativeType(this)+"\" or its descendants."));
      }
      
      // Compile facet before validity checking.
      if(f instanceof MutableTypeFacet) {
        ((MutableTypeFacet)f).checkErrors(handler, factory);
      }
      
      // Enumeration facets must match others.
      if(SmTypeFacet.FACET_ENUM_NAME.equals(fname)) {
        // Compiled enumerations are skipped here; isValidSimpleTypeRestriction checks them against
        // the base.
        if(f instanceof SmTypeFacetCompiled) {
          continue;  // Skip enumerations facets
        } else {
          throw new UnsupportedOperationException("TODO");
        }
      }

      // Duplicates ok for pattern.
      if(fname.equals(SmTypeFacet.FACET_PATTERN_NAME))
        continue;

      if(f.getTypedValue() != null)  {
          
        // A repeated name is an error, and the first value is kept for the cross checks below.
        if(facetsmap.containsKey(fname)) {
          handler.error(new DefaultSchemaError(f, "#src-single-facet-value Facets must be unique."));
        }
        else {
          facetsmap.put(fname, (XmlAtomicValue)f.getTypedValue().getAtom(0));
        }

        SmType superTyp = this;
        // 2.4.3 (4.1)
        while ((superTyp = superTyp.getBaseType()) != null) {
          // The nearest ancestor that has the facet decides. If it is fixed, the string values
          // must match exactly, so "5" against a fixed "05" is an error even though the numbers
          // are equal. Either way the walk stops there.
          SmTypeFacet sf = superTyp.getFacet(fname);
          if (sf != null) {
            if (sf.isFixed()) {
              if (!f.getStringValue().equals(sf.getStringValue())) {
                handler.error(new DefaultSchemaError(f, "#cos-st-restricts.1.3 Can\'t restrict fixed facet \"" + sf.getName() + "\" from \""
                  + sf.getStringValue() + "\" to \"" + f.getStringValue() + '\"'));
              }
            }
            break;
          }
        }
      }
    }

    // length may not appear with minLength or maxLength; only this type's own facets are in the
    // map.
    if(facetsmap.containsKey(SmTypeFacet.FACET_LENGTH_NAME) && (facetsmap.containsKey(SmTypeFacet.FACET_MAXLENGTH_NAME) || facetsmap.containsKey(SmTypeFacet.FACET_MINLENGTH_NAME)))
      handler.error(new DefaultSchemaError(this, "#length-minLength-maxLength The length facet may not be mixed with either minLength or maxLength"));
    
    // Example: minLength 5 with maxLength 3 is an error; equal values pass.
    if(facetsmap.containsKey(SmTypeFacet.FACET_MAXLENGTH_NAME) && facetsmap.containsKey(SmTypeFacet.FACET_MINLENGTH_NAME)) {
      XmlAtomicValue minValue = (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_MINLENGTH_NAME);
      XmlAtomicValue maxValue = (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_MAXLENGTH_NAME);
      if(maxValue.compareTo(minValue)<0)
        handler.error(new DefaultSchemaError(this, 
          "#minLength-less-than-equal-to-maxLength The value of maxLength facet (" 
          + maxValue +") may not be smaller than that of minLength ("+minValue+')'));    
    }
    
    // Example: totalDigits 2 with fractionDigits 3 is an error; equal values pass.
    if(facetsmap.containsKey(SmTypeFacet.FACET_TOTALDIGITS_NAME) && facetsmap.containsKey(SmTypeFacet.FACET_FRACTIONDIGITS_NAME)) {
      XmlAtomicValue totalDigitsValue = (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_TOTALDIGITS_NAME);
      XmlAtomicValue fractionDigitsValue = (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_FRACTIONDIGITS_NAME);
      if(totalDigitsValue.compareTo(fractionDigitsValue)<0)
        handler.error(new DefaultSchemaError(this, 
          "#fractionDigits-totalDigits The value of totalDigits facet ("
          +totalDigitsValue+") may not be smaller than that of fractionDigits ("+fractionDigitsValue+')'));    
    }

    // Bound checks run only for value types in numericTypes, comparing the typed atoms with
    // compareTo. Example: minInclusive 10 with maxInclusive 5 fails, and minExclusive 5 with
    // maxInclusive 5 fails as well. maxInclusive together with maxExclusive fails whatever their
    // values.
    if(getValueType() != null && numericTypes.contains(getValueType())) {
      XmlAtomicValue maxInclusiveValue = facetsmap.containsKey(SmTypeFacet.FACET_MAXIN_NAME) ? (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_MAXIN_NAME) : null;
      XmlAtomicValue minInclusiveValue = facetsmap.containsKey(SmTypeFacet.FACET_MININ_NAME) ? (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_MININ_NAME) : null;
      XmlAtomicValue maxExclusiveValue = facetsmap.containsKey(SmTypeFacet.FACET_MAXEX_NAME) ? (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_MAXEX_NAME) : null;
      XmlAtomicValue minExclusiveValue = facetsmap.containsKey(SmTypeFacet.FACET_MINEX_NAME) ? (XmlAtomicValue) facetsmap.get(SmTypeFacet.FACET_MINEX_NAME) : null;
      
      // 4.3.7.4
      if(maxInclusiveValue != null && minInclusiveValue != null) {
        if(minInclusiveValue.compareTo(maxInclusiveValue)>0)
          handler.error( new DefaultSchemaError(this, maxInclusiveRestrictionRef));
      }
      
      if(maxInclusiveValue != null && maxExclusiveValue != null)
        handler.error( new DefaultSchemaError(this, maxExclusiveRestrictionRef));

      if(minExclusiveValue != null && maxExclusiveValue != null) {
        if(minExclusiveValue.compareTo(maxExclusiveValue) > 0)
          handler.error( new DefaultSchemaError(this, maxExclusiveRestrictionRef));
      }

      if(minInclusiveValue != null && minExclusiveValue != null)
        handler.error( new DefaultSchemaError(this, minExclusiveRestrictionRef));

      if(minExclusiveValue != null && maxInclusiveValue != null) {
        if(minExclusiveValue.compareTo(maxInclusiveValue) >= 0)
          handler.error( new DefaultSchemaError(this, minExclusiveRestrictionRef));
      }

      if(minInclusiveValue!=null && maxExclusiveValue!=null)
        if( minInclusiveValue.compareTo(maxExclusiveValue)>=0 )
          handler.error( new DefaultSchemaError(this, minInclusiveRestrictionRef));
        
    }
  }
  
  /**
   * Check that the restricted type is compatible with the baseType. Returns a
   * String with the error which occurs or null if no error
   * @param baseType
   * @param restrictedType
   */
  public static String isValidSimpleTypeRestriction(SmType baseType, SmType restrictedType) {
    // Returns null when valid, otherwise the message for the first failure; a type trivially
    // restricts itself.
    if(baseType == restrictedType) {
      return null;
    }
    // Only types derived from baseType through the base chain are checked facet by facet; any
    // other type gets the not-derived message at the end.
    if (isAncestor(baseType, restrictedType)) {
      // find the first type facet in the chain (which has to have the effective value).
      Map effectiveFacets = SmSupport.getEffectiveFacets(baseType);
      // The base's facets are looked up once, as SmSupport.getEffectiveFacets reports them, and
      // each restricted facet below is compared with the matching entry.
      SmTypeFacetEnumeration baseEnum = getEffectiveEnumeration(baseType);
      SmTypeFacet baseLength = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_LENGTH_NAME);
      SmTypeFacet baseMinLength = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_MINLENGTH_NAME);
      SmTypeFacet baseMaxLength = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_MAXLENGTH_NAME);
      SmTypeFacet baseMinInclusive = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_MININ_NAME);
      SmTypeFacet baseMaxInclusive = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_MAXIN_NAME);
      SmTypeFacet baseMinExclusive = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_MINEX_NAME);
      SmTypeFacet baseMaxExclusive = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_MAXEX_NAME);
      SmTypeFacet baseTotalDigit = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_TOTALDIGITS_NAME);
      SmTypeFacet baseFractionDigit = (SmTypeFacet) effectiveFacets.get(SmTypeFacet.FACET_FRACTIONDIGITS_NAME);
      
      // Check all the facets against the parent.
      Iterator iter = restrictedType.getFacets();
      while (iter.hasNext()) {
        Object o = iter.next();
        // Facets that are not compiled are logged to standard output and skipped, not validated.
        if (!(o instanceof SmTypeFacetCompiled)) {
          SmTypeFacet f = (SmTypeFacet) o;
          System.out.println("Not compiled "+f.getExpandedName()+"; value='"+f.getStringValue()+"' from " + f.getSchema().getLocation());
          continue;
        }
        SmTypeFacetCompiled compiledFacet = (SmTypeFacetCompiled) o;
        String facetName = compiledFacet.getName();
        
        // 2.4.3 (4.2)
        String whiteSpaceFacetName = SmTypeFacet.FACET_WHITESPACE_NAME;
        if (whiteSpaceFacetName.equals(facetName)) {
          WhitespaceFacet testValue = WhitespaceFacet.parse(compiledFacet.getStringValue());
          SmTypeFacet valueToTestAgainst = (SmTypeFacet) effectiveFacets.get(whiteSpaceFacetName);
          // When the base has no whitespace facet, one is allowed only if either type's value type
          // is "list" or "union", and then it must be collapse.
          if(valueToTestAgainst == null) {
            if("list" != restrictedType.getValueType() && "union" != restrictedType.getValueType() &&
              "list" != baseType.getValueType() && "union" != baseType.getValueType()) { 
              return "#cos-st-restricts.1.3 Facet whitespace is not contained by the parent";
            } 
            if(testValue != WhitespaceFacet.COLLAPSE) {
              return "#cos-st-restricts.2.2 Whitespace facet must be \"collapse\" for unions/lists";
            }
            continue;
          }

          // Otherwise WhitespaceFacet.mayRestrict decides whether the new whitespace value may
          // restrict the base's.
          if(!testValue.mayRestrict(WhitespaceFacet.parse(valueToTestAgainst.getStringValue()))) {
            return "#whiteSpace-valid-restriction \"" + compiledFacet.getStringValue() 
              + "\" can't restrict \"" + valueToTestAgainst.getStringValue() + '"';
          }
        }
        
        // Check enumeration facet against basetypes enumeration facets
        if (SmTypeFacet.FACET_ENUM_NAME.equals(facetName)) {
          if(baseEnum != null) {
            // The message lists every unmatched value, separated by commas, and adds an s to facet
            // when there is more than one; for example, two unmatched values give "facets"
            // followed by both.
            if(!compiledFacet.isValidRestriction(baseEnum)) {
              XmlTypedValue[] unacceptedFacetValues = 
                  ((EnumerationFacet)compiledFacet).getUnmatchedValues(baseEnum);
              StringBuffer msg = new StringBuffer();
              if (unacceptedFacetValues.length > 1) msg.append('s');
              msg.append(' ');
              for (int i = 0; i < unacceptedFacetValues.length; i++) {
                if (i != 0) msg.append(", ");
                msg.append(XmlTypedValueSupport.getDisplayString(unacceptedFacetValues[i]));
              }
              msg.append(" aren't allowed by the basetypes' enumerations.");
              return "#cos-st-restricts.1.3.2 facet" + msg;
            }
          }
          continue;
        }

        // Nasty checks against length/maxLength/minLength
        if(SmTypeFacet.FACET_LENGTH_NAME.equals(facetName)) {
          // Length facets are compared only with the base facet of the same name, through
          // isValidRestriction.
          if(baseLength != null && !compiledFacet.isValidRestriction(baseLength))
            return lengthRestrictionRef;
          continue;
        }
        if(SmTypeFacet.FACET_MINLENGTH_NAME.equals(facetName)) {
          if(baseMinLength != null && !compiledFacet.isValidRestriction(baseMinLength))
            return minLengthRestrictionRef;
        }
        if(SmTypeFacet.FACET_MAXLENGTH_NAME.equals(facetName)) {
          if(baseMaxLength != null && !compiledFacet.isValidRestriction(baseMaxLength))
            return maxLengthRestrictionRef;
          continue;
        }
        // Check that all the numeric facets are valid (within the bounds)
        if(numericTypes.contains(restrictedType.getValueType())) {
          // maxInclusive value does not exceed any maxExclusive value of the parent
          // maxInclusive value does not exceed any maxInclusive value of the parent
          // maxInclusive value is not below any minInclusive value of the parent
          // maxInclusive value is not below any minExclusive value of the parent
          if(SmTypeFacet.FACET_MAXIN_NAME.equals(facetName)) {
            // Each bound facet is checked against all four base bounds in turn, and the numeric
            // suffix tells which base facet failed. Example: a maxInclusive that breaks the base
            // maxExclusive returns the maxInclusive tag plus ".2".
            if(baseMaxInclusive != null && !compiledFacet.isValidRestriction(baseMaxInclusive))
              return maxInclusiveRestrictionRef +".1";
            if(baseMaxExclusive != null && !compiledFacet.isValidRestriction(baseMaxExclusive))
              return maxInclusiveRestrictionRef +".2";
            if(baseMinInclusive != null && !compiledFacet.isValidRestriction(baseMinInclusive))
              return maxInclusiveRestrictionRef +".3";
            if(baseMinExclusive != null && !compiledFacet.isValidRestriction(baseMinExclusive))
              return maxInclusiveRestrictionRef +".4";
            continue;
          }
          // maxExc value does not exceed any maxExc value of the parent
          // maxExc value does not exceed any maxInc value of the parent
          // maxExc value does not exceed any minInc value of the parent
          // maxExc value does not exceed any minExc value of the parent
          if(SmTypeFacet.FACET_MAXEX_NAME.equals(facetName)) {
            if(baseMaxExclusive != null && !compiledFacet.isValidRestriction(baseMaxExclusive))
              return maxExclusiveRestrictionRef +".1";
            if(baseMaxInclusive != null && !compiledFacet.isValidRestriction(baseMaxInclusive))
              return maxExclusiveRestrictionRef +".2";
            if(baseMinInclusive != null && !compiledFacet.isValidRestriction(baseMinInclusive))
              return maxExclusiveRestrictionRef +".3";
            if(baseMinExclusive != null && !compiledFacet.isValidRestriction(baseMinExclusive))
              return maxExclusiveRestrictionRef +".4";
            continue;
          }
          // minExc value does not exceed any minExc value of the parent
          // minExc value does not exceed any minInc value of the parent
          // minExc value does not exceed any maxInc value of the parent
          // minExc value does not exceed any maxExc value of the parent
          if(SmTypeFacet.FACET_MINEX_NAME.equals(facetName)) {
            if(baseMinExclusive != null && !compiledFacet.isValidRestriction(baseMinExclusive))
              return minExclusiveRestrictionRef +".1";
            if(baseMaxInclusive != null && !compiledFacet.isValidRestriction(baseMaxInclusive))
              return minExclusiveRestrictionRef +".2";
            if(baseMinInclusive != null && !compiledFacet.isValidRestriction(baseMinInclusive))
              return minExclusiveRestrictionRef +".3";
            if(baseMaxExclusive != null && !compiledFacet.isValidRestriction(baseMaxExclusive))
              return minExclusiveRestrictionRef +".4";
            continue;
          }
          // minInc value does not exceed any minInc value of the parent
          // minInc value does not exceed any maxInc value of the parent
          // minInc value does not exceed any minExc value of the parent
          // minInc value does not exceed any maxExc value of the parent
          if(SmTypeFacet.FACET_MININ_NAME.equals(facetName)) {
            if(baseMinInclusive != null && !compiledFacet.isValidRestriction(baseMinInclusive))
              return minInclusiveRestrictionRef +".1";
            if(baseMaxInclusive != null && !compiledFacet.isValidRestriction(baseMaxInclusive))
              return minInclusiveRestrictionRef +".2";
            if(baseMinExclusive != null && !compiledFacet.isValidRestriction(baseMinExclusive))
              return minInclusiveRestrictionRef +".3";
            if(baseMaxExclusive != null && !compiledFacet.isValidRestriction(baseMaxExclusive))
              return minInclusiveRestrictionRef +".4";
            continue;
          }
          // Digit facets are checked only when the value type is numeric, since they sit inside
          // this branch.
          if (SmTypeFacet.FACET_FRACTIONDIGITS_NAME.equals(facetName)) {
            if (baseFractionDigit != null && !compiledFacet.isValidRestriction(baseFractionDigit)) {
              return "#fractionDigits-valid-restriction";
            }
            continue;
          }
          if(SmTypeFacet.FACET_TOTALDIGITS_NAME.equals(facetName)) {
            if(baseTotalDigit != null && !compiledFacet.isValidRestriction(baseTotalDigit)) {
              return "#totalDigits-valid-restriction";
            }
            continue;
          }
        }
      }
      return null;
    }
    // Anonymous types fall back to an empty name for the restricted type and to "anonymous base
    // type" for the base.
    ExpandedName baseName = baseType.getExpandedName();
    ExpandedName restrictedName = restrictedType.getExpandedName();
    return "type " + (restrictedName != null ? restrictedName.toString() : "")
      + " is not derived from " + (baseName != null ? baseName.toString() : "anonymous base type");
  }

  /**
   * Returns the effective enumeration facet of the given type.
   * @return the effective enumeration facet, or null if there is none.
   */
  private static SmTypeFacetEnumeration getEffectiveEnumeration(SmType baseType) {
    // Takes only the first effective enumeration facet; an uncompiled one throws RuntimeException,
    // so the base's enumerations must already be compiled.
    Iterator it = SmSupport.getEffectiveEnumerationFacets(baseType);
    if(it.hasNext()) {
      SmTypeFacet f = (SmTypeFacet) it.next();
      if(f instanceof SmTypeFacetEnumeration) {
        return (SmTypeFacetEnumeration) f;
      } else {
        throw new RuntimeException();
      }
    } else {
      return null;
    }
  }

  /**
   * synchronized, so concurrent callers build the cache only once; the visitor's result is kept
   * for the life of the object.
   */
  public synchronized SmMapExpandedNameToSmElement getElementsInContext() {
    if (elementsInContext == null) {
      elementsInContext = SmElementsInContextVisitor.getElements(this);
    }
    return elementsInContext;
  }

  public synchronized SmMapExpandedNameToSmAttribute getAttributesInContext() {
    if (attributesInContext == null) {
      attributesInContext = SmAttributesInContextVisitor.getAttributes(this);
    }
    return attributesInContext;
  }

  /**
   * Compiler and compiled model behind getVmType; shallowClone copies both references, so a copy
   * made after compilation shares the same VmType.
   */
  private VmTypeCompiler vmTypeCompiler;
  private VmType vmType;
  /**
   * @see com.tibco.xml.schema.SmType#getVmType()
   */
  public VmType getVmType() {
    // Compiles on the first call if resolveComponents has not already done so, and reuses the
    // result afterwards.
    if(null == vmType) {
      vmType = vmTypeCompiler.compile(this);
    }
    return vmType;
  }
  
  /**
   * Value-type names for which checkValidFacets and isValidSimpleTypeRestriction run the numeric
   * bound and digit checks.
   */
  protected static final Set numericTypes = new HashSet(4);
  static {
    numericTypes.add("binary");
    numericTypes.add("decimal");
    numericTypes.add("float");
    numericTypes.add("integer");
  }
  /**
   * Both overloads delegate to validator, which only resolveComponents assigns, so they need the
   * type resolved first.
   */
  public XmlTypedValue validate(XmlTypedValue v, SerializationContext sc) throws SimpleTypeCompilerException {
    return validator.validate(this,sc,v);
  }
  public XmlTypedValue validate(String string, SerializationContext sc) throws SimpleTypeCompilerException {
    return validator.validate(this,sc,string);
  }

  public XmlTypedValueValidator getValidator() {
    return validator;
  }

  /**
   * Provide an identifier for this object, such as its type name, or associated element name.
   */
  public String getIdentifier() {
    // Example: the name Price gives type "Price", and a null name gives anonymous type.
    String name = getName();
    return null == name ? "anonymous type" : "type \""+name+'"';
  }

  /**
   * Reports this type's own errors, then, with recurse, visits the parts it owns: a non-global
   * base type, the attribute and element groups, every facet and each non-global member type.
   * Global components are not visited from here.
   */
  public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity severity, boolean recurse) {
    reportOwnErrors(reporter, severity);
    if(recurse) {
      if(null != m_baseType && !SmSupport.isGlobalComponent(m_baseType)) {
        reporter.visitContainer(m_baseType, severity, recurse);
      }
      if(null != m_attributes && !SmSupport.isGlobalComponent(m_attributes)) {
        reporter.visitContainer(m_attributes, severity, recurse);
      }
      if(null != m_elements && !SmSupport.isGlobalComponent(m_elements)) {
        reporter.visitContainer(m_elements, severity, recurse);
      }
      if(m_facets != null) {  
        for(int i=0, len = m_facets.size() ; i<len ; i++) {
          reporter.visitContainer(((SmTypeFacet)m_facets.get(i)), severity, recurse);
        }
      }
      if (m_memberTypes != null) {
        for(int i=0, len = m_memberTypes.size() ; i<len ; i++) {
          SmType mem = (SmType) m_memberTypes.get(i);
          if(!SmSupport.isGlobalComponent(mem)) {
            reporter.visitContainer(mem, severity, recurse);
          }
        }
      }
    }
  }
  
  
  /**
   * Moves this type and its locally owned base type, attribute model, content model and member
   * types to the new namespace; global components and facets are left as they are.
   */
  public void assumeNamespace(String newTns) {
    super.assumeNamespace(newTns);
    if (null != m_baseType  && !SmSupport.isGlobalComponent(m_baseType)) {
      ((MutableComponent) m_baseType).assumeNamespace(newTns);
    } 
    if (m_attributes != null && !SmSupport.isGlobalComponent(m_attributes)) {
      ((MutableModelGroup) m_attributes).assumeNamespace(newTns);
    }
    if (null != m_elements && !SmSupport.isGlobalComponent(m_elements)) {
      ((MutableModelGroup)m_elements).assumeNamespace(newTns);
    }
    if (m_memberTypes != null) {
      for(int i=0, len = m_memberTypes.size(); i<len ; i++) {
        MutableType memberType = (MutableType) m_memberTypes.get(i);
        if(!SmSupport.isGlobalComponent(memberType)) {
          memberType.assumeNamespace(newTns);
        }
      }
    }
  }

  public GeneralAttributesValidator getAttributesValidator() {
    return attributesValidator;
  }

  public LegacySimpleValidator getSimpleValidator() {
    return simpleValidator;
  }

  public void setAttributesValidator(GeneralAttributesValidator attributesValidator) {
    this.attributesValidator = attributesValidator;
  }

  public void setSimpleValidator(LegacySimpleValidator simpleValidator) {
    this.simpleValidator = simpleValidator;
  }
}
