package com.tibco.xml.xmodel.xpath.type;

import com.tibco.xml.xmodel.INamespaceResolver;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/**
 * Type for: foo | bar
 */
public class ChoiceXType extends AbstractBinaryXType {

  /**
   * Returns 0 when XTypeComparator judges the two types equivalent; otherwise types are ordered by
   * descending hash code.
   */
  public static class ChoiceXTypeComparator implements Comparator<XType> {
    @Override
    public int compare(XType o1, XType o2) {
      // equality code 2 means the two types are equal
      return (2 == XTypeComparator.compareEquivalenceResult(o1, o2).getEquality() ? 0 : o2.hashCode() - o1.hashCode());
    }
  }

  /**
   * The type code from the original coercion rule.
   */
  private int originalCoercionCode;

  /**
   * The xpath expression from the original coercion rule.
   */
  private String originalCoercionXpath;

  /**
   * The particle term, if one is associated with this type.
   */
  private IParticleTerm particleTerm;

  /**
   * The path to this element pre-coercion.
   */
  private String preCoercionPath;

  /**
   * A list of all the types which make up this choice
   */
  private XType[] bigTypeList;

  public ChoiceXType(XTypeContext context, XType firstType, XType secondType, IParticleTerm particleTerm) {
    this(context, firstType, secondType, particleTerm, 0, null);
  }

  public ChoiceXType(XTypeContext context, XType firstType, XType secondType, IParticleTerm particleTerm, int originalCoercionCode, String originalCoercionXpath) {
    super(context, firstType, secondType);
    this.originalCoercionCode = originalCoercionCode;
    this.originalCoercionXpath = originalCoercionXpath;
    this.particleTerm = particleTerm;
  }

  /**
   * @return the original coercion type code
   */
  public int getOriginalCoercionCode() {
    return this.originalCoercionCode;
  }

  /**
   * @param newCoercionType the original coercion type code to remember
   */
  public void setOriginalCoercionCode(final int newCoercionType) {
    this.originalCoercionCode = newCoercionType;
  }

  /**
   * @return the original coercion rule expression
   */
  public String getOriginalCoercionXpath() {
    return this.originalCoercionXpath;
  }

  /**
   * @param newXPath the original coercion rule expression to remember
   */
  public void setOriginalCoercionXpath(final String newXPath) {
    this.originalCoercionXpath = newXPath;
  }

  @Override
  public void setPreCoercionPath(String preCoercionPath) {
    this.preCoercionPath = preCoercionPath;
  }

  @Override
  public String getPreCoercionPath() {
    return this.preCoercionPath;
  }

  /**
   * Compares by identity, so only the shared ITEM and ANY_NODE instances get a keyword; every
   * other type gives null.
   */
  public static String getSpecialName(XType type) {
    if (type == SimpleXTypes.ITEM) {
      return "item";
    } else {
      if (type == SimpleXTypes.ANY_NODE) {
        return "node";
      }
    }
    return null;
  }

  /**
   * One-way flag: it can be set but never cleared, and createWithContext carries it over to
   * copies.
   */
  private boolean subGroupAutoCreatedChoice;

  public void setSubGroupAutoCreatedChoice() {
    subGroupAutoCreatedChoice = true;
  }

  public boolean isSubGroupAutoCreatedChoice() {
    return subGroupAutoCreatedChoice;
  }

