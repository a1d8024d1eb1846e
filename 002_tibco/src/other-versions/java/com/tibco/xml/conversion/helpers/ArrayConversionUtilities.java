package com.tibco.xml.conversion.helpers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Utility methods for converting to and from arrays.
 * 
 */
public class ArrayConversionUtilities {

    /**
     * If the given object is an array, set the new value at the
     * specified index.  If the array did not have an element at the
     * specified index, the array is expanded using System.arraycopy().
     * Otherwise, the set is done in place.
     * @param array The existing array
     * @param index The index to insert the value. 
     * @param value The value to insert.
     * @return The array to where the value was inserted.  This may be a different array than
     *         the one passed in.
     */
    public static Object setArray(Object array, int index, Object value) {
        // Null or a non-array is returned unchanged and the value is dropped.
        if (array != null && array.getClass().isArray()) {
            int curLen = Array.getLength(array);
            // Grows to exactly index + 1. For example, length 3 with index 5 gives length 6, with
            // slots 3 and 4 left null or zero. Appending one element at a time therefore copies
            // the whole array on every call.
            if (curLen <= index) {
                Object newArr =
                    Array.newInstance(
                        array.getClass().getComponentType(),
                        index + 1);
                if (curLen > 0) {
                    System.arraycopy(array, 0, newArr, 0, curLen);
                }
                array = newArr;
            }
            // A negative index throws ArrayIndexOutOfBoundsException. For a primitive array,
            // Array.set unwraps the value and throws IllegalArgumentException if it cannot be
            // widened to the component type.
            Array.set(array, index, value);
        }
        return array;
    }
    
    /**
     * Compares two arrays, taking into account nested arrays
     * and primitive values.
     */
    public static boolean arrayEquals(Object [] v1, Object [] v2) {
        // The same reference, including both being null, counts as equal.
        if (v1 == v2) {
            return true;
        }
        if (v1 == null || v2 == null) {
            return false;
        }
        Class compType = v1.getClass().getComponentType();
        // Element-wise nested comparison happens only when the declared component type is itself
        // an array type. Otherwise Arrays.equals compares elements with equals.
        if (compType.isArray() == false) {
            return Arrays.equals(v1, v2);
        }
        int length = v1.length;
        if (v2.length != length ) {
            return false;
        }
        Object arr1;
        Object arr2;
        for (int i = 0; i < length; i++) {
            arr1 = v1[i];
            arr2 = v2[i];
            if (arr1 != null && arr1.getClass().isArray()) {
                Class compCompType = arr1.getClass().getComponentType();
                // Nested object arrays recurse; primitive arrays go through the matching
                // Arrays.equals overload below.
                if (Object.class.isAssignableFrom(compCompType)) {
                    if (! arrayEquals((Object[])arr1, (Object[])arr2)) {
                        return false;
                    }
                } else {           
                    // eq stays false if no branch matches, which makes the arrays unequal.
                    boolean eq = false;
                    //need case for every primitive
                    if (boolean.class == compCompType) {
                        eq = Arrays.equals((boolean[])v1[i], (boolean[])v2[i]);
                    } else if (char.class == compCompType) {
                        eq = Arrays.equals((char[])v1[i], (char[])v2[i]);
                    } else if (byte.class == compCompType) {
                        eq = Arrays.equals((byte[])v1[i], (byte[])v2[i]);
                    } else if (short.class == compCompType) {
                        eq = Arrays.equals((short[])v1[i], (short[])v2[i]);
                    } else if (int.class == compCompType) {
                        eq = Arrays.equals((int[])v1[i], (int[])v2[i]);
                    } else if (long.class == compCompType) {
                        eq = Arrays.equals((long[])v1[i], (long[])v2[i]);
                    } else if (float.class == compCompType) {
                        eq = Arrays.equals((float[])v1[i], (float[])v2[i]);
                    } else if (double.class == compCompType) {
                        eq = Arrays.equals((double[])v1[i], (double[])v2[i]);
                    }
                    if (! eq) {
                        return false;
                    }
                }
            } else {
                // For non-array elements, two nulls are equal; otherwise equals decides.
                if (arr1 == null) {
                    if (arr2 != null) {
                        return false;
                    }
                } else  if (! arr1.equals(arr2)) {
                    return false;
                }
            }
        }
        return true;
    }


