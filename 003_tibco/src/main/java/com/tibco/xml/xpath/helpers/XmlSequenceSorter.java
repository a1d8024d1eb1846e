/*
 * Sorts a sequence by one or more sort keys and reorders a parallel array of caller objects the
 * same way. sort wraps each item in a SortEntry, then merge-sorts the entries and the originals
 * together and returns the caller's array rearranged in place. compareEntries checks the keys in
 * turn and moves to the next key only on a tie. When every key ties, it falls back to tree-node
 * order.
 */
package com.tibco.xml.xpath.helpers;

import com.tibco.xml.data.primitive.UT;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlItem;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.data.primitive.XmlTreeNode2;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.xpath.expr.ExprSortKey;
import com.tibco.xml.xpath.expr.ExprSortKey2;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import java.text.CollationKey;

public class XmlSequenceSorter
{
  private XmlSequenceSorter() {
    super();
  }
  public static Object[] sort(
      final Object[] originals,
      final XmlSequence sequence,
      final ExprSortKey[] sort,
      final ExprFocus focus,
      final ExprContext context,
      final XmlSortCallback callback)
  throws ExprException
  {
    // No keys, or fewer than two items, leaves the array untouched.
    if (sort.length == 0) {
      return originals;
    }
    final int size = sequence.size();
    if (size == 0) {
      return originals;
    }
    if (size == 1) {
      return originals;
    }

    final SortEntry[] entries = new SortEntry[size];
    for (int i = 0; i < size; i++) {
      // Positions are 1-based, so three items get the focuses (1,3), (2,3) and (3,3).
      entries[i] = new SortEntry(originals[i], sequence.getItem(i), i+1, (size), sort);
    }

    final SortEntry[] B = new SortEntry[size];
    final Object[] originalsB = new Object[originals.length];
    mergesort(entries, B, originals, originalsB, 0, size-1, sort, focus, context, callback);
    return originals;
  }

  private static int compareEntries (
      final SortEntry a,
      final SortEntry b,
      final ExprSortKey[] sort,
      final int which,
      final ExprContext context,
      final XmlSortCallback callback) throws ExprException
  {
    if (a == b) {
      return 0;
    }

    final ExprSortKey sortKey = sort[which];

    if (sortKey instanceof ExprSortKey2) {
      final XmlUberType keyType = ((ExprSortKey2)sortKey).getDataTypeUberType();
      try {
        final XmlAtomicValue value1 = a.resolveKey(which, context, callback);
        final XmlAtomicValue value2 = b.resolveKey(which, context, callback);
        int result;

        try {
          // Empty keys rank below any value before the direction is applied, so a descending key
          // puts them last.
          if (value1 == null) {
            if (value2 == null) {
              result = 0;
            }
            else {
              result = -1;
            }
          }
          else {
            if (value2 == null) {
              result = 1;
            }
            else {
              
              if ((keyType == UT.STRING) || (keyType.isA(UT.STRING))) {
                
                final CollationKey term1CollationKey = sortKey.getCollationKey(value1.castAsString());
                final CollationKey term2CollationKey = sortKey.getCollationKey(value2.castAsString());
                result = term1CollationKey.compareTo(term2CollationKey);
                
                
                // When upper case comes first and the strings are equal ignoring case, the
                // collator's order is flipped: a result of -1 for "a" versus "A" becomes 1, which
                // puts "A" first.
                if (sortKey.isCaseOrderUpper() && term1CollationKey.getSourceString()
                    .toLowerCase().equals(term2CollationKey.getSourceString().toLowerCase())) {
                  result = (result == 0) ? 0 : (0 - result);
                }
              }
              else {
                result = value1.castAs(keyType, context).compareTo(value2.castAs(keyType, context));
              }
            }
          }
        }
        catch (final ClassCastException badKeyAtomicTypes) {
          // Values that cannot be compared count as equal, which leaves the decision to the next
          // key or to node order.
          result = 0;
        }
        catch (final UnsupportedOperationException badKeyAtomicTypes) {
          result = 0;
        }
  
        if ((result == 0) && (which+1 < sort.length)) {
          return compareEntries(a, b, sort, which+1, context, callback);
        }
        else {
          if (result < 0) {
            return sortKey.isAscending() ? -1 : 1;
          }
          else if (result > 0) {
            return sortKey.isAscending() ? 1 : -1;
          }
        }
        
        // Reached only when the last key ties.
        return (result != 0 ? result : compareNodes(a.item, b.item));
      }
      catch (final XmlAtomicValueCastException castExc) {
        throw new ExprException(castExc);
      }
    }
    else {
      throw new RuntimeException();
    }
  }
  
  /**
   * A tree node sorts after any non-node item, and two non-nodes are equal.
   */
  private static int compareNodes(final XmlItem item1, final XmlItem item2)
  {
  	if (item1 instanceof XmlTreeNode2) {
  		if (item2 instanceof XmlTreeNode2) {
  			return ((XmlTreeNode2) item1).compare((XmlTreeNode2) item2);
  		}
  		else {
  			return 1;
  		}
  	}
  	else if (item2 instanceof XmlTreeNode2) {
  		return -1;
  	}
  	else {
  		return 0;
  	}
  }

  /**
   * Sorts A[n..m] inclusive and applies each move to OA too. The left half is copied to B in order
   * and the right half in reverse, so B rises and then falls. The merge can then take from both
   * ends, i upward from n and j downward from m, without bounds checks. With n=0, m=3 and r=1, B
   * holds A[0], A[1], A[3], A[2].
   */
  public static void mergesort(
      final SortEntry[] A, SortEntry[] B,
      final Object[] OA, Object[] OB,
      final int n, final int m,
      final ExprSortKey[] sort,
      final ExprFocus focus,
      final ExprContext context,
      final XmlSortCallback callback) throws ExprException
  {
    if (m > n) {
      int i,j,k;
      final int r = (m+n) / 2;
      mergesort(A, B, OA, OB, n, r, sort, focus, context, callback);
      mergesort(A, B, OA, OB, r+1, m, sort, focus, context, callback);

      for (i=r+1; i>n; i--) {
        B[i-1] = A[i-1];
        OB[i-1] = OA[i-1];
      }

      for (j=r; j<m; j++) {
        B[m+r-j] = A[j+1];
        OB[m+r-j] = OA[j+1];
      }

      for (k=n; k<=m; k++) {
        // A 0 result takes the element from the right-hand end.
        if (compareEntries(B[i], B[j], sort, 0, context, callback) < 0) {
          A[k] = B[i];
          OA[k] = OB[i];
          i++;
        }
        else {
          A[k] = B[j];
          OA[k] = OB[j];
          j--;
        }
      }
    }
  }





}