  @Override
  public String formatAsSequenceType(INamespaceResolver namespaceResolver) {
    // Renders as "first | second", with each member formatted recursively.
    String specialName = getSpecialName(this);
    if (specialName != null) {
      return specialName;
    }

    int thisTypeCode = firstType.getTypeCode();
    int nextTypeCode = secondType.getTypeCode();

    String thisType = firstType.formatAsSequenceType(namespaceResolver);
    // type codes 10 and 12 need parentheses
    if (thisTypeCode == 10 || thisTypeCode == 12) {
      thisType = "(" + thisType + ")";
    }
    String nextType = secondType.formatAsSequenceType(namespaceResolver);
    if (nextTypeCode == 10 || nextTypeCode == 12) {
      nextType = "(" + nextType + ")";
    }
    return thisType + " | " + nextType;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#getParticleTerm()
   */
  @Override
  public IParticleTerm getParticleTerm() {
    return particleTerm;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#getIdentityTerm()
   */
  @Override
  public Object getIdentityTerm() {
    return particleTerm != null ? particleTerm.getIdentityTerm() : null;
  }

  @Override
  public void registerAllNamespaces(INamespaceResolver namespaceResolver) {
    firstType.registerAllNamespaces(namespaceResolver);
    secondType.registerAllNamespaces(namespaceResolver);
  }

  /**
   * Create a optional type from a single one.
   * 
   * @param member
   * @return type?
   */
  public XType createSingle(XType member) {
    return XTypeSupport.createWithItemOptional(member);
  }

  /**
   * Create a choice from two types.
   * 
   * @param context
   * @param thisType
   * @param nextType
   * @return type
   */
  @Override
  public XType createPair(XTypeContext context, XType thisType, XType nextType) {
    return newChoice(context, thisType, nextType);
  }

  /**
   * Create a choice from two types.
   * 
   * @param context
   * @param thisType
   * @param nextType
   * @return type
   */
  static XType newChoice(XTypeContext context, XType thisType, XType nextType) {
    if (XTypeSupport.isEmptySet(thisType)) {
      return XTypeSupport.createWithItemOptional(nextType);
    }

    if (XTypeSupport.isEmptySet(nextType)) {
      return XTypeSupport.createWithItemOptional(thisType);
    }

    if (XTypeSupport.isPreviousError(thisType) || XTypeSupport.isPreviousError(nextType)) {
      return SimpleXTypes.PREVIOUS_ERROR;
    }

    // Equal members collapse only when they are documents once repeats are stripped; any other
    // equal pair still becomes a two-member choice.
    if (thisType.equals(nextType)) {
      XType strippedType = XTypeSupport.stripRepeats(thisType);
      if (strippedType instanceof DocumentXType) {
        return XTypeSupport.createWithItemOptional(thisType);
      }
    }

    return new ChoiceXType(context, thisType, nextType, null);
  }

  /**
   * Create a choice from an array of choices, overriding original coercion data
   * 
   * @return type
   */
  static ChoiceXType createFromTypes(XTypeContext context, XType[] types, int originalCoercionCode, String originalCoercionXpath) {
    XType lastType = types[types.length - 1];
    ChoiceXType returnChoice = null;
    for (int i1 = Math.max(types.length - 2, 0); i1 >= 0; i1--) {
      returnChoice = new ChoiceXType(context, types[i1], lastType, null, originalCoercionCode, originalCoercionXpath);
      lastType = returnChoice;
    }
    if (returnChoice != null) {
      // have to set the types list, although we can't preserve the tree structure
      returnChoice.setBigTypeList(types);
    }
    return returnChoice;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#getTypeCode()
   */
  @Override
  public int getTypeCode() {
    return 11;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#getRemainingAfterType(XType, boolean)
   */
  @Override
  public XTypeRemainder getRemainingAfterType(XType T, boolean derivationOK) {
    // A whole-choice match consumes everything; otherwise each member is matched on its own and
    // the two results are merged.
    if (equalsType(T)) {
      return new XTypeRemainder(this, SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
    }

    XTypeRemainder firstRemainder = firstType.getRemainingAfterType(T, derivationOK);
    XTypeRemainder secondRemainder = secondType.getRemainingAfterType(T, derivationOK);
    return combineRemainders(firstRemainder, secondRemainder);
  }

  /**
   * If only one side matched, its skipped and remaining parts are used as they are. Null is
   * returned only when neither side matched.
   */
  private XTypeRemainder combineRemainders(XTypeRemainder firstRemainder, XTypeRemainder secondRemainder) {
    if (firstRemainder == null || secondRemainder == null) {
      if (firstRemainder == null) {
        if (secondRemainder == null) {
          return null;
        } else {
          firstRemainder = secondRemainder;
        }
      }
      return new XTypeRemainder(this, firstRemainder.getSkipped(), firstRemainder.getRemainder());
    }

    XType newRemainder = ChoiceXType.newChoice(mContext, firstRemainder.getRemainder(), secondRemainder.getRemainder());
    XType newSkip = ChoiceXType.newChoice(mContext, firstRemainder.getSkipped(), secondRemainder.getSkipped());
    return new XTypeRemainder(this, newSkip, newRemainder);
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#skip()
   */
  @Override
  public XTypeRemainder skip() {
    // Rebuilt through the factory, so the result carries no particle term or coercion data.
    return new XTypeRemainder(XTypeFactory.createChoice(firstType, secondType), SimpleXTypes.EMPTY, SimpleXTypes.EMPTY);
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#equalsType(XType)
   */
  @Override
  public boolean equalsType(XType s) {
    if (s == this) {
      return true;
    }

    if (s.getTypeCode() != 11) {
      return false;
    }

    if (firstType.equalsType(s.getFirstChildComponent())) {
      if (secondType.equalsType(s.getSecondChildComponent())) {
        return true;
      }
    }

    return false;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#simplify()
   */
  @Override
  public XType simplify() {
    // Null members, and members that simplify to null, are dropped. Duplicates are judged by
    // equals/hashCode on the simplified form, and the first occurrence keeps its place. The
    // rebuilt choice has this choice's coercion data but no particle term.
    if (isBigChoice()) {
      Set<XType> hashSet = new HashSet<XType>();
      List<XType> list = new ArrayList<XType>();
      XType simpleType;

      for (int i = 0; i < bigTypeList.length; ++i) {
        if (bigTypeList[i] != null) {
          simpleType = bigTypeList[i].simplify();

          // eliminate dups, but only based on their simplified content!
          if (simpleType != null) {
            if (!hashSet.contains(simpleType)) {
              hashSet.add(simpleType);
              list.add(simpleType);
            }
          }
        }
      }
      XType[] array = list.toArray(new XType[list.size()]);
      ChoiceXType intoChoice = createFromTypes(mContext, array, originalCoercionCode, originalCoercionXpath);
      return intoChoice;
    }

    XType firstSimplified = firstType.simplify();
    XType secondSimplified = secondType.simplify();
    // When both sides simplify to the same type, that single type is returned and this choice's
    // coercion data is not kept.
    if (firstSimplified.equalsType(secondSimplified)) {
      return firstSimplified;
    }
    // make sure to keep old coercion data here.
    XType newChoice = newChoice(mContext, firstSimplified, secondSimplified);
    // newChoice drops coercion data and the particle term, so the choice is rebuilt with them when
    // coercion data is present.
    if (XTypeSupport.isChoice(newChoice) && this.originalCoercionXpath != null) {
      newChoice = new ChoiceXType(this.mContext, firstSimplified, secondSimplified, this.particleTerm, this.originalCoercionCode, this.originalCoercionXpath);
    }
    return newChoice;
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#prime()
   */
  @Override
  public final XType prime() {
    // Unlike simplify, primed members are not de-duplicated.
    if (isBigChoice()) {
      // if the choice is made up of types
      // in the bigtypelist, then compress
      // as you go
      List<XType> list = new ArrayList<XType>();
      for (int i = 0; i < bigTypeList.length; i++) {
        if (bigTypeList[i] != null && bigTypeList[i].prime() != null) {
          list.add(bigTypeList[i].prime());
        }
      }
      XType[] array = list.toArray(new XType[list.size()]);
      ChoiceXType intoChoice = createFromTypes(mContext, array, originalCoercionCode, originalCoercionXpath);
      return intoChoice;
    } else {
      XType firstPrime = firstType.prime();
      XType secondPrime = secondType.prime();
      return newChoice(mContext, firstPrime, secondPrime);
    }
  }

  @Override
  public int hashCode() {
    // Only the first member feeds the hash, so choices that share a first member share a hash
    // code.
    return firstType.hashCode() + 88/* 0x58 */;
  }

  /**
   * replaces an occurrence of a type named 'name'
   * 
   * @param name
   *          the iComponent name to search for
   * @param replacement
   *          the type to replace the original with.
   * @return a copy of this with all instances of 'name' replaced
   */
  @Override
  public XType replaceNamedXType(MyExpandedName name, XType replacement) {
    // The caller's replacement object itself is modified to carry this choice's coercion data, and
    // it is returned without searching this choice's members.
    if (originalCoercionXpath != null && replacement instanceof ChoiceXType) {
      // coercion info should be set once and not updated in terms of subgroups
      ((ChoiceXType) replacement).setOriginalCoercionCode(this.originalCoercionCode);
      ((ChoiceXType) replacement).setOriginalCoercionXpath(this.originalCoercionXpath);
      return replacement;
    }
    // don't replace '*' because it is really an 'any'.
    if (name.getLocalName().equals("*")) {
      return this;
    }
    XType replaceNamedXType = super.replaceNamedXType(name, replacement);
    // Coercion code and xpath are always copied here, even when this choice has none, in which
    // case the result's values are overwritten with 0 and null.
    if (replaceNamedXType instanceof ChoiceXType) {
      // copy across the original coercion data
      ((ChoiceXType) replaceNamedXType).setOriginalCoercionCode(this.originalCoercionCode);
      ((ChoiceXType) replaceNamedXType).setOriginalCoercionXpath(this.originalCoercionXpath);
    }
    return replaceNamedXType;
  }

  @Override
  public XType replaceChildAxis(XType newChildAxis) {
    // The child axis is computed before anything is replaced.
    if (newChildAxis == null) {
      throw new NullPointerException();
    }
    // make sure the child axis has been computed before replacing it
    childAxis();
    XType replaceChoiceChildAxisAsSequenceType = replaceChoiceChildAxisAsSequenceType(this, newChildAxis);
    if (replaceChoiceChildAxisAsSequenceType != null) {
      return replaceChoiceChildAxisAsSequenceType;
    }
    return this;
  }

  /**
   * @param oldChoiceType
   * @param newChildAxisSequence
   * @return a new choice with the child axis replaced on both sides
   */
  public static XType replaceChoiceChildAxisAsSequenceType(ChoiceXType oldChoiceType, XType newChildAxisSequence) {
    XType newFirst;
    XType newSecond;
    // we're going to call replace child axis on each side of the
    // choice tree of the current childAxis.
    if (oldChoiceType.getTypeCode() == 11) {
      newFirst = replaceChildAxisAsSequenceType(oldChoiceType.getFirstChildComponent(), newChildAxisSequence.getFirstChildComponent());
    } else if (oldChoiceType.childAxis() != newChildAxisSequence) {
      newFirst = oldChoiceType.replaceChildAxis(newChildAxisSequence);
    } else {
      newFirst = oldChoiceType.getFirstChildComponent(); // leave it alone.
    }
    // see above
    if (oldChoiceType.getTypeCode() == 11) {
      newSecond = replaceChildAxisAsSequenceType(oldChoiceType.getSecondChildComponent(), newChildAxisSequence.getSecondChildComponent());
    } else if (oldChoiceType.childAxis() != newChildAxisSequence) {
      newSecond = oldChoiceType.replaceChildAxis(newChildAxisSequence);
    } else {
      newSecond = oldChoiceType.getSecondChildComponent(); // leave it alone.
    }
    ChoiceXType replacement = new ChoiceXType(oldChoiceType.getContext(), newFirst, newSecond, oldChoiceType.getParticleTerm(), oldChoiceType.originalCoercionCode, oldChoiceType.originalCoercionXpath);
    replacement.setPreCoercionPath(oldChoiceType.getPreCoercionPath());
    return replacement;
  }

  /**
   * @param choiceXType
   * @param newChildAxisSequence
   * @return the type with its child axis replaced
   */
  public static XType replaceChildAxisAsSequenceType(XType choiceXType, XType newChildAxisSequence) {
    return choiceXType.replaceChildAxis(newChildAxisSequence);
  }

  /**
   * Nested choices are flattened, each member is merged recursively, and duplicates by
   * equals/hashCode are dropped in first-occurrence order.
   */
  @Override
  public XType mergeDuplicateChoices() {
    XType[] allChoices = XTypeSupport.getAllChoices(this);

    Set<XType> hashSet = new HashSet<XType>();
    List<XType> list = new ArrayList<XType>();

    for (int i = 0; i < allChoices.length; i++) {
      XType simplifyChoices = allChoices[i].mergeDuplicateChoices();

      if (!hashSet.contains(simplifyChoices)) {
        hashSet.add(simplifyChoices);
        list.add(simplifyChoices);
      }
    }

    XType choice = XTypeFactory.createChoice(list.toArray(new XType[] {}));
    return choice;
  }

  public XType EliminateDuplicateChoicesAndSimplify() {
    XType[] allChoices = XTypeSupport.getAllChoices(this);

    // A TreeSet with the above comparator is used instead of a HashSet to
    // eliminate duplicate types among the choices.
    Set<XType> treeSet = new TreeSet<XType>(new ChoiceXTypeComparator());
    List<XType> list = new ArrayList<XType>();

    for (int i = 0; i < allChoices.length; i++) {
      // Each member is simplified, stripped of repeats and parentheses, and merged before the
      // duplicate check.
      XType simplifyChoices = XTypeSupport.stripRepeatsAndParens(allChoices[i].simplify()).mergeDuplicateChoices();

      if (!treeSet.contains(simplifyChoices)) {
        treeSet.add(simplifyChoices);
        list.add(simplifyChoices);
      }
    }

    XType choice = XTypeFactory.createChoice(list.toArray(new XType[] {}));
    return choice;
  }

  @Override
  public XOccurrence getOccurrence() {
    return this.quantifier();
  }

  /**
   * @see com.tibco.xml.xmodel.xpath.type.XType#quantifier()
   */
  @Override
  public XOccurrence quantifier() {
    // For a binary choice the occurrence is the two member quantifiers combined with choiceBy.
    if (isBigChoice()) {
      // big choice lists are treated as repeating
      return XOccurrence.REPEATING;
    } else {
      XOccurrence q1 = firstType.quantifier();
      XOccurrence q2 = secondType.quantifier();
      return q1.choiceBy(q2);
    }
  }

  /**
   * Represents this type as the quantifier of the choices of the stripped types.
   * 
   * @return a quantifier
   */
  public XOccurrence toAnyTypeQuantifier() {
    XType stripped1 = XTypeSupport.stripRepeats(firstType);
    XOccurrence q1 = stripped1.quantifier();
    XType stripped2 = XTypeSupport.stripRepeats(secondType);
    XOccurrence q2 = stripped2.quantifier();
    return q1.choiceBy(q2);
  }

  /*
   * @see com.tibco.xml.xmodel.xpath.type.XType#createWithContext(com.tibco.xml.xmodel.xpath.type.XTypeContext)
   */
  @Override
  public XType createWithContext(XTypeContext context) {
    // Members are re-created in the new context. The big type list is not copied, so the copy is
    // never a big choice.
    ChoiceXType choiceXType = new ChoiceXType(context, this.firstType.createWithContext(context), this.secondType.createWithContext(context), this.particleTerm, this.originalCoercionCode, this.originalCoercionXpath);

    if (this.subGroupAutoCreatedChoice) {
      choiceXType.setSubGroupAutoCreatedChoice();
    }

    if (this.preCoercionPath != null) {
      choiceXType.setPreCoercionPath(this.preCoercionPath);
    }

    return choiceXType;
  }

  public void setBigTypeList(XType[] bigTypeList) {
    this.bigTypeList = bigTypeList;
  }

  /**
   * A null or zero-length list means this is an ordinary two-member choice.
   */
  public boolean isBigChoice() {
    if (bigTypeList != null && bigTypeList.length != 0) {
      return true;
    } else {
      return false;
    }
  }
}
