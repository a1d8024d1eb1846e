package com.tibco.xml.factory;

import com.tibco.xml.data.XMLStreamCursor;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmAttribute;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmDataComponent;
import com.tibco.xml.schema.SmType;

import java.util.HashMap;

/**
 * Holds a position (esp. index) in a Schema Model,
 * along with a document position for the current context.
 */
public class SmElementContext implements XMLStreamCursor {
  /**
   * The associated component.
   */
  protected SmDataComponent component;
  
  protected SmElementContext parent;
  
  /**
   * Maps each component declaration to a counter,
   * which contains the number of times we've seen this declaration as a child of our current location,
   * and thus the position of the next child.
   */
  protected HashMap childCounterMap;
  
  /**
   * The position of this node in its parent's children.
   */
  protected int position = 0;

  /**
   * Index indicating that we're creating the first of this type of child.
   */
  protected static final Integer FIRST_INDEX = new Integer(1); // Cache it for more speed.
  
  /**
   * Constructor.
   */
  public SmElementContext(SmElementContext parent, SmDataComponent component) {
    // The component must be set before the parent, because addChild reads this context's
    // declaration as its counter key; the other order would count it under null.
    setComponent(component);
    setParent(parent);
  }
  
  public void setParent(SmElementContext parent) {
    this.parent = parent;

    if (this.parent != null) {
      // Constructing a context with a parent has this side effect, so each construction counts as
      // one more child.
      this.parent.addChild(this); // Tell the parent that we exist.
    }    
  }
  
  public void setComponent(SmDataComponent component) {
    this.component = component;
  }
  
  /**
   * Informs us that we have a child.
   * @param childContext the child's context
   */
  protected void addChild(SmElementContext childContext) {
    Object childDecl = childContext.getDeclaration();

    Integer index = null;
    
    // Positions are 1-based and counted per declaration: three children of A and one of B get
    // positions 1, 2, 3 and 1.
    Integer count = (Integer) getChildCounterMap().get(childContext.getDeclaration());
    if (count != null) {
      // We've already got this sort of child.
      index = new Integer(count.intValue() + 1); // Get the next number.
          
    } else {
      // Integer is immutable, so one shared instance is enough for every first child.
      index = FIRST_INDEX;
    }
    
    getChildCounterMap().put(childDecl, index); // Record it.
    
    childContext.setPosition(index.intValue()); // Keep track of which child position we represent.
  }
  
  public int getChildCount(SmComponent decl) {
    int result = 0;
    // Zero for a declaration never seen; otherwise equal to the last position handed out.
    Integer count = (Integer) getChildCounterMap().get(decl);
    if (count != null) {
      result = count.intValue();
    }
    
    return result;
  }
  
  /**
   * A map of Integers, keyed by declaration.
   * The counters contain the current count of children for that declartion.
   * @return A HashMap.
   */
  protected HashMap getChildCounterMap() {
    // Created lazily, so leaf contexts never allocate a map.
    if (childCounterMap == null) {
      childCounterMap = new HashMap();
    }
    return childCounterMap;
  }

  /**
   * Set the position of this context in its parent.
   * @param position the position.
   */
  protected void setPosition(int position) {
    // Stays 0 for a context created without a parent.
    this.position = position;    
  }
  
  public int getPosition() {
    return this.position;
  }
  
  public String getName() {
    return component.getName();
  }

  public String getNamespace() {
    return component.getNamespace();
  }

  public ExpandedName getExpandedName() {
    return component.getExpandedName();
  }
 
  public XMLStreamCursor getParent() {
    return parent;
  }
  
  public String getPrefix() {
    // Always empty, whatever the component's namespace.
    return "";
  }
  
  public SmDataComponent getDeclaration() {
    return component;
  }

  public SmType getType() {
    return component.getType();
  }

  
  /**
   * Determines whether the node at this context is an attribute or not.
   * @return true if this context represents an attribute node.
   */
  public boolean isAttribute() {
    return component instanceof SmAttribute;    
  }
  
  public static class Factory implements XMLStreamCursor.Factory {

    //Empty Contructor
    public Factory() {
    }
    
    public XMLStreamCursor createCursor(XMLStreamCursor parent
        , String namespace, SmDataComponent decl, SmType type, int index) {
      // Namespace, type and index are ignored; the parent must be an SmElementContext or null.
      return new SmElementContext((SmElementContext)parent, decl);
    }

    
    public XMLStreamCursor createElement(XMLStreamCursor parent
        , String namespace, String prefix, String name) {
      // This factory only builds cursors from declarations, not from raw names.
      throw new UnsupportedOperationException();
    }

    
    public XMLStreamCursor createAttribute(XMLStreamCursor parent
        , String namespace, String prefix, String name) {
      throw new UnsupportedOperationException();
    }

  }
  
}
