/*
 * Runs doThis once on the SWT display thread after a fixed delay, and each startOrRestart cancels
 * any pending run, so only the latest call's delay counts. Every schedule gets its own Timer
 * thread; once doThis returns, that thread clears the shared field only if no newer timer has
 * replaced it, holding the same lock as startOrRestart.
 */
package com.tibco.xml.mapperui.tabs;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * Runs doThis() on the display thread once the timeout has passed.
 */
public abstract class TimeOutTimer {
    private Timer timer;

    private int timeoutMillis;

    public TimeOutTimer(int timeoutMillis) {
        this.timeoutMillis = timeoutMillis;
    }

    public synchronized void startOrRestart() {
        if (timer != null) {
            removeTimer();
        }
        scheduleTimer();
    }

	public abstract void doThis();

	private void scheduleTimer() {
	    // A new Timer is needed on each call because a cancelled java.util.Timer rejects further
	    // scheduling.
	    final Timer current = new Timer();
	    timer = current;
	    current.schedule(new TimerTask() {
	        public void run() {
	            Display.getDefault().syncExec(new Runnable() {
	                public void run() {
	                    TimeOutTimer.this.doThis();
	                }
	            });
	            synchronized (TimeOutTimer.this) {
	                if (timer == current) {
	                    removeTimer();
	                }
	            }
	        }
	    }, timeoutMillis);
	}
	    
    public void removeTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
