package com.tibco.util.coll;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This class is designed to provide a thread local
 * storage facility for an activity.  Activity may start
 * on one thread and continue onto a subsequent thread.
 * To support this, each activity has a unique ID.  This
 * ID is associated with the current thread using the current
 * thread local identity.  Using the ActivityInfo class
 * it is possible to have a shared area for each activity
 * that can be used during the lifetime of the activity.
 */

public class ActivityInfo
{
   /*-----------------------------------------------------------------------*/
   /* Static                                                                */
   /*-----------------------------------------------------------------------*/

   private static ThreadLocal activity = new ThreadLocal();
   /**
    * Keyed by the object passed to setActivity; each value maps names to that activity's values.
    */
   private static ConcurrentHashMap activityMaps = new ConcurrentHashMap();

   /*-----------------------------------------------------------------------*/
   /* Initialization                                                        */
   /*-----------------------------------------------------------------------*/

   public static void setActivity(Object item)
   {
      // A thread continuing an activity begun on another thread must set the same object here to
      // reach the same values.
      activity.set(item);
   }

   /*-----------------------------------------------------------------------*/
   /* General Methods                                                       */
   /*-----------------------------------------------------------------------*/
   
   public static ConcurrentHashMap getConcurrentMap(String name)
   {
      ConcurrentHashMap result;
      // Lookup and store are two steps; the lock stops two threads of one activity from each
      // creating a different map for the same name.
      synchronized (activityMaps) {
         result = (ConcurrentHashMap) getActivityValue(name);
         if (result == null) {
            result = new ConcurrentHashMap();
            putActivityValue(name, result);
         }
      }
      return result;
   }

   public static Object getActivity()
   {
      // Null when this thread has not set an activity.
      return activity.get();
   }

   private static Object getActivityValue(String name)
   {
      // Reading or writing a value with no activity set on this thread throws.
      Object item = activity.get();
      if (item == null) {
         throw new RuntimeException("no current activity");
      }
      // get the current ID map
      ConcurrentHashMap map = (ConcurrentHashMap)activityMaps.get(item);
      if (map == null) {
         return null;
      }
      else {
         return map.get(name);
      }
   }

   private static void putActivityValue(String name, Object value)
   {
      Object item = activity.get();
      if (item == null) {
         throw new RuntimeException("no current activity");
      }
      // get the current ID map
      ConcurrentHashMap map = (ConcurrentHashMap)activityMaps.get(item);
      if (map == null) {
         map = new ConcurrentHashMap();
         activityMaps.put(item, map);
      }
      map.put(name, value);
   }

}
