/*
 * Models an XML element node as a sequence type for type inference over XML Schema. An instance
 * comes from an element declaration, from a wildcard, or from an explicit name with a given
 * nillability. The child, attribute and typed-value axes are derived lazily from the resolved
 * content type in a single computeAxes pass, under the instance lock. The descendant axis is built
 * separately by walking content models. The assert* methods return copies with one axis replaced;
 * the other methods match names, compute remainders, and remove parts from the child axis.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.QName;
import com.tibco.xml.schema.SmAttributeGroup;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmMetaForeignAttribute;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmWildcard;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 * The private copy constructors duplicate every field by reference. A variant can therefore differ
 * in exactly one axis, or only in its context.
 */
class ElementSequenceType extends AbstractSequenceType implements SmSequenceTypeElement {

  /**
   * Each public constructor sets at most one of element and wildcard. getParticleTerm returns
   * whichever one is set.
   */
  private final SmElement element;
  private final SmWildcard wildcard;
  /**
   * Null for a wildcard without an expanded name, or for a null declaration. Most matching methods
   * branch on this.
   */
  private final ExpandedName name;
  /**
   * Override content type. When it is null, resolveContentType falls back to the declaration's
   * type or to ANY_TYPE.
   */
  private final SmType type;
 
  /**
   * These caches stay null until computeAxes fills childType, attributeType and typedValueType
   * together. The first use of childAxis, attributeAxis, typedValue or isMixed triggers that pass.
   */
  private SmSequenceType childType;
  private SmSequenceType attributeType;
  private SmSequenceType typedValueType;
  /**
   * Filled separately by buildDescendantAxis; it does not depend on computeAxes.
   */
  private SmSequenceType descendantType;
  /**
   * nillableResolved makes resolveNillable inspect the declaration only once. nillabilityKnown is
   * false when nillable=true is just an assumed default.
   */
  private boolean nillableResolved = false;
  private boolean nillable;
  private boolean nillabilityKnown;
  /**
   * Only meaningful after computeAxes has run, which is why isMixed triggers it first.
   */
  private boolean mixed;
  
  /**
   * With no type given and no type on the declaration, the element uses ANY_TYPE. If the
   * declaration has a type, this.type stays null and resolveContentType later returns the
   * declaration's type.
   */
  public ElementSequenceType(SmSequenceTypeContext context, SmElement element, SmType type) { 
      super(context);
      this.element = element;
      this.wildcard = null;
      this.name = element == null ? null: element.getExpandedName();
      
      if (type == null && element != null && element.getType() == null) {
          this.type = XSDL.ANY_TYPE;
      } else { 
          this.type = type;
      }
   }
  
  /**
   * Wildcard form. A null type resolves to ANY_TYPE when content is needed, because there is no
   * declaration to fall back on.
   */
  public ElementSequenceType(SmSequenceTypeContext context, SmWildcard wildcard, SmType type) { 
      super(context);
      this.element = null;
      this.wildcard = wildcard;
      this.name = wildcard == null ? null: wildcard.getExpandedName();
      this.type = type;
  }
  
  public ElementSequenceType(SmSequenceTypeContext context, ExpandedName name, SmType type, boolean nillable) { 
      super(context);
      
      this.element = null;
      this.wildcard = null;
      this.name = name;
      this.type = type;
      
      // Nillability is given explicitly, so it is already resolved and known.
      this.nillable = nillable;
      this.nillableResolved = true;
      this.nillabilityKnown = true;
   }
  
  /**
   * Shares the context and every cached axis, so an assert* method can overwrite one field on the
   * copy and keep the rest.
   */
  private ElementSequenceType(ElementSequenceType other) { 
      super(other.getContext());
      this.mixed = other.mixed;
      this.nillable = other.nillable;
      this.nillabilityKnown = other.nillabilityKnown;
      this.nillableResolved = other.nillableResolved;
      this.attributeType = other.attributeType;
      this.childType = other.childType;
      this.typedValueType = other.typedValueType;
      this.element = other.element;
      this.wildcard = other.wildcard;
      this.type = other.type;
      this.name = other.name;
      this.descendantType = other.descendantType;
  }

  /**
   * Same field copy, but bound to a new context. createWithContext uses it and then rebinds the
   * cached child and attribute types.
   */
  private ElementSequenceType(SmSequenceTypeContext context, ElementSequenceType other) { 
      super(context);
      this.mixed = other.mixed;
      this.nillable = other.nillable;
      this.nillabilityKnown = other.nillabilityKnown;
      this.nillableResolved = other.nillableResolved;
      this.attributeType = other.attributeType;
      this.childType = other.childType;
      this.typedValueType = other.typedValueType;
      this.element = other.element;
      this.wildcard = other.wildcard;
      this.type = other.type;
      this.name = other.name;
      this.descendantType = other.descendantType;
  }
  
