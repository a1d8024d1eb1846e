/*
 * Stores a SOAP-encoded array of any rank as nested Object[] rows with leaves wrapped in
 * SoapArrayItem, plus its dimensions, per-dimension offsets, item type name and encoding
 * namespace. A source array given at construction fixes the dimensions from the first element at
 * each nesting level and is deep-copied with its leaves wrapped. getItemArray copies it back out
 * with the leaves unwrapped. Single items are reached by a flat row-major index: toPositions turns
 * the index into one position per dimension, and findSoapItem and setSoapItem follow these
 * positions down the nested rows. createSoapArray chooses the SOAP 1.2 subclass when given the 1.2
 * encoding namespace.
 */
package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Holds an array of N dimensions. 
 * Provides easy access to set/get items using their index 
 * 
 */
public class SoapArray {

    private static final boolean DEBUG = false;
    /**
     * wrapItems modes: MODE_ITEM wraps each leaf in a SoapArrayItem, and MODE_VALUE unwraps
     * SoapArrayItem leaves back to their objects.
     */
    private static final int MODE_ITEM = 1;
    private static final int MODE_VALUE = 2;


    /**
     * Matches the local name "position" only in the SOAP 1.1 or 1.2 envelope namespace.
     */
    public static boolean isSoapArrayPositionName(ExpandedName zName) {
        boolean zSoapencodingEnc =
                "http://schemas.xmlsoap.org/soap/envelope/".equals(zName.getNamespaceURI()) ||
                "http://www.w3.org/2003/05/soap-envelope".equals(zName.getNamespaceURI());
        return zSoapencodingEnc && "position".equals(zName.getLocalName());
    }

    public static SoapArray createSoapArray(ExpandedName soapArrayName, String encodingVersionURI) {
        return createSoapArray(soapArrayName, null, null, null, encodingVersionURI);
    }

    /*
     * Create a new array
     * @param soapArrayName
     * @param itemArray
     * @param offsets
     * @param itemTypeName
     * @param encodingVersionURI namespace to use for Array, used if null is passed for soapArrayName
     * @return
     */
    public static SoapArray createSoapArray(ExpandedName soapArrayName, Object[] itemArray, int[] offsets, ExpandedName itemTypeName, String encodingVersionURI) {
        // Only an exact match of the SOAP 1.2 encoding namespace selects SoapArray_12. Any other
        // value, including null, yields the base class.
        if ("http://www.w3.org/2003/05/soap-encoding".equals(encodingVersionURI)) {
            return new SoapArray_12(soapArrayName, itemArray, offsets, itemTypeName, encodingVersionURI);
        } else
            return new SoapArray(soapArrayName, itemArray, offsets, itemTypeName, encodingVersionURI);
    }

    protected SoapArray(ExpandedName soapArrayName, String encodingVersionURI) {
        this(soapArrayName, null, null, null, encodingVersionURI);
    }

    /**
     * initFromArray runs before the offsets and type name are set. A null itemArray yields zero
     * dimensions and no items, so the item count is 0 and every index lookup returns null.
     */
    protected SoapArray(ExpandedName soapArrayName, Object[] itemArray, int[] offsets, ExpandedName itemTypeName, String encodingVersionURI) {
        setName(soapArrayName);
        initFromArray(itemArray);
        setOffsets(offsets);
        setItemTypeName(itemTypeName);
        setEncodingVersionURI(encodingVersionURI);
    }

    public int[] getDimensions() {
        return dimensions;
    }

