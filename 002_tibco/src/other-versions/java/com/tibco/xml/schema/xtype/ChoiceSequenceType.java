/*
 * Models a choice between two sequence types, written as "A | B", with its two branches held in
 * the first and second fields inherited from BinarySequenceType. Most operations recurse into both
 * branches and rebuild the result through the static choiceOf factory. That factory folds void,
 * none and previous-error operands instead of always creating a new node. Remainder matching
 * queries each branch on its own and merges the two results, and mergeDuplicateChoices flattens
 * nested choices and drops repeats. The model group is kept only for getParticleTerm and survives
 * createWithContext, but choiceOf always passes null for it.
 */
package com.tibco.xml.schema.xtype;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContextRegistry;
import com.tibco.xml.data.primitive.NamespaceToPrefixResolver;
import com.tibco.xml.schema.SmCardinality;
import com.tibco.xml.schema.SmModelGroup;
import com.tibco.xml.schema.SmParticleTerm;
import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.SmSequenceTypeContext;
import com.tibco.xml.schema.SmSequenceTypeRemainder;
import com.tibco.xml.schema.xtype.helpers.SmSequenceTypeSupport;

import java.util.ArrayList;
import java.util.HashSet;

class ChoiceSequenceType extends BinarySequenceType
    implements SmSequenceTypeChoice {
  /**
   * Model group this choice was built from, if any; it is null whenever the instance came from
   * choiceOf.
   */
  private SmModelGroup modelGroup;

  public ChoiceSequenceType(SmSequenceTypeContext context,
                            SmSequenceType first,
                            SmSequenceType second,
                            SmModelGroup modelGroup) {
    super(context,first,second);
    this.modelGroup = modelGroup;
  }

  public String formatAsSequenceType(NamespaceToPrefixResolver resolver) {
    // If this instance is one of the shared item() or node() singletons, it prints as that
    // keyword. Any other instance gets null here and falls through to the "A | B" form.
    String str = ChoiceSequenceType.formatItemOrNode(this);
    if (str != null) {
      return str;
    }

    int firstCode = first.getTypeCode();
    int lastCode = second.getTypeCode();
    String firstString = first.formatAsSequenceType(resolver);
    // intersection (10) and difference (12) operands need parentheses
    if (firstCode == 10 || firstCode == 12) {
      firstString = "("+firstString+")";
    }

    String lastString = second.formatAsSequenceType(resolver);
    if (lastCode == 10 || lastCode == 12) {
      lastString = "("+lastString+")";
    }
    return firstString+" | "+lastString;
  }

  /**
   * Get the ModelGroup for the SequenceType, if any.
   * @return The model entity of the SequenceType, or null.
   */
  @Override
  public SmParticleTerm getParticleTerm() {
    return modelGroup;
  }

  /**
   * The flag is ignored, so a choice always reports itself as abstract.
   */
  public final boolean isAbstractType(boolean includeSubstitutionGroupHead) {
    return true;
  }

  /**
   * Unlike formatAsSequenceType, this ignores the substitution-group flag and the index, never
   * parenthesises intersection or difference operands, and never substitutes item() or node().
   */
  public String formatChoiceParts(NamespaceToPrefixResolver resolver,
                                  boolean isSubstitutionGroupName,
                                  int choiceIndex) {
    return first.formatAsSequenceType(resolver)+" | "+
           second.formatAsSequenceType(resolver);
  }

  public void registerAllNamespaces(NamespaceContextRegistry registry) {
    first.registerAllNamespaces(registry);
    second.registerAllNamespaces(registry);
  }

  public ExpandedName getName() {
    return null;
  }

  /**
   * Delegates to the helper, so the receiver's own branches play no part.
   */
  public SmSequenceType optionalItemOf(SmSequenceType item) {
    return SmSequenceTypeSupport.createWithItemOptional(item);
  }

  @Override
  public SmSequenceType createChoice(SmSequenceTypeContext context,
                                     SmSequenceType left,
                                     SmSequenceType right) {
    // Routed through choiceOf, so choices made here get the same void, none and previous-error
    // folding.
    return ChoiceSequenceType.choiceOf(context,left,right);
  }

  /**
   * equalsType below recognises other choices by this code.
   */
  public int getTypeCode() {
    return 11;
  }

  /**
   * If this SequenceType contains the supplied seqtype, return a pair of
   * SequenceTypes representing the actual portion skipped before the SequenceType
   * was matched, and the portion left after the SequenceType was consumed.
   * @param child The SequenceType contained by this SequenceType
   * @param strict   Passed on to both choice branches.
   * @return The remainder SequenceType, if supplied SequenceType is successfully
   *         matched.
   */
  public SmSequenceTypeRemainder getRemainingAfterType(SmSequenceType child,
                                                            boolean strict) {
    // An identical choice is consumed whole, leaving nothing skipped and nothing remaining.
    if (this.equalsType(child)) {
      return new SmSequenceTypeRemainder(this, SMDT.VOID, SMDT.VOID);
    }
    // Both branches are queried with the same strict flag, and a null result from a branch means
    // it did not match there.
    SmSequenceTypeRemainder firstRemainder = first.getRemainingAfterType(child,strict);
    SmSequenceTypeRemainder secondRemainder = second.getRemainingAfterType(child,strict);
    return combineRemainders(firstRemainder,secondRemainder);
  }

  /**
   * Merges the per-branch results. If neither branch matched, the result is null; if only one did,
   * its skipped and remainder parts are reused with this choice as owner; if both did, the skipped
   * parts and the remainders are each joined with choiceOf. For example, branch remainders VOID
   * and x give a remainder of optional x, because choiceOf turns a void operand into an optional
   * version of the other side.
   */
  private SmSequenceTypeRemainder combineRemainders(SmSequenceTypeRemainder firstRemainder,
                                                         SmSequenceTypeRemainder secondRemainder) {
    if (firstRemainder==null || secondRemainder==null) {
      if (firstRemainder==null) {
        if (secondRemainder==null) {
          return null;
        }
        firstRemainder = secondRemainder;
      }
      return new SmSequenceTypeRemainder(this,
                                              firstRemainder.getSkipped(),
                                              firstRemainder.getRemainder());
    }
    SmSequenceType choiceOfRemainders =
            ChoiceSequenceType.choiceOf(context,
                                        firstRemainder.getRemainder(),
                                        secondRemainder.getRemainder());
    SmSequenceType choiceOfSkipped =
            ChoiceSequenceType.choiceOf(context,
                                        firstRemainder.getSkipped(),
                                        secondRemainder.getSkipped());

    return new SmSequenceTypeRemainder(this,choiceOfSkipped,choiceOfRemainders);
  }

  public SmSequenceTypeRemainder skip() {
    // Skipping consumes the whole choice, rebuilt through the factory from both branches, with no
    // skipped part and no remainder.
    return new SmSequenceTypeRemainder(SmSequenceTypeFactory.createChoice(first,second),SMDT.VOID,SMDT.VOID);
  }

  /**
   * Structural equality requires another choice with equal branches in the same order, so "A | B"
   * does not equal "B | A".
   */
  public boolean equalsType(SmSequenceType seqtype) {
    if (seqtype==this) return true;
    int tc = seqtype.getTypeCode();
    if (tc != 11) return false;
    if (first.equalsType(seqtype.getFirstChildComponent()) &&
        second.equalsType(seqtype.getSecondChildComponent())) {
      return true;
    }
    return false;
  }

  @Override
  public SmSequenceType simplify(boolean prime) {
    SmSequenceType f = first.simplify(prime);
    SmSequenceType s = second.simplify(prime);
    // When simplification makes both branches equal, the choice collapses to one of them; for
    // example, "A | A" becomes "A".
    if (f.equalsType(s)) {
      return f;
    }
    return ChoiceSequenceType.choiceOf(context,f,s);
  }

  public final SmSequenceType prime() { //Don't allow subclasses to override this
    // Primes both branches and rejoins them with choiceOf; unlike simplify, identical branches are
    // kept.
    SmSequenceType f = first.prime();
    SmSequenceType s = second.prime();
    return ChoiceSequenceType.choiceOf(context,f,s);
  }

  public SmSequenceType commonPrimeWith(SmSequenceType primeType) {
    // Intersects each branch with the prime type separately. A branch that comes back void leaves
    // the other side optional through choiceOf.
    SmSequenceType first2 = first.commonPrimeWith(primeType);
    SmSequenceType second2 = second.commonPrimeWith(primeType);
    return ChoiceSequenceType.choiceOf(context,first2,second2);
  }
  
  /**
   * The order of the checks matters. Void is tested before none and previous-error, so
   * choiceOf(VOID, NONE) yields an optional NONE rather than NONE itself. Only when both operands
   * are ordinary is a new ChoiceSequenceType created, and it has no model group.
   */
  static SmSequenceType choiceOf(SmSequenceTypeContext context, SmSequenceType first,SmSequenceType second) {
    if (SmSequenceTypeSupport.isVoid(first)) {
      return SmSequenceTypeSupport.createWithItemOptional(second);
    }
    if (SmSequenceTypeSupport.isVoid(second)) {
      return SmSequenceTypeSupport.createWithItemOptional(first);
    }
    if (SmSequenceTypeSupport.isNone(first) || SmSequenceTypeSupport.isNone(second)) {
      return SMDT.NONE;
    }
    if (SmSequenceTypeSupport.isPreviousError(first) ||
        SmSequenceTypeSupport.isPreviousError(second)) {
      return SMDT.PREVIOUS_ERROR;
    }
    return new ChoiceSequenceType(context,first,second,null);
  }

  @Override
  public int hashCode() {
    // Only the first branch feeds the hash, offset by 88.
    return first.hashCode() + 88;
  }

  @Override
  public SmSequenceType assertNameTest(ExpandedName name, SmSequenceType typ) {
    // A wildcard local name returns the asserted type unchanged; any other name goes through the
    // inherited test.
    if (name.getLocalName().equals("*")) return typ;
    return super.assertNameTest(name, typ);
  }

  /**
   * Flattens nested choices into one array and merges duplicates inside each alternative first,
   * then keeps only the first occurrence of each. The HashSet decides repeats through the
   * alternatives' equals and hashCode, while the ArrayList keeps the original order for the
   * rebuilt choice.
   */
  public SmSequenceType mergeDuplicateChoices() {
    SmSequenceType[] choices = SmSequenceTypeSupport.getAllChoices(this);
    HashSet typeSet = new HashSet();
    ArrayList typeList = new ArrayList();
    for (int i=0;i<choices.length;i++) {
      SmSequenceType seqType = choices[i].mergeDuplicateChoices();
      if (!typeSet.contains(seqType)) {
        typeSet.add(seqType);
        typeList.add(seqType);
      }
    }
    return SmSequenceTypeFactory.createChoice(
       (SmSequenceType[]) typeList.toArray(new SmSequenceType[0]));
  }

  public SmCardinality quantifier() {
    // Cardinality is the choiceBy combination of both branches' quantifiers.
    return first.quantifier().choiceBy(second.quantifier());
  }

  public SmSequenceType createWithContext(
    SmSequenceTypeContext context) {
    SmSequenceType f = first.createWithContext(context);
    SmSequenceType s = second.createWithContext(context);
    // Constructs directly rather than through choiceOf, so the model group is preserved.
    return new ChoiceSequenceType(context,f,s,modelGroup);
  }

  public SmSequenceType getCommonShortestRemainder(SmSequenceType remainder) {
    // Only an equal type counts as a common remainder; anything else gives null.
    if (remainder.equalsType(this)) return this;
    return null;
  }

  /**
   * Compares by identity with the shared singletons, not with equalsType, so structurally equal
   * copies get null.
   */
  public static String formatItemOrNode(SmSequenceType remainder) {
    if (remainder == SMDT.ITEM) {
      return "item()";
    }
    else if (remainder == SMDT.NODE) {
      return "node()";
    }
    return null;
  }

}
