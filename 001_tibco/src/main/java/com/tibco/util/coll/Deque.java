package com.tibco.util.coll;

import java.lang.reflect.Array;
import java.util.AbstractCollection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 Deque is a double-ended queue collection which is backed
 by an array. Nulls can be added.

 <P><PRE>
 Items may be added and removed from the head or tail of the deque.
 Items can also be peeked at from the head or tail without being removed.
 contains(), iterator() and toArray() work as expected: They all present
 the elements in front to back order.
 </PRE>
 @see         java.util.AbstractCollection
 */
public final class Deque extends AbstractCollection
{
  /**
   * Initial array length when the no-argument constructor is used; grow() enlarges it by half each
   * time it fills.
   */
  private static final int DEFAULT_CAPACITY = 32;

  private Object[] elements;   // Array of elements (not null)
  private int head;            // Index of head element
  private int tail;            // Index of tail element
  /**
   * The number of live elements. Fullness is tested against elements.length, because head and tail
   * alone look the same for an empty and a full ring.
   */
  private int count;        // The number of elements in deque

  /**
   * Bumped by every add, remove and clear; an _Iterator compares it with its own copy to detect
   * changes made outside it.
   */
  private transient int modCount = 0;  // Count of how many times modified


  /**
   * Start in the middle with tail one slot before head, so the first addHead or addTail lands in a
   * valid slot. For example, capacity 32 gives head 16 and tail 15.
   */
  private void reset(int elementsLimit)
  {
    this.head = elementsLimit/2;
    this.tail = this.head-1;
    this.count = 0;
  }

  /**
   Answer the number of elements in this deque.
   */
  public int size()
  {
    return count;
  }

  /**
   Add a new head element to this deque. The new element can be null.
   */
  public void addHead(Object newHead)
  {
    ++this.modCount;

    // Grow before moving head; in a full ring the slot before head is the tail element and would
    // be overwritten.
    if(this.count==this.elements.length) grow();

    this.head = previousIndex(head);
    this.elements[this.head] = newHead;
    ++this.count;
  }

  /**
   Add a new tail element to this deque. The new element can be null.
   */
  public void addTail(Object newTail)
  {
    ++this.modCount;

    if(this.count==this.elements.length) grow();

    this.tail = nextIndex(tail);
    this.elements[this.tail] = newTail;
    ++this.count;
  }

  /**
   Remove and answer the head element from this deque.
   */
  public Object removeHead() throws NoSuchElementException
  {
    if(this.count==0) throw new NoSuchElementException();
    ++this.modCount;
    Object answer = this.elements[this.head];
    this.head = nextIndex(head);
    --this.count;
    return answer;
  }

  /**
   Remove and answer the tail element from this deque.
   */
  public Object removeTail() throws NoSuchElementException
  {
    if(this.count==0) throw new NoSuchElementException();
    ++this.modCount;
    Object answer = this.elements[this.tail];
    this.tail = previousIndex(tail);
    --this.count;
    return answer;
  }

  /**
   Answer the head element without removing this from this deque.
   */
  public Object peekHead()
  {
    if(this.count==0) throw new NoSuchElementException();
    return this.elements[this.head];
  }

  /**
   Answer the tail element without removing this from this deque.
   */
  public Object peekTail()
  {
    if(this.count==0) throw new NoSuchElementException();
    return this.elements[this.tail];
  }

  /**
   * Wraps past the last slot to 0, e.g. with length 8, 7 becomes 0.
   */
  private int nextIndex(int i)
  {
    return (i+1) % this.elements.length;
  }

  private int previousIndex(int i)
  {
    // Adding length first keeps the result non-negative, since Java's % keeps the sign of the left
    // operand: with length 8, 0 becomes 7, not -1.
    return (i-1+this.elements.length) % this.elements.length;
  }

  /**
   Expand this deque (<em>may be a slow process</em>).
   */
  private void grow()
  {
    // Grow by half and lay the elements out from index 0 in front to back order.
    Object p[] = new Object[this.elements.length*3/2];
    // Only called when full. Copy head..end first, then 0..tail when wrapped. With length 4, head
    // 2 and tail 1, slots 2,3 go to 0,1 and slots 0,1 go to 2,3.
    System.arraycopy(this.elements,this.head,p,0,this.elements.length-this.head);
    if(this.tail<this.head) System.arraycopy(this.elements,0,p,this.elements.length-this.head,this.tail+1);

    // The elements now run front to back from index 0, so head and tail are reset to match.
    this.head = 0;
    this.tail = this.count-1;
    this.elements = p;
  }

  /**
   Clear this deque.
   */
  public void clear()
  {
    ++this.modCount;
    reset(this.elements.length);
    // Every slot is nulled, including ones outside head..tail.
    for(int i=this.elements.length-1; i>=0; --i)
      this.elements[i] = null;
  }

  /**
   Answer whether or not this deque is empty.
   */
  public boolean isEmpty()
  {
    return this.count==0;
  }