    public void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    public int[] getOffsets() {
        // Offsets are created lazily as zeros, one per dimension, so equals and hashCode treat
        // unset offsets the same as explicit zeros.
        if ((offsets == null) && (getDimensions() != null)) {
            offsets = (int[])Array.newInstance(int.class, getDimensions().length);
            Arrays.fill(offsets, 0);
        }
        return offsets;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public ExpandedName getName() {
        // Without an explicit name, the default is "Array" in the encoding namespace, so the
        // encoding URI should be set before the first call.
        if (name == null) {
            name = ExpandedName.makeName(getEncodingVersionURI(), "Array");
        }
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    /**
     * @return Returns the itemTypeName.
     */
    public ExpandedName getItemTypeName() {
        return itemTypeName;
    }

    /**
     * @param itemTypeName The itemTypeName to set.
     */
    public void setItemTypeName(ExpandedName itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    /**
     * @return an array of items.
     */
    public Object[] getItemArray() {
        return wrapItems(allocateItems(), MODE_VALUE);
    }

    public String getEncodingVersionURI() {
        return encodingVersionURI;
    }

    public void setEncodingVersionURI(String encodingVersionURI) {
        this.encodingVersionURI = encodingVersionURI;
    }

    //------ Methods to access the objects ------
    private Object[] allocateItems() {
        // Allocates an empty nested array only when nothing is stored and every dimension is
        // positive. With dimensions [2,3] this gives two rows of three nulls; a zero dimension
        // leaves items null.
        if ((items == null) && (getDimensions() != null) && (getDimensions().length > 0)) {
            boolean ok = true;
            for (int index = 0; (index < getDimensions().length) && ok;
                    index++)
                ok = (getDimensions()[index] > 0);
            if (ok)
                items = (Object[])Array.newInstance(Object.class, getDimensions());
        }
        return items;
    }


    private void initFromArray(Object[] src) {
        // Determine the dimensions
        Object[] object = src;
        // Counts the nesting depth by following element 0 down while it is itself an Object[]. For
        // {{a,b,c},{d,e,f}} this gives 2.
        int dims = 0;
        while (object != null) {
            dims++;
            if ((object.length > 0) && (object[0] instanceof Object[]))
                object = (Object[])object[0];
            else
                object = null;
        }
        // calc the dims
        int[] dimensions = new int[dims];
        object = src;
        // Each dimension is the length of the first row at that depth, so {{a,b,c},{d,e,f}} gives
        // [2,3]. Ragged later rows are not measured.
        for (int index = 0; index < dimensions.length; index++) {
            dimensions[index] = object.length;
            if ((object.length > 0) && (object[0] instanceof Object[]))
                object = (Object[])object[0];
        }
        setDimensions(dimensions);
        // wrap all the items
        items = wrapItems(src, MODE_ITEM);
    }

    /**
     * Builds a deep copy rather than changing src. A null or empty (sub)array becomes null in the
     * copy.
     */
    private Object[] wrapItems(Object[] src, int mode) {
        Object[] items = null;
        if (src != null && src.length > 0) {
            items = (Object[])Array.newInstance(Object.class, src.length);
            for (int index = 0; index < src.length; index++) {
                if (src[index] instanceof Object[])
                    items[index] = wrapItems((Object[])src[index], mode);
                else {
                    if (mode == MODE_ITEM) {
                        if (src[index] instanceof SoapArrayItem)
                            items[index] = src[index];
                        else
                            items[index] = new SoapArrayItem(src[index], null, getEncodingVersionURI());
                    } else {
                        if (src[index] instanceof SoapArrayItem)
                            items[index] = ((SoapArrayItem)src[index]).getObject();
                        else
                            items[index] = src[index];
                    }
                }
            }
        }
        return items;
    }

    /**
     * @param index
     * @return a SoapArrayItem.
     */
    public SoapArrayItem getSoapItem(int index) {
        return findSoapItem(index, true);
    }

    private SoapArrayItem findSoapItem(int index, boolean add) {
        SoapArrayItem soapItem = null;
        // A null result means the index is at or past the item count.
        int[] positions = toPositions(index, null);
        if (positions != null) {
            // Get all the items
            Object[] items = allocateItems();
            // Find the object
            boolean ok = true;
            for (int c = 0; ok && (c < positions.length); c++) {
                // A position past a shorter (ragged) row stops the walk, and the lookup returns
                // null.
                if (positions[c] >= items.length) {
                    ok = false;
                    continue;
                }
                if (c < (positions.length - 1))
                    items = (Object[])items[positions[c]];
                else {
                    Object item = items[positions[c]];
                    if (item instanceof SoapArrayItem) {
                        soapItem = (SoapArrayItem)item;
                    } else {
                        // With add false, a null slot yields null, which the scanning loops in
                        // getPropertyNames and toString treat as the end of the array. With add
                        // true, even a null slot is wrapped and stored back.
                        if (add || item != null) {
                            soapItem = new SoapArrayItem(item, null, getEncodingVersionURI());
                            items[positions[c]] = soapItem;
                        }
                    }
                }
            }
        }
        return soapItem;
    }

    // Calculate the total number of itemss
    private int getItemCount() {
        // Product of all dimensions, for example [2,3] gives 6. Zero dimensions give 0.
        int count = 0;
        int[] dimensions = getDimensions();
        for (int index = 0; index < dimensions.length; index++) {
            if (index == 0)
                count = dimensions[index];
            else
                count *= dimensions[index];
        }
        return count;
    }


    /**
     * Row-major conversion of a flat index. With dimensions [2,3] and zero offsets, index 4 gives
     * last position 4 % 3 = 1 and first position 4 / 3 = 1, so [1,1]. Index 6 or higher returns
     * null. guessLengths are added to the per-dimension offsets. In the last dimension the offset
     * widens the modulus rather than shifting the position.
     */
    private int[] toPositions(int index, int[] guessLengths) {
        int[] positions = new int[getDimensions().length];
        if (index < getItemCount()) {
            for (int c = positions.length - 1; c >= 0; c--) {
                int offset = getOffsets()[c];
                if (guessLengths != null)
                    offset += guessLengths[c];
                int position = 0;
                if (c != (positions.length - 1)) {
                    int len = 1;
                    for (int j = c + 1; j < positions.length; j++)
                        len *= (getDimensions()[j] - offset);
                    position = ((c > 0) ? ((index / len) % getDimensions()[c]) : (index / len)) + offset;
                } else {
                    position = index % (getDimensions()[c] + offset);
                }
                positions[c] = position;
            }
        } else {
            positions = null;
        }
        return positions;
    }

    /**
     * @param soapItem
     * @param index
     */
    public void setSoapItem(SoapArrayItem soapItem, int index) {
        // The item's own positions are added to the offsets. A last position past the row end
        // grows that row by one and reinitializes the whole array.
        int[] positions = toPositions(index, soapItem.getPositions());
        if (positions != null) {
            Object[] root = allocateItems();
            Object[] items = root;
            Object[] parent = null;
            for (int index2 = 0; index2 < positions.length; index2++) {
                if (index2 < positions.length - 1) {
                    parent = items;
                    items = (Object[])items[positions[index2]];
                } else {
                    int itemIndex = positions[index2];
                    // The row is copied into one that is one slot longer, the item is appended,
                    // and initFromArray rebuilds dimensions and wrapping. Dimensions are read
                    // along element 0 at each level, so growing a row other than the first leaves
                    // the dimensions unchanged.
                    if (itemIndex >= items.length) {
                        // append array
                        Object[] newItems = (Object[])Array.newInstance(Object.class, items.length + 1);
                        System.arraycopy(items, 0, newItems, 0, items.length);
                        newItems[items.length] = soapItem;
                        // Re-initialize the array
                        if (parent != null) {
                            // For multi-dimensional arrays the grown row is put into its parent,
                            // and the whole tree is reinitialized from the root.
                            parent[positions[index2 - 1]] = newItems;
                            newItems = root;
                        }
                        initFromArray(newItems);
                    } else
                        items[itemIndex] = soapItem;
                }
            }
        }
    }
    //===================================================================

    public static final ExpandedName DEFAULT_ITEM_NAME = ExpandedName.makeName(null, "item");

    /**
     * @param typeConverterProvider
     *      IF this provider is passed in, then it will be used to ferret out property names for
     *      objects that don't have embedded names.
     * @param namespaceResolver
     *      Currently unused
     * @return
     *      A unique collection of names for all of the elements of the array
     */
    public ExpandedName[] getPropertyNames(TypeConverterProvider typeConverterProvider, NamespaceResolver namespaceResolver) {
        // The scan ends at the first index whose slot is empty or out of range, so names after a
        // null element are not collected.
        Set nameSet = new HashSet();
        boolean done = false;
        int index = 0;
        Class lastClass = null;
        while (!done) {
            SoapArrayItem item = findSoapItem(index, false);
            if (item != null) {
                ExpandedName name = item.getName();
                if (name == null) {
                    if (item.getObject() != null) {
                        Class clazz = item.getObject().getClass();
                        // Check for optimization
                        if (clazz != lastClass) {
                            lastClass = clazz;
                            // Ask the repository for a converter
                            if (typeConverterProvider != null) {
                                TypeConverter typeConverter = typeConverterProvider.getTypeConverter(null, null, null, clazz);
                                if (typeConverter != null) {
                                    name = typeConverter.getExpandedName();
                                    if (getItemTypeName() == null) {
                                        // The first converter name found becomes the array's item
                                        // type name when none was set. This changes the array's
                                        // state as a side effect.
                                        setItemTypeName(typeConverter.getExpandedName());
                                    }
                                }
                            }
                            // Construct our own name from the class name
                            if (name == null) {
                                // Fallback name is the simple class name in the array's namespace,
                                // for example java.lang.Integer becomes Integer.
                                String clazzName = clazz.getName();
                                int pos = clazzName.lastIndexOf('.');
                                if (pos >= 0)
                                    clazzName = clazzName.substring(pos + 1);
                                name = ExpandedName.makeName(getName().getNamespaceURI(), clazzName);
                            }
                        }
                    } else {
                        // An item that wraps a null object is named by DEFAULT_ITEM_NAME, the
                        // unqualified "item".
                        name = DEFAULT_ITEM_NAME;
                    }
                }
                if (name != null) {
                    nameSet.add(name);
                }
            } else
                done = true;
            index++;
        }
        if (getItemTypeName() != null) {
            nameSet.add(getItemTypeName());
        }
        // Convert set to array
        ExpandedName[] names = new ExpandedName[nameSet.size()];
        int index2 = 0;
        for (Iterator iter = nameSet.iterator(); iter.hasNext();) {
            names[index2++] = (ExpandedName)iter.next();
        }
        return names;
    }

    public String toString() {
        StringBuffer buffer = new StringBuffer();
        buffer.append("SoapArray: name = ").append(name);
        buffer.append(": ").append(itemTypeName);
        buffer.append(createDimensionString(dimensions));
        int index = 0;
        SoapArrayItem item = findSoapItem(index, false);
        while (item != null) {
            buffer.append("\n   ").append(item.toString());
            item = findSoapItem(++index, false);
        }
        return buffer.toString();
    }

    /**
     * Zero dimensions print as a blank, so [0,3] renders as "[ ,3]" and [2,3] as "[2,3]".
     */
    public static String createDimensionString(final int[] dimensions) {
        StringBuffer ds = new StringBuffer();
        ds.append('[');
        for (int index = 0; index < dimensions.length; index++) {
            if (dimensions[index] == 0)
                ds.append(' ');
            else
                ds.append(Integer.toString(dimensions[index]));
            if (index < (dimensions.length - 1))
                ds.append(',');
        }

        ds.append(']');
        return ds.toString();
    }

    private int hashCode = 0;

    /**
     * The result is cached after the first computation. A computed value of 0 is indistinguishable
     * from "not yet computed" and is recomputed on each call. Items are hashed only when an item
     * type name is set.
     */
    public int hashCode() {
        int hc = hashCode;
        if (hc == 0) {
            hc = 0;
            if ((itemTypeName != null) && (allocateItems() != null))
                hc ^= Arrays.deepHashCode(items);
            hc = combineHash(dimensions, hc);
            hc = combineHash(getOffsets(), hc);

            hashCode = hc;
        }
        return hc;
    }

    /**
     * Shifts and XORs each element in turn. From hc 0, [2,3] gives (0<<1)^2 = 2, then (2<<1)^3 =
     * 7.
     */
    private static int combineHash(int[] ia, int hc) {
        if (ia == null) return hc;
        for (int i = 0, iend = ia.length; i < iend; i++) {
            hc = (hc << 1) ^ ia[i];
        }
        return hc;
    }

    public boolean equals(Object object) {
        // Cast and null check
        if (!(object instanceof SoapArray))
            return false;
        SoapArray soapArray = (SoapArray)object;
        boolean result = true;
        // Check item type name
        result = ((result == true) && ((itemTypeName == null) ? (soapArray.itemTypeName == null) : itemTypeName.equals(soapArray.itemTypeName)));
        // Check dimensions
        result = ((result == true) && Arrays.equals(dimensions, soapArray.dimensions));
        // Check offsets
        result = ((result == true) && Arrays.equals(getOffsets(), soapArray.getOffsets()));
        // Now check the items
        if (result) {
            boolean done = false;
            // Compares items by index until this array runs out. getSoapItem wraps and stores null
            // slots in both arrays as a side effect of comparing.
            for (int index = 0; (result == true) && (done == false); index++) {
                SoapArrayItem item = getSoapItem(index);
                if (item != null)
                    result = item.equals(soapArray.getSoapItem(index));
                else
                    done = true;
            }
        }
        return result;
    }
    //===================================================================

    // Instance variables
    private ExpandedName name;
    private ExpandedName itemTypeName;
    private int[] dimensions;
    private int[] offsets;
    /**
     * Nested Object[] rows down to the leaves, with one nesting level per dimension.
     */
    private Object[] items;
    private String encodingVersionURI;
}
