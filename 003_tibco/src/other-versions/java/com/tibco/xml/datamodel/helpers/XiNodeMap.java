/*
 * Presents an element node's child elements as a java.util.Map keyed by each child's ExpandedName,
 * so edits through the map change the underlying tree directly. The constructor checks that the
 * container is an element whose element children have distinct names, and every lookup goes
 * through findChild, which asks XiChild for the child with a given name. Typed getters read a
 * child's value through XiValue. Typed put methods reuse the first matching child or create and
 * append a new one. keySet, values and entrySet return live views that share the one container
 * node, so no separate copy of keys or values is held.
 */
package com.tibco.xml.datamodel.helpers;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.data.primitive.XmlNodeKind;
import com.tibco.xml.datamodel.XiNode;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A Map view of an element XiNode's children, keyed by the ExpandedName of each
 * child element.  The children of the container element must be uniquely named.
 */
public class XiNodeMap
	implements Map
{
	/**
	 * The container element; every read and write of the map goes to this node's children, so
	 * changes made elsewhere to the tree show up here too.
	 */
	protected XiNode m_mapNode;
	
	/**
	 * Selects what KeySetView and ViewIterator produce from each child: its name, an Entry for
	 * that name, or the node itself.
	 */
	private static final int KIND_KEYS = 1;
	private static final int KIND_VALUES = 3;
	private static final int KIND_ENTRIES = 2;
	
	/**
	 * Constructs a new XiNodeMap which will represent the specified
	 * container element in Map form.
	 * @param containerNode An element which contains only uniquely named
	 * elements.
	 */
	public XiNodeMap( XiNode containerNode ) {
		// The null test comes first so that getNodeKind is never called on a null argument.
		if ( null == containerNode || containerNode.getNodeKind() != XmlNodeKind.ELEMENT ) {
			throw new IllegalArgumentException( "Invalid container node for XiNodeMap: not an element" );
		}
		
		// Map semantics need one value per key; without this check, get and findChild would see
		// only one of two same-named children.
		if ( !hasUniqueChildren( containerNode ) ) {
			throw new IllegalArgumentException( "Invalid container node for XiNodeMap: children are not unique" );
		}
		
		m_mapNode = containerNode;
	}
	
	/**
	 * Returns false as soon as a second element with an earlier name appears; for children a, b, a
	 * the third child fails. Children that are not elements, such as text, are skipped and never
	 * count against uniqueness.
	 */
	private boolean hasUniqueChildren( XiNode container ) {
		// Use a set to guarantee that the key (names of children) are unique.
		// A set already enforces unique members so we just need to take advantage of that.
		final Set set = new HashSet();
		
		for ( Iterator i = container.getChildren(); i.hasNext(); ) {
			XiNode child = ( XiNode ) i.next();
			if ( child.getNodeKind() == XmlNodeKind.ELEMENT ) {
				if ( set.contains( child.getName() ) ) {
					return false;
				}
				
				set.add( child.getName() );
			}
		}
		
		return true;
	}
	
	public int size() {
		// Relies on XiChild for the count rather than counting the children yielded by
		// getChildren, so it matches whatever XiChild counts as a child.
		return XiChild.getChildCount( m_mapNode );
	}

	public boolean isEmpty() {
		return ( size() == 0 ) ? true : false;
	}

	/**
	 * @param key Must be an ExpandedName</code>
	 */
	public boolean containsKey( Object key ) {
		// Unlike a plain Map, a null or non-ExpandedName key is rejected with an exception instead
		// of returning false; assertChildExists relies on this behaviour.
		if ( null == key ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}
		
		if ( !( key instanceof ExpandedName ) ) {
			throw new IllegalArgumentException( "Child node name must be an ExpandedName" );
		}
		
		return ( null != findChild( key ) );
	}

	public boolean containsValue( Object value ) {
		if ( null == value ) {
			return false;
		}
		
		// A non-null value that is not an element XiNode throws, while null simply returns false.
		if ( !( ( value instanceof XiNode ) && ( ( XiNode ) value ).getNodeKind() == XmlNodeKind.ELEMENT ) ) {
			throw new IllegalArgumentException( "Child node must be an XiNode of type element." );
		}
		
		// Membership is by identity of the parent, so an equal-looking element held by another
		// container returns false.
		return ( ( ( XiNode ) value ).getParentNode() == m_mapNode );
	}

	/**
	 * @param key Must be an ExpandedName</code>
	 * @returns The first matching XiNode child
	 */
	public Object get( Object key ) {
		// The type check matters because findChild casts the key to ExpandedName without checking
		// it.
		if ( null == key || !( key instanceof ExpandedName ) ) {
			throw new IllegalArgumentException( "Child node name must be an ExpandedName" );
		}
		
		return findChild( key );
	}

	/**
	 * @param key If <code>null<code> it will be ignored and the key will be generated
	 * from the specified valued.  The key must still be an ExpandedName
	 * @param value Must be of type XiNode. If the value does not have a name,
	 * <code>key</code> must not be <code>null</code>.
	 * @returns The node that was put into the map.
	 */
	public Object put( Object key, Object value ) {
		// A null key is allowed here and is replaced below by the value's own name.
		if ( null != key && !( key instanceof ExpandedName ) ) {
			throw new IllegalArgumentException( "Child node name must be an ExpandedName" );
		}
		
		if ( null == value || !( ( value instanceof XiNode ) && ( ( XiNode ) value ).getNodeKind() == XmlNodeKind.ELEMENT ) ) {
			throw new IllegalArgumentException( "Child node must be an element XiNode" );
		}
		
		final XiNode valueNode = ( XiNode ) value;
		
		// With a null key, putting element x named n removes the current child n and appends x, so
		// the name stays unique.
		if ( null == key ) {
			//If a key is not specified them assume the value's name is the key name
			key = valueNode.getName();
		}
		
		//Lookup the old node
		XiNode oldNode = findChild( key );
		
		//Remove the old node
		if ( null != oldNode ) {
			// The old child is removed before the new one is appended, so after the call the
			// replaced node is gone and the new node sits last among the children.
			m_mapNode.removeChild( oldNode );
		}

		//Append the new node
		m_mapNode.appendChild( valueNode );
		
		// Returns the node just stored, not the node it replaced as Map.put normally does.
		return valueNode;
	}

	/**
	 * @param key Must be an ExpandedName</code>
	 * @returns The first matching XiNode child
	 */
	public Object remove( Object key ) {
		// Returns the removed child node, or null when no child has that name.
		if ( null == key || !( key instanceof ExpandedName ) ) {
			throw new IllegalArgumentException( "Child node name must be an ExpandedName" );
		}
		
		XiNode deleted = findChild( key );
		
		if ( null != deleted ) {
			m_mapNode.removeChild( deleted );
		}
		
		return deleted;
	}

	public void putAll( Map t ) {
		// Bulk insert is refused; callers must put each entry themselves.
		throw new UnsupportedOperationException( "putAll is not supported" );
	}

	public void clear() {
		// Only element children are removed; text, comments and other node kinds stay under the
		// container.
		for ( Iterator i = m_mapNode.getChildren(); i.hasNext(); ) {
			XiNode childNode = ( XiNode ) i.next();
			
			if ( childNode.getNodeKind() == XmlNodeKind.ELEMENT ) {
				m_mapNode.removeChild( childNode );
			}
		}
	}

	public Set keySet() {
		// Each call returns a new view over the same container, so removals through the view
		// change the tree.
		return new KeySetView( KIND_KEYS );
	}

	public Collection values() {
		// Uses the same Set-based view class as keySet, with the kind set to yield the child nodes
		// themselves.
		return new KeySetView( KIND_VALUES );
	}

	public Set entrySet() {
		return new KeySetView( KIND_ENTRIES );
	}
	
	/**
	 * 
	 * BEGIN MAP UTILITY (CAST) METHODS
	 * 
	 */
	
	/**
	 * @return The string value of the first element with the specified child name.
	 */
	public String getString( ExpandedName childName ) {
		// Returns null both when the child is missing and when get returns nothing; a null name
		// throws from get.
		XiNode child = ( XiNode ) get( childName );
		
		if ( null != child ) {
			return child.getStringValue();
		}
		else {
			return null;
		}
	}
	
	public boolean getBoolean( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		// A missing child throws IllegalArgumentException here, before XiValue reads the text; the
		// overloads that take a default catch exactly this case.
		assertChildExists( childName );
		
		return XiValue.getBoolean( findChild( childName ) );
	}

	public byte getByte( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		return XiValue.getByte( findChild( childName ) );
	}

	public short getShort( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		return XiValue.getShort( findChild( childName ) ); 
	}

	public int getInt( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		return XiValue.getInt( findChild( childName ) );
	}

	public long getLong( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		return XiValue.getLong( findChild( childName ) );	
	}

	public float getFloat( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		return XiValue.getFloat( findChild( childName ) );
	}

	public double getDouble( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		return XiValue.getDouble( findChild( childName ) );
	}

	public byte[] getBinary( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		// Without the flag, binary content is read as Base64 rather than hex.
		return getBinary( childName, false );
	}
	
	public byte[] getBinary( ExpandedName childName, boolean isHexEncoded )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		// assertChildExists has already thrown if the child is absent, so this lookup finds the
		// same node it checked.
		XiNode child = findChild( childName );
		
		if ( null != child ) {
			if ( isHexEncoded ) {
				return XiValue.getBytesHex( child );
			}
			else {
				return XiValue.getBytesBase64( child );
			}
		}
		else {
			return null;
		}
	}

	public ExpandedName getExpandedName( ExpandedName childName )
		throws XmlAtomicValueCastException
	{
		assertChildExists( childName );
		
		XiNode child = findChild( childName );
		
		if ( null != child ) {
			return XiValue.getExpandedName( child );
		}
		else {
			return null;
		}
	}
	
	public String getString( ExpandedName childName, String defaultValue )
	{
		// The default is used only for a missing child; a child with an empty string value returns
		// the empty string.
		String answer = getString( childName );
		
		if ( null == answer ) {
			answer = defaultValue;
		}
		
		return answer;
	}

	public boolean getBoolean( ExpandedName childName, boolean defaultValue )
	{
		try {
			// With no child of that name, getInt(name, 5) returns 5 because assertChildExists
			// throws; a child whose text will not convert also yields the default through the cast
			// exception.
			return getBoolean( childName );
		}
		catch ( IllegalArgumentException e ) {
			return defaultValue;
		}
		catch ( XmlAtomicValueCastException e ) {
			return defaultValue;
		}
	}

	public byte getByte( ExpandedName childName, byte defaultValue )
	{
		try {
			return getByte( childName );
		}
		catch ( IllegalArgumentException e ) {
			return defaultValue;
		}
		catch ( XmlAtomicValueCastException e ) {
			return defaultValue;
		}
	}

	public short getShort( ExpandedName childName, short defaultValue )
	{
		try {
			return getShort( childName );
		}
		catch ( IllegalArgumentException e ) {
			return defaultValue;
		}
		catch ( XmlAtomicValueCastException e ) {
			return defaultValue;
		}
	}

	public int getInt( ExpandedName childName, int defaultValue )
	{
		try {
			return getInt( childName );
		}
		catch ( IllegalArgumentException e ) {
			return defaultValue;
		}
		catch ( XmlAtomicValueCastException e ) {
			return defaultValue;
		}
	}

	public long getLong( ExpandedName childName, long defaultValue )
	{
		try {
			return getLong( childName );
		}
		catch ( IllegalArgumentException e ) {
			return defaultValue;
		}
		catch ( XmlAtomicValueCastException e ) {
			return defaultValue;
		}
	}

	public float getFloat( ExpandedName childName, float defaultValue )
	{
		try {
			return getFloat( childName );
		}
		catch ( IllegalArgumentException e ) {
			return defaultValue;
		}
		catch ( XmlAtomicValueCastException e ) {
			return defaultValue;
		}
	}

	public double getDouble( ExpandedName childName, double defaultValue )
	{
		try {
			return getDouble( childName );
		}
		catch ( IllegalArgumentException e ) {
			return defaultValue;
		}
		catch ( XmlAtomicValueCastException e ) {
			return defaultValue;
		}
	}
	
	/**
	 * 
	 * BEGIN PUT() AND SET() METHODS
	 * 
	 */
	
	/**
	 * Sets the first instance of the child to the specified value.
	 */
	public XiNode putString( ExpandedName childName, String value )
	{
		// Every put method below follows the same steps: check the name, find or create the child,
		// then write the value into it.
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}
		
		if ( null == value ) {
			// A null value is stored as an empty string, so the child still exists afterwards.
			value = "";
		}
		
		XiNode child = getOrCreateChild( childName );
		
		// Overwrites the content of the first matching child in place, so its position among
		// siblings is kept.
		child.setStringValue( value );
		
		return child;
	}
	
	public XiNode putBoolean( ExpandedName childName, boolean value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		XiNode child = getOrCreateChild( childName );

		// XiValue turns the primitive into the child's text; the node keeps its place if it
		// existed already.
		XiValue.setBoolean( child, value );

		return child;
	}

	public XiNode putByte( ExpandedName childName, byte value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		XiNode child = getOrCreateChild( childName );

		XiValue.setByte( child, value );

		return child;
	}

	public XiNode putShort( ExpandedName childName, short value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		XiNode child = getOrCreateChild( childName );

		XiValue.setShort( child, value );

		return child;
	}

	public XiNode putInt( ExpandedName childName, int value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		XiNode child = getOrCreateChild( childName );

		XiValue.setInt( child, value );

		return child;
	}

	public XiNode putLong( ExpandedName childName, long value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		XiNode child = getOrCreateChild( childName );

		XiValue.setLong( child, value );

		return child;
	}

	public XiNode putFloat( ExpandedName childName, float value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		XiNode child = getOrCreateChild( childName );

		XiValue.setFloat( child, value );

		return child;
	}

	public XiNode putDouble( ExpandedName childName, double value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		XiNode child = getOrCreateChild( childName );

		XiValue.setDouble( child, value );

		return child;
	}
	
	public XiNode putBinary( ExpandedName childName, byte[] value )
	{
		return putBinary( childName, value, false );
	}
	
	public XiNode putBinary( ExpandedName childName, byte[] value, boolean isHexEncoded )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}
		
		if ( null == value ) {
			// A null array is treated as empty, so the child is written with empty content rather
			// than refused.
			value = new byte[0];
		}
		
		XiNode child = getOrCreateChild( childName );

		// The encoding chosen here must match the flag later passed to getBinary, or the stored
		// text will be decoded wrongly.
		if ( isHexEncoded ) {
			XiValue.setBytesHex( child, value );
		}
		else {
			XiValue.setBytesBase64( child, value );
		}
		
		return child;
	}
	
	public XiNode putExpandedName( ExpandedName childName, ExpandedName value )
	{
		if ( null == childName ) {
			throw new IllegalArgumentException( "Child node name may not be null" );
		}

		if ( null == value ) {
			throw new IllegalArgumentException( "Value may not be null" );
		}
		
		final XiNode child = getOrCreateChild( childName );

		XiValue.setExpandedName( child, value );
		
		return child;
	}
	
	/**
	 * 
	 * BEGIN PRIVATE UTILITY METHODS
	 * 
	 */
	
	private XiNode findChild( Object key ) {
		// Callers check the key type first, except getOrCreateChild, which receives only
		// ExpandedName arguments from the typed put methods.
		return XiChild.getChild( m_mapNode, ( ExpandedName ) key );
	}

	private XiNode getOrCreateChild(Object key) {
		XiNode answer = findChild( key );
		
		if ( null == answer ) {
			// New children are built by the container's own node factory and appended at the end,
			// so they belong to the same tree as the container.
			answer = m_mapNode.getNodeFactory().createElement( ( ExpandedName ) key );
			m_mapNode.appendChild( answer );
		}
		
		return answer;
	}

	private void assertChildExists( ExpandedName childName )
	{
		if ( !containsKey( childName ) ) {
			// A null childName throws earlier inside containsKey, so toString is only reached for
			// a non-null name.
			throw new IllegalArgumentException( "The specified child node " + childName.toString() + " is not in this container" );
		}
	}
	
	/**
	 * One Set implementation serves keys, values and entries, with kind choosing how contains,
	 * remove and iteration behave; it stores no elements of its own.
	 */
	private class KeySetView
		implements Set
	{
		private int /*Iteration format*/ kind;
		
		KeySetView ( int kind )
		{
			this.kind = kind;
		}

		public boolean add( Object o )
		{
			throw new UnsupportedOperationException();
		}
	
		public boolean addAll( Collection c )
		{
			throw new UnsupportedOperationException();
		}
	
		public void clear()
		{
			XiNodeMap.this.clear();
		}
	
		public boolean contains( Object o )
		{
			if ( kind == KIND_ENTRIES) {
				// For entries only the key is checked; the entry's value is never compared with
				// the child node.
				if ( !(o instanceof Entry) ) {
					return false;
				}
				
				ExpandedName key = (ExpandedName) ((Entry) o).getKey();
				return XiNodeMap.this.containsKey( key );
			}
			else if ( kind == KIND_KEYS ) {
				if ( !(o instanceof ExpandedName) ) {
					return false;
				}
				
				return XiNodeMap.this.containsKey( o );
			}
			else {
				// Objects of the wrong type return false here instead of throwing, as the map
				// methods would.
				if ( !(o instanceof XiNode) ) {
					return false;
				}
				
				return XiNodeMap.this.containsValue( o );
			}
		}
	
		public boolean containsAll( Collection c )
		{
			for ( Iterator i = c.iterator(); i.hasNext(); ) {
				if ( !contains( i.next() ) ) {
					return false;
				}
			}
			
			return true;
		}
	
		public boolean isEmpty()
		{
			return ( size() == 0 ) ? true : false;
		}
	
		public Iterator iterator()
		{
			return new ViewIterator( kind );
		}
	
		public boolean remove( Object o )
		{
			if ( kind == KIND_ENTRIES) {
				if ( !(o instanceof Entry) ) {
					return false;
				}
				
				ExpandedName key = (ExpandedName) ((Entry) o).getKey();
				return ( null != XiNodeMap.this.remove( key ) );
			}
			else if ( kind == KIND_KEYS ) {
				if ( !(o instanceof ExpandedName) ) {
					return false;
				}
				
				return ( null != XiNodeMap.this.remove( o ) );
			}
			else {
				if ( !(o instanceof XiNode) ) {
					return false;
				}
				
				// Removes whichever child currently has the given node's name, found by name
				// rather than by node identity.
				return ( null != XiNodeMap.this.remove( (( XiNode) o ).getName() ) );
			}
		}
	
		public boolean removeAll( Collection c )
		{
			boolean result = false;
			for ( Iterator i = c.iterator(); i.hasNext(); ) {
				if ( remove( i.next() ) ) {
					result = true;
				}
			}
			
			return result;
		}
	
		public boolean retainAll( Collection c )
		{
			// A child is kept if c holds either the node itself or its name; for children a and b
			// with c = {a's name}, only b is removed.
			boolean changed = false;
			// Names are gathered first and removed afterwards so the child list is not changed
			// while getChildren is still walking it.
			final Set doomed = new HashSet();
			for ( Iterator iter = XiNodeMap.this.m_mapNode.getChildren(); iter.hasNext(); ) {
				Object child = iter.next();
				if (((XiNode)child).getNodeKind() == XmlNodeKind.ELEMENT && !c.contains( child ) && !c.contains( ((XiNode)child).getName())) {
					doomed.add( ((XiNode)child).getName() );
				}
			}
			for ( Iterator iter = doomed.iterator(); iter.hasNext(); ) {
				// changed becomes true only when at least one name was collected for removal.
				changed = true;
				XiNodeMap.this.remove( iter.next() );
			}
			
			return changed;
		}
	
		public int size()
		{
			return XiNodeMap.this.size();
		}
	
		public Object[] toArray()
		{
			// The array is sized from the map's size and then filled by the view's iterator in the
			// same order.
			Object elementData[] = new Object[size()];
			int i = 0;
			for ( Iterator iter = this.iterator(); iter.hasNext(); ++i ) {
				elementData[i] = iter.next();
			}
			
			return(elementData);
		}
	
		public Object[] toArray( Object[] a )
		{
			// When a is large enough it is filled from index 0 and returned; otherwise a new
			// Object array is returned instead of an array of a's type.
			if ( a.length >= size() ) {
				int i = 0;
				for ( Iterator iter = this.iterator(); iter.hasNext(); ++i) {
					a[i] = iter.next();
				}
			}
			else {
				return toArray();
			}
			
			return a;
		}
	}
	
	/**
	 * An entry holds only the key; its value is looked up again on each getValue call, so it
	 * tracks later changes to the tree.
	 */
	private class Entry
		implements Map.Entry
	{
		private ExpandedName key;
		
		Entry ( ExpandedName key )
		{
			super();
			this.key = key;
		}

		public Object getKey()
		{
			return this.key;
		}
	
		public Object getValue()
		{
			return XiNodeMap.this.get( key );
		}

		/**
		 * Any XiNode is accepted here, and its own name becomes the key used for the put.
		 */
		public Object setValue( Object value )
		{
			if ( !( value instanceof XiNode) ) {
				throw new IllegalArgumentException( "Values must be XiNodes" );
			}
			// The entry's key follows the name of the new node
			XiNode val = (XiNode) value;
			XiNodeMap.this.put( val.getName(), val );
			this.key = val.getName();
			
			return val;
		}
	}
	
	private class ViewIterator
		implements Iterator
	{
		private int /*KeySetView iteration Kind*/ kind;
		private Iterator /*Child iterator*/ iterator;
		
		ViewIterator ( int kind )
		{
			super();
			this.kind = kind;
			// Walks the children that XiChild.getIterator returns for the container, not the raw
			// list from getChildren.
			this.iterator = XiChild.getIterator( XiNodeMap.this.m_mapNode );
		}
		
		public boolean hasNext()
		{
			return this.iterator.hasNext();
		}
	
		/**
		 * Each child is turned into a name, an Entry or the node itself according to kind; any
		 * other kind throws.
		 */
		public Object next()
		{
			XiNode child = ( XiNode ) this.iterator.next();
			if ( this.kind == KIND_KEYS ) {
				return child.getName();
			}
			else if ( this.kind == KIND_ENTRIES ) {
				return new Entry( child.getName() );
			}
			else if ( this.kind == KIND_VALUES ) {
				return child;
			}
			else {
				throw new IllegalStateException( "Unknown iteration type, or no more elements." );
			}
		}
	
		public void remove()
		{
			// Removal goes straight to the child iterator, so it takes effect on the container
			// node.
			this.iterator.remove();
		}
	}
}
