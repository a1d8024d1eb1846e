package com.tibco.xml.data.primitive;

/**
 * A collection of expanded-names.
 */
public interface ExpandedNameCollection extends ExpandedNameIterable {
   /**
    * Returns the number of expanded-names in this collection.  If this collection
    * contains more than <tt>Integer.MAX_VALUE</tt> elements, returns
    * <tt>Integer.MAX_VALUE</tt>.
    *
    * @return the number of expanded-names in this collection.
    */
   public int size();

   /**
    * Returns <tt>true</tt> if this collection contains no expanded-names.
    *
    * @return <tt>true</tt> if this collection contains no expanded-names.
    */
   public boolean isEmpty();

   /**
    * Returns <tt>true</tt> if this collection contains the specified expanded-name.
    * More formally, returns <tt>true</tt> if and only if this collection contains
    * at least one expanded-name <tt>e</tt> such that
    * <tt>(o==null ? e==null : o.equals(e))</tt>.
    *
    * @param  o expanded-name whose presence in this collection is to be tested.
    * @return <tt>true</tt> if this collection contains the specified
    *        expanded-name.
    */
   public boolean contains(ExpandedName o);

   /**
    * Returns an array containing all of the expanded-names in this collection.
    * If the collection makes any guarantees as to what order its elements
    * are returned by its iterator, this method must return the
    * elements in the same order.
    *
    * <p>The caller is thus free to modify the returned array.
    *
    * <p>This method acts as bridge between array-based and collection-based
    * APIs.
    *
    * @return an array containing all of the expanded-names in this collection.
    */
   public ExpandedName[] toArray();

   /**
    * Adds the specified expanded-name to this collection (optional operation).
    * Collections that support this operation may place limitations on what
    * expanded-names may be added to this collection.  In particular, some
    * collections will refuse to add <tt>null</tt> expanded-names, and others will impose restrictions
    * on the expanded-names that may be added.  Collection classes should
    * clearly specify in their documentation any restrictions on what expanded-names
    * may be added.
    * <p>
    * If a collection refuses to add a specific expanded-name for any reason other
    * than that it already contains the expanded-name, it <i>must</i> throw an
    * exception (rather than returning <tt>false</tt>).  This preserves
    * the invariant that a collection always contains the specified expanded-name
    * after this call returns.
    *
    * @param  n expanded-name whose presence in this collection is to be ensured.
    * @return <tt>true</tt> if this collection changed as a result of the
    *         call
    */
   public boolean add(ExpandedName n);

   /**
    * Removes a single instance of the specified expanded-name from this
    * collection, if it is present (optional operation).  More formally,
    * removes an expanded-name <tt>e</tt> such that
    * <tt>(o==null ?  e==null : o.equals(e))</tt>, if
    * the collection contains one or more such expanded-names.  Returns
    * <tt>true</tt> if the collection contained the specified
    * expanded-name (or equivalently, if the collection changed as a
    * result of the call).
    *
    * @param  o expanded-name to be removed from this collection, if present.
    * @return <tt>true</tt> if the collection changed as a result of the
    *	       call.
    *
    * @throws UnsupportedOperationException if the <tt>remove</tt> operation is
    *	       not supported by this collection.
    * @throws NullPointerException if the specified expanded-name is null and this
    *            collection does not support null expanded-names (optional).
    */
   public boolean remove(ExpandedName o);


   /**
    * Removes all of the expanded-names from this collection (optional operation).
    * This collection will be empty after this method returns unless it
    * throws an exception.
    *
    * @throws UnsupportedOperationException if the <tt>clear</tt> operation
    * 		  is not supported by this collection.
    */
   void clear( );

}
