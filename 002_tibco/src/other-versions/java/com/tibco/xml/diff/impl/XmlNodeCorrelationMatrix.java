/*
 * Scores each child node of one element (rows) against each child node of another (columns).
 * getValue computes a cell on first request through compareNodes and caches it in a sparse matrix
 * sized from the two lists. compareNodes scores text, comment, CDATA and processing-instruction
 * nodes itself and passes element pairs to the abstract compareElements that subclasses implement.
 * The inner XmlAttributeCompare splits two elements' attributes into left-only, right-only and
 * shared sets, so subclasses can score how closely the attributes agree.
 */
package com.tibco.xml.diff.impl;

import com.tibco.xml.diff.CorrelationMatrix;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

public abstract class XmlNodeCorrelationMatrix implements CorrelationMatrix {

  /**
   * Constructor.
   */
  public XmlNodeCorrelationMatrix(NodeList l, NodeList r) {
    // getRows and getCols read the lists' current lengths, while the cache is sized here, so the
    // children must not change while the matrix is in use.
    this.leftNodes = l;
    this.rightNodes = r;
    this.valueCache = new NumericSparseMatrix(l.getLength(), r.getLength());
  }

  /**
   * Get the correlation value, computing and caching it on first use.
   */
  public int getValue(int irow, int icol) {
    // isNull below never reports a missing cell, so a caller that reads the whole matrix triggers
    // one comparison per pair, and each result is reused afterwards.
    if (!valueCache.isNull(irow, icol)) {
      return valueCache.getValue(irow, icol);
    }
    else {
      Node l = leftNodes.item(irow);
      Node r = rightNodes.item(icol);
      int score = compareNodes(l, r);
      valueCache.setValue(irow, icol, score);
      return score;
    }
  }

  /**
   * @inheritDoc
   */
  public boolean isNull(int irow, int icol) {
    return false;
  }

  /**
   * @inheritDoc
   */
  public int getRows() {
    return leftNodes.getLength();
  }

  /**
   * @inheritDoc
   */
  public int getCols() {
    return rightNodes.getLength();
  }

  /**
   * Nodes of different types score 0. Equal non-whitespace text, equal comments or CDATA, and
   * processing instructions with the same target and data score 9. Identical whitespace-only text
   * scores 0, so it never counts as a match. Example: "abc" against "abc" gives 9, and "abc"
   * against "abd" falls through to 0.
   */
  public int compareNodes(Node l, Node r) {
    short ltype = l.getNodeType();
    if (ltype != r.getNodeType()) {
      return 0;
    } else {
      switch (ltype) {
      case Node.ELEMENT_NODE:
        return compareElements((Element)l, (Element)r);
      case Node.TEXT_NODE:
        CharacterData lt = (CharacterData)l;
        CharacterData rt = (CharacterData)r;
        if (lt.getData().equals(rt.getData())) {
          if (isWhitespaceText(l)) {
            return 0;
          } else {
            return 9;
          }
        }
        // Unequal text leaves the switch and reaches the final return 0.
        break;
      case Node.COMMENT_NODE:
      case Node.CDATA_SECTION_NODE:
        CharacterData lc = (CharacterData)l;
        CharacterData rc = (CharacterData)r;
        if (lc.getData().equals(rc.getData())) {
          return 9;
        }
        break;
      case Node.PROCESSING_INSTRUCTION_NODE:
        ProcessingInstruction lp = (ProcessingInstruction)l;
        ProcessingInstruction rp = (ProcessingInstruction)r;
        if (lp.getTarget().equals(rp.getTarget())
            && lp.getData().equals(rp.getData())) {
          return 9;
        }
        break;
      default:
        break;
      }
    }
    return 0;
  }


  /**
   * compareNodes calls this once both nodes are known to be elements; the subclass defines the
   * score scale.
   */
  public abstract int compareElements(Element lElement, Element rElement);

  /**
   * @return true if n is a Text containing only whitespace
   */
  private static boolean isWhitespaceText(Node n) {
    // trim removes every character up to U+0020, so spaces, tabs, carriage returns and newlines
    // all count as whitespace.
    if (Node.TEXT_NODE != n.getNodeType())
    { return false;
    }
    if (n.getNodeValue().trim().length() == 0)
    { return true;
    }
    return false;
  }

  /**
   * Maps each attribute's qualified node name to its value, building a new map on each call.
   */
  protected static HashMap getAttributeHashMap(Element e) {
    HashMap attrHash = new HashMap();
    NamedNodeMap attrs = e.getAttributes();
    for (int i = 0; i < attrs.getLength(); i++) {
      Node attr = attrs.item(i);
      attrHash.put(attr.getNodeName(), attr.getNodeValue());
    }
    return attrHash;
  }