    /**
     * Constructs the array of parameter objects from a list.
     *
     * @param params - the list of parameter values.
     * @param parameterTypes - the expected parameter types.
     * @return the object array of parameter objects, or null if the list
     *         has fewer entries than there are parameter types
     */
    public static Object[] listToArray(List params, Class[] parameterTypes) {
        Object[] result = null;
        // List entries beyond parameterTypes.length are ignored, and too few entries yield null.
        if (params.size() >= parameterTypes.length) {
            result = new Object[parameterTypes.length];
            for (int i = 0; i < result.length; i++) {
                if (parameterTypes[i].isArray()) {
                    // With a single array parameter the whole list becomes that array. For
                    // example, types {int[].class} and list [1, 2, 3] give int[] {1, 2, 3}.
                    if (parameterTypes.length == 1) { //allow for arrays to pass through in list
                        result[i] = toPrimitiveArray(params, parameterTypes[i]);
                    }
                    else {
                        result[i] = toPrimitiveArray(params.get(i), parameterTypes[i]);
                    }
                }
                else {
                    // A String passed for a char parameter supplies its first character; an empty
                    // String throws StringIndexOutOfBoundsException.
                    if (((char.class == parameterTypes[i]) || (Character.class == parameterTypes[i])) &&
                            (params.get(i) instanceof String)) {
                        Character ch = new Character(((String) params.get(i)).charAt(0));
                        result[i] = ch;
                    }
                    else {
                        result[i] = params.get(i);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Function to convert a single object or a collection of objects to a primitive array of that object type.
     */
    public static Object toPrimitiveArray(Object arrayObject, Class arrayClass) {
        // size is fixed before copying, and the loops below rely on the iterator yielding exactly
        // that many elements.
        Iterator it = null;
        int size = 0;
        if (arrayObject instanceof Collection) {
            size = ((Collection) arrayObject).size();
            it = ((Collection) arrayObject).iterator();
        }
        else if (arrayObject.getClass().isArray()) {
            size = Array.getLength(arrayObject);
            List theList = new ArrayList(size);
            for (int j = 0; j < size; j++) {
                theList.add(Array.get(arrayObject, j));
            }
            it = theList.iterator();
        }
        else {
            // A single value that is not a collection becomes a one-element array.
            size = 1;
            List theList = new ArrayList(1);
            theList.add(arrayObject);
            it = theList.iterator();
        }
        // Primitive targets need Number elements, or Boolean and Character for boolean and char. A
        // null element throws NullPointerException.
        if (boolean[].class == arrayClass) {
            arrayObject = toBooleanPrimitiveArray(it, size);
        }
        else if (char[].class == arrayClass) {
            arrayObject = toCharPrimitiveArray(it, size);
        }
        else if (byte[].class == arrayClass) {
            arrayObject = toBytePrimitiveArray(it, size);
        }
        else if (short[].class == arrayClass) {
            arrayObject = toShortPrimitiveArray(it, size);
        }
        else if (int[].class == arrayClass) {
            arrayObject = toIntPrimitiveArray(it, size);
        }
        else if (long[].class == arrayClass) {
            arrayObject = toLongPrimitiveArray(it, size);
        }
        else if (float[].class == arrayClass) {
            arrayObject = toFloatPrimitiveArray(it, size);
        }
        else if (double[].class == arrayClass) {
            arrayObject = toDoublePrimitiveArray(it, size);
        }
        else {
            // An object array already of the requested class is returned as is. Anything else is
            // copied, and an element of the wrong type throws ArrayStoreException.
            if (arrayObject.getClass() != arrayClass) {
                Object[] result =
                        (Object[]) Array.newInstance(arrayClass.getComponentType(), size);
                int i = 0;
                while (it.hasNext()) {
                    result[i++] = it.next();
                }
                arrayObject = result;
            }
        }
        return arrayObject;
    }

    /**
     * The following methods copy the iterator's values into a new
     * primitive array of the given size.
     */
    public static boolean[] toBooleanPrimitiveArray(Iterator it, int count) {
        boolean[] newArray = new boolean[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Boolean) it.next()).booleanValue();
        }
        return newArray;
    }

    public static char[] toCharPrimitiveArray(Iterator it, int count) {
        char[] newArray = new char[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Character) it.next()).charValue();
        }
        return newArray;
    }

    /**
     * Narrowing follows Number.byteValue, so 300 becomes 44.
     */
    public static byte[] toBytePrimitiveArray(Iterator it, int count) {
        byte[] newArray = new byte[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Number) it.next()).byteValue();
        }
        return newArray;
    }

    public static short[] toShortPrimitiveArray(Iterator it, int count) {
        short[] newArray = new short[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Number) it.next()).shortValue();
        }
        return newArray;
    }

    public static int[] toIntPrimitiveArray(Iterator it, int count) {
        int[] newArray = new int[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Number) it.next()).intValue();
        }
        return newArray;
    }

    public static long[] toLongPrimitiveArray(Iterator it, int count) {
        long[] newArray = new long[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Number) it.next()).longValue();
        }
        return newArray;
    }

    public static float[] toFloatPrimitiveArray(Iterator it, int count) {
        float[] newArray = new float[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Number) it.next()).floatValue();
        }
        return newArray;
    }

    public static double[] toDoublePrimitiveArray(Iterator it, int count) {
        double[] newArray = new double[count];
        int i = 0;
        while (it.hasNext()) {
            newArray[i++] = ((Number) it.next()).doubleValue();
        }
        return newArray;
    }

}
