package com.tibco.xml.mapperui.ping;

import com.tibco.xml.xmodel.VocalRuntimeException;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.progress.IProgressService;

/**
 * Enable reentrant locking between readers and writers.
 */
public abstract class CacheLocking {

    /**
     * use a latch to control when a readLock may be granted.
     * It is released when the writeLock is first taken.
     */
    private CountDownLatch readyLatch = new CountDownLatch(1);
    /**
     * Readers wait on readyLatch first and then on this lock, so no read lock is granted before
     * the first writeLock() call.
     */
    private ReentrantReadWriteLock rwLock = new ReentrantReadWriteLock();
    
    /**
     * (utility) assert that a read lock is held
     */
    protected void assertReadLock() {
        // The count covers read holds by all threads, so this passes whenever any thread holds a
        // read lock.
        if (rwLock.getReadLockCount() == 0) {
            throw new VocalRuntimeException("must have read lock");
        }
    }
    
    public void readUnlock() {
        rwLock.readLock().unlock();
        if (LOG) System.out.println("read UNlock " + Thread.currentThread().getName());
    }
    
    /**
     * The latch is opened only after the write lock is held, so waiting readers then block on the
     * read lock until writeUnlock(). Later calls leave the latch at zero.
     */
    protected void writeLock() {
        if (LOG) System.out.println("===>try WRITE Lock "+Thread.currentThread().getName());
        rwLock.writeLock().lock();
        readyLatch.countDown();
        if (LOG) System.out.println("===>GOT write Lock "+Thread.currentThread().getName());
    }
    
    protected void writeUnlock() {
        rwLock.writeLock().unlock();
        if (LOG) System.out.println("===>write UNLock "+Thread.currentThread().getName());
    }
    
    /**
     * get the read lock without showing a UI
     */
    public void readLock() {
        if (LOG) System.out.println("try Read Lock " + Thread.currentThread().getName());
        awaitReadLock();
    }

    /**
     * a nasty trick to keep the UI active while we wait for the write lock 
     */
    public void readLockWithUI() {
        if (LOG) System.out.println("try Read Lock " + Thread.currentThread().getName());
        // Display.getCurrent() is null off the UI thread, where blocking is acceptable.
        if (isNotUiThread()) {
            awaitReadLock();
        } else {
            // Try to get the lock immediately.
            // This avoids showing the busy cursor when we actually have the data.
            // Note the readyLatch is only released after the writeLock has been taken.
            if (readyLatch.getCount() != 0 || !rwLock.readLock().tryLock()) {
                // get busy cursor to show (and unlock UI) while we wait for readlock
                IProgressService progressService = PlatformUI.getWorkbench().getProgressService();
                try {
                    // The latch can open between the check above and this one; the check only
                    // avoids a second busy cursor.
                    if (readyLatch.getCount() > 0) {
                        // busyCursorWhile runs this in a worker thread, so the UI thread keeps
                        // handling events while waiting.
                        progressService.busyCursorWhile(new IRunnableWithProgress() {
                            public void run(IProgressMonitor monitor) throws InterruptedException {
                                readyLatch.await();
                            }
                        });
                    }
                    
                    // now wait until the read Lock can be granted
                    progressService.busyCursorWhile(new IRunnableWithProgress() {
                        public void run(IProgressMonitor monitor) throws InterruptedException {
                            monitor.setTaskName("Building Dictionary");
                            // Locks belong to threads, so the worker must release what it takes.
                            // This pair only waits for the current writer to finish.
                            rwLock.readLock().lock();    // build is in writeLock
                            rwLock.readLock().unlock();
                        }
                    });
                    // the read lock is then taken in the UI thread and held on return
                    rwLock.readLock().lock();
                    
                } catch (InvocationTargetException e) {
                    // If the runnable failed, wait on the UI thread instead.
                    awaitReadLock();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        }
        if (LOG) System.out.println("GOT Read Lock " + Thread.currentThread().getName());
    }
    
    /**
     * Blocks the calling thread until the first write lock has been taken and then until a read
     * lock is granted.
     */
    private void awaitReadLock() {
        try {
            readyLatch.await();
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        rwLock.readLock().lock();    
    }    
    
    private static boolean isNotUiThread() {
        if (Display.getCurrent() == null) {
            return true;
        }
        return false;
    }
    
    /**
     * Logging is on only when the property is exactly "true".
     */
    protected static final boolean LOG = System.getProperty("com.tibco.xml.ping.cache.log", "false").equals("true");
}