  /**
   * Manage state comparing the attributes for an element in left doc to
   * a corresponding element in the right doc.  We determine which
   * attributes are only in left, only in right, and in both.  For
   * the latter, determine if the values are identical.
   * <p>
   * Utility class used below.
   */
  public class XmlAttributeCompare {
    /**
     * The constructor runs compare immediately, so the four maps are filled before any query.
     */
    public XmlAttributeCompare(Element lElement, Element rElement) {
      compare(lElement, rElement);
    }

    /**
     * Reassigns all four maps, so calling compare again replaces the previous result. Attributes
     * are matched by node name, including any prefix. Example: left a=1 b=2 and right b=3 c=4 give
     * leftOnly {a}, rightOnly {c}, leftCommon {b=2} and rightCommon {b=3}.
     */
    public void compare(Element lElement, Element rElement) {
      // Build hash representation of left element attributes (name-value pairs):
      leftOnly = new HashMap();
      rightOnly = new HashMap();
      leftCommon = new HashMap();
      rightCommon = new HashMap();
      NamedNodeMap lattrs = lElement.getAttributes();
      for (int i = 0; i < lattrs.getLength(); i++) {
        Node attr = lattrs.item(i);
        String name = attr.getNodeName();
        String value = attr.getNodeValue();
        leftOnly.put(name, value);
      }
      // Build hash representation of right element attributes (name-value pairs):
      NamedNodeMap rattrs = rElement.getAttributes();
      for (int i = 0; i < rattrs.getLength(); i++) {
        Node attr = rattrs.item(i);
        String name = attr.getNodeName();
        String value = attr.getNodeValue();
        rightOnly.put(name, value);
      }
      // Now populate left and right common hashes:
      for (int i = 0; i < rattrs.getLength(); i++) {
        Node attr = rattrs.item(i);
        String name = attr.getNodeName();
        if (leftOnly.containsKey(name)) {
          String lValue = (String)leftOnly.get(name);
          leftCommon.put(name, lValue);
          leftOnly.remove(name);
        }
      }
      for (int i = 0; i < lattrs.getLength(); i++) {
        Node attr = lattrs.item(i);
        String name = attr.getNodeName();
        if (rightOnly.containsKey(name)) {
          String rValue = (String)rightOnly.get(name);
          rightCommon.put(name, rValue);
          rightOnly.remove(name);
        }
      }
    }

    /**
     * True only when neither side has an attribute the other lacks and every shared name has equal
     * values. Two elements with no attributes give true, while the example above gives false
     * because leftOnly is not empty.
     */
    public boolean allNameValuePairsEqual() {
      if (leftOnly.isEmpty() && rightOnly.isEmpty()) {
        Iterator i = leftCommon.entrySet().iterator();
        while (i.hasNext()) {
          Map.Entry entry = (Map.Entry)i.next();
          String name = (String)entry.getKey();
          String lv = (String)entry.getValue();
          String rv = (String)rightCommon.get(name);
          if (!lv.equals(rv)) {
            return false;
          }
        }
        return true;
      }
      return false;
    }

    /**
     * Compare value of attr corresponding to name.
     * @return one of the COMPARE_ATTRIBUTE_* constants.
     */
    public int compareAttribute(String name) {
      // Looks only at the common maps, so a name present on just one side reports
      // COMPARE_ATTRIBUTE_MISSING, the same as a name on neither side. Example: values Foo and foo
      // give COMPARE_ATTRIBUTE_VALUE_NOCASE, and Foo and Bar give COMPARE_ATTRIBUTE_NAME.
      if (leftCommon.containsKey(name)) {
        if (rightCommon.containsKey(name)) {
          String lv = (String)leftCommon.get(name);
          String rv = (String)rightCommon.get(name);
          if (lv.equals(rv)) {
            return COMPARE_ATTRIBUTE_VALUE_EXACT;
          }
          else if (lv.equalsIgnoreCase(rv)) {
            return COMPARE_ATTRIBUTE_VALUE_NOCASE;
          }
          else {
            return COMPARE_ATTRIBUTE_NAME;
          }
        }
        else {
          throw new RuntimeException();
        }
      }
      else {
        return COMPARE_ATTRIBUTE_MISSING;
      }
    }

    //
    // data
    //

    private HashMap leftOnly = null;
    private HashMap rightOnly = null;
    private HashMap leftCommon = null;
    private HashMap rightCommon = null;

    /**
     * compareAttribute method return codes
     */
    public static final int COMPARE_ATTRIBUTE_VALUE_EXACT = 0;
    public static final int COMPARE_ATTRIBUTE_VALUE_NOCASE = 1;
    public static final int COMPARE_ATTRIBUTE_NAME = 2;
    public static final int COMPARE_ATTRIBUTE_MISSING = 3;
  }

  //
  // data
  //
  private NodeList leftNodes;
  private NodeList rightNodes;
  private NumericSparseMatrix valueCache;
}
