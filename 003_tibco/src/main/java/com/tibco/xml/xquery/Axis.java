package com.tibco.xml.xquery;

import com.tibco.xml.data.primitive.XmlNodeKind;

/**
 * An Axis XPath constant
 */
public class Axis {

  /** The name of this Axis. */
  private final String name;

  /** Whether this is a forward or reverse Axis. */
  private final boolean forward;

  /** The principal node kind for this Axis. */
  private final XmlNodeKind principalNodeKind;

  /** Whether this Axis can run beyond the current Sub-tree. */
  private final boolean canTraverseOutside;

  /** Whether all nodes returned from the axis are at the same level. */
  private final boolean allNodesSameLevel;

  /**
   * Only Axis constants should use this constructor
   */
  private Axis(String name, boolean forward, XmlNodeKind principalNodeKind,
               boolean canTraverseOutside, boolean allNodesSameLevel) {
    this.name = name;
    this.forward = forward;
    this.principalNodeKind = principalNodeKind;
    this.canTraverseOutside = canTraverseOutside;
    this.allNodesSameLevel = allNodesSameLevel;
  }

  public String getName() {
    return name;
  }

  /**
   * Get the principal node kind for this Axis.
   * 
   * @return the principal node kind for this Axis.
   */
  public XmlNodeKind getPrincipalNodeKind() {
    return principalNodeKind;
  }

  /**
   * Is this a forward Axis?
   * 
   * @return true if this is a forward Axis, false otherwise.
   */
  public boolean isForward() {
    return forward;
  }

  /**
   * Whether this axis can traverse outside the current sub-tree (fragment).
   * 
   * @return true of this axis can traverse outside the current sub-tree.
   */
  public boolean canTraverseOutsideSubtree() {
    return canTraverseOutside;
  }

  /**
   * Whether all nodes returned by this axis are at the same level in the tree.
   * 
   * @return true of all nodes returned from this axis are at the same level.
   */
  public boolean allNodesSameLevel() {
    return allNodesSameLevel;
  }

  /**
   * Get a string rendering of this Axis.
   * 
   * @return a string rendering of this Axis.
   */
  @Override
  public String toString() {
    return name;
  }

  /**
   * Arguments run: name, forward, principal node kind, can traverse outside the subtree, all nodes
   * at the same level.
   */
  public static final Axis CHILD = new Axis("child", true, XmlNodeKind.ELEMENT,
    false, true);

  public static final Axis DESCENDANT = new Axis("descendant", true,
    XmlNodeKind.ELEMENT, false, false);

  public static final Axis PARENT = new Axis("parent", false,
    XmlNodeKind.ELEMENT, true, true);

  public static final Axis ANCESTOR = new Axis("ancestor", false,
    XmlNodeKind.ELEMENT, true, false);

  public static final Axis FOLLOWING_SIBLING = new Axis("following-sibling",
    true, XmlNodeKind.ELEMENT, true, true);

  public static final Axis PRECEDING_SIBLING = new Axis("preceding-sibling",
    false, XmlNodeKind.ELEMENT, true, true);

  public static final Axis FOLLOWING = new Axis("following", true,
    XmlNodeKind.ELEMENT, true, false);

  public static final Axis PRECEDING = new Axis("preceding", false,
    XmlNodeKind.ELEMENT, true, false);

  /**
   * Attribute and namespace have their own principal node kind; every other axis uses ELEMENT.
   */
  public static final Axis ATTRIBUTE = new Axis("attribute", true,
    XmlNodeKind.ATTRIBUTE, false, true);

  public static final Axis NAMESPACE = new Axis("namespace", true,
    XmlNodeKind.NAMESPACE, false, true);

  public static final Axis SELF = new Axis("self", true, XmlNodeKind.ELEMENT,
    false, true);

  public static final Axis DESCENDANT_OR_SELF = new Axis("descendant-or-self",
    true, XmlNodeKind.ELEMENT, false, false);

  public static final Axis ANCESTOR_OR_SELF = new Axis("ancestor-or-self",
    false, XmlNodeKind.ELEMENT, true, false);

  /**
   * Gets an Axis based on its name
   * 
   * @param axisName
   *          The name of the axis, e.g. "child"
   * @return An Axis object, else null;
   */
  public static Axis lookup(String axisName) {
    // Matching is exact and case-sensitive through String.equals; a null or unknown name falls
    // through every check and returns null.
    if (CHILD.getName().equals(axisName)) return CHILD;
    if (DESCENDANT.getName().equals(axisName)) return DESCENDANT;
    if (PARENT.getName().equals(axisName)) return PARENT;
    if (ANCESTOR.getName().equals(axisName)) return ANCESTOR;
    if (FOLLOWING_SIBLING.getName().equals(axisName)) return FOLLOWING_SIBLING;
    if (PRECEDING_SIBLING.getName().equals(axisName)) return PRECEDING_SIBLING;
    if (FOLLOWING.getName().equals(axisName)) return FOLLOWING;
    if (PRECEDING.getName().equals(axisName)) return PRECEDING;
    if (ATTRIBUTE.getName().equals(axisName)) return ATTRIBUTE;
    if (NAMESPACE.getName().equals(axisName)) return NAMESPACE;
    if (SELF.getName().equals(axisName)) return SELF;
    if (DESCENDANT_OR_SELF.getName().equals(axisName)) return DESCENDANT_OR_SELF;
    if (ANCESTOR_OR_SELF.getName().equals(axisName)) return ANCESTOR_OR_SELF;
    return null;
  }

  /**
   * Maps a forward axis to the axis that walks back from its result, e.g. DESCENDANT to ANCESTOR.
   * Reverse axes other than SELF have no entry and throw RuntimeException with the axis name; a
   * null axis throws NullPointerException at getName.
   */
  public static Axis getReverseAxis(Axis axis) {
    if (CHILD == axis) { return PARENT; }
    // From an attribute or namespace node, the way back to its owner is the parent axis, as for
    // CHILD.
    if (ATTRIBUTE == axis) { return PARENT; }
    if (NAMESPACE == axis) { return PARENT; }
    // SELF is its own reverse.
    if (SELF == axis) { return SELF; }
    if (DESCENDANT == axis) { return ANCESTOR; }
    if (DESCENDANT_OR_SELF == axis) { return ANCESTOR_OR_SELF; }
    if (FOLLOWING == axis) { return PRECEDING; }
    if (FOLLOWING_SIBLING == axis) { return PRECEDING_SIBLING; }
    throw new RuntimeException(axis.getName());
  }

}
