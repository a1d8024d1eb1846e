package com.tibco.xml.soap.trace;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This SoapTrace implementation keeps an internal set of SoapTrace
 * implementations and relays debug and error messages to them.
 * 
 * The tracing is only relayed to those implementations that are associated with
 * the current thread of execution.  The associations are controlled by a pair
 * of 'associateWssdkTrace()' and 'disassociateWssdkTrace()' operations and the
 * results are cached with the association maps.  
 * 
 */
public class WssdkTraceRelay implements WssdkTrace {
    
    /**
     * Singleton instance of this implementation.
     */
    private static WssdkTraceRelay instance = null;
    
    /**
     * Debug flag. By default, the debug flag is FALSE.
     */
    private static boolean debugEnabled = false;
    
    /**
     * Set of SoapTrace callbacks to be notified.
     */
    private Set traceSet;
    
    /**
     * Map of role names to their enabled state.
     */
    private Map enabledRoles = null;
    
    /**
     * Map keyed by SoapTrace that stores the Thread association
     */
    private Map traceToThread = null;
    
    /**
     * Map keyed by Thread that stores the SoapTrace associations
     */
    private Map threadToTraceSet = null;
    
    /**
     * Map keyed by Thread that stores the Thread associations
     */
    private Map threadToThread = null;
    
    /**
     * Get an instance of this interface.  The implementation uses a singleton.
     * @return Instance of this implementation
     */
    public static synchronized WssdkTraceRelay getTraceRelay() {
        // Synchronizing on the class ensures concurrent first calls still create only one
        // instance.
        if (instance == null) {
            instance = new WssdkTraceRelay();
        }
        return instance;
    }
    
    /**
     * This method indicates that we should turn debug on or off for
     * all loggers.
     * @param doDebug If true, we will be in debug mode.
     * @see #isDebug
     */
    public static void setIsDebug(boolean doDebug) {
        // Static flag shared by every relay user. It gates only debug(); trace() ignores it.
        debugEnabled = doDebug;
    }
    
    /**
     * This method returns whether or not we are in debug mode for any
     * logger.
     * @return Whether or not we are in debug mode for any logger.
     * @see #setIsDebug
     */
    public static boolean isDebug() {
        return debugEnabled;
    }
    
    /**
     * @param role
     * @param msg
     */
    public synchronized void trace(String role, String msg) {
        // A role counts as disabled until enable(role) is called for it. enable() alone does not
        // enable roles that were never named.
        if (!isEnabled(role)) {
            return;
        } else {
            Iterator iter = getTraceSet().iterator();
            WssdkTrace trace = null;
            while (iter.hasNext()) {
                trace = (WssdkTrace) iter.next();
                // A trace receives the message if it has no thread binding, or if its bound thread
                // is the current thread or reaches it through associateThread links.
                if (isWssdkTraceAssociatedWithThread(trace)) {
                    trace.trace(role, msg);
                }
            }
        }
    }
    
    /**
     * @param role
     * @param msg
     * @param ex
     */
    public synchronized void trace(String role, String msg, Throwable ex) {
        if (!isEnabled(role)) {
            return;
        } else {
            Iterator iter = getTraceSet().iterator();
            WssdkTrace trace = null;
            while (iter.hasNext()) {
                trace = (WssdkTrace) iter.next();
                if (isWssdkTraceAssociatedWithThread(trace)) {
                    trace.trace(role, msg, ex);
                }
            }
        }
    }
    
    /**
     * @param msg Message to trace
     * Writes an debug message to the underlying trace implementation.
     */
    public synchronized void debug(String role,String msg) {
        // Both the static debug flag and the role's enabled state must be true.
        if (!isDebug() || !isEnabled(role)) {
            return;
        } else {
            Iterator iter = getTraceSet().iterator();
            WssdkTrace trace = null;
            while (iter.hasNext()) {
                trace = (WssdkTrace) iter.next();
                if (isWssdkTraceAssociatedWithThread(trace)) {
                    trace.debug(role,msg);
                }
            }
        }
    }
    
    /**
     * @return Iterator containing role names associated with trace destinations
     */
    public Iterator getRoles() {
        // Disabled roles are included too, since disable keeps the key with FALSE.
        return getEnabledRoles().keySet().iterator();
    }
    