    /**
     * A named element picks localChild only on exact name equality and otherwise returns itself
     * unchanged. An unnamed one matches only a local name of "*", in any namespace. For example,
     * name {ns}a tested with {ns}a gives localChild, while {ns}b gives this.
     */
    @Override
    public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType localChild) {
        ExpandedName ename = getName();
        if (ename != null) {
            if (ename.equals(name)) {
                return localChild;
            } else {
                // no match
                return this;
            }
        } else {
            String localPart = name.getLocalName();
            if (localPart.equals("*")) {
                return localChild;
            } else {
                // no match
                return this;
            }
        }
    }

  @Override
  public SmSequenceType assertAttributeAxis(SmSequenceType pruned) {
    // Null is rejected because attributeAxis would treat a null attributeType as "not computed
    // yet" and recompute it.
    if (pruned == null) {
      throw new NullPointerException();
    }
    
    // make sure the axes are computed
    childAxis();
    
    // childAxis has just filled all three caches, so the copy never runs computeAxes. Otherwise a
    // later lazy computation on the copy would overwrite the asserted attributeType.
    ElementSequenceType copy = new ElementSequenceType(this);
    copy.attributeType = pruned;
    return copy;
  }

  @Override
  public SmSequenceType assertChildAxis(SmSequenceType target) {
    if (target == null) {
      throw new NullPointerException();
    }
        
    // make sure the axes are computed
    childAxis();
        
    // As in assertAttributeAxis, the axes are computed first so that a later attributeAxis call on
    // the copy cannot rerun computeAxes and overwrite the asserted childType.
    ElementSequenceType copy = new ElementSequenceType(this);
    copy.childType = target;
    return copy;
  }
  
  @Override
  public SmSequenceType assertTypedValue(SmSequenceType typedType) {
    if (typedType == null) {
      throw new NullPointerException();
    }
    
    // make sure the typedValue is valid
    this.typedValue(true);
    
    // typedValue(true) has already run computeAxes, so the asserted typedValueType on the copy is
    // never replaced by a lazy recomputation.
    ElementSequenceType copy = new ElementSequenceType(this);
    copy.typedValueType = typedType;
    return copy;
  }
 
  @Override
  public SmSequenceType assertType(SmType newType) {
    if (newType == null) { 
      throw new NullPointerException();
    }
    
    // Keeping the declaration lets nillability be resolved again from it. Without a declaration,
    // the current nillability is carried over.
    if (element != null) {
    	// A declaration rebuilt with the new type gets fresh caches and resolves its nillability
    	// again on demand.
    	return new ElementSequenceType( getContext(), element, newType);
    }
    ElementSequenceType result = new ElementSequenceType(getContext(), getName(), newType, isNillable());
    // The name constructor marks nillability as known, so the real flag is copied back. This keeps
    // an assumed default still marked as unknown.
    result.nillabilityKnown = isNillabilityKnown();
    return result;
  }
    
  @Override
  public SmParticleTerm getParticleTerm() {
    // For the explicit-name form both fields are null, so the result is null.
    if (wildcard != null) {
      return wildcard;
    } else {
      return element;
    }
  }
  
  @Override
  public SmSequenceType parentAxis() {
    // The parent is taken from the construction context. Without one, the element may sit under a
    // document or another element.
    if (this.context.getParent() == null) {
      return SMDT.DOCUMENT_OR_ELEMENT_NODE;
    } else {
      return this.context.getParent();
    }
  }

  /**
   * An element node never matches a text, comment or processing-instruction test, so each of these
   * returns VOID.
   */
  public SmSequenceType textTest() {
      return SMDT.VOID;
  }
  
  public SmSequenceType commentTest() {
      return SMDT.VOID;
  }
  
  public SmSequenceType processingInstructionTest(ExpandedName name, String target) {
      return SMDT.VOID;
  }
  
  /**
   * Declared elements print as schema-element(QName). Others print element(name,type), using "*"
   * when the name's namespace and local part are both "*". The "?" is added only if the nillable
   * field is already set, since this reads the field rather than calling isNillable. For example,
   * an unnamed wildcard with nillable type p:T prints "element(,p:T?)".
   */
  public String formatAsSequenceType(NamespaceToPrefixResolver r) {
    final StringBuffer b = new StringBuffer();

    if (this.element != null) {
        b.append("schema-element(");
        b.append(this.element.getExpandedName().getQName(r));
        b.append(")");
    } else {
        b.append("element(");

        if (this.name != null) {
            if ("*".equals(this.name.getNamespaceURI()) && "*".equals(this.name.getLocalName())) { 
                b.append("*");
            } else {
                b.append(this.name.getQName(r));
            }
        }
        if (this.type != null) {
            b.append(",");
            b.append(this.type.getExpandedName().getQName(r));
            if (this.nillable) { 
                b.append("?");
            }
        }
        b.append(")");
    }
    
    return b.toString();
  }

  public void registerAllNamespaces(NamespaceContextRegistry registry) {
  	// A prefix is obtained or added for each namespace present: the name's namespace and the
  	// override type's namespace.
  	if (this.name != null) {
  		registry.getOrAddPrefixForNamespaceURI(this.name.getNamespaceURI());
  	}
  	if (this.type != null) {
  		registry.getOrAddPrefixForNamespaceURI(this.type.getNamespace());
  	}
  }

  public static String formatName(SmDataComponent component, NamespaceToPrefixResolver r) {
      ExpandedName expandedName = component.getExpandedName();
      QName qName;
      
      // If the resolver cannot map the namespace and getQName throws, the result falls back to a
      // QName built with "<unknown>" and the local name.
      try {
          qName = expandedName.getQName(r);
      }
      catch (Exception ex) {
          qName = new QName("<unknown>", expandedName.getLocalName());
      }
      return qName.toString();
  }
  
  public String describeElement(NamespaceToPrefixResolver r, boolean importTree, int depth) {
    // The import form applies only to declared elements. It assumes name is set, which the first
    // constructor guarantees for a non-null declaration.
    if (importTree && element != null) {
      QName qname = this.name.getQName(r);
      return "import-element " + qname.toString();
    } else {
        // Don't show the name if there is none (eg. a wildcard)
        if (this.name == null) {
            return "element";
        } else {
            QName qname = this.name.getQName(r);
            return "element " + qname.toString();
        }
    }
  }
    
  public SmSequenceType[] getChildren() {
    // Splits the lazily computed child axis into its top-level terms.
    return SmSequenceTypeSupport.extractTermSequence(childAxis());
  }
    
  public ExpandedName getName() {
    return this.name;
  }
  
  /**
   * Returns the raw override, possibly null, unlike resolveContentType, which applies the
   * fallbacks.
   */
  @Override
  public SmType getElementOverrideType() {
      return this.type;
  }
  
  public SmType getType() {
      return this.type;
  }
  
  public SmSequenceType selfAxis() {
    return this;
  }
    
  /**
   * Get nodes on the child axis of an element node.
   */
  public SmSequenceType childAxis() {
    // The lock ensures concurrent first calls run computeAxes once. attributeAxis, typedValue,
    // isMixed and resolveNillable use the same lock.
    synchronized(this) {
      if (childType == null) {
        computeAxes();
      }
      return childType;
    }
  }
  
  public SmSequenceType descendantAxis() { 
    // Cached under the instance lock but built independently of the other axes.
    synchronized(this) {
      if (descendantType == null) { 
        descendantType = buildDescendantAxis();
      }
    }
    return descendantType;
  }
  
  /**
   * Type used only while collecting descendants.
   */
  static class ContentCollector {
    /**
     * types collects element particles in the order they are found. seenElements stops revisits,
     * so recursive content models terminate. textType holds the single text entry that is appended
     * last.
     */
    public ArrayList types = new ArrayList();
    public HashSet seenElements = new HashSet();
    public HashSet seenTypes = new HashSet();
    public SmSequenceType textType;
  }
    
  /**
   * Produces a repeating choice over every distinct element reachable from the content type, plus
   * text if any type along the way allows it. For example, mixed content with child a, whose type
   * contains b, gives (a | b | text)*. The context parent is SMDT.ITEM, not this element.
   */
  private SmSequenceType buildDescendantAxis() { 
    SmType type = resolveContentType();
    SmSequenceTypeContext context = new SmSequenceTypeContext(getDocumentType(), SMDT.ITEM);
    ContentCollector collector = new ContentCollector();
    collectContent(type, context, collector);
    // Create descendant axis type.
    ArrayList children = collector.types;
    if (collector.textType != null) { 
        children.add(collector.textType);
    }
    return SmSequenceTypeFactory.createRepeats(SmSequenceTypeFactory.createChoice((SmSequenceType[])children.toArray(new SmSequenceType[children.size()])),
                                               SmCardinality.REPEATING);
  }
  
  private static void collectContent(SmType type, SmSequenceTypeContext context, ContentCollector collector) {
    // A text-only type contributes only text. A mixed type adds text and then still walks its
    // particles. A null content model ends the walk for that type.
    SmModelGroup content = type.getContentModel();
    if (SmSupport.isTextOnlyContent(type)) { 
        addTextNode(collector);       
    } else { 
        if (type.isMixedContent()) { 
            addTextNode(collector);
        }
        if (content == null) {
            return;
        }
        SmSequenceType typeContext = SmSequenceTypeFactory.create(context, content, false);
        collectParticle(typeContext, context, collector);
    }
  }
    
  private static void collectParticle(SmSequenceType typeContext, SmSequenceTypeContext context, ContentCollector collector) {
    SmParticleTerm term = typeContext.getParticleTerm();
    // A declared element is recorded once and its own type is searched recursively. For other
    // terms, codes 10, 11 and 12 recurse into both children, while 13 and 15 recurse into the
    // first only. Any other code, such as a wildcard term, contributes nothing.
    if (term instanceof SmElement) {
       SmElement element = (SmElement)term;
       // Don't collect the same element twice.
       if (collector.seenElements.contains(element)) {
           return;
       }
       // The element is marked before its type is walked, so an element whose content contains
       // itself stops on the second visit.
       collector.seenElements.add(element);
       collector.types.add(typeContext);
       SmType elementType = element.getType();
       if (elementType != null) {
           collectContent(elementType, context, collector);
       }
    } else { 
        int typeCode = typeContext.getTypeCode(); 
        switch(typeCode) { 
            case 12: 
            case 10:
            case 11: { 
                collectParticle(typeContext.getFirstChildComponent(), context, collector);
                collectParticle(typeContext.getSecondChildComponent(), context, collector);
                break;
            }
            case 13: 
            case 15: {
                collectParticle(typeContext.getFirstChildComponent(), context, collector);
                break;
            }
        }
    }
  }
  
  private static void addTextNode(ContentCollector collector) { 
        // The first text occurrence sets TEXT_NODE. Later ones wrap the current text type as
        // repeating only when it allows no occurrences; otherwise it is kept unchanged.
        if (collector.textType == null) { 
            collector.textType = SMDT.TEXT_NODE;
        } else {
            if (collector.textType.quantifier().getMaxOccurs() == 0) {
                collector.textType = SmSequenceTypeFactory.createRepeats(collector.textType, SmCardinality.REPEATING);
            }
        }
  }
  
  @Override
  public SmSequenceType getElementInContext(ExpandedName elementName) {
    // Matches only this element's own name. An unnamed element gets null because equals(null) is
    // false.
    if (elementName.equals(this.name)) {
        return this;
    } else {
        return null;
    }
  }
    
  @Override
  public SmSequenceType getAttributeInContext(ExpandedName attributeName) {
      // No attribute is looked up by name on element types; the result is always null.
      return null;
  }

  /**
   * Get nodes on the attribute axis of this element.
   */
  public SmSequenceType attributeAxis() {
    // Same lazy pattern as childAxis. attributeType is set by the same computeAxes pass.
    synchronized(this) {
      if (attributeType == null) {
        computeAxes();
      }
      return attributeType;
    }
  }
  
  /*
   * The type describing the content of this element.
   */
  private SmType resolveContentType() {
    // Precedence is the override type, then the declaration's type, then ANY_TYPE for wildcards
    // and explicit names without a type.
    if (this.type != null) {
      return this.type;
    } 
    if (this.element != null) {
    	return this.element.getType();
    }
    return XSDL.ANY_TYPE;
  }
  
  /**
   * Calculate the value of childType, typedValueType and attributeType.
   */
  private void computeAxes() {
    SmType type = resolveContentType();
    // Child and attribute types are created in a context whose parent is this element, which
    // records this element as their parent.
    SmSequenceTypeContext context = new SmSequenceTypeContext(getDocumentType(), this);
    SmModelGroup content = type.getContentModel();
    // Cached here, so isMixed must run computeAxes before reading it.
    this.mixed = type.isMixedContent();
    
    boolean anyType = isAnyType(type);
    
    // Set the child node type
    if (SmSupport.isTextOnlyContent(type)) {
      // Text-only content: the child axis is text built from the type, and the typed value is
      // derived from that text.
      childType = SmSequenceTypeFactory.createText(context, type);
      typedValueType = this.childType.typedValue(true);
    } else {
      if (content == null) {
        // With no particles, the child axis is VOID, or a text node when the type is mixed.
        childType = SMDT.VOID;
        if (type.isMixedContent()) {
          childType = SMDT.TEXT_NODE;
        }
      } else {
    	SmSequenceType particle;
        try {
        	particle = SmSequenceTypeFactory.create(context, content, false);
        } catch (RuntimeException ex) {
            // The element name is added to the message so that content-model failures can be
            // traced to a declaration.
            throw new RuntimeException("Internal error getting content model for element: " + this.getName() + " error: " + ex.getMessage());
        }
        // Mixed content interleaves repeating text with the particle, so text may appear between
        // child elements.
        if (type.isMixedContent()) {
          // mixed content 
          childType =  SmSequenceTypeFactory.createInterleave(SMDT.UNKNOWN_REPEATING_ANY_TEXT,
                                                   particle);
        } else {
          // element only content
          childType = particle;
        }
      }
      // ANY_TYPE may or may not carry an atomic value.
      if (anyType) {
        // anyType
        typedValueType = SMDT.OPTIONAL_ATOMIC_VALUE;
      } else {
          // When the base type is ANY_SIMPLE_TYPE, the particle-based child axis is replaced by
          // text built from the type, and the typed value is a single atomic value. Otherwise
          // there is no typed value.
          if (type.getBaseType() == XSDL.ANY_SIMPLE_TYPE) {
              typedValueType = SMDT.ATOMIC_VALUE;
              childType = SmSequenceTypeFactory.createText(context, type);
          } else { 
              typedValueType = SMDT.VOID;
          }
      }
    }

    // attributes
    SmAttributeGroup attribs = type.getAttributeModel();
    // A null attribute model starts as VOID before the xsi attributes are added.
    if (attribs == null) {
        attributeType = SMDT.VOID;
    } else {
        try {
            if (anyType) {
                // ANY_TYPE admits any number of arbitrary attributes.
                attributeType = SMDT.REPEATING_ANY_ATTRIBUTE.createWithContext(context);
            } else {
                attributeType = SmSequenceTypeFactory.create(context, attribs, false);
            }
        } catch (Exception ex) {
            throw new RuntimeException("Internal error getting attribute model for element: " + this.getName() + " error: " + ex.getMessage());
        }
    }

    // Add the magic xsi attributes, depending on nillability.
	SmSequenceType addedAttribute = isNillable() ? SMDT.MAGIC_ATTRIBUTES_NILLABLE : SMDT.MAGIC_ATTRIBUTES_NOT_NILLABLE;
    // isNillable may resolve nillability here for the first time. If there are no other
    // attributes, the xsi set stands alone; otherwise it is interleaved with them.
    if (SmSequenceTypeSupport.isVoid(attributeType)) {
        attributeType = addedAttribute;
    } else {
    	attributeType =  SmSequenceTypeFactory.createInterleave(attributeType, addedAttribute);
    }    
  }
  
  private static boolean isAnyType(SmType type) {
  	// This is an identity check: only the shared ANY_TYPE instance counts, not types derived from
  	// it.
  	if (type == XSDL.ANY_TYPE) { 
  		return true;
  	} else { 
  		return false;
  	}
  }
  
  public boolean isNillable() { 
    // Resolution is lazy and happens once per instance; isNillabilityKnown goes through the same
    // path.
    resolveNillable();
    return this.nillable;
  }
  
  public boolean isNillabilityKnown() { 
    resolveNillable();
    return this.nillabilityKnown;
  }
  
    /**
     * Uses the same lock as the axis caches. Without a declaration, the element is assumed
     * nillable and marked unknown. When the declaration's schema and schema namespace are present,
     * an isNillable foreign attribute decides, and if it is absent or unreadable the element is
     * assumed nillable and unknown. Otherwise the declaration's own isNillable applies.
     */
    private synchronized void resolveNillable() { 
        if (nillableResolved) { 
            return;
        }
        
        if (element == null) {
            // Without an element declaration nillability is unknown; assume nillable.
            this.nillable = true;
            nillabilityKnown = false;
        } else {
          SmSchema schema = element.getSchema(); 
          if (schema != null && schema.getNamespace() != null && schema.getNamespace().startsWith("")) { 
              // Check the isNillable foreign attribute.
              Boolean b = readNillableAttribute(this.element); 
              if (b == null) {
                  nillabilityKnown = false;
                  this.nillable = true;
              } else {
                  nillabilityKnown = true;
                  this.nillable = b.booleanValue(); 
              }
          } else {
              nillabilityKnown = true;
              this.nillable = this.element.isNillable();
          }        
        }
        nillableResolved = true;
    }
    
    /**
     * Name of the foreign attribute that readNillableAttribute looks for on the declaration.
     */
    private static ExpandedName nillableAttributeName = ExpandedName.makeName("", "isNillable");
    
    private static Boolean readNillableAttribute(SmElement element) { 
        // The first matching attribute whose value is "true" or "false", in any letter case,
        // decides. Other values are skipped and the scan continues. Null means no usable attribute
        // was found.
        Iterator foreignAttributes = element.getMetaForeignAttributes();
        while (foreignAttributes.hasNext()) { 
            SmMetaForeignAttribute attr = (SmMetaForeignAttribute)foreignAttributes.next();
            if (nillableAttributeName.equals(attr.getExpandedName())) { 
                String value = attr.getValue();
                if (value != null) { 
                    if (value.equalsIgnoreCase("true")) { 
                        return Boolean.TRUE;
                    }
                    if (value.equalsIgnoreCase("false")) {
                        return Boolean.FALSE;
                    }
                }
            }
        }        
        return null;
    }
        
  public int getTypeCode() {
    // This is the code this class reports. equalsType, commonPrimeWith and getRemainingAfterType
    // recognise element types by it.
    return 3;
  }
  
  public SmSequenceType nameTest(ExpandedName target) {
      // A named element returns this on an exact match, or when the target's local part is "*" and
      // its namespace is "*" or equal to the name's namespace (null equals null via ==). It also
      // returns this when the target's namespace is "*" and the local names are equal. For
      // example, with name {ns}a, targets {ns}* and {*}a give this, while {x}a gives VOID.
      if (this.name != null) { 
          if (this.name.equals(target)) {
              return this;
          } else if (target.getLocalName().equals("*")) { 
              // Match all in this namespace
              if ("*".equals(target.getNamespaceURI())) {
                  // or all in any namespace
                  return this;
              } else if (target.getNamespaceURI() == this.name.getNamespaceURI()) { 
                  return this;
              } else if (target.getNamespaceURI() != null && target.getNamespaceURI().equals(this.name.getNamespaceURI())) {
                  return this;
              }
          } else if ("*".equals(target.getNamespaceURI()) && this.name.getLocalName().equals(target.getLocalName())) {
              return this;
          }          
          return SMDT.VOID;
      } else { 
          // An unnamed element behind a wildcard first rejects a concrete namespace the wildcard
          // does not admit. A "*" in the local part or namespace returns this. A fully concrete
          // name yields an optional element of that name that keeps this type and nillability.
          String targetNS = target.getNamespaceURI(); 
          if (this.wildcard != null) {
              if (!"*".equals(targetNS)) {
                  if (!SmSupport.matches(this.wildcard, targetNS)) {
                      // Match against wildcard namespace.
                      return SMDT.VOID;
                  }
              }
          }
          if (target.getLocalName().equals("*") || "*".equals(targetNS)) { 
              // Match all in this namespace
              return this;
          } else {
              // An optional element with the requested name.
              return SmSequenceTypeFactory.createRepeats(new ElementSequenceType(getContext(), target, this.type, isNillable()), SmCardinality.UNKNOWN_OPTIONAL);
          }
      }
  }
  
  /**
   * A match returns a remainder that consumes this element entirely, with VOID for both other
   * parts; no match returns null. An unnamed element matches any target whose namespace its
   * wildcard admits. A named one needs an equal name, or an equal or "*" local part together with
   * a namespace that is "*", null on both sides, or equal.
   */
  private SmSequenceTypeRemainder remainderFor(ExpandedName target) {
      if (this.name == null) { 
          if (this.wildcard != null) { 
              if (!"*".equals(target.getNamespaceURI())) {
                  if (!SmSupport.matches(this.wildcard, target.getNamespaceURI())) {
                      // Match against wildcard namespace.
                      return null;
                  }
              }    
          } 
          return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
      }
      if (target.equals(this.name)) {
          return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
      } else { 
          boolean localMatch;
          if (target.getLocalName().equals("*")) {
              localMatch = true;
          } else {
              localMatch = target.getLocalName().equals(this.name.getLocalName());
          }
          
          if (localMatch) {
              boolean namespaceMatch;
              if ("*".equals(target.getNamespaceURI())) {
                  namespaceMatch = true;
              } else if (target.getNamespaceURI() == null) {
                  namespaceMatch = this.name.getNamespaceURI() == null;
              } else {
                  namespaceMatch = target.getNamespaceURI().equals(this.name.getNamespaceURI());
              }
              if (namespaceMatch) {
                  return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
              } else {
                  return null;
              }
          }
      }
      return null;
  }
    
  public SmSequenceType getSubstitutionGroup() {
      // Returns the declaration's substitution group head wrapped as its own type, or VOID when
      // there is none.
      if (this.element != null) { 
          SmElement actual = this.element.getSubstitutionGroup();
          if (actual != null) { 
              return SmSequenceTypeFactory.create(actual);
          }
      }
      return SMDT.VOID;
  }
  
  @Override
  public boolean isMixed() { 
    // mixed is only set by computeAxes, so the axes are computed first.
    synchronized(this) {
      if (childType == null) {
        computeAxes();
      }
      return mixed;
    }
  }
  
  /**
   * The remainder after an element node?
   */
  public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType type, boolean canSkip) {
    // Another element type is matched by its name, with an unnamed one treated as anyName. If that
    // fails, matching is retried with the other type's substitution group head. Codes 15 and 13
    // unwrap their first child. Any other code gives null.
    int typeCode = type.getTypeCode();
    if (typeCode == 3) { 
        ExpandedName name = type.getName();
        if (name == null) { 
        	name = anyName;
        }
        SmSequenceTypeRemainder remainder = remainderFor(name);
        if (remainder != null) { 
            return remainder;
        } else {
            // Test for global substitution remainder. 
            return getRemainingAfterType(type.getSubstitutionGroup(), canSkip);
        }
    } else if (typeCode == 15) { 
        return getRemainingAfterType(type.getFirstChildComponent(), canSkip);
    } else if (typeCode == 13) {
        return getRemainingAfterType(type.getFirstChildComponent(), canSkip);
    } else {
        // attributes, different nodetypes don't match.
        return null; 
    }
  }
  
  public SmSequenceType unsupportedOperation(SmSequenceType operation) {
    // Always throws, whatever operation is passed.
    throw new RuntimeException();
  }
    
  public SmSequenceTypeRemainder skip() {
    // Skipping consumes this element whole, leaving VOID for both other parts.
    return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
  }

  public SmSequenceType typedValue(boolean isType) {
    // false returns the string value. true returns the cached typedValueType, computing the axes
    // on first use.
    if (!isType) {
      return stringValue();
    }
    synchronized(this) {
      if (typedValueType == null) {
        computeAxes();
      }
      return typedValueType;
    }
  }
  
  public SmSequenceType stringValue() {
      return this.typedValue(true).stringValue();
  }
    
  public boolean equalsType(SmSequenceType other) {
    if (other == this) {
      return true;
    } else if (other.getTypeCode() != 3) {
      return false;
    } else { 
        // The other type's particle term must be identical to this declaration or this wildcard;
        // null matches null, so two explicit-name forms pass. Names must be equal or both absent,
        // and override types must be the same instance.
        if (this.element != other.getParticleTerm() && this.wildcard != other.getParticleTerm()) {
            return false;
        }
        ExpandedName otherName = other.getName(); 
        if ((this.name == null) != (otherName == null)) {
            return false;
        }
        if (this.name != null && !this.name.equals(otherName)) {
            return false;
        }
        if (this.type != other.getElementOverrideType()) {
            return false;
        }
    }
    return true;
  }
  
  public SmSequenceType commonPrimeWith(SmSequenceType other) {
    int otherTypeCode = other.getTypeCode(); 
    // For codes 15, 13 and 11 the other type does the work. An equal element returns this. Any
    // other node type gives NONE. Code 16 returns the other type. Every remaining code throws.
    if (otherTypeCode == 15 || otherTypeCode == 13 || otherTypeCode == 11) { 
      return other.commonPrimeWith(this);
    } else if (otherTypeCode == 3 && equalsType(other)) {
      return this;
    } else if (SmSequenceTypeSupport.isNodeType(otherTypeCode)) {
      return SMDT.NONE;
    } else if (otherTypeCode == 16) {
      return other;
    } else {
      throw new RuntimeException("common prime with on element xtype NYI: "+otherTypeCode);
    }
  }

  @Override
  public int hashCode() {
    // All unnamed element types share the constant 153.
    return this.name != null ? this.name.hashCode() : 153;
  }
  
  /**
   * Is this type abstract, with respect to further declared substitution.
   */
  public boolean isAbstractType(boolean anyTypeIsAbstract) { 
    // Abstract if the resolved content type is abstract. When anyTypeIsAbstract is set, an
    // any-type also counts as abstract.
    SmType elementType = resolveContentType();
    if (elementType.isAbstract()) { 
        return true;
    } else if (anyTypeIsAbstract) { 
        if (SmSequenceTypeSupport.isAny(elementType)) { 
            return true;
        }
    }
    return false;
  }
  
  public SmSequenceType getCommonShortestRemainder(SmSequenceType otherType) { 
    // Equal types and VOID both leave this element as the common remainder; anything else yields
    // null.
    if (equalsType(otherType)) { 
      return this; 
    } else if (SmSequenceTypeSupport.isVoid(otherType)) {
      return this;
    } else {
      return null;
    }
  }
  
  public String getNodeStepElement(NamespaceResolver resolver) {
      // Returns null when there is no name. If the resolver fails, the bare local name is returned
      // instead of a QName.
      if (this.name != null) { 
          try {
              QName qName = this.name.getQName(resolver);
              return qName.toString();
          } catch (Exception ex) {
              return this.name.getLocalName();
          }
      }
      return null;
  }
  
  public SmSequenceType createWithContext(SmSequenceTypeContext context) {
	  ElementSequenceType cloned = new ElementSequenceType(context, this);
	  // The shared ELEMENT_NODE constant is cloned without rebinding its caches.
	  if (this != SMDT.ELEMENT_NODE) {
		  // Rebind an already computed content model to the new context.
		  if (cloned.childType != null && cloned.childType != SMDT.ELEMENT_NODE) {
			  // Cached child types are re-created with the new document and the clone as parent,
			  // so their parent leads to the clone rather than the original. typedValueType and
			  // descendantType stay shared.
			  cloned.childType = this.childType.createWithContext(this.childType.getContext().createWithDocumentAndParent(context.getDocument(), cloned));
		  }
		  // Rebind an already computed attribute model to the new context.
		  if (cloned.attributeType != null && cloned.attributeType != SMDT.ATTRIBUTE_NODE) {
			  // The same rebinding applies to cached attribute types, except the shared
			  // ATTRIBUTE_NODE constant.
			  cloned.attributeType = this.attributeType.createWithContext(this.attributeType.getContext().createWithDocumentAndParent(context.getDocument(), cloned));
		  }
	  }
	  return cloned;
  }
  
    SmSequenceType removeFromChildAxis(SmSequenceType partition) {
        // Strict removal: see removeType for how strictness changes which side of a code-10 node
        // is kept.
        SmSequenceType pruned = removeType(this.childAxis(), partition, true); 
        return pruned;
    }
  
    SmSequenceType removeFromChildAxisSimplified(SmSequenceType partition) {
        // Non-strict removal, after which codes 10, 11 and 12 may be rebuilt by simplifyType.
        SmSequenceType pruned = removeType(this.childAxis(), partition, false);
        return simplifyType(pruned);
    }
    
    /**
     * Types are compared by identity; a match becomes VOID. Composite nodes are rebuilt only when
     * a child changed, so untouched subtrees keep their identity. Codes other than 10 to 15 are
     * returned unchanged.
     */
    private static SmSequenceType removeType(SmSequenceType inType, SmSequenceType removeType, boolean strict) {
        if (inType == removeType) {
            return SMDT.VOID;
        }
        int code = inType.getTypeCode(); 
        // Code 15 is replaced by its first child after removal.
        if (code == 15) { 
            return removeType(inType.getFirstChildComponent(), removeType, strict);
        } else if (code == 13) {
            // For code 13, an unchanged child keeps the node, a child that became void makes the
            // result void, and otherwise the child is rewrapped with the original occurrence.
            SmSequenceType newType = removeType(inType.getFirstChildComponent(), removeType, strict);
            if (newType == inType.getFirstChildComponent()) { 
                return inType;
            } else { 
                if (SmSequenceTypeSupport.isVoid(newType)) { 
                    return newType;
                }
                return SmSequenceTypeFactory.createRepeats(inType.getContext(), newType, inType.getOccurrence());
            }
        } else if (code == 10) { 
            // For code 10, a strict removal whose target lies in the second child returns only the
            // second child's result. A non-strict one whose target lies in the first child returns
            // only the first child's result. Otherwise both children are rebuilt.
            if (strict) { 
                if (containsType(inType.getSecondChildComponent(), removeType)) { 
                    return removeType(inType.getSecondChildComponent(), removeType, strict);
                } 
            } else { 
                if (containsType(inType.getFirstChildComponent(), removeType)) { 
                    return removeType(inType.getFirstChildComponent(), removeType, strict);
                }                
            }
            SmSequenceType newType1 = removeType(inType.getFirstChildComponent(), removeType, strict);
            SmSequenceType newType2 = removeType(inType.getSecondChildComponent(), removeType, strict);
            if (newType1 == inType.getFirstChildComponent() && newType2 == inType.getSecondChildComponent()) {
                return inType;
            } else {
                return SmSequenceTypeFactory.createSimplifiedSequence(newType1, newType2);
            }
        } else if (code == 11) { 
            // For code 11, both children are rebuilt and combined with createSimplifiedChoice.
            SmSequenceType newType1 = removeType(inType.getFirstChildComponent(), removeType, strict);
            SmSequenceType newType2 = removeType(inType.getSecondChildComponent(), removeType, strict);
            if (newType1 == inType.getFirstChildComponent() && newType2 == inType.getSecondChildComponent()) {
                return inType;
            } else {
                return SmSequenceTypeFactory.createSimplifiedChoice(newType1, newType2);
            }
        } else if (code == 12) { 
            // For code 12, both children are rebuilt, interleaved, and the result is wrapped as
            // optional.
            SmSequenceType newType1 = removeType(inType.getFirstChildComponent(), removeType, strict);
            SmSequenceType newType2 = removeType(inType.getSecondChildComponent(), removeType, strict);
            if (newType1 == inType.getFirstChildComponent() && newType2 == inType.getSecondChildComponent()) {
                return inType;
            } else {
                SmSequenceType ispart = SmSequenceTypeFactory.createSimplifiedInterleave(newType1, newType2);
                return SmSequenceTypeFactory.createRepeats(ispart, SmCardinality.OPTIONAL);
            }
        } else {
            return inType;
        }
    }

    /**
     * Depth-first search by identity through the first and second children; a null child ends that
     * branch.
     */
    private static boolean containsType(SmSequenceType container, SmSequenceType contained) { 
        if (container == contained) { 
            return true;
        }
        
        SmSequenceType firstComp = container.getFirstChildComponent();
        if (firstComp != null) { 
            if (containsType(firstComp, contained)) { 
                return true;
            }
        }
        SmSequenceType secondComp = container.getSecondChildComponent();
        if (secondComp != null) { 
            if (containsType(secondComp, contained)) { 
                return true;
            }
        }
        return false;
    }
    private static SmSequenceType simplifyType(SmSequenceType inType) {
        int code = inType.getTypeCode();
        if (code == 10) { 
            SmSequenceType newSecond = simplifyType(inType.getFirstChildComponent());
            SmSequenceType newFirst = simplifyType(inType.getSecondChildComponent());
            return SmSequenceTypeFactory.createSequence(newFirst, newSecond);
        } else if (code == 11 || code == 12) {
            // For codes 11 and 12, a new node is created only when a simplified child differs by
            // identity; otherwise the input is returned.
            SmSequenceType newType1 = simplifyType(inType.getFirstChildComponent());
            SmSequenceType newType2 = simplifyType(inType.getSecondChildComponent());
            if (newType1 != inType.getFirstChildComponent() || newType2 != inType.getSecondChildComponent()) {
                return code == 11 ? SmSequenceTypeFactory.createChoice(newType1, newType2) : SmSequenceTypeFactory.createInterleave(newType1, newType2);
            }
        } 
        return inType;
    }
 
}
