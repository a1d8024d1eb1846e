package com.tibco.xml.soap.soapencoding;

import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;

/**
 * Represents a soapenc:Array
 * 
 */
public class SoapArray {
    private static final boolean debugEnabled = false;

    private static final int ITEM_DEPTH = 1;

    private static final int VALUE_DEPTH = 2;

    public static final ExpandedName DEFAULT_ITEM_NAME = ExpandedName.makeName(null, "item");

    private int hashCache;
    private ExpandedName name;
    private ExpandedName itemTypeName;
    private String encodingVersionURI;

    //TODO: potentially add another level of indirection so that we can have
    //holes when we make the array larger. Right now the array will be wholey
    //replaced. But this would only cause problems if index assignments were
    //received out of order.
    private Object[] items;
    private int[] dimensions;
    private int[] offsets;

    /**
     * Matches the local name "position" in either the SOAP 1.1 or the SOAP 1.2 envelope namespace;
     * name must not be null.
     */
    public static boolean isSoapArrayPositionName(ExpandedName name) {
        boolean isPosition = false;
        if (   "http://schemas.xmlsoap.org/soap/envelope/".equals(name.getNamespaceURI())
            || "http://www.w3.org/2003/05/soap-envelope".equals(name.getNamespaceURI())) {
            if ("position".equals(name.getLocalName())) {
                isPosition = true;
            }
        }
        return isPosition;
    }

    public static SoapArray createSoapArray(ExpandedName name, String encodingVersionURI) {
        return SoapArray.createSoapArray(name, null, null, null, encodingVersionURI);
    }

    /**
     * @param encodingVersionURI may be null
     */
    public static SoapArray createSoapArray(ExpandedName name, Object[] items, int[] offsets, ExpandedName itemType, String encodingVersionURI) {
        SoapArray soapArray;
        //TODO: we need a better way to figure out how where we should create
        //soapencoding vs. literal, or both.
        if ("http://www.w3.org/2003/05/soap-encoding".equals(encodingVersionURI)) {
            soapArray = new SoapEncodedArray(name, items, offsets, itemType, encodingVersionURI);
        } else {
            soapArray = new SoapArray(name, items, offsets, itemType, encodingVersionURI);
        }
        return soapArray;
    }

    protected SoapArray(ExpandedName name, String encodingVersionURI) {
        this(name, null, null, null, encodingVersionURI);
    }

    /**
     * This may be called directly, since it is protected. So we really need
     * to take the encodingVersionURI here
     * 
     * @param encodingVersionURI may be null
     */
    protected SoapArray(ExpandedName name, Object[] items, int[] offsets, ExpandedName itemType, String encodingVersionURI) {
        // Items are wrapped before the encoding URI is stored, so the SoapArrayItems created here
        // get whatever getEncodingVersionURI returns at this point. Moving setEncodingVersionURI
        // earlier changes what they carry.
        this.setName(name);

        //Set the items
        populateFromNested(items);

        // populateFromNested sets dimensions but never offsets, so a null here means getOffsets
        // later builds all-zero offsets.
        this.setOffsets(offsets);

        //Do the item type
        setItemTypeName(itemType);

        this.setEncodingVersionURI(encodingVersionURI);
    }

    public int[] getDimensions() {
        //TODO: parse it from the soapenc:arrayType
        return dimensions;
    }

    public void setDimensions(int[] dimensions) {
        this.dimensions = dimensions;
    }

    public int[] getOffsets() {
        //TODO: parse it from the soapenv:offset
        if (offsets == null && getDimensions() != null) {
            offsets = (int[]) Array.newInstance(int.class, getDimensions().length);
            Arrays.fill(offsets, 0);
        }
        return offsets;
    }

    public void setOffsets(int[] offsets) {
        this.offsets = offsets;
    }