    /**
     * Enable an individual role
     */
    public void enable(String roleName) {
        if (roleName != null) {
            getEnabledRoles().put(roleName, Boolean.TRUE);
        }
    }
    
    
    /**
     * @param roleName Trace role name to test
     * @return True if trace role specified is enabled, false if it is not
     * @see com.tibco.sdk.tools.MTrace#isEnabled(java.lang.String)
     */
    public boolean isEnabled(String roleName) {
        // A null or unknown role yields false.
        return Boolean.TRUE.equals(getEnabledRoles().get(roleName));
    }
    
    /**
     * Enable all roles
     */
    public synchronized void enable() {
        // Only roles already in the map are touched. Putting an existing key is not a structural
        // change, so iterating the key set here does not fail.
        Iterator iter = getEnabledRoles().keySet().iterator();
        while (iter.hasNext()) {
            getEnabledRoles().put(iter.next(), Boolean.TRUE);
        }
    }
    
    /**
     * Disable all roles
     */
    public synchronized void disable() {
        Iterator iter = getEnabledRoles().keySet().iterator();
        while (iter.hasNext()) {
            getEnabledRoles().put(iter.next(), Boolean.FALSE);
        }
    }
    
    /**
     * Disable an individual role
     */
    public void disable(String roleName) {
        if (roleName != null) {
            getEnabledRoles().put(roleName, Boolean.FALSE);
        }
    }
    /**
     * Add a SoapTrace implementation to this interface
     * @param trace
     */
    public synchronized void addTrace(WssdkTrace trace) {
        // A null trace is ignored, and adding the same instance twice keeps one entry. With no
        // thread binding, the trace receives messages from every thread.
        if (trace != null) {
            getTraceSet().add(trace);
        }
    }
    
    /**
     * Add a SoapTrace implementation to this interface 
     * and associate this new trace implementation with the
     * thread specified. Once added, traces will only be sent
     * to implementations associated with the current thread
     * @param trace
     * @param thread
     */
    public synchronized void addTrace(WssdkTrace trace, Thread thread) {
        // With a thread, the trace receives messages only on that thread or threads linked from
        // it. A null thread behaves like addTrace(trace).
        if (trace != null) {
            getTraceSet().add(trace);
            if (thread != null) {
                associateWssdkTrace(trace, thread);
            }
        }
    }
    
    /**
     * Remove a SoapTrace implementation from this interface
     * @param trace
     */
    public synchronized void removeTrace(WssdkTrace trace) {
        // The trace-to-thread entry is removed whichever thread calls this. The thread-to-trace
        // set is cleaned only for the calling thread, so removal from another thread leaves the
        // trace in its bound thread's set.
        if (trace != null) {
            // Remove from the set
            getTraceSet().remove(trace);
            // Remove associations for this trace and the current thread
            disassociateWssdkTrace(trace, Thread.currentThread());
        }
    }
    
    /**
     * Remove and de-references all SoapTrace instances
     */
    public synchronized void removeTraces() {
        getTraceSet().clear();
        getTraceToThreadMap().clear();
        // Also drops every link made through associateThread.
        getThreadToThreadSetMap().clear();
        getThreadToTraceSetMap().clear();
    }
    
    /**
     * Test if WssdkTrace implementation is associative with the current thread
     * @param trace
     * @return boolean true if WssdkTrace instance should be notified
     */
    protected boolean isWssdkTraceAssociatedWithThread(WssdkTrace trace) {
        // Status is true if the trace has no thread association or if its
        // thread is associated with the current thread
        boolean status = true;

        // Get Thread value used as key to specified mapping
        Thread thread = (Thread) getTraceToThreadMap().get(trace);
        // A trace with no thread entry counts as associated with every thread.
        if (thread != null) {
            // test thread dependency to see if WssdkTrace implementation
            // should receive messages
            status = isCurrentThreadAssociated(thread);
        }
        
        return status;
    }
    
    /**
     * Test if current thread is dependent on a specified thread 
     * @param thread
     * @return boolean
     */
    protected boolean isCurrentThreadAssociated(Thread thread) {
        return isCurrentThreadAssociated(thread, new HashSet());
    }

    private boolean isCurrentThreadAssociated(Thread thread, Set visited) {
        // Follows key-to-dependant links recursively. If a trace is bound to T1, and links run T1
        // to T2 and T2 to T3, messages sent on T3 reach it. Each thread is walked once, so links
        // that form a cycle end the walk.
        boolean status = false;

        // Check if current thread same as test (base case)
        if (Thread.currentThread() == thread) {
            status = true;
        } else if (visited.add(thread)) {
                Set set = (Set) getThreadToThreadSetMap().get(thread);
                if (set != null) {
                    // Iteration runs under the relay lock, which trace() and debug() already hold
                    // when they get here.
                    synchronized (this) {
                        Iterator iter = set.iterator();
                        while (!status && iter.hasNext()) {
                            status = isCurrentThreadAssociated((Thread) iter.next(), visited);
                        }
                    }
                }
        }

        return status;
    }
    
