/*
 * Keeps exceptions in insertion order in a LinkedList, duplicates included. Iteration goes through
 * an adapter over the backing list, so removing through the iterator changes the list. EMPTY_LIST
 * is one shared instance, so anything added to it is seen by every user of it.
 */
package com.tibco.xml.xquery.model;

import java.util.LinkedList;

public class QmExprExceptionLinkedList
    implements QmExprExceptionList
{
  private final LinkedList exceptions;

  /**
   *  A convenient singleton which is more efficient then
   * creating multiple empty collection objects.
   */
  public static final QmExprExceptionLinkedList EMPTY_LIST = new QmExprExceptionLinkedList();


  //////////////////////////////////////////////////////////////////////////
  // Constructors

  public QmExprExceptionLinkedList()
  {
    exceptions = new LinkedList();
  }

  public QmExprExceptionLinkedList(QmExprException exception)
  {
    // Calls the no-argument constructor first so the backing list exists before add runs.
    this();

    add(exception);
  }

  //////////////////////////////////////////////////////////////////////////
  // QmExprExceptionList implementation

  public QmExprException get(int i)
  {
    return (QmExprException)exceptions.get(i);
  }

  public boolean isEmpty()
  {
    return exceptions.isEmpty();
  }

  public boolean contains(QmExprException exception)
  {
    // Matching uses QmExprException.equals: type, expression and text.
    return exceptions.contains(exception);
  }

  public QmExprException[] toArray()
  {
    int size = exceptions.size();

    // The array is sized to the list, so toArray fills it and returns that same array.
    return (QmExprException[])exceptions.toArray(new QmExprException[size]);
  }

  public boolean add(QmExprException exception)
  {
    return exceptions.add(exception);
  }

  public boolean addAll(QmExprExceptionCollection otherList)
  {
    // Copying into a separate list first means that passing this list as otherList does not add
    // while iterating the backing list. Returns true when anything was added.
    LinkedList list = new LinkedList();

    for (QmExprExceptionIterator it = otherList.iterator(); it.hasNext();)
      list.add(it.next());

    return exceptions.addAll(list);
  }

  //////////////////////////////////////////////////////////////////////////
  // QmExprExceptionCollection implementation

  public QmExprExceptionIterator iterator()
  {
    return new QmExprExceptionIteratorAdapter(exceptions.iterator());
  }

  //////////////////////////////////////////////////////////////////////////
  // Utility methods

  public int size()
  {
    return exceptions.size();
  }

  //////////////////////////////////////////////////////////////////////////
  //Object override

  public int hashCode()
  {
    //will give 0 hash for empty list; should be OK
    return exceptions.size();
  }

  public String toString()
  {
    if (size() == 0)
    {
      return "<< no errors >>";
    }
    else
    {
      // The local array hides the field. Two entries "error: a" and "warning: b" give "error: a,
      // warning: b".
      QmExprException[] exceptions = toArray();
      StringBuffer b = new StringBuffer();
      for (int i = 0; i < size(); i++)
      {
        if (i > 0)
        {
          b.append(", ");
        }
        b.append(exceptions[i]);
      }
      return b.toString();
    }
  }
}
