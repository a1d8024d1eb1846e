package com.tibco.xml.conversion.helpers;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Utility class to support the conversion of arrays to and from lists, where
 * the array or list may also contain primitive types.
 * 
 */
public class ArrayConversionUtilities {

  /**
   * Set one element of an array. The array is passed as an Object in order to
   * allow primitive type arrays to be used. If the array is too short, a new
   * array is created, copied, and returned. Otherwise the original array is
   * modified and returned. If the array is null or is not really an array then
   * the original array
   * is returned. 
   * @param array a <code>java.lang.Object</code> value
   * @param ix
   *          an <code>int</code> value
   * @param o
   *          an <code>Object</code> value
   * @return an <code>Object</code> value
   */
  public static Object setArray(Object array, int ix, Object o) {
    // Null or non-array input comes back unchanged. Growing the array returns a different object,
    // so callers must always keep the returned reference.
    if (array != null && array.getClass().isArray()) {
      int length = Array.getLength(array);
      // Growth is to exactly ix + 1, not doubled. For example, length 3 with ix 5 gives a length-6
      // array. Slots 3 and 4 then hold the component default (null, 0 or false).
      if (length <= ix) {
        // The new array keeps the original component type. A primitive array stays primitive, and
        // Array.set below unboxes the value into it.
        Object newArray = Array.newInstance(array.getClass().getComponentType(), ix + 1);
        if (length > 0) {
          System.arraycopy(array, 0, newArray, 0, length);
        }
        array = newArray;
      }
      // ix must be zero or more; Array.set rejects a negative index.
      Array.set(array, ix, o);
    }
    return array;
  }

  /**
   * <p>
   * Compare two arrays (JLS 10) to see if they are equal. Arrays are similar to
   * Strings, they are considered equal if they contain the same elements in the
   * same order.
   * </p>
   * <p>
   * The following rules apply when comparing arrays:
   * <ul>
   * <li>are equal only when both have the same number of components.</li>
   * <li>components are considered equal if:
   * <ul>
   * <li>they are the same object, or</li>
   * <li>they are both Objects and call equals() returns true.</li>
   * </ul></li>
   * <li>if a component is an inner array, then the components
   * of the inner arrays are compared.</li>
   * </ul>
   * </p>
   * <p>
   * It should be noted that this means in some cases, two arrays are considered
   * equal when they are different objects e.g.<br/>
   * 
   * <code>
   * Object[] o1 = new String[] {"foo", "bar"}; <br/>
   * Object[] o2 = new String[] {"foo", "bar"}; <br/>
   * arrayEquals(o1, o2) --> true since:<br/>
   * 	o1.length == o2.length == 2 and<br/>
   *  o1[0].equals(o2[0]) AND o1[1].equals(o2[1])
   * </code><br/>
   * 
   * Note that this does NOT hold for the standard operator <code>==</code>
   * which compares object references. 
   * </p>
   * 
   * @param o1 First array to compare.
   * @param o2 Second array to compare.
   * @return <code>true</code> if the objects are considered equal.
   */
  public static boolean arrayEquals(Object[] o1, Object[] o2) {
    // Deal with both objects being null
    if (o1 == o2) {
      return true;      
    }
    // one or both objects are null
    if (o1 == null || o2 == null) {
      return false;
    }
    // components that are themselves arrays are compared element by element
    if (o1.getClass().getComponentType().isArray()) {
      if (o1.length != o2.length) {
        return false;
      }
      for (int ii=0; ii < o1.length; ii++) {
        Object obj1 = o1[ii];
        Object obj2 = o2[ii];
        // The element type is taken from obj1, and obj2 is cast to the same array type. Both
        // arrays must therefore hold arrays of matching type at each index.
        if (obj1 != null && obj1.getClass().isArray()) {
          boolean val = false;
          Class elemClass = obj1.getClass().getComponentType();
          // This is false only for primitive component types. Reference components, including
          // deeper arrays, recurse here.
          if (Object.class.isAssignableFrom(elemClass)) {
            val = arrayEquals((Object[])obj1, (Object[])obj2);
          }
          else if (boolean.class == elemClass) {
            val = Arrays.equals((boolean[])o1[ii], (boolean[])o2[ii]);
          }
          else if (char.class == elemClass) {
             val = Arrays.equals((char[])o1[ii], (char[])o2[ii]);
          }
          else if (byte.class == elemClass) {
            val = Arrays.equals((byte[])o1[ii], (byte[])o2[ii]);
          }
          else if (short.class == elemClass) {
            val = Arrays.equals((short[])o1[ii], (short[])o2[ii]);
          }
          else if (int.class == elemClass) {
            val = Arrays.equals((int[])o1[ii], (int[])o2[ii]);
          }
          else if (long.class == elemClass) {
            val = Arrays.equals((long[])o1[ii], (long[])o2[ii]);
          }
          else if (float.class == elemClass) {
            val = Arrays.equals((float[])o1[ii], (float[])o2[ii]);
          }
          else if (double.class == elemClass) {
            val = Arrays.equals((double[])o1[ii], (double[])o2[ii]);
          }
          if (val == false) {
            return false;
          }
        }
        else if (obj1 == null) {
          if (obj2 != null) {
            return false;
          }
        }
        else if (obj1.equals(obj2) == false)  {
          return false;
        }
      }
      return true;
    }
    else {
      // not inner arrays, so can compare
      return Arrays.equals(o1, o2);
    }
  }
  
