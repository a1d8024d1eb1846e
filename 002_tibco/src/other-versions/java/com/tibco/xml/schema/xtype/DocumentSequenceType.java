/*
 * Models a document node type, optionally constrained by an element type, which prints as
 * document-node(...). Its child axis is derived lazily from the element type, rebased onto a new
 * context, and cached in childCache. assertChildAxis instead produces a copy whose cache is preset
 * to a given type. Equality and prime intersection compare child axes, so they can trigger the
 * lazy computation on both sides, and createWithContext carries the element type and any cached
 * child type into the new context.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeAxisSupport;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

final class DocumentSequenceType extends SequenceTypeBase
    implements SmSequenceTypeDocument {


  /**
   * Null means there is no element constraint: the child axis then falls back to ELEMENT_NODE and
   * formatting prints document-node().
   */
  private final SmSequenceType elementType;
  /**
   * Holds the lazily computed or asserted child type and stays null until first set; childAxis
   * fills it while synchronized on this.
   */
  private SmSequenceType childCache;

  /**
   * @param elementType The element type of this document.
   */
  public DocumentSequenceType(SmSequenceTypeContext context, SmSequenceType elementType) {
    super(context);
    this.elementType = elementType;

  }

     /**
      * Get the element type of this document type.
      */
    public SmSequenceType getElementType() {
        return elementType;
    }

  @Override
  public SmParticleTerm getParticleTerm() {
    return null;
  }

  @Override
  public SmSequenceType getFirstChildComponent() {
    // Returns the cache as it is, so the result is null until childAxis or assertChildAxis has
    // run.
    return childCache;
  }

  public ExpandedName getName() {
      return null;
  }
  public boolean isNillable() {
    return false;
  }
  public boolean isNillabilityKnown() { return true; }

  public SmSequenceType textTest() {
    return SMDT.VOID;
  }

  @Override
  public SmSequenceType assertChildAxis(SmSequenceType t) {
    // A null assertion is refused, because a null cache would later be recomputed from the element
    // type.
    if (t==null) {
      throw new NullPointerException();
    }
    // Returns a new instance instead of changing this one, so this instance's own child axis is
    // left alone.
    DocumentSequenceType doc = new DocumentSequenceType(getContext(),elementType);
    doc.childCache = t;
    return doc;
  }

  public SmSequenceType commentTest() {
    return SMDT.VOID;
  }
  public SmSequenceType processingInstructionTest(ExpandedName name, String value) {
    return SMDT.VOID;
  }
  public SmSequenceType selfAxis() {
    return this;
  }

  public SmSequenceType childAxis() {
    // The lock makes the check and the fill one step, so concurrent callers share a single cached
    // child type.
    synchronized(this) {
    if (childCache == null) {
          if (elementType!=null) {
            // The element type is re-created in a context built from this document in both
            // positions, the same shape createWithContext produces through
            // createWithDocumentAndParent.
            childCache = elementType.createWithContext(
                 new SmSequenceTypeContext(this,this));
          } else {
            childCache = SMDT.ELEMENT_NODE;
          }
        }
        return childCache;
    }
  }
  public SmSequenceType descendantAxis() {
    // Descendants are the descendant-or-self closure of the child type, which does not include the
    // document node itself.
    return SmSequenceTypeAxisSupport.getDescendantOrSelfAxis(childAxis());
  }

  public SmSequenceType attributeAxis() {
    return SMDT.VOID;
  }

  @Override
  public SmSequenceType parentAxis() {
    return SMDT.VOID;
  }

  public int getTypeCode() {
        return 5;
    }

  public String formatAsSequenceType(NamespaceToPrefixResolver r) {
        StringBuffer str = new StringBuffer();
        str.append("document-node(");
    // The finally clause appends the closing parenthesis even if formatting the element type
    // throws, though the exception still propagates.
    try {
            if (elementType!=null) {
              str.append(elementType.formatAsSequenceType(r));
            }
        } finally {
            str.append(")");
        }
        return str.toString();
    }


  public void registerAllNamespaces(NamespaceContextRegistry registry) {
    if (elementType!=null) {
      elementType.registerAllNamespaces(registry);
    }
  }
  @Override
  public boolean isInstanceFinal() {
    return false;
  }
    public boolean isAbstractType(boolean includeElementOverrideInSubgroup) {
        return false;
    }


  @Override
  public SmType getElementOverrideType() {
    return null;
  }

  @Override
  public SmCardinality getOccurrence() {
    return null;
  }

  @Override
  public XmlSequence getConstantValue() {
    return null;
  }

  public SmSequenceType nameTest(ExpandedName name) {
    return SMDT.VOID;
  }

  public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType child, boolean strict) {
    return null;
  }

  public SmSequenceTypeRemainder skip() {
    return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
  }


  public SmSequenceType typedValue(boolean isEnterprise) {
    return SMDT.VOID;
  }
  public SmSequenceType stringValue() {
    return SMDT.STRING;
  }

  /**
   * Check whether the supplied SequenceType is the same as this one.
   * @param seqtype The other SequenceType.
   */
   public boolean equalsType(SmSequenceType seqtype) {
     // Code 5 is this class's own type code, so any other kind is unequal at once.
     if (seqtype.getTypeCode() != 5) {
       return false;
     }
     // Compares child axes rather than element types, which may compute and cache the other
     // document's child type. Two documents whose child types match are therefore equal even if
     // their element types are separate objects.
     SmSequenceType firstComponent = seqtype.childAxis();
     SmSequenceType ownComponent = childAxis();
     if (ownComponent==null && firstComponent==null) return true;
     if (ownComponent==null || firstComponent==null) return false;
     return ownComponent.equalsType(firstComponent);
   }



  public SmSequenceType getCommonShortestRemainder(SmSequenceType remainder) {
    if (this.equalsType(remainder)) {
      return this;
    }
    return null;
  }

  @Override
  public int hashCode() {
    // A constant hash, in keeping with equalsType, which looks only at child types.
    return 55;
  }

  public SmSequenceType commonPrimeWith(SmSequenceType other) {
    int oCode = other.getTypeCode();

    boolean othernode = SmSequenceTypeSupport.isNodeType(oCode);

    if (othernode) {
      // Two documents intersect into a new document built from the common prime of their child
      // axes. Any other node kind gives VOID, and for a non-node type the call is reversed so that
      // type decides.
      if (oCode == 5) {
        return SmSequenceTypeFactory.createDocument(
          other.childAxis().commonPrimeWith(childAxis()));
      }
      else {
        return SMDT.VOID;
      }
    }
    else {
      return other.commonPrimeWith(this);
    }
  }

  public SmSequenceType createWithContext(
    SmSequenceTypeContext context) {
    DocumentSequenceType createType;
    if (elementType==null) {
      createType = new DocumentSequenceType(context,null);
    } else {
      createType = new DocumentSequenceType(context,elementType.createWithContext(context));
    }
    // A cached child type, including an asserted one, is copied over by re-creating it in its own
    // context with the new document as document and parent. This keeps an assertion that the
    // element type alone would not reproduce.
    if (childCache!=null) {
      createType.childCache = createType.childCache =
        childCache.createWithContext(childCache.getContext().createWithDocumentAndParent(createType,createType));
    }
    return createType;
  }


  public SmSequenceType getSubstitutionGroup() {
    return SMDT.VOID;
  }

    public String getNodeStepElement(NamespaceResolver r) {
    return null;
  }

}
