package com.tibco.xml.transform.build;

/**
 * A cancellation flag that allows a transformation to be
 * cancelled, optionally polling the cancel state at regular intervals.
 */
public class PollingCancelFlag implements Condition {
  private boolean cancelled;
  private boolean polling;
  /**
   * Minus one means not yet polled. The first polled call records the time and does not sleep.
   */
  private long lastPollTime = -1;
  
  /**
   * Set whether to poll the cancel state at regular intervals.
   * Default is off.
   * @param v when true check the cancel state at regular intervals.
   */
  public void setPolling(boolean v) {
    polling = v;
  }
  
  /**
   * Set the cancellation state.
   */
  public void cancel() {
    synchronized (this) {
      cancelled = true;
    }
  }
  
  /**
   * Return whether the operation is cancelled, optionally polling a 
   * little. In the default case, polling is off (see {@link #setPolling}).
   * @return true when cancelled
   */
  public boolean hasBeenCancelled() {
    // Fast path without the lock; the result that counts is read under the lock below.
    if (cancelled) {
      return true;
    } else if (polling) {
      long now = System.currentTimeMillis();
      // poll max of 100 times a second
      if (lastPollTime < 0) {
        lastPollTime = now;
      }
      // Sleeps only when more than 10 ms have passed since the last poll. For example, last poll
      // at 1000 and now 1011 gives a 4 ms sleep.
      if (now > lastPollTime + 10) {
        // doze a little, but need to be *very* low impact.
        try {
          Thread.sleep(4);
        } catch (InterruptedException ex) {
        }
        // The time is read again after the sleep, so the sleep does not count toward the next
        // interval.
        lastPollTime = System.currentTimeMillis();
      }
    }
    synchronized (this) {
      return cancelled;
    }
  }
}
