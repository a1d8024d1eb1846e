/*
 * Models the XPath static type of an element node, built from a schema element declaration, a
 * wildcard, or a bare expanded name, with an optional substituted content type. The child,
 * attribute and typed-value axes are built lazily and together by initAxes from getActualType and
 * cached in fields. The descendant axis is built separately by walking the content model with a
 * Collector. The replace methods and createWithContext return copies made through the private copy
 * constructor and do not change this instance. The name-matching methods accept "*" as a local
 * name or namespace, and removeType and reverseSequences rewrite child content trees to drop a
 * given component.
 */
package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.XmlUtils;
import com.tibco.xml.xmodel.schema.IAttrGroup;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.IWildcard;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.xpath.ErrorMessage;

import java.util.ArrayList;

/**
 * Implementation of an XPath type, built on an element.
 */
public class ElementXType extends AbstractParentNodeXType {

  /**
   * Declaration backing this type. It is null when the type is built from a wildcard or a bare
   * name, and each constructor leaves at most one of element and wildcard non-null.
   */
  private final IElement element;

  private final IWildcard wildcard;

  /**
   * Set from the declaration or by the name constructor. It stays null for wildcard-based types,
   * which makes them unnamed in every name test below.
   */
  private MyExpandedName name;

  /**
   * Overrides the declared content type. getActualType prefers it, and formatAsSequenceType
   * appends it as "of type".
   */
  private IType substitutedType;

  /**
   * Filled by initAxes together with attributeAxisType and typedValueType; copies share these
   * references instead of rebuilding them.
   */
  private XType childAxisType;

  private XType attributeAxisType;

  private XType typedValueType;

  /**
   * Built once by descendantAxis while holding this object's lock.
   */
  private XType descendantAxisType;

  /**
   * Valid only after initAxes has run, which is why isMixed forces the axes first.
   */
  private boolean mixed;
  
  /**
   * When set, replaceNamedXType may replace this type even though it carries a substituted type.
   */
  private String preCoercionPath;

  /**
   * Read and written only when the context has no parent; otherwise the topmost ancestor holds the
   * mode.
   */
  private boolean untypedInputMode = false;
  
  
  /**
   * A null subbedType leaves substitutedType null, so getActualType falls back to the element's
   * declared type.
   */
  public ElementXType(XTypeContext context, IElement el, IType subbedType) {
    super(context);
    this.element = el;
    this.wildcard = null;
    if (el != null) {
      name = el.getExpandedName();
    }
    if (subbedType != null) {
      substitutedType = subbedType;
    }
  }

  /**
   * The name stays null here, so this type is unnamed and the name tests filter namespaces through
   * wildcard.matches.
   */
  public ElementXType(XTypeContext context, IWildcard wildcard, IType subbedType) {
    super(context);
    this.element = null;
    this.wildcard = wildcard;

    this.substitutedType = subbedType;
  }

  /**
   * Name-only form with no declaration, also used by replaceType; typeDescription renders it as
   * "define-element".
   */
  public ElementXType(XTypeContext context, MyExpandedName name, IType subbedType) {
    super(context);
    this.element = null;
    this.wildcard = null;
    this.name = name;
    this.substitutedType = subbedType;
  }

  public ErrorMessage checkLiteralValue(String literalValue) {
    // Without a declaration nothing is checked and null is returned.
    return element != null ? element.checkLiteralValue(literalValue) : null;
  }

  public void setPreCoercionPath(String expandedPathToBeLoggedInWarning) {
    preCoercionPath = expandedPathToBeLoggedInWarning;
  }

  public String getPreCoercionPath() {
    return preCoercionPath;
  }

  /**
   * Axes, names, path and mixed are carried over; untypedInputMode is not.
   */
  private ElementXType(ElementXType source) {
    // The copy keeps the source's own context.
    this(source.getContext(), source);
  }

  /**
   * Axis fields are copied by reference, so a copy taken after initAxes keeps the built axes and
   * does not rebuild them.
   */
  private ElementXType(XTypeContext context, ElementXType source) {
    super(context);
    this.attributeAxisType = source.attributeAxisType;
    this.childAxisType = source.childAxisType;
    this.typedValueType = source.typedValueType;

    this.element = source.element;
    this.wildcard = source.wildcard;
    this.substitutedType = source.substitutedType;
    this.name = source.name;
    this.descendantAxisType = source.descendantAxisType;
    this.preCoercionPath = source.preCoercionPath;
    this.mixed = source.mixed;
  }

