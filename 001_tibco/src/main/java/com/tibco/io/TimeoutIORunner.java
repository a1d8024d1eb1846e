package com.tibco.io;

import java.io.IOException;

/**
 * A class implementing the {@link IORunnable} interface, wrapping the
 * {@link #run} method, allowing the {@link #run} method to run with a timeout
 * that is in effect whenever using the {@link #run(int)} method
 */
public abstract class TimeoutIORunner
      implements IORunnable {

   /**
    * Used as the worker thread's name. It must not be null when a timeout is given, since Thread
    * rejects a null name.
    */
   private String threadName;

   
   /**
    * This method must commit the methods logic, and the main run call must run
    * to completion under the {@link #run(int)} method before the specified
    * timeout occurs.
    * 
    * @throws IOException
    *            Possible {@link IOException} thrown during this method.
    */
   public abstract void run() throws IOException;


   /**
    * Runs this runner's {@link #run()} logic, in a separate thread when a
    * timeout is given.
    * 
    * @param timeoutMilliseconds
    *           Timeout in milliseconds. Use 0 to indicate an infinite timeout
    *           period.
    * @throws IOException
    *            Possible {@link IOException} thrown during this method.
    * @throws TimeoutException
    *            Possible {@link TimeoutException} thrown during this method.
    * 
    * @see Thread#join
    */
   public void run(int timeoutMilliseconds) throws IOException, TimeoutException {

       // Zero runs inline on the caller's thread with no limit. A negative value reaches
       // Thread.join, which throws IllegalArgumentException.
       if (timeoutMilliseconds == 0) {
           run();
       } else {
           final IOThread thread = new IOThread(this,threadName);
           thread.start();

           boolean completed = true;
           try {
               // If the caller is interrupted, the wait ends early, and the liveness check below
               // decides the result.
               thread.join(timeoutMilliseconds);
           } catch (InterruptedException ex) { /* swallow this exception */ }

           //
           // check whether the thread is still running and thus has timed out
           //
           completed = !thread.isAlive();

           //
           // if timed out, interrupt the thread
           //
           if (!completed) {
               // interrupt only asks the worker to stop; it may keep running after
               // TimeoutException is thrown.
               thread.interrupt();
               throw new TimeoutException();
           }

           //
           // check the thread for exceptions to re-throw
           //
           if (thread.getIOException() != null) {
               // The worker has finished here, so its stored IOException is final and is rethrown
               // on the caller's thread.
               throw thread.getIOException();
           }
       }
   }


   /**
    * Constructor that sets the class' {@link #threadName}.
    * 
    * @param m_threadName
    */
   public TimeoutIORunner(String m_threadName) {
      this.threadName = m_threadName;
   }
}
