/*
 * Describes where an expression sits in source so that evaluation errors can be rethrown with that
 * position. An instance is either plain (public id, system id, line, column) or built from TM
 * nodes, which also carry the node's location steps computed through TmNavigator and its lexical
 * context. Instances never change after construction. withStep returns a new location, and wrap
 * and wrapAttribute produce TmSourceLocatorException values that carry the location.
 */
package com.tibco.xml.transform.impl.expr;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlLexicalContext;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterable;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepIterator;
import com.tibco.xml.data.primitive.XmlNavigatorLocationStepList;
import com.tibco.xml.data.primitive.helpers.DefaultXmlNavigatorLocationStep;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepArrayList;
import com.tibco.xml.data.primitive.helpers.XmlNavigatorLocationStepCalculator;
import com.tibco.xml.transform.impl.TmNavigator;
import com.tibco.xml.transform.model.TmNode;
import com.tibco.xml.transform.model.TmXmlBridge;
import com.tibco.xml.xquery.Axis;
import com.tibco.xml.xquery.XPathAxis;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprSourceLocator;

/**
 * Source location of an expression, optionally with the location steps and
 * lexical context of a TM node, used to wrap evaluation errors.
 * 
 */
public class ExprLocation implements ExprSourceLocator {

  private final String publicId;
  private final String systemId;
  private final int lineNumber;
  private final int columnNumber;
  private final XmlNavigatorLocationStepIterable steps;
  private final XmlLexicalContext lexicalContext;

  public ExprLocation(String publicId, String systemId, int lineNumber,
      int columnNumber) {
    this.publicId = publicId;
    this.systemId = systemId;
    this.lineNumber = lineNumber;
    this.columnNumber = columnNumber;
    // The plain form has no location steps or lexical context; both stay null.
    steps = null;
    lexicalContext = null;
  }

  private ExprLocation(String systemId, int lineNumber,
      int columnNumber, XmlNavigatorLocationStepIterable steps, XmlLexicalContext lexicalContext) {
    // Node-based locations have no public id.
    publicId = null;
    this.systemId = systemId;
    this.lineNumber = lineNumber;
    this.columnNumber = columnNumber;
    this.steps = steps;
    this.lexicalContext = lexicalContext;
  }

  public static ExprLocation fromNode(TmNode node) {
    // The system id comes from the node's containing TM module, and
    // XmlNavigatorLocationStepCalculator computes the node's steps using the TmNavigator
    // singleton.
    return new ExprLocation(node.getContainingTmModule().getSystemId(), node.getLineNumber(), node.getColumnNumber(),
        XmlNavigatorLocationStepCalculator.getLocationSteps(null, node, TmNavigator.getInstance(), null),
        TmXmlBridge.getLexicalContext(node));
  }

  public static ExprLocation[] fromNodes(TmNode[] nodes) {
    // Builds one location per node in the same way as fromNode and keeps the array order; an empty
    // array gives an empty result.
    int nodeCount = nodes.length;
    ExprLocation result[] = new ExprLocation[nodeCount];
    for (int i = 0; i < nodeCount; i++) {
      result[i] = new ExprLocation(nodes[i].getContainingTmModule().getSystemId(), nodes[i].getLineNumber(),
          nodes[i].getColumnNumber(),
          XmlNavigatorLocationStepCalculator.getLocationSteps(null, nodes[i], TmNavigator.getInstance(), null),
          TmXmlBridge.getLexicalContext(nodes[i]));
    }
    return result;
  }
  
  //Append a step to the location path...  
  public ExprLocation withStep(Axis axis, ExpandedName qname) {
    // The existing steps are copied into a new list so this instance's path stays unchanged, and
    // the axis is mapped to an XPathAxis by its name. For example, a path of two steps becomes
    // three in the returned location, while this one keeps two.
    XmlNavigatorLocationStepList list = new XmlNavigatorLocationStepArrayList();
    XmlNavigatorLocationStepIterator it = steps.iterator();
    while (it.hasNext()) {
      list.add(it.next());
    }
    list.add(new DefaultXmlNavigatorLocationStep(XPathAxis.forName(axis.getName()), qname));
    return new ExprLocation(systemId, lineNumber, columnNumber, list, lexicalContext);   
  }  

  public ExprException wrap(Exception e) {
    // The exception receives this location's fields and steps as they are, along with the original
    // exception.
    return new TmSourceLocatorException(systemId, lineNumber, columnNumber, steps, lexicalContext, e);
  }

  public ExprException wrapAttribute(ExpandedName qname, Exception e) {
    //location path of this node plus the attribute step
    XmlNavigatorLocationStepList list = new XmlNavigatorLocationStepArrayList();
    XmlNavigatorLocationStepIterator it = steps.iterator();
    while (it.hasNext()) {
      list.add(it.next());
    }
    // The attribute step goes only into the exception; this location's own steps are left as they
    // are.
    list.add(new DefaultXmlNavigatorLocationStep(XPathAxis.ATTRIBUTE, qname));
    return new TmSourceLocatorException(systemId, lineNumber, columnNumber, list, lexicalContext, e);
  }

  public int getColumnNumber() {
    return columnNumber;
  }

  public int getLineNumber() {
    return lineNumber;
  }

  public String getPublicId() {
    return publicId;
  }

  public String getSystemId() {
    return systemId;
  }

}