  /**
   Answer an Array of the elements
   within this deque.
   @return     an array containing the elements in this deque. 
  */
  public Object[] toArray()
  {
    return toArray(new Object[this.count]);
  }

  /**
   Add the argument object (which may be null) to this deque.
   @return     true always
  */
  public boolean add(Object o)
  {
    addTail(o);
    return true;
  }

  /**
   Answer whether or not the argument is an element of this deque.
   */
  public boolean contains(Object o)
  {
    if(this.count==0) return false;

    if(o==null)
    {
      // First pass covers head..tail, or head..end of the array when the elements wrap past the
      // end.
      for(int i=this.head; i<=(this.head<=this.tail ? this.tail : this.elements.length-1); ++i) 
        if(this.elements[i]==null) return true;
      // The second pass covers the wrapped part, 0..tail.
      if(this.head>this.tail)
        for(int i=0; i<=this.tail; ++i) if(this.elements[i]==null) return true;
    }
    else
    {
      // The non-null argument is the receiver of equals, so null slots never throw.
      for(int i=this.head; i<=(this.head<=this.tail ? this.tail : this.elements.length-1); ++i)
        if(o.equals(this.elements[i])) return true;
      if(this.head>this.tail)
        for(int i=0; i<=this.tail; ++i) if(o.equals(this.elements[i])) return true;
    }
    return false;
  }

  /**
   Answer an Iterator for this deque. Only the head or tail element
   can be removed through it.
   */
  public Iterator iterator()
  {
    return new _Iterator();
  }

  class _Iterator implements Iterator
  {
    // the index of the last element returned by next
    private int lastReturned = -1;
    private int expectedModCount;
    // the index of the next element that would be returned
    // by next
    private int cursor;
    private boolean hasMore;

    public boolean hasNext()
    {
      return hasMore;
    }

    public Object next()
    {
      if(hasMore==false) throw new NoSuchElementException();
      checkForComodification();
      Object temp = elements[cursor];

      // Reaching tail ends the walk. hasMore, not cursor, marks the end, because cursor wraps
      // around the ring.
      if(cursor==tail) hasMore=false;
      lastReturned = cursor;
      cursor = nextIndex(cursor);
      return temp;
    }

    public void remove()
    {
      if(lastReturned<0) throw new IllegalStateException();
      checkForComodification();

      // Only the ends can be removed without shifting other elements, so interior removal is
      // refused.
      if(lastReturned==head)
      {
        removeHead();
        // Must recompute modCount because removing from deque is a modification.
        expectedModCount = modCount;
      }
      else if(lastReturned==tail)
      {
        removeTail();
        // Must recompute modCount because removing from deque is a modification.
        expectedModCount = modCount;
      }
      else throw new UnsupportedOperationException();
    }

    final void checkForComodification()
    {
      if(modCount!=expectedModCount) throw new ConcurrentModificationException();
    }

    private _Iterator()
    {
      this.cursor = head;
      this.expectedModCount = modCount;
      // An empty deque starts with no elements, even though cursor already holds head.
      this.hasMore = (count==0) ? false : true;
    }
  }

  /**
   Answer an array of the elements in the collection.
   @param       a       the array into which the elements of the 
   collection are to be stored 
   @return      an array containing the elements of the collection. 
  */
  public Object[] toArray(Object[] a)
  {
    boolean moreCapacity = false;

    // When too small, a new array of the same component type is made with exactly count slots.
    if(a.length<this.count)
      a = (Object[])Array.newInstance(a.getClass().getComponentType(),this.count);
    else moreCapacity = a.length>this.count;

    int toCopy = 0;
    if(this.count>0)
    {
      // If tail is lower than head then the elements are split over the end 
      // and start of elements so work out and copy. Copy the remaining elements
      if(this.tail<this.head)
      {
        toCopy = this.elements.length-this.head;
        // The wrapped part (0..tail) goes after the head..end part. With length 8, head 6 and tail
        // 1: toCopy is 2, slots 0..1 go to a[2..3], and slots 6..7 go to a[0..1].
        System.arraycopy(this.elements,0,a,toCopy,this.tail+1);
      }
      else toCopy = this.tail-this.head+1;
      System.arraycopy(this.elements,this.head,a,0,toCopy);
    }
    // When the caller's array is longer than count, the slot right after the last element is set
    // to null.
    if(moreCapacity)
    {
      // Terminate the Array
      a[this.count] = null;
    }
    return a;
  }

  /**
   Construct a deque with an initial physical size of the default capacity.
   The deque limit is not fixed.
   */
  public Deque()
  {
    this(DEFAULT_CAPACITY);
  }

  /**
   Construct a deque with an initial physical size of <tt>capacity</tt>.
   The deque limit is not fixed.
   */
  public Deque(int capacity)
  {
    // At least 2 so grow() always enlarges the array: 2*3/2 is 3, while 1*3/2 would stay 1.
    if(capacity<2) capacity = 2;
    this.elements = new Object[capacity];
    reset(capacity);
  }
}
