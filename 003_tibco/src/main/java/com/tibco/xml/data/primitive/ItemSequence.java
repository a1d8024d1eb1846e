package com.tibco.xml.data.primitive;

import com.tibco.xml.channel.sequence.XmlSequenceHandler;
import com.tibco.xml.data.primitive.values.XsDouble;
import com.tibco.xml.data.primitive.values.XsInt;

import org.xml.sax.SAXException;

/**
 * A sequence holding XmlItems.
 */
public class ItemSequence implements XmlSequence {
    /**
     * An empty sequence.
     */
    public static final XmlSequence EMPTY = EmptySequence.getInstance();
    /**
     * Small starting size; growth doubles it: 2, 4, 8 and so on.
     */
    private static final int INITIAL_CAPACITY = 2;

    private XmlItem items[] = new XmlItem[INITIAL_CAPACITY];
    private int count = 0;

    public ItemSequence( ) {
    }

    /**
     * Creates a sequence holding the given atomic values.
     * @throws IllegalArgumentException if vals is null
     */
    public ItemSequence(XmlAtomicValue vals[]) {
        // Values are added in array order, and a null element is stored as a null item.
        if(vals!=null) {
            for (int i=0;i<vals.length;i++) {
                add(vals[i]);

            }
        }
        else {
            throw new IllegalArgumentException();
        }
    }

    public void add(XmlItem item) {
        if( count>=items.length ) {
            // Allocate new array with extra capacity and copy contents.
            final int newLength;
            // A zero-length array grows to 1; otherwise the length doubles, so adding a third item
            // at capacity 2 gives capacity 4.
            if( items.length==0 ) {
                newLength = 1;
            }
            else {
                newLength = items.length * 2;
            }
            final XmlItem[] oldItems=items;
            items = new XmlItem[newLength];
            System.arraycopy(oldItems,0,items,0,oldItems.length);
        }
        items[count++] = item;
    }

    /**
     * Resets so that the container holds no items
     */
    public void clear() {
        for (int i=0;i<count;i++) {
            // Clears the references so removed items can be collected; the array keeps its
            // capacity.
            items[i] = null;
        }
        count=0;
    }

    public int size(){
        return count;
    }

    public XmlItem getItem(int index) {
        // There is no check against count. An index at or past count but below capacity returns
        // null, and one past capacity throws ArrayIndexOutOfBoundsException.
        return items[index];
    }

    public boolean isEmpty() {
        if( count == 0 ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isSingleton(){
        if( 1 == count ) {
            return true;
        }
        else {
            return false;
        }
    }

    public boolean isNodeSet(){
        // Need to look at all items, because they are not guaranteed homogeneous
        boolean result = false;
        // Stops at the first atomic value. An empty sequence gives false, because result only
        // becomes true once an item has been seen.
        for (int i = 0; i < count; i++) {
            if( items[ i ] instanceof XmlAtomicValue ) {
                return false;
            }
            result=true;
        }
        return result;
    }

    public boolean isAtomSet(){
        // Need to look at all items, because they are not guaranteed homogeneous
        boolean result = false;
        for (int i = 0; i < count; i++) {
            if( items[ i ] instanceof XmlTreeNode ) {
                return false;
            }
            result=true;
        }
        return result;
    }

    public void serialize(XmlSequenceHandler handler) throws SAXException {
        if( 0 == count ) {
            // An empty sequence is serialized as an empty start/end pair.
            handler.startSequence( );
            handler.endSequence( );
            return;
        }
        if( 1 == count ) {
            items[ 0 ].serialize( handler );
        }
        else {
            // Two or more items are wrapped in sequence start and end events.
            handler.startSequence( );
            for (int i = 0; i < count; i++) {
                items[ i ].serialize( handler );
            }
            handler.endSequence( );
        }
    }

    //--------------------------------------------------------------------------
    // static pre-populated sequences
    //--------------------------------------------------------------------------

    /**
     * NaN as a sequence.
     */
    public static final XmlSequence NaN = XsDouble.NaN;

    /**
     * A sequence containing one XsInt(0)
     */
    public static final XmlSequence ZERO      = new XsInt(0);

    /**
     * A sequence containing one XsInt(1)
     */
    public static final XmlSequence ONE       = new XsInt(1);

    /**
     * A sequence containing one XsInt(-1)
     */
    public static final XmlSequence MINUS_ONE = new XsInt(-1);
}
