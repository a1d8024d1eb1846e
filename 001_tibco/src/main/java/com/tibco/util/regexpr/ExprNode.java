/*
 * A node in a tree of pattern terms that wraps one PatternTerm with an ordered list of child nodes
 * and an optional name.
 */
package com.tibco.util.regexpr;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ExprNode {
  protected PatternTerm term;
  protected List children;
  private String name;

  PatternTerm getTerm() {return term;}

  void addChild(ExprNode node) {children.add(node);}
  Iterator iterateChildren() {return children.iterator();}

  /**
   * A node counts as a leaf until a child is added through addChild.
   */
  boolean isLeaf() {return (children.isEmpty());}
  boolean isGroup() {return false;}

  public final String getName(){
    return name;
  }

  public final void setName(String s){
    name = s;
  }

  ExprNode(PatternTerm pterm) {
    super();
    term = pterm;
    children = new ArrayList(23);
  }
}