  public boolean isWildcard() {
    if (wildcard != null) {
      return true;
    }
    return false;
  }
  
  public boolean isMessage() {
    if (element != null && element.isMessage()) {
      return true;
    }
    return false;
  }

  public boolean isPart() {
    if (element != null && element.isPart()) {
      return true;
    }
    return false;
  }

  /** 
   * {@inheritDoc}
   */
  public XType replaceNamedXType(MyExpandedName qname, XType replacement) {
    // A type with a substituted type is replaced only when a pre-coercion path is set. A named
    // type matches only an equal qname, while an unnamed type matches any qname whose local name
    // is "*".
    if (substitutedType == null || preCoercionPath != null) {
      MyExpandedName fullname = getName();
      if (fullname != null) {
        if (fullname.equals(qname)) {
          return replacement;
        }
      } else {
        // any element
        if (qname.getLocalName().equals("*")) {
          return replacement;
        }
      }
    }
    return this;
  }

  /** 
   * {@inheritDoc}
   */
  public XType replaceAttributeAxis(XType attributeAxisType) {
    if (attributeAxisType == null) {
      throw new NullPointerException();
    }

    // Builds all axes on this instance before copying. Otherwise the copy would run initAxes later
    // and overwrite the replacement attribute axis.
    childAxis();
    ElementXType result = new ElementXType(this);

    result.attributeAxisType = attributeAxisType;

    return result;
  }

  /** 
   * {@inheritDoc}
   */
  public XType replaceChildAxis(XType childAxisType) {
    if (childAxisType == null) {
      throw new NullPointerException();
    }

    // Same reason as in replaceAttributeAxis: the axes must already exist, or a later initAxes on
    // the copy would discard the new child axis.
    childAxis();
    ElementXType result = new ElementXType(this);

    result.childAxisType = childAxisType;

    return result;
  }

  /** 
   * {@inheritDoc}
   */
  public XType replaceTypedValue(XType typedValueType) {
    if (typedValueType == null) {
      throw new NullPointerException();
    }

    // typedValue also triggers initAxes, so the copy will not later overwrite the replacement
    // typed value.
    typedValue();
    ElementXType result = new ElementXType(this);
    result.typedValueType = typedValueType;
    return result;
  }

  /** 
   * {@inheritDoc}
   */
  public XType replaceType(IType type) {
    // The axes are not carried over because they depend on the content type. A wildcard-based type
    // becomes a name-based type with a null name.
    if (type == null) {
      throw new NullPointerException();
    } else if (element != null) {
      return new ElementXType(getContext(), element, type);
    } else {
      return new ElementXType(getContext(), getName(), type);
    }
  }

  /** 
   * {@inheritDoc}
   */
  public IParticleTerm getParticleTerm() {
    // A wildcard takes precedence. Name-only types yield null.
    return wildcard != null ? wildcard : element;
  }

  public Object getIdentityTerm() {
    if (wildcard != null) {
      return wildcard.getIdentityTerm();
    }
    else if (element != null) {
      return element.getIdentityTerm();
    }
    else {
      return null;
    }
  }

  /** 
   * {@inheritDoc}
   */
  public XType parentAxis() {
    // With no known parent, the parent may be any document or element.
    if (mContext.getParent() == null) {
      return SimpleXTypes.ANY_DOCUMENT_OR_ELEMENT;
    }

    return mContext.getParent();
  }

  /** 
   * {@inheritDoc}
   */
  public XType commentTest() {
    return SimpleXTypes.EMPTY;
  }

  /** 
   * {@inheritDoc}
   */
  public String formatAsSequenceType(INamespaceResolver nsResolver) {
    // For example, declaration a:b with substituted type a:T gives "element a:b of type a:T", with
    // prefixes taken from the resolver.
    String typeDescription = typeDescription(nsResolver);
    if (substitutedType != null) {
      String substitute = substitutedType.getQualifiedName(nsResolver);
      return typeDescription + " of type " + substitute;
    }
    else {
      return typeDescription;
    }
  }

  /**
   * Describes this element type: the wildcard, the element declaration,
   * or the defined element name.
   */
  private String typeDescription(INamespaceResolver nsResolver) {
    // Unnamed types are checked first and give the wildcard's text or a plain "element". Then
    // comes a declaration, and last a name without a declaration.
    if (name == null) {
      if (wildcard != null) {
        return wildcard.toString();
      }
      else {
        return "element";
      }
    }
    else if (element != null) {
      return "element " + element.getQualifiedName(nsResolver);
    }
    else {
      String elementName = XmlUtils.getQualifiedName(name, nsResolver);
      return "define-element " + elementName;
    }
  }

