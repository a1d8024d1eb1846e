/*
 * Pairs one sorted item with the caller's object and its lazily evaluated sort-key values. Its
 * focus (the item, its 1-based position, the sequence size) is the context for every key
 * expression. One cache slot per key lets the merge sort compare an entry many times while
 * evaluating each non-empty key only once.
 */
package com.tibco.xml.xpath.helpers;

import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.xpath.expr.ExprSortKey;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;
import com.tibco.xml.xquery.helpers.DefaultExprFocus;

class SortEntry
{
  private final ExprFocus focus;
  public final Object value;
  public final XmlItem item;
  private final ExprSortKey[] keys;
  private final XmlAtomicValue[] cache;

  SortEntry(final Object value1, final XmlItem item1, final int position1, final int size, final ExprSortKey[] keys1)
  {
    this.value = value1;
    this.item = item1;
    this.focus = new DefaultExprFocus(item1, position1, size);
    this.keys = keys1;
    this.cache = new XmlAtomicValue[keys1.length];
  }

  public XmlAtomicValue resolveKey(final int index, final ExprContext expressionContext, final XmlSortCallback callback) throws ExprException
  {
    // An empty result leaves the slot null, so that key is evaluated again on the next call.
    if ((cache[index] == null) && (keys.length > 0)) {
      final ExprSortKey key = keys[index];
      if (callback != null) {
        // The finally block makes end() follow begin() even when evaluation throws.
        callback.begin(value, item);
        try {
          final XmlTypedValue keyValue = key.getSelect().typedValue(focus, expressionContext);
          if (keyValue.size() > 0) {
            // Only the first atom of the result is kept.
            cache[index] = keyValue.getAtom(0);
          }
          else {
            cache[index] = null;
          }
        }
        finally {
          callback.end();
        }
      }
      else {
        final XmlTypedValue keyValue = key.getSelect().typedValue(focus, expressionContext);
        if (keyValue.size() > 0) {
          cache[index] = keyValue.getAtom(0);
        }
        else {
          cache[index] = null;
        }
      }
    }
    return cache[index];
  }
}
