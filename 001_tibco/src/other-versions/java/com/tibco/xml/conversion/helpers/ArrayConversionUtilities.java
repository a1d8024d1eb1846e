/*
 * Static helpers that grow and fill arrays, compare nested arrays, and turn lists, collections or
 * single values into typed arrays. listToArray matches each list entry to the same slot of a Class
 * array and sends array-typed slots through toPrimitiveArray. toPrimitiveArray either picks one of
 * the per-primitive to...PrimitiveArray helpers or builds an array of the requested component
 * type. The Class objects used in these comparisons are looked up through classForName on first
 * use and kept in static fields.
 */
package com.tibco.xml.conversion.helpers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * Static methods to aid in array conversion.
 */
public class ArrayConversionUtilities {


/**
 * Stores anObject at index and returns the array, which is a new, larger one when index is past
 * the end, so callers must keep the returned reference. Example: with length 2 and index 4, a new
 * array of length 5 with the same component type gets the two old entries, default values in slots
 * 2 and 3, and anObject in slot 4. A null or non-array first argument comes back as it was, with
 * nothing stored.
 */
public static Object setArray (Object anArray, int index, Object anObject) {
	//ignore if it's not an array
	if (anArray != null && anArray.getClass().isArray()) {
		int length = Array.getLength(anArray);
		if (length <= index) {
			Object source = anArray;
			anArray = Array.newInstance(anArray.getClass().getComponentType(), index+1);
			if (length > 0) System.arraycopy(source, 0, anArray, 0, length);
		}
		Array.set(anArray, index, anObject);
	}
	return anArray;
}

/**
 * The same reference, or both null, counts as equal, and exactly one null counts as unequal. When
 * the component type is not itself an array, Arrays.equals compares the whole arrays element by
 * element.
 */
public static boolean arrayEquals(Object[] a1, Object[] a2) {
    if (a1==a2) return true;
    if ((a1==null) || (a2==null)) return false;

    if (!a1.getClass().getComponentType().isArray()) return Arrays.equals(a1, a2);

    // Arrays of arrays, compare the component arrays...
    int length = a1.length;

    if (a2.length != length) return false;

    // For arrays of arrays, each element pair is compared in turn: object arrays recurse,
    // primitive arrays use the matching Arrays.equals overload, and non-array elements use equals,
    // with null matching only null.
    for (int i=0; i<length; i++) {
        Object e1=a1[i];
        Object e2=a2[i];
        boolean namesEq = false;
        if (e1 != null && e1.getClass().isArray()) {
           	Class componentType = e1.getClass().getComponentType() ;
        	if ((objectClass!=null ? objectClass: (objectClass = classForName( "java.lang.Object" ))) .isAssignableFrom(componentType))
        		namesEq = arrayEquals((Object[]) e1, (Object[]) e2);
        	else if (boolean.class == componentType)
        		namesEq = java.util.Arrays.equals((boolean[])a1[i], (boolean[])a2[i]);
        	else if (char.class == componentType)
        		namesEq = java.util.Arrays.equals((char[])a1[i], (char[])a2[i]);
        	else if (byte.class == componentType)
        		namesEq = java.util.Arrays.equals((byte[])a1[i], (byte[])a2[i]);
        	else if (short.class == componentType)
        		namesEq = java.util.Arrays.equals((short[])a1[i], (short[])a2[i]);
        	else if (int.class == componentType)
        		namesEq = java.util.Arrays.equals((int[])a1[i], (int[])a2[i]);
        	else if (long.class == componentType)
        		namesEq = java.util.Arrays.equals((long[])a1[i], (long[])a2[i]);
        	else if (float.class == componentType)
        		namesEq = java.util.Arrays.equals((float[])a1[i], (float[])a2[i]);
        	else if (double.class == componentType)
        		namesEq = java.util.Arrays.equals((double[])a1[i], (double[])a2[i]);
        	// An element array whose component type matches none of the branches above leaves
        	// namesEq false, so the two arrays count as unequal.
        	if (!namesEq)
        		return false;
        }
	    else if (e1==null ? e2!=null : !e1.equals(e2))
	        return false;
    }
    return true;
}


/**
 * Returns null when the list has fewer entries than types. Otherwise the result has exactly
 * types.length entries, and extra list entries are ignored. Example: list ["x", 3] with types
 * {char.class, Integer.class} gives {Character 'x', 3}, because a String in a char or Character
 * slot is replaced by its first character.
 */
public static Object [] listToArray(List list, Class[] types) {
	  Object [] result = null;

	  if (list.size() >= types.length) {
		result = new Object[types.length];
		for (int i=0; i< result.length; i++) {
			if (types[i].isArray()) {
				// With a single type, the whole list becomes that one array; with several types,
				// only list element i is converted for slot i.
				if (types.length == 1)
					result[i] = toPrimitiveArray(list , types[i]);
				else
					result[i] = toPrimitiveArray(list.get(i), types[i]);
			}
			else if ((char.class == types[i] || (characterClass!=null ? characterClass: (characterClass = classForName( "java.lang.Character" ))) == types[i])
					&& list.get(i) instanceof String)
				result[i] = new Character(((String)list.get(i)).charAt(0));
		    else
				result[i] = list.get(i);
		}
    }
	return result;
}


/**
 * Collections, arrays and single values are each reduced to an iterator plus a count, and that
 * count sets the result length; a single value gives a one-element array.
 */
public static Object toPrimitiveArray(Object object, Class arrayType) {
	Object myList = null;
	int capacity = 0;
	Iterator iterator = null;
    if (object instanceof Collection) {
    	Collection myCol = (Collection)object;
    	capacity = myCol.size();
    	iterator = myCol.iterator();
    }
    else if (object.getClass().isArray()) {
    	Object [] myArray = (Object [])object;
    	capacity = myArray.length;
    	iterator = Arrays.asList(myArray).iterator();
   	}
   	else {
   		capacity = 1;
        List objectList = new ArrayList(1);
        objectList.add(object);
        iterator = objectList.iterator();
   	}

   	Object result = null;

	// Each cached class is compared with arrayType by identity, and the first match picks the
	// helper. A value already of arrayType is returned itself, not copied.
	if ((booleanArrayClass!=null ? booleanArrayClass: (booleanArrayClass = classForName( "[Z" ))) == arrayType)
		result = toBooleanPrimitiveArray(iterator, capacity);
	else if      ((charArrayClass!=null ? charArrayClass: (charArrayClass = classForName( "[C" ))) == arrayType)
		result = toCharPrimitiveArray(iterator, capacity);
	else if ((byteArrayClass!=null ? byteArrayClass: (byteArrayClass = classForName( "[B" ))) == arrayType)
		result = toBytePrimitiveArray(iterator, capacity);
	else if      ((shortArrayClass!=null ? shortArrayClass: (shortArrayClass = classForName( "[S" ))) == arrayType)
		result = toShortPrimitiveArray(iterator, capacity);
	else if ((intArrayClass!=null ? intArrayClass: (intArrayClass = classForName( "[I" ))) == arrayType)
		result = toIntPrimitiveArray(iterator, capacity);
	else if      ((longArrayClass!=null ? longArrayClass: (longArrayClass = classForName( "[J" ))) == arrayType)
		result = toLongPrimitiveArray(iterator, capacity);
	else if ((floatArrayClass!=null ? floatArrayClass: (floatArrayClass = classForName( "[F" ))) == arrayType)
		result = toFloatPrimitiveArray(iterator, capacity);
	else if      ((doubleArrayClass!=null ? doubleArrayClass: (doubleArrayClass = classForName( "[D" ))) == arrayType)
		result = toDoublePrimitiveArray(iterator, capacity);

		else if (object.getClass() == arrayType)
		return object;
	else {
		// Builds the fallback object array with arrayType's component type, sized to capacity and
		// filled in iteration order.
		Object[] result1 = (Object[])Array.newInstance(arrayType.getComponentType(),capacity);
		int i=0;
		while (iterator.hasNext()) {
			result1[i++] = iterator.next();
		}
		return result1;
	}
	return result;
}


/**
 * Each helper fills an array of the given capacity in iterator order, so capacity must be at least
 * the number of elements the iterator yields; here each element must be a Boolean.
 */
public static boolean[] toBooleanPrimitiveArray(Iterator iterator, int capacity) {
	boolean[] result = new boolean[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Boolean)iterator.next()).booleanValue();
	}
	return result;
}