  /** 
   * {@inheritDoc}
   */
  public void registerAllNamespaces(INamespaceResolver nsResolver) {
    // Makes sure the resolver holds prefixes for the element's namespace and the substituted
    // type's namespace, the two names that formatAsSequenceType qualifies.
    MyExpandedName elementName = name;
    if (elementName != null) {
      nsResolver.getOrAddPrefixForNamespaceURI(elementName.getNamespaceURI());
    }

    if (substitutedType != null) {
      nsResolver.getOrAddPrefixForNamespaceURI(substitutedType.getNamespace());
    }
  }

  public XType[] getChildComponents() {
    // An element type has no child components of its own, unlike sequences or choices.
    return EMPTY_ARRAY;
  };

  /**
   * @return The name of the element this type matches. If this is
   *         not based on a named element, or it is a wildcard, this
   *         will be null.
   */
  public MyExpandedName getName() {
    return name;
  }

  public String getLocalName() {
    return name != null ? name.getLocalName() : null;
  }

  /**
   * @return the substituted form of the content type if it is not the same as
   *         the element type, otherwise null
   */
  public IType getSubstitutedType() {
    return substitutedType;
  }

  /**
   * @return the localname of the substituted form of the content type if it is
   *         not the same as the element type, otherwise null
   */
  public String getSubstitutionName() {
    return substitutedType != null ? substitutedType.getLocalName() : null;
  }

  /** 
   * {@inheritDoc}
   */
  public XType childAxis() {
    // The first call builds the child, attribute and typed-value axes in one pass.
    if (childAxisType == null) {
      initAxes();
    }
    return childAxisType;
  }

  /** 
   * {@inheritDoc}
   */
  public XType descendantAxis() {
    // The result is a repeating choice over every element reachable below this one, plus text if
    // any content allows it.
    synchronized(this) {
      if (descendantAxisType == null) {
        descendantAxisType = buildDescendantAxis();
      }
    }
    return descendantAxisType;
  }

  /**
   * Holds the descendant element types in discovery order. text is a single text type shared by
   * all simple or mixed content, and identities is a stack of element identities on the current
   * recursion path.
   */
  static class Collector {
    public ArrayList<XType> types = new ArrayList<>();
    public XType text;
    public ArrayList<Object> identities = new ArrayList<>(); // for detecting repeats
  }

  private XType buildDescendantAxis() {
    // create an XTypeContext as the basis for our builds
    XTypeContext context = new XTypeContext(getDocumentType(), SimpleXTypes.ITEM);
    Collector collector = new Collector();
    collectFromType(getActualType(), context, collector);
    ArrayList<XType> xtypes = collector.types;
    // Text is appended after all element types.
    if (collector.text != null) {
      xtypes.add(collector.text);
    }
    XType[] args = xtypes.toArray(new XType[xtypes.size()]);
    XType contents;
    // Choices with 10000 or more members are built with createBigChoice instead of createChoice.
    if (args.length < 10000) {
      contents = XTypeFactory.createChoice(args);
    } else {
      // large number of element children
      contents = XTypeFactory.createBigChoice(args);
    }
    // Example: a content model sequence(x, y) where y has simple type gives a repeating choice of
    // x, y and text.
    return XTypeFactory.createRepeats(contents, XOccurrence.REPEATING);
  }

  private static void collectFromType(IType t, XTypeContext context, Collector accum) {
    // A simple type contributes only text.
    if (!t.isComplex()) {
      ensureText(accum);
      return;
    }
    // t is of complex type
    if (t.isMixedContent()) {
      ensureText(accum);
    }
    // A complex type without a content model adds nothing more, apart from text when it is mixed.
    IModelGroup group = t.getContentModel();
    if (group != null) {
      XType model = XTypeFactory.createModelGroup(context, group);
      collectFromXType(model, context, accum);
    }
  }