  /**
   * Convert a list containing any objects into an array of the appropriate
   * types. The array components are, in order, converted to the types contained
   * in the supplied Class array.
   * 
   * @param args
   *          a <code>java.util.List</code> of <code>java.lang.Object</code>
   *          arguments.
   * @param desiredTypes
   *          a <code>java.lang.Class</code> array of desired types for each
   *          argument.
   * @return an <code>Object[]</code> containing the arguments in an array;
   *         needed to invoke various java reflection methods. If the number of
   *         arguments is less than the size of the provided desired types
   *         array, <code>null</code> is returned.
   */
  public static Object[] listToArray(List args, Class[] desiredTypes) {
    Object[] objArray = null;
    // Only the first desiredTypes.length list items are used and extra items are ignored. A
    // shorter list gives null.
    if (args.size() >= desiredTypes.length) {
      objArray = new Object[desiredTypes.length];
      for (int ii = 0; ii < objArray.length; ii++) {
        if (desiredTypes[ii].isArray()) {
          // A single array-typed parameter takes the whole list. For example, args [1, 2, 3] with
          // {int[].class} gives {int[]{1, 2, 3}}.
          if (desiredTypes.length == 1) {
            // Special case. If there is only one desired type and it is an
            // array, then convert the
            // whole list to the array.
            objArray[ii] = toPrimitiveArray(args, desiredTypes[ii]);
          } else {
            // If some desired types are arrays then init the object array to
            // contain the value of the
            // appropriate item cast to an array as the argument will be
            // passed naturally.
            objArray[ii] = toPrimitiveArray(args.get(ii),
                desiredTypes[ii]);
          }
        } else if ((char.class == desiredTypes[ii] ||
        		Character.class == desiredTypes[ii]) && 
        		args.get(ii) instanceof String) {
        	// handle special case where arg is a String but we want a character
        	String theArg = (String)args.get(ii);
        	// Only the first character is used, so the String must not be empty.
        	objArray[ii] = new Character(theArg.charAt(0));
        }
        else {
          // Otherwise take the item from the list as it is.
          objArray[ii] = args.get(ii);
        }
      }
    }
    return objArray;
  }