public static char[] toCharPrimitiveArray(Iterator iterator, int capacity) {
	char[] result = new char[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Character)iterator.next()).charValue();
	}
	return result;
}

/**
 * Values are narrowed through Number.byteValue, so for example an Integer 300 becomes the byte 44.
 */
public static byte[] toBytePrimitiveArray(Iterator iterator, int capacity) {
	byte[] result = new byte[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Number)iterator.next()).byteValue();
	}
	return result;
}

public static short[] toShortPrimitiveArray(Iterator iterator, int capacity) {
	short[] result = new short[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Number)iterator.next()).shortValue();
	}
	return result;
}

public static int[] toIntPrimitiveArray(Iterator iterator, int capacity) {
	int[] result = new int[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Number)iterator.next()).intValue();
	}
	return result;
}

public static long[] toLongPrimitiveArray(Iterator iterator, int capacity) {
	long[] result = new long[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Number)iterator.next()).longValue();
	}
	return result;
}

public static float[] toFloatPrimitiveArray(Iterator iterator, int capacity) {
	float[] result = new float[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Number)iterator.next()).floatValue();
	}
	return result;
}

public static double[] toDoublePrimitiveArray(Iterator iterator, int capacity) {
	double[] result = new double[capacity];
	int i=0;
	while (iterator.hasNext()) {
		result[i++] = ((Number)iterator.next()).doubleValue();
	}
	return result;
}

/**
 * A missing class becomes NoClassDefFoundError, an Error, so callers need not declare a checked
 * exception.
 */
static Class classForName(String className) {
	try {
		return Class.forName(className);
	} catch (ClassNotFoundException e) {
		throw new NoClassDefFoundError(e.getMessage());
	}

}
/**
 * Each of these caches stays null until its first use in the methods above.
 */
private static Class objectClass;
private static Class characterClass;
private static Class booleanArrayClass;
private static Class charArrayClass;
private static Class byteArrayClass;
private static Class shortArrayClass;
private static Class intArrayClass;
private static Class longArrayClass;
private static Class floatArrayClass;

private static Class doubleArrayClass;
}