  private static void collectFromXType(XType type, XTypeContext context, Collector accum) {
    XType t = XTypeSupport.stripRepeatsAndParens(type);
    IParticleTerm term = t.getParticleTerm();
    if (term instanceof IElement) {
      ArrayList<Object> identities = accum.identities;
      Object id = term.getIdentityTerm(); // guards against recursive models
      // The identity is popped after recursion, so this check stops only cycles along the current
      // path. An element reachable through two branches is added once per branch.
      if (identities.contains(id)) {
        return;
      }
      identities.add(id);
      IElement elt = (IElement) term;
      accum.types.add(t);
      collectFromType(elt.getType(), context, accum);
      identities.remove(identities.size() - 1); // pop
      return;
    }
    // else not an IElement: descend into interleave (12), sequence (10) and choice (11)
    int code = t.getTypeCode();
    // Any other kind of particle is ignored.
    if (code == 12 || code == 10 || code == 11) {
      collectFromXType(t.getFirstChildComponent(), context, accum);
      collectFromXType(t.getSecondChildComponent(), context, accum);
    }
  }

  private static void ensureText(Collector accum) {
    // The first call installs ANY_TEXT. Later calls only turn a text type whose maxOccurs is 0
    // into a repeating one.
    if (accum.text == null) {
      accum.text = SimpleXTypes.ANY_TEXT;
    } else if (accum.text.quantifier().getMaxOccurs() == 0) {
      accum.text = XTypeFactory.createRepeats(accum.text, XOccurrence.REPEATING);
    }
  }

  /** 
   * {@inheritDoc}
   */
  public XType getElementInContext(MyExpandedName name) {
    // Only an equal name yields this type; any other name yields null.
    if (name.equals(this.name)) {
      return this;
    }
    return null;
  }

  /** 
   * {@inheritDoc}
   */
  public XType getAttributeInContext(MyExpandedName name) {
    // can't be found in isolation
    return null;
  }

