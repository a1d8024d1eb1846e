package com.tibco.io;

import java.io.IOException;

/**
 * A Thread formalization used to perform a timout on the IORunner task.
 */
public class IOThread extends Thread {
   protected IORunnable m_target;
   /**
    * Set when the target throws IOException, or an unchecked exception wrapped in one, and null
    * on success.
    */
   protected IOException m_ioException;


    /**
     * Returns the IOException <code>m_ioException</code> (if any) involved when reading or writing.
     * @return IOException <code>m_ioException</code>.
     */
   public IOException getIOException() {
      return m_ioException;
   }


    /**
     * Call the run() method on the target of this Thread.
     */
   public void run() {
      try {
         // The exception is kept so that the starting thread can read it after join.
         m_target.run();
      } catch(IOException e) {
         m_ioException = e;
      } catch(RuntimeException e) {
         m_ioException = new IOException(e);
      }
   }

   /**
    * Constructs a new IOThread object with a <code>m_target</code> and a <code>m_threadName</code>.
    * @param m_target Runnable to be executed when the thread is started. 
    * @param m_threadName Name of the new thread.
    */
   public IOThread(IORunnable m_target, String m_threadName) {
      super(m_threadName);
      this.m_target = m_target;
   }

   /**
    * Calls the IOThread(<code>IORunnable target</code>, <code>String threadName</code>).
    * @param m_target Runnable to be executed when the thread is started.
    */
   public IOThread(IORunnable m_target) {
      this(m_target, "io thread");
   }
}