    public ExpandedName getName() {
        //TODO: hmm, what if this has the namespace of the item, 
        //but not the correct localname? we may need to check that.
        if (name == null) {
            name = ExpandedName.makeName(this.getEncodingVersionURI(), "Array");
        }
        return name;
    }

    public void setName(ExpandedName name) {
        this.name = name;
    }

    public ExpandedName getItemTypeName() {
        return itemTypeName;
    }

    public void setItemTypeName(ExpandedName itemTypeName) {
        this.itemTypeName = itemTypeName;
    }

    /**
     * Returns a fresh copy of the same shape with every SoapArrayItem unwrapped to its object, or
     * null when there are no items.
     */
    public Object[] getItemArray() {
        //TODO: deal with offsets, so you return a *true* java array when needed.
        return wrapItems(getOrCreateItems(), VALUE_DEPTH);
    }
    
    public String getEncodingVersionURI() {
        return encodingVersionURI;
    }
    
    public void setEncodingVersionURI(String encodingStyle) {
        this.encodingVersionURI = encodingStyle;
    }
    
    private static Class objectClass = null;
    /**
     * Builds the nested Object arrays lazily, only when every dimension is greater than zero; with
     * dimensions {2,3} this is two rows of three nulls. Otherwise items stay null.
     */
    private Object[] getOrCreateItems() {

        if (items == null) {
            if (getDimensions() != null && getDimensions().length > 0) {
                boolean allDimensionsSet = true;
                int dim = 0;
                while (dim < getDimensions().length && allDimensionsSet) {
                    if (getDimensions()[dim] <= 0) {
                        allDimensionsSet = false;
                    }
                    dim++;
                }
                if (allDimensionsSet) {
                    //Create an array of object arrays.
                    items = (Object[]) Array.newInstance(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), getDimensions());
                }
            }
        }
        return items;
    }

    /**
     * Derives the dimensions by following the first element of each level, so the shape comes from
     * the first row only: {{a,b,c},{d,e,f}} gives {2,3}. A null argument gives no dimensions and
     * null items.
     */
    private void populateFromNested(Object[] jItems) {
        int dimensionCount = 0;

        Object[] currentArray = jItems;
        while (currentArray != null) {
            dimensionCount++;
            if (currentArray.length > 0 && currentArray[0] instanceof Object[]) {
                currentArray = (Object[]) currentArray[0];
            } else {
                currentArray = null;
            }
        }
 
        //Now go through and build the dimension array.
        int[] newDimensions = new int[dimensionCount];
        currentArray = jItems;
        for (int i = 0; i < newDimensions.length; i++) {
            newDimensions[i] = currentArray.length;
            if (currentArray.length > 0 && currentArray[0] instanceof Object[]) {
                currentArray = (Object[]) currentArray[0];
            }
        }
        this.setDimensions(newDimensions);
        this.items = wrapItems(jItems, ITEM_DEPTH);
    }

    /**
     * Copies the passed in (possibly nested) java array into a new array of the
     * same shape. At ITEM_DEPTH every leaf is wrapped into a SoapArrayItem; at
     * VALUE_DEPTH every SoapArrayItem leaf is unwrapped to its object.
     * @param jItems can be null
     * @param depth ITEM_DEPTH to wrap the leaves, VALUE_DEPTH to unwrap them.
     * @return new array of objects with contents as specified above. Null if input is null or empty.
     */
    private Object[] wrapItems(Object[] jItems, int depth) {
        Object[] newItems = null;
        if (jItems != null && jItems.length > 0) {
            newItems = (Object[]) Array.newInstance(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), jItems.length);
            for (int i = 0; i < jItems.length; i++) {
                if (jItems[i] instanceof Object[]) {
                    newItems[i] = wrapItems((Object[]) jItems[i], depth);
                } else if (depth == ITEM_DEPTH) {
                    // An existing SoapArrayItem is kept as is, so wrapping the same data twice
                    // does not nest items.
                    if (jItems[i] instanceof SoapArrayItem) {
                        //This covers the case where we have a mix of arrays,
                        //with some having Object vs. SoapArrayItem in mixed
                        //nesting. I don't know that it is strictly allowed, 
                        //but we are already supporting mixed nesting in general.
                        //At least this protects against duplicate wraps.
                        newItems[i] = jItems[i];
                    } else {
                        newItems[i] = new SoapArrayItem(jItems[i], null, this.getEncodingVersionURI());
                    }
                } else {
                    if (jItems[i] instanceof SoapArrayItem) {
                        //TODO: this is needed because we currently *always* set the value
                        //to be wrapped when we set values.
                        //TODO: I don't know that this is the best way to do it. Maybe we should
                        //set the objects and dimensions if they don't change the dimensionality.
                        newItems[i] = ((SoapArrayItem) jItems[i]).getObject();
                    } else {
                        newItems[i] = jItems[i];
                    }
                }
            }
        }
        return newItems;
    }



    public SoapArrayItem getSoapItem(int index) {

        SoapArrayItem itemToReturn = null;
        itemToReturn = this.findItem(index, true);
        return itemToReturn;
    }

    /**
     * With createUnsetItems true a null slot is wrapped and stored back into the array, so reads
     * through getSoapItem fill in the array. With false a null slot yields null, which callers
     * treat as the end of the items.
     */
    private SoapArrayItem findItem(int index, boolean createUnsetItems) {
        SoapArrayItem item = null;
        int[] positions = indexToPosition(index, null);
        if (positions != null) {
            boolean found = false;
            Object[] currentArray = getOrCreateItems();
            //Iterate through and check the positions.
            for (int i = 0; found == false && i < positions.length; i++) {
                // A position past the end of the current level ends the search with a null item.
                if (positions[i] >= currentArray.length) {
                    found = true;
                } else if (i < positions.length - 1) {
                    currentArray = (Object[]) currentArray[positions[i]];
                } else {
                    if (currentArray[positions[i]] instanceof SoapArrayItem) {
                        item = (SoapArrayItem) currentArray[positions[i]];
                    } else if (createUnsetItems || currentArray[positions[i]] != null) {
                        item = new SoapArrayItem(currentArray[positions[i]], null, this.getEncodingVersionURI());
                        currentArray[positions[i]] = item;
                    }
                }
            }
        }
        return item;
    }

    /**
     * Product of all dimensions: {2,3} gives 6. No dimensions, or any zero dimension, gives 0.
     */
    private int getItemCount() {
        int itemCount = 0;
        int[] dimensions = this.getDimensions();
        for (int i = 0; i < dimensions.length; i++) {
            if (i == 0) {
                itemCount = dimensions[i];
            } else {
                itemCount *= dimensions[i];
            }
        }
        return itemCount;
    }

    //This is not the same as *total* array size. These are the item positions. 
    //That is, if the offset is > 0.
    private int[] indexToPosition(int index, int[] parentPositions) {
        int[] positions = new int[this.getDimensions().length];
        if (index < getItemCount()) {
            for (int i = positions.length - 1; i >= 0; i--) {
                //TODO: we may want to get out of this into a second pass. 
                //The positions need to include the offset in case the caller
                //fills in a partial element in a nested SoapArrayItem
                //This smells a bit.
                int currentOffset = getOffsets()[i];
                if (parentPositions != null) {
                    currentOffset += parentPositions[i];
                }
                if (i == positions.length - 1) {
                    positions[i] = index % (getDimensions()[i] + currentOffset);
                } else {
                    int arraySize = 1;
                    for (int j = i + 1; j < positions.length; j++) {
                        arraySize *= getDimensions()[j] - currentOffset;
                    }
                    positions[i] = (i > 0 ? (index / arraySize) % getDimensions()[i] : index / arraySize) + currentOffset;
                }
            }
        } else {
            positions = null;
        }
        return positions;
    }

    //TODO: handle dimensionality changes of the new item.
    public void setSoapItem(SoapArrayItem newItem, int index) {
        // The item's own positions are added to this array's offsets when computing where it goes.
        int[] positions = indexToPosition(index, newItem.getPositions());

        if (positions != null) {
            Object[] currentArray = getOrCreateItems();
            Object[] parentArray = null;

            //Iterate through and check the positions.
            for (int i = 0; i < positions.length; i++) {
                if (i < positions.length - 1) {
                    parentArray = currentArray;
                    currentArray = (Object[]) currentArray[positions[i]];
                } else {
                    // Growing puts the grown innermost array back in place and rebuilds items and
                    // dimensions from the whole array through populateFromNested.
                    if (positions[i] >= currentArray.length) {
                        //need to make a new array with the extra space.
                        Object[] newDimArray = (Object[]) Array.newInstance(objectClass != null ? objectClass : (objectClass = classForName("java.lang.Object")), currentArray.length + 1);
                        System.arraycopy(currentArray, 0, newDimArray, 0, currentArray.length);
                        newDimArray[currentArray.length] = newItem;
                        if (parentArray == null) {
                            populateFromNested(newDimArray);
                        } else {
                            parentArray[positions[i - 1]] = newDimArray;
                            populateFromNested(items);
                        }
                    } else {
                        //We are done, set the item in place.
                        currentArray[positions[i]] = newItem;
                    }
                }
            }
        }
    }


    /**
     * Collects one name per distinct item name or item Java type, plus the item type name,
     * stopping at the first index whose slot is unset or out of range.
     */
    public ExpandedName[] getPropertyNames(TypeConverterProvider conversionContext, NamespaceResolver namespaceContext) {
        HashSet propertyNameSet = new HashSet();
        SoapArrayItem item;
        boolean noMoreItems = false;
        int itemIndex = 0;

        Class itemJavaType = null;
        while (!noMoreItems) {
            item = findItem(itemIndex, false);
            if (item != null) {
                ExpandedName nextName = item.getName();
                if (nextName == null) {
                    if (item.getObject() != null) {
                        /**
                         * Arrays generally hold homogenous data, so the
                         * name lookup is only done when the java type
                         * differs from the one of the previous item.
                         */
                        if (item.getObject().getClass() != itemJavaType) {
                            itemJavaType = item.getObject().getClass();
                            if (conversionContext != null) {
                                TypeConverter tc = conversionContext.getTypeConverter(null, null, null, itemJavaType);
                                if (tc != null) {
                                    nextName = tc.getExpandedName();
                                    
                                    //If item name is undefined, then,
                                    //Set Name of array item to last found name matched. 
                                    if (getItemTypeName() == null) {
                                        setItemTypeName(tc.getExpandedName());
                                    }
                                }
                            }

                            // Example: java.lang.Integer becomes "Integer" in the namespace of the
                            // array's name; a class with no package is used whole.
                            if (nextName == null) {
                                //Fall back to the unqualified Java class name
                                //in the namespace of the array.
                                String localName = itemJavaType.getName();
                                int dot = localName.lastIndexOf('.');
                                if (dot >= 0) {
                                    localName = localName.substring(dot + 1);
                                }
                                nextName = ExpandedName.makeName(getName().getNamespaceURI(), localName);
                            }
                        }
                    } else {
                        //If we don't have an object, we don't have anything to choose a name from.
                        //This can be the case where we have a gap in our array.
                        nextName = DEFAULT_ITEM_NAME;
                    }
                }
                if (nextName != null) {
                    propertyNameSet.add(nextName);
                }
            } else {
                noMoreItems = true;
            }

            itemIndex++;
        }
        //If the item type name is defined, add it to the property name set
        if (getItemTypeName() != null) {
            propertyNameSet.add(getItemTypeName());
        }

        ExpandedName[] propNamesArray = new ExpandedName[propertyNameSet.size()];

        int i = 0;
        for (Iterator props = propertyNameSet.iterator(); props.hasNext();) {
            propNamesArray[i++] = (ExpandedName) props.next();
        }

        return propNamesArray;
    }

    public String toString() {
        StringBuffer result = new StringBuffer();
        result.append("SoapArray: name = ").append(name);
        result.append(": ").append(itemTypeName).append(createDimensionString(dimensions));

        // Like getPropertyNames, printing stops at the first unset slot.
        int itemIndex = 0;
        SoapArrayItem nextItem = this.findItem(itemIndex, false);
        while (nextItem != null) {
            result.append("\n   ").append(nextItem.toString());
            itemIndex++;
            nextItem = this.findItem(itemIndex, false);
        }

        return result.toString();
    }

    public static String createDimensionString(int[] dimensions) {
        StringBuffer result = new StringBuffer();
        result.append('[');
        for (int i = 0; i < dimensions.length; i++) {
            // A zero dimension is printed as a space: {2,0} gives "[2, ]".
            if (dimensions[i] == 0) {
                result.append(' ');
            } else {
                result.append(Integer.toString(dimensions[i]));
            }
            if (i < dimensions.length - 1) {
                result.append(',');
            }
        }
        result.append(']');

        return result.toString();
    }

    public int hashCode() {
        int hash = hashCache;
        // Zero means not yet computed, so a hash that comes out as 0 is recomputed on every call.
        // The cache is never reset, so later changes to items, dimensions or offsets do not change
        // the returned value.
        if (hash == 0) {
            if (itemTypeName != null) {
                hash ^= itemTypeName.hashCode();
            }
            hash = combineHash(dimensions, hash);
            hash = combineHash(this.getOffsets(), hash);
            hashCache = hash;
        }
        return hash;
    }

    /**
     * Shifts and xors each entry in: {2,3} starting from 0 gives (0<<1)^2 = 2, then (2<<1)^3 = 7.
     * A null array leaves the hash unchanged.
     */
    private static int combineHash(int[] hashes, int hash) {
        if (hashes == null) {
            return hash;
        }
        int len = hashes.length;
        for (int i = 0; i < len; i++) {
            hash = (hash << 1) ^ hashes[i];
        }
        return hash;
    }

    /**
     * Compares the item type name, dimensions, offsets and items;
     * the array name and encoding are not compared.
     */
    public boolean equals(Object thatObj) {
        boolean result = true;
        if (thatObj instanceof SoapArray) {
            SoapArray that = (SoapArray) thatObj;

            //Compare the itemTypeNames FIRST
            result = (itemTypeName == null ? (that.itemTypeName == null) : (itemTypeName.equals(that.itemTypeName)));

            //Compare the dimensions (cheap check)
            if (result) {
                result = Arrays.equals(dimensions, that.dimensions);
            }

            //Compare the offsets (cheap check)
            if (result) {
                result = Arrays.equals(this.getOffsets(), that.getOffsets());
            }

            //Finally, compare the actual items.
            if (result) {
                //Compare each SoapArrayItem
                int itemIndex = 0;
                boolean atEnd = false;
                while (result && !atEnd) {
                    // getSoapItem wraps null slots in both arrays as it goes, so comparing can
                    // change their contents. It returns null only once the index runs past the
                    // items, which ends the loop. Dimensions are already equal at this point, so
                    // both sides have the same count.
                    SoapArrayItem thisItem = getSoapItem(itemIndex);
                    if (thisItem != null) {
                        SoapArrayItem thatItem = that.getSoapItem(itemIndex);
                        result = thisItem.equals(thatItem);
                    } else {
                        atEnd = true;  //break out
                    }
                    itemIndex++;
                }
            }
        } else {
            result = false;
        }
        return result;
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError, so callers need no
     * throws clause.
     */
    static Class classForName(String cName) {
        try {
            return Class.forName(cName);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