  /** 
   * {@inheritDoc}
   */
  public XType attributeAxis() {
    // Shares the lazy build with childAxis and typedValue.
    if (attributeAxisType == null) {
      initAxes();
    }
    return attributeAxisType;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean isUnresolvedRef() {
    return element != null ? element.isUnresolvedRef() : false;
  }

  /** 
   * {@inheritDoc}
   */
  public IType getActualType() {
    // Order of precedence: the substituted type, then the declared type, then MyAnyType when
    // neither exists.
    if (substitutedType != null) {
      return substitutedType;
    }
    else if (element != null && element.getType() != null) {
      return element.getType();
    }
    else {
      return SimpleXTypes.MyAnyType;
    }
  }

  /**
   * Initialize the childAxis, typedValue and attributeAxis
   */
  private void initAxes() {

    IType type = getActualType();

    // Axes built here use this element as their parent.
    XTypeContext context = new XTypeContext(getDocumentType(), this);
    // mixed is set here and carried to copies with the axes, which is why isMixed forces initAxes first.
    mixed = type.isMixedContent();
    
    boolean isAnyType = type.isAnyType();
    // The any type leaves both children and value unconstrained.
    if (isAnyType) {
      childAxisType = SimpleXTypes.ANY_TYPE_CHILD_CONTENT;
      typedValueType = SimpleXTypes.ANY_TYPE;
    }
    else {

      // With a simple type, the child axis is a text node of that type and the typed value is
      // derived from it.
      if (!type.isComplex()) {
        // value content
        childAxisType = XTypeFactory.createText(context, type);
        typedValueType = childAxisType.typedValue();
      }
      else {
        IModelGroup content = type.getContentModel();
        // A complex type without a content model is empty, or any text when it is mixed.
        if (content == null) {
          // empty or mixed
          childAxisType = SimpleXTypes.EMPTY;
          if (type.isMixedContent()) {
            childAxisType = SimpleXTypes.ANY_TEXT;
          }
        }
        else {
          XType childContent = XTypeFactory.createModelGroup(context, content);

          // In mixed content, text may be interleaved with the element content.
          if (type.isMixedContent()) {
            childAxisType = XTypeFactory.createInterleave(SimpleXTypes.MIXED_TYPE, childContent);
          }
          else {
            childAxisType = childContent;
          }
        }

        // complex type with simple content: the element holds a text value
        if (type.getBaseType() != null && type.getBaseType().isAnySimpleType()) {
          typedValueType = SimpleXTypes.ANY_SIMPLE_TYPE;
          childAxisType = XTypeFactory.createText(context, type);
        }
        else {
          // complex
          typedValueType = SimpleXTypes.EMPTY;
        }
      }
    }

    if (isAnyType) {
      attributeAxisType = SimpleXTypes.REPEATING_ANY_ATTRIBUTE.createWithContext(context);
    }
    else {

      // A null attribute model means the element declares no attributes.
      IAttrGroup ag = type.getAttributeModel();
      if (ag == null) {
        attributeAxisType = SimpleXTypes.EMPTY;
      }
      else {
        attributeAxisType = XTypeFactory.createAttrGroup(context, ag);
      }
    }
    // The xsi attributes are added to every element type, either alone when the attribute axis is
    // empty or interleaved with it. The nillable variant follows the declaration.
    XType xsiAttributes = isNillable() ? SimpleXTypes.XSI_ATTRIBUTES_NILLABLE
                                      : SimpleXTypes.XSI_ATTRIBUTES_NOT_NILLABLE;

    if (XTypeSupport.isEmptySet(attributeAxisType)) {
      attributeAxisType = xsiAttributes;
    }
    else {
      attributeAxisType = XTypeFactory.createInterleave(attributeAxisType, xsiAttributes);
    }
  }

  public boolean isNillable() {
    // Without a declaration the type is not nillable.
    return element != null && element.isNillable() ? true : false;
  }

  /** 
   * {@inheritDoc}
   */
  public int getTypeCode() {
    // Other methods test for 3 before casting an XType to ElementXType, as in
    // getRemainingAfterType and equalsType.
    return 3;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean willDisplayNode() {
    return true;
  }

  /** 
   * {@inheritDoc}
   */
  public XType nameTest(MyExpandedName matchName) {
    // Returns this type on a match and EMPTY otherwise. Example: name {u}b is matched by {u}b,
    // {*}*, {u}* and {*}b, but not by {v}b or {u}c.
    if (name == null) {
      // we are an *unnamed* element type!
      return nameTestUnnamed(matchName);
    }
    
    if (name.equals(matchName)) {
      return this;
    }
    
    // check for wildcards
    if (matchName.getLocalName().equals("*")) {
      if ("*".equals(matchName.getNamespaceURI())) {
        // <Q{*}*>
        return this;
      }
      // equalStrings treats two null namespaces as equal.
      if (equalStrings(name.getNamespaceURI(), matchName.getNamespaceURI())) {
        // <ns:*>
        return this;
      }
    } else if ("*".equals(matchName.getNamespaceURI()) && name.getLocalName().equals(matchName.getLocalName())) {
      // <Q{*}local>
      return this;
    }
    return SimpleXTypes.EMPTY;
  }
  
  
  public static boolean equalStrings(String s1, String s2) {
    // Null-safe equality, where two nulls count as equal.
    return s1 != null ? s1.equals(s2) : s2 == null;
  }

  private XType nameTestUnnamed(MyExpandedName name) {
    String namespace = name.getNamespaceURI();
    // For a wildcard-based type, a concrete namespace the wildcard rejects fails at once; a "*"
    // namespace skips this check.
    if (wildcard != null && !"*".equals(namespace) && !wildcard.matches(namespace)) {
      return SimpleXTypes.EMPTY;
    } 
    // Only a wildcard test matches an unnamed type. A concrete name such as {u}b yields EMPTY even
    // when the wildcard accepts u.
    if (name.getLocalName().equals("*") || "*".equals(namespace)) {
      // a wildcard local name or namespace matches an unnamed element type
      return this;
    }
    return SimpleXTypes.EMPTY;
  }
  

  /**
   * Matches this type's name against the given name.
   * 
   * @param matchName
   * @return XTypeRemainder consuming this type, or null if there is no match
   */
  private XTypeRemainder matchName(MyExpandedName matchName) {
    if (name == null) {
      // we are an *unnamed* element type, so we match against everything
      // the wildcard allows
      if (wildcard != null && !"*".equals(matchName.getNamespaceURI()) && !wildcard.matches(matchName.getNamespaceURI())) {
        return null;
      }
      // A successful match consumes this whole type and leaves EMPTY remainders.
      return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
    }

    if (matchName.equals(name)) {
      return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
    }
    
    boolean localnameMatches;
    if (matchName.getLocalName().equals("*")) {
      // <fn:element(*)>
      localnameMatches = true;
    } else {
      localnameMatches = matchName.getLocalName().equals(name.getLocalName());
    }
    
    if (!localnameMatches) {
      return null;
    }

    // local name matches

    boolean namespaceMatches;
    // Namespace rules: "*" matches any namespace, a null namespace matches only null, and anything
    // else must be equal.
    if ("*".equals(matchName.getNamespaceURI())) {
      // <fn:element(ns:*)> and <fn:element(*)>
      namespaceMatches = true;
    } else if (matchName.getNamespaceURI() == null) {
      namespaceMatches = name.getNamespaceURI() == null;
    } else {
      namespaceMatches = matchName.getNamespaceURI().equals(name.getNamespaceURI());
    }
    
    if (!namespaceMatches) {
      return null;
    }
    
    // we match, so consume all
    return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
  }

  public XType getSubstitutionGroup() {
    // Returns the head of the declaration's substitution group as a new element type without a
    // substituted type, or EMPTY when there is none.
    if (element != null) {
      IElement substitutionGroup = element.getSubstitutionGroup();
      if (substitutionGroup != null) {
        return XTypeFactory.createElement(substitutionGroup, null);
      }
    }

    return SimpleXTypes.EMPTY;
  }

  public IElement getElement() {
    return element;
  }

  public boolean isMixed() {
    if (childAxisType == null) {
      // initAxes sets mixed, so it has to run before the field is read.
      initAxes();
    }
    return mixed;
  }

  /** 
   * {@inheritDoc}
   */
  public XTypeRemainder getRemainingAfterType(XType t1, boolean withAttributes) {
    // Only element types (code 3) can be consumed, after parentheses and repeats are stripped.
    XType t2 = XTypeSupport.stripRepeatsAndParens(t1);
    if (t2.getTypeCode() == 3) {
      MyExpandedName name1 = t2.getName();
      if (name1 == null) {
        // unnamed element type: match with the name inherited from the base class
        name1 = ANY_NAME;
      }
      XTypeRemainder result = matchName(name1);
      if (result != null) {
        return result;
      }
      // try the substitution group as an alternative
      {
        // When the names differ, the match is retried against the head of t2's substitution group,
        // so the recursion walks up the chain of group heads.
        XType substGroup = ((ElementXType) t2).getSubstitutionGroup();
        result = getRemainingAfterType(substGroup, withAttributes);
        if (result != null) {
          return result;
        }
      }
    } 
    return null;
  }

  /** 
   * {@inheritDoc}
   */
  public XTypeRemainder skip() {
    // Skipping consumes this type entirely.
    return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
  }

  /** 
   * {@inheritDoc}
   */
  public XType typedValue() {
    if (typedValueType == null) {
      initAxes();
    }
    return typedValueType;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean equalsType(XType t2) {
    // Checks run in this order: identity, type code, particle term, name, substituted type,
    // ancestor walk, and child axis.
    if (t2 == this) {
      return true;
    }

    if (t2.getTypeCode() != 3) {
      return false;
    }

    IParticleTerm thisElement = getParticleTerm();
    IParticleTerm otherElement = t2.getParticleTerm();

    // Declaration and wildcard terms are compared the same way. A null term requires the other
    // term to be null too.
    if (thisElement != null) {
      if (thisElement instanceof IElement) {
        if (!thisElement.equals(otherElement)) {
          return false;
        }
      }
      else if (thisElement instanceof IWildcard) {
        if (!thisElement.equals(otherElement)) {
          return false;
        }
      }
    }
    else {
      if (otherElement != null) {
        return false;
      }
    }

    MyExpandedName name1 = getName();
    MyExpandedName name2 = t2.getName();

    // both names must be present or both absent
    if ((name1 == null) != (name2 == null)) {
      return false;
    }

    if (name1 != null) {
      // MyExpandedName implements equals
      if (!name1.equals(name2)) {
        return false;
      }
    }

    // The cast holds because the code check above accepted only code 3.
    IType t1 = ((ElementXType) t2).getSubstitutedType();
    if (substitutedType != null) {
      if (!substitutedType.equals(t1)) {
        return false;
      }
    }
    else if (t1 != null) {
      return false;
    }
    {
      // walk up the parents: reaching any document-or-element, a document,
      // or an ancestor with our own name ends the comparison as equal
      XType up1 = parentAxis();
      // while we have a nav
      while (up1 != null) {

        if (up1 != null) {
          up1 = XTypeSupport.stripParens(up1);
          int upCode = up1.getTypeCode();
          // Repeats around any document or element end the walk as equal, and other repeats are
          // unwrapped. A choice moves to its first alternative's parent.
          if (upCode == 13) {
            // repeats
            if (XTypeSupport.stripRepeats(up1).equals(SimpleXTypes.ANY_DOCUMENT_OR_ELEMENT)) {
              return true;
            }
            up1 = up1.getFirstChildComponent();
          }
          else if (upCode == 11) {
            // choice
            up1 = up1.getFirstChildComponent().parentAxis();
          }
          else if (upCode == 2) {
            // document
            return true;
          }
        }

        if (up1 != null) {
          if (getName() != null && getName().equals(up1.getName())) {
            return true;
          }
          up1 = up1.parentAxis();
        }
      }
    }

    {
      // Child axes are compared last. Calling childAxis builds them on both types if needed.
      XType c1 = ((ElementXType) t2).childAxis();
      XType c2 = childAxis();
      if (c2 != null) {
        if (!c2.equalsType(c1)) {
          return false;
        }
      }
      else {
        if (c1 != null) {
          return false;
        }
      }
    }

    return true;
  }

  /** 
   * {@inheritDoc}
   */
  public int hashCode() {
    // Types that equalsType accepts have equal or both-null names, so they hash alike; every
    // unnamed type shares one constant.
    return name != null ? name.hashCode() : 153;
  }

  /** 
   * {@inheritDoc}
   */
  public boolean isAbstract(boolean withTypeSpecialization) {
    // An abstract declaration always counts. The actual type's abstraction counts only when
    // withTypeSpecialization is true.
    if ((element != null) && (element.isAbstract())) {
      return true;
    }
    if (withTypeSpecialization) {
      return getActualType().isAbstract();
    }

    return false;
  }

  /** 
   * {@inheritDoc}
   */
  public String getNodeStepElement(INamespaceResolver nsResolver) {
    // Unnamed types give null.
    return name != null ? XmlUtils.getQualifiedName(name, nsResolver) : null;
  }

  public XType createWithContext(XTypeContext context) {
    // Copies this type into the new context, then re-contextualizes its already built axes with
    // the copy as their parent. Axes not yet built are created later by the copy's own initAxes in
    // the new context.
    ElementXType type = new ElementXType(context, this);

    // we do NOT want to re-contextualize ANY_ELEMENT children/attributes
    if (this != SimpleXTypes.ANY_ELEMENT) {
      if (type.childAxisType != null && type.childAxisType != SimpleXTypes.ANY_ELEMENT) {
        XTypeContext subContext = childAxisType.getContext().createWithDocumentAndParent(context.getDocument(),
            type);
        type.childAxisType = childAxisType.createWithContext(subContext);
      }

      if (type.attributeAxisType != null && type.attributeAxisType != SimpleXTypes.ANY_ATTRIBUTE) {
        XTypeContext subContext = attributeAxisType.getContext().createWithDocumentAndParent(context
            .getDocument(), type);
        type.attributeAxisType = attributeAxisType.createWithContext(subContext);
      }
    }
    return type;
  }

  /**
   * Returns the child axis with the redundant component removed, searching sequences from their
   * right side first.
   */
  XType removeFromChildren(XType redundant) {
    XType forward = childAxis();
    XType simplified = removeType(forward, redundant, true);
    return simplified;
  }

  /**
   * Searches sequences from their left side first, then reverses every sequence in the result.
   */
  XType removeFromChildrenReversed(XType redundant) {
    XType reversed = childAxis();
    XType simplified = removeType(reversed, redundant, false);
    return reverseSequences(simplified);
  }

  private static XType removeType(XType type, XType redundant, boolean forwards) {
    // Components are compared by reference.
    if (type == redundant) {
      return SimpleXTypes.EMPTY;
    }
    XType cleanup = XTypeSupport.stripParens(type);
    int code = cleanup.getTypeCode();
    if (code == 13) {
      // repeats
      XType simplified = removeType(cleanup.getFirstChildComponent(), redundant, forwards);
      // When the body becomes empty, the original body is returned without its repeat; otherwise
      // the simplified body is repeated with the same occurrence.
      if (simplified == cleanup) {
        return cleanup;
      } else if (XTypeSupport.isEmptySet(simplified)) {
        return cleanup.getFirstChildComponent();
      } else {
        return XTypeFactory.createRepeats(cleanup.getContext(), simplified, cleanup.getOccurrence());
      }
    } else if (code == 10) {
      // sequence
      if (forwards) {
        // Example: forward removal of r from sequence(a, r) returns removeType(r), which is EMPTY,
        // so a is dropped along with r.
        if (containsType(cleanup.getSecondChildComponent(), redundant)) {
          // the type is spotted in the RHS, so there's no need to search the LHS
          return removeType(cleanup.getSecondChildComponent(), redundant, forwards);
        }
      } else {
        if (containsType(cleanup.getFirstChildComponent(), redundant)) {
          // the type is spotted in the LHS, so there's no need to search the RHS
          return removeType(cleanup.getFirstChildComponent(), redundant, forwards);
        }
      }
      // When neither side was chosen above, both sides are simplified and recombined, and the
      // original is kept if nothing changed.
      XType simplifyLeft = removeType(cleanup.getFirstChildComponent(), redundant, forwards);
      XType simplifyRight = removeType(cleanup.getSecondChildComponent(), redundant, forwards);
      if (simplifyLeft == cleanup.getFirstChildComponent() && simplifyRight == cleanup.getSecondChildComponent()) {
        return cleanup;
      }
      return XTypeFactory.createSimplifiedSequence(simplifyLeft, simplifyRight);
    } else if (code == 11) {
      // choice
      XType simplifyLeft = removeType(cleanup.getFirstChildComponent(), redundant, forwards);
      XType simplifyRight = removeType(cleanup.getSecondChildComponent(), redundant, forwards);
      if (simplifyLeft == cleanup.getFirstChildComponent() && simplifyRight == cleanup.getSecondChildComponent()) {
        return cleanup;
      }
      return XTypeFactory.createSimplifiedChoice(simplifyLeft, simplifyRight);
    } else if (code == 12) {
      // interleave
      XType simplifyLeft = removeType(cleanup.getFirstChildComponent(), redundant, forwards);
      XType simplifyRight = removeType(cleanup.getSecondChildComponent(), redundant, forwards);
      if (simplifyLeft == cleanup.getFirstChildComponent() && simplifyRight == cleanup.getSecondChildComponent()) {
        return cleanup;
      }
      // A changed interleave is wrapped as optional.
      XType simplifyCombined = XTypeFactory.createSimplifiedInterleave(simplifyLeft, simplifyRight);
      return XTypeFactory.createRepeats(simplifyCombined, XOccurrence.OPTIONAL);
    } else {
      return cleanup;
    }
  }

  private static boolean containsType(XType haystack, XType needle) {
    // Depth-first search by reference through the first and second child components.
    if (haystack == needle) {
      return true;
    }
    XType child = haystack.getFirstChildComponent();
    if (child != null && containsType(child, needle)) {
      return true;
    }
    child = haystack.getSecondChildComponent();
    if (child != null && containsType(child, needle)) {
      return true;
    }
    return false;
  }

  private static XType reverseSequences(XType type) {
    // Example: sequence(a, sequence(b, c)) becomes sequence(sequence(c, b), a). Choices and
    // interleaves are rebuilt only when a child changed.
    int code = type.getTypeCode();
    if (code == 10) {
      // sequence
      XType left = reverseSequences(type.getFirstChildComponent());
      XType right = reverseSequences(type.getSecondChildComponent());
      return XTypeFactory.createSequence(right, left);
    } else if (code == 11 || code == 12) {
      // choice or interleave
      XType left = reverseSequences(type.getFirstChildComponent());
      XType right = reverseSequences(type.getSecondChildComponent());
      if (left == type.getFirstChildComponent() && right == type.getSecondChildComponent()) {
        return type;
      }
      return code == 11 ? XTypeFactory.createChoice(left, right) : XTypeFactory.createInterleave(left, right);
    }
    return type;
  }
  
  /**
   * @return the untyped input mode of the root of this context.
   */
  public boolean isUntypedInputMode() {
    // Delegates upward recursively, so the value always comes from the topmost ancestor's field.
    XType parent = mContext.getParent();
    if (parent!=null){
      return parent.isUntypedInputMode();
    }else
      return untypedInputMode;
  }

  /**
   * Sets the untyped input mode on the root of this context; it is stored here
   * only when there is no parent.
   * 
   * @param isUntypedInputMode the new mode
   */
  public void setUntypedInputMode(boolean isUntypedInputMode) {
    // Mirrors isUntypedInputMode: the value is stored only on the topmost ancestor, so every
    // element in one context tree sees the same mode.
    XType parent = mContext.getParent();
    if (parent!=null){
      parent.setUntypedInputMode(isUntypedInputMode);
      return;
    }else{
      untypedInputMode=isUntypedInputMode;
    }
  }
}
