package com.tibco.util;

/**
 * A tuple of two elements. These will be passed to the constructor on
 * creation. The ordering of these elements are significant: the pair
 * tests true for equality with another pair iff each of the elements
 * are equal.
 */
public class Pair
    implements Comparable
{

    
  public Object getFirst() { return m_first; }

  public Object getSecond() { return m_second; }

  /**  
   * Return a hash code combining the hash codes of both elements.
   */
  public int hashCode() {
    // A null first element hashes as 499. Shift binds tighter than xor, so first hash 3 and second
    // hash 5 give (3 << 1) ^ 5 = 3. A null second element leaves the first hash as it is.
    int firstHashCode = m_first!=null ? m_first.hashCode() : 499;
    if (m_second != null)
      return firstHashCode<<1 ^ m_second.hashCode();
    return firstHashCode;
  }

  /**  
   * Compare this pair to another. Returns true if <code>o instanceof Pair</code>
   * and if <code>m_first.equals(m_pair.m_first)</code> and if 
   * <code>m_second.equals(m_pair.m_second)</code>.
   */
  public boolean equals(Object o) {
    if (o instanceof Pair) {
      Pair otherPair = (Pair)o;
      // Two elements match when they are the same reference, or when both are non-null and equal.
      // Two nulls match.
      return
        (m_first==otherPair.m_first || m_first!=null && m_first.equals(otherPair.m_first)) &&
        (m_second==otherPair.m_second || m_second!=null && m_second.equals(otherPair.m_second));
    } else
      return false;
  }

  /** Compare by the first elements, then by the second; null sorts first. */
  public int compareTo(Object theOtherRaw) {
     if (theOtherRaw==this)
         return 0;
     else {
         // The argument must be a Pair, or the cast throws ClassCastException. Non-null elements
         // must be comparable with each other.
         Pair theOther = (Pair)theOtherRaw;
         int cmp = nullSafeCompare(m_first, theOther.m_first);
         if (cmp != 0)
             return cmp;
         return nullSafeCompare(m_second, theOther.m_second);
     }
  }

  protected static int nullSafeCompare(Object o1, Object o2) {
      if (o1 == o2)
          return 0;
      // Null sorts before any non-null value.
      if (o1 == null)
          return -1;
      if (o2 == null)
          return 1;
      return ((Comparable)o1).compareTo(o2);
  }

  /*
   * Initializers
   */

  protected final Object m_first;
  /**
   * The fields are final, but the objects they point to may change. hashCode is worked out again
   * on each call, so it follows those changes.
   */
  protected final Object m_second;

  public Pair(Object first, Object second) {
    m_first  = first;
    m_second = second;
  }
}
