/*
 * Supplies a pattern's focus for a single item and computes the context position and size only
 * when asked, then caches them. Both values are counted with XmlCursorPositionCalculator against
 * the node test given at construction. UNSET marks a value that has not been computed yet.
 */
package com.tibco.xml.xpath.pattern;

import com.tibco.xml.data.cursor.XmlCursor;
import com.tibco.xml.data.cursor.impl.XmlCursorPositionCalculator;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlNodeTest;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XmlCursor4XiNode;
import com.tibco.xml.xquery.ExprFocus;

public class DefaultPatternFocus 
    implements ExprFocus
{
  private final XmlNodeTest nodeTest;
  private final XmlItem item;
  private static final int UNSET = -1;
  int cachedPosition;
  int cachedSize;

  public DefaultPatternFocus(XmlNodeTest nodeTest, XmlItem item)
  {
    this.nodeTest = nodeTest;
    this.item = item;
    this.cachedPosition = UNSET;
    this.cachedSize = UNSET;
  }

  public XmlItem getContextItem()
  {
    return item;
  }

  public int getContextPosition()
  {
    if (cachedPosition == UNSET) {
      if (item instanceof XiNode) {
        // A tree node is wrapped in a cursor so the same calculator serves both item kinds.
        XmlCursor4XiNode cursor = new XmlCursor4XiNode(((XiNode)item));
        cachedPosition = XmlCursorPositionCalculator.getPosition(nodeTest, cursor);
      }
      else if (item instanceof XmlCursor) {
        XmlCursor cursor = (XmlCursor)item;
        try {
          cachedPosition = XmlCursorPositionCalculator.getPosition(nodeTest, cursor);
        }
        catch (UnsupportedOperationException e) {
          // When the calculator cannot handle this cursor, the cursor's own position is used
          // instead; getContextSize has no such fallback.
          cachedPosition = cursor.getPosition();
        }
      }
      else if (item instanceof XmlAtomicValue) {
        // An atomic value has no tree position, so asking for one is an error.
        throw new IllegalStateException();
      }
      else {
        throw new RuntimeException();
      }
    }
    return cachedPosition;
  }

  public int getContextSize()
  {
    if (cachedSize == UNSET) {
      if (item instanceof XiNode) {
        XmlCursor4XiNode cursor = new XmlCursor4XiNode(((XiNode)item));
        cachedSize = XmlCursorPositionCalculator.getSize(nodeTest, cursor);
      }
      else if (item instanceof XmlCursor) {
        XmlCursor cursor = (XmlCursor)item;
        cachedSize = XmlCursorPositionCalculator.getSize(nodeTest, cursor);
      }
      else if (item instanceof XmlAtomicValue) {
        throw new IllegalStateException();
      }
      else {
        throw new RuntimeException();
      }
    }
    return cachedSize;
  }
}
