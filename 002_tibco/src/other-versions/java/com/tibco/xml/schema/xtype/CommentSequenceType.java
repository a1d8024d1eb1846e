/*
 * Models the comment node type, which prints as comment() and holds no state besides its context.
 * Navigation answers as for a comment node: self and the comment test return the type itself,
 * while the child, descendant, attribute, text, processing-instruction and name tests return VOID.
 * Any two comment types are equal regardless of context, and both the typed and string values are
 * strings.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

/**
 * Sequence type for comment nodes.
 */
class CommentSequenceType extends SequenceTypeBase
    implements SmSequenceTypeComment {

  public CommentSequenceType(SmSequenceTypeContext context) {
    super(context);
  }
  public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
    return "comment()";
  }

  /**
   * Find whether this type is nillable or not.
   * @return True if elements of this type are nillable.
   */
  public boolean isNillable() {
    return false;
  }
  /**
   * Nillability is always known, and it is always false.
   */
  public boolean isNillabilityKnown() { return true; }
  @Override
  public SmParticleTerm getParticleTerm() {
    return null; }
public ExpandedName getName() {
    return null;
}
  public SmSequenceType selfAxis() {
    return this;
  }

  public SmSequenceType childAxis() {
    return SMDT.VOID;
  }
  public SmSequenceType descendantAxis() {
    return SMDT.VOID;
  }

  public SmSequenceType attributeAxis() {
    return SMDT.VOID;
  }

  public SmSequenceType textTest() {
    return SMDT.VOID;
  }

  public SmSequenceType commentTest() {
    return this;
  }

  public SmSequenceType processingInstructionTest(ExpandedName name, String value) {
    return SMDT.VOID;
  }

  public int getTypeCode() {
    return 8;
  }

  public SmSequenceType nameTest(ExpandedName name) {
    return SMDT.VOID;
  }

  /**
   * A comment holds no child type to match, so null signals no match, as combineRemainders in a
   * choice interprets it; skip likewise offers no remainder.
   */
  public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType child, boolean strict) {
    return null;
  }
  public SmSequenceTypeRemainder skip() {
    return null;
  }
  public SmSequenceType typedValue(boolean isEnterprise) {
    return SMDT.STRING;
  }
  public SmSequenceType stringValue() {
    return SMDT.STRING;
  }

  /**
   * Only the type code is compared, so comment types from different contexts count as equal, in
   * line with the constant hashCode.
   */
  public boolean equalsType(SmSequenceType seqtype) {
    int tc = seqtype.getTypeCode();
    if (tc != 8) return false;
    return true;
  }

  @Override
  public SmType getElementOverrideType() {
    return null;
  }

  /**
   * Against another node type, only a comment overlaps (returning this), and every other node kind
   * gives VOID. For a non-node type the call is reversed so that type decides; a choice, for
   * example, then splits the intersection across its branches.
   */
  public SmSequenceType commonPrimeWith(SmSequenceType other) {
    int oCode = other.getTypeCode();

    boolean othernode = SmSequenceTypeSupport.isNodeType(oCode);

    if (othernode) {
      if (oCode == 8) {
        return this;
      }
      else
        return SMDT.VOID;
    } else {
      return other.commonPrimeWith(this);
    }
  }

  @Override
  public int hashCode() {
    return 998;
  }

  public boolean isAbstractType(boolean includeElementOverrideInSubgroup) {
    return false;
  }

  public String getNodeStepElement(NamespaceResolver r) {
    return "comment()";
  }

  /**
   * The context is the only state, so a fresh instance is enough.
   */
  public SmSequenceType createWithContext(
    SmSequenceTypeContext context) {
    return new CommentSequenceType(context);
  }
  /**
   * Nothing to register, because a comment type carries no names.
   */
  public void registerAllNamespaces(NamespaceContextRegistry registry) {
  }
  public SmSequenceType getSubstitutionGroup() {
    return SMDT.VOID;
  }

  public SmSequenceType getCommonShortestRemainder(SmSequenceType remainder) {
    if (equalsType(remainder)) return this;
    return null;
  }

}