    /**
     * Associate one thread with another.  The dependant thread is added to
     * the set of threads associated with the key thread, so traces bound to
     * the key thread are also relayed when running on the dependant thread.
     * @param key thread instance
     * @param dependant another thread instance
     */
    public synchronized void associateThread(Thread key, Thread dependant) {
        // Links are one-way: traces bound to key also fire on dependant, not the reverse. Adding
        // an existing link changes nothing.
        Set set = (Set) getThreadToThreadSetMap().get(key);
        if (set == null) {
            set = new HashSet();
            getThreadToThreadSetMap().put(key, set);
        }
        if (!set.contains(dependant)) {
            set.add(dependant);
        }
    }
    
    /**
     * Disassociate one thread from another.  
     */
    public synchronized void disassociateThread(Thread key, Thread dependant) {
        Set set = (Set) getThreadToThreadSetMap().get(key);
        if ((set != null) && set.contains(dependant)) {
            set.remove(dependant);
            // Empty sets are removed, so the map holds only keys with at least one dependant.
            if (set.isEmpty()) {
                getThreadToThreadSetMap().remove(key);
            }
        }
    }
    
    /**
     * Associate a SoapTrace instance with a particular 
     * thread of execution.
     * @param trace
     * @param thread
     */
    protected void associateWssdkTrace(WssdkTrace trace, Thread thread) {
        // First step, add trace to a thread mapping
        getTraceToThreadMap().put(trace, thread);

        // Second step, associate traces and threads
        Set set = (Set) getThreadToTraceSetMap().get(thread);
        // traceToThread keeps one thread per trace. Re-associating replaces it there, but the
        // trace stays in the old thread's set.
        if (set == null) {
            set = new HashSet();
            getThreadToTraceSetMap().put(thread, set);
        }
        set.add(trace);
    }
    
    /**
     * Disassociate a SoapTrace instance and a particular thread
     * of execution to which the SoapTrace was associated.
     * @param trace
     * @param thread
     */
    protected void disassociateWssdkTrace(WssdkTrace trace, Thread thread) {
        // First step, remove trace-thread mappings
        getTraceToThreadMap().remove(trace);

        // Second step, de-associate traces and threads
        Set set = (Set) getThreadToTraceSetMap().get(thread);
        if (set != null) {
            set.remove(trace);
            if (set.isEmpty()) {
                getThreadToTraceSetMap().remove(thread);
            }
        }
    }
    
    /**
     * Map used to track enabled roles
     */
    private Map getEnabledRoles() {
        if (enabledRoles == null) {
            // Each single get or put on the map is atomic.
            enabledRoles = Collections.synchronizedMap(new HashMap());
        }
        return enabledRoles;
    }
    /**
     * Set used to contain SoapTrace implementations
     * @return Set containing SoapTrace implementations
     */
    protected Set getTraceSet() {
        if (traceSet == null) {
            traceSet = Collections.synchronizedSet(new HashSet());
        }
        return traceSet;
    }
    
    /**
     * Map used to keep track of mappings between SoapTrace  
     * instance and a threads of execution
     * @return
     */
    public Map getTraceToThreadMap() {
        if (traceToThread == null) {
            traceToThread = Collections.synchronizedMap(new HashMap());
        }
        return traceToThread;
    }
    
    /**
     * Map used to keep track of mappings between threads of execution
     * and sets of SoapTrace instances
     * @return
     */
    public Map getThreadToTraceSetMap() {
        if (threadToTraceSet == null) {
            threadToTraceSet = Collections.synchronizedMap(new HashMap());
        }
        return threadToTraceSet;
    }
    
    /**
     * Map used to keep track of dependencies of one 
     * thread of execution to another
     * @return
     */
    public Map getThreadToThreadSetMap() {
        if (threadToThread == null) {
            threadToThread = Collections.synchronizedMap(new HashMap());
        }
        return threadToThread;
    }
    
    /* Constructors */
    /**
     * Use getTraceRelay() to obtain the singleton instance.
     */
    protected WssdkTraceRelay() {
    }
}
