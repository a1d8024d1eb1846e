/*
 * A leaf parse-tree node that carries fixed text and its source range, with no children;
 * getSymbolCode returns the same value for every instance.
 */
package com.tibco.xml.xquery.model;

import com.tibco.yap.TextRange;
import com.tibco.yap.YapTreeNode;

class TextLeafNode implements YapTreeNode
{
  private final String value;
  private final TextRange range;

  public TextLeafNode(String value, TextRange range)
  {
    this.value = value;
    this.range = range;
  }

  public int getSymbolCode()
  {
    return 6;
  }

  public YapTreeNode[] getChildren()
  {
    // A new empty array on each call, so callers may loop over the children without a null check.
    return new YapTreeNode[0];
  }

  public String getStringValue()
  {
    return value;
  }

  public TextRange getTextRange()
  {
    return range;
  }
}