  /**
   * Create an primitive array of values contained within a collection or
   * array. Such an argument is converted into the appropriate type of array
   * and returned cast to an Object. If the Object argument is neither a
   * Collection nor an array only one value is returned in the array.
   * 
   * @param listOrObject
   *          a <code>java.lang.Object</code> which can be a
   *          <code>java.util.Collection</code>, an array or any other type of object.
   * @param primitiveArrayType
   *          a <code>java.lang.Class</code> (returned from calling
   *          getClass()) of the desired primitive array.
   * @return an <code>Object</code> which can be cast to the type of array
   *         passed in as the argument.
   */
  public static Object toPrimitiveArray(Object listOrObject,
      Class primitiveArrayType) {
    // Collections and arrays are iterated in order. Any other value becomes a one-element
    // array.
    Object primitiveArray = null;
    int arrayLen = 0;
    Iterator iterator = null;
    // listOrObject must not be null, because getClass is called on it in the next branch.
    if (listOrObject instanceof Collection) {
      Collection collection = (Collection) listOrObject;
      arrayLen = collection.size();
      iterator = collection.iterator();
    } else if (listOrObject.getClass().isArray()) {
      arrayLen = Array.getLength(listOrObject);
      ArrayList list = new ArrayList(arrayLen);
      for (int ii = 0; ii < arrayLen; ii++) {
        list.add(Array.get(listOrObject, ii));
      }
      iterator = list.iterator();
    } else {
      // It's just one value however we must create a list and add the value
      // there, just so we can iterate to set the array values.
      arrayLen = 1;
      ArrayList list = new ArrayList(1);
      list.add(listOrObject);
      iterator = list.iterator();
    }
    // Primitive targets unbox each element. Elements must be Boolean, Character or Number to suit
    // the target, or the cast throws ClassCastException.
    if (boolean[].class == primitiveArrayType) {
      primitiveArray = toBooleanPrimitiveArray(iterator, arrayLen);
    } else if (char[].class == primitiveArrayType) {
      primitiveArray = toCharPrimitiveArray(iterator, arrayLen);
    } else if (byte[].class == primitiveArrayType) {
      primitiveArray = toBytePrimitiveArray(iterator, arrayLen);
    } else if (short[].class == primitiveArrayType) {
      primitiveArray = toShortPrimitiveArray(iterator, arrayLen);
    } else if (int[].class == primitiveArrayType) {
      primitiveArray = toIntPrimitiveArray(iterator, arrayLen);
    } else if (long[].class == primitiveArrayType) {
      primitiveArray = toLongPrimitiveArray(iterator, arrayLen);
    } else if (float[].class == primitiveArrayType) {
      primitiveArray = toFloatPrimitiveArray(iterator, arrayLen);
    } else if (double[].class == primitiveArrayType) {
      primitiveArray = toDoublePrimitiveArray(iterator, arrayLen);
    } else if (listOrObject.getClass() == primitiveArrayType) {
      return listOrObject; // Must already be the correct type
    } else {
      // Other array types get a fresh array of the target component type. Each element must be
      // assignable to it, or the store throws ArrayStoreException.
      Object[] array = (Object[]) Array.newInstance(primitiveArrayType.getComponentType(), arrayLen);
      int ix = 0;
      while (iterator.hasNext()) {
        array[ix] = iterator.next();
        ix++;
      }
      return array;
    }
    return primitiveArray;
  }

  /**
   * Fills slots in iteration order. arrayLen must be at least the number of remaining elements;
   * unfilled trailing slots keep false.
   */
  public static boolean[] toBooleanPrimitiveArray(Iterator iterator, int arrayLen) {
    boolean[] primitiveArray = new boolean[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Boolean) iterator.next()).booleanValue();
      ix++;
    }
    return primitiveArray;
  }

  public static char[] toCharPrimitiveArray(Iterator iterator, int arrayLen) {
    char[] primitiveArray = new char[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Character) iterator.next()).charValue();
      ix++;
    }
    return primitiveArray;
  }

  /**
   * byteValue narrows, so out-of-range values wrap. For example, Integer 300 becomes 44.
   */
  public static byte[] toBytePrimitiveArray(Iterator iterator, int arrayLen) {
    byte[] primitiveArray = new byte[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Number) iterator.next()).byteValue();
      ix++;
    }
    return primitiveArray;
  }

  /**
   * shortValue narrows. For example, Integer 40000 becomes -25536.
   */
  public static short[] toShortPrimitiveArray(Iterator iterator, int arrayLen) {
    short[] primitiveArray = new short[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Number) iterator.next()).shortValue();
      ix++;
    }
    return primitiveArray;
  }

  /**
   * intValue truncates. A Double 2.9 becomes 2, and a large Long keeps only its low 32 bits.
   */
  public static int[] toIntPrimitiveArray(Iterator iterator, int arrayLen) {
    int[] primitiveArray = new int[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Number) iterator.next()).intValue();
      ix++;
    }
    return primitiveArray;
  }

  public static long[] toLongPrimitiveArray(Iterator iterator, int arrayLen) {
    long[] primitiveArray = new long[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Number) iterator.next()).longValue();
      ix++;
    }
    return primitiveArray;
  }

  /**
   * floatValue may round: Double and Long values lose precision beyond float's 24-bit mantissa.
   */
  public static float[] toFloatPrimitiveArray(Iterator iterator, int arrayLen) {
    float[] primitiveArray = new float[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Number) iterator.next()).floatValue();
      ix++;
    }
    return primitiveArray;
  }

  public static double[] toDoublePrimitiveArray(Iterator iterator, int arrayLen) {
    double[] primitiveArray = new double[arrayLen];
    int ix = 0;
    while (iterator.hasNext()) {
      primitiveArray[ix] = ((Number) iterator.next()).doubleValue();
      ix++;
    }
    return primitiveArray;
  }
}
