package com.tibco.xml.soap.trace;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This class is a wssdk Trace relay class.
 * 
 */
public class WssdkTraceRelay implements WssdkTrace {

	
	
	/**
	 * Created lazily in getTraceRelay under the class lock.
	 */
	private static WssdkTraceRelay traceRelay = null;
	/**
	 * A global switch shared by all relays. debug forwards only when this flag and the category's
	 * role are both enabled.
	 */
	private static boolean debugFlag = false;
	
	
	/**
	 * Get the WssdkTrace relay instance. Use this method to get the WssdkTraceRelay
	 * Singleton.
	 * 
	 * @return WssdkTraceRelay
	 */
	public static synchronized WssdkTraceRelay getTraceRelay() {		
	     if (traceRelay == null) {
	    	 traceRelay = new WssdkTraceRelay();
	     }
	     return traceRelay;
	}

	/**
	 * Use this method to enable or disable global debug messages.
	 */
	public static void setIsDebug(boolean b) {
		debugFlag = b;
	}
	
	/**
	 * Use this method to determine if debug messages are turned on or not.
	 * 
	 * @return true if debug messages are on. 
	 */
	public static boolean isDebug() {
		return debugFlag;
	}


	private Set traceSet;

	/**
	 * Protected, so instances come from getTraceRelay or from subclasses.
	 */
	protected WssdkTraceRelay() {
	}



	/**
	 * Pass trace message to the different trace instances which are 
	 * associated with the calling thread.
	 * 
	 * @param	role - the role of the WssdkTrace
	 * @param	message - the message to be traced
	 */
	public synchronized void trace(String role, String message) {

		// Roles that were never enabled, and null roles, are off, so nothing is forwarded for
		// them.
		if( isEnabled( role ) ) {
			Iterator iter = getTraceSet().iterator();
			while( iter.hasNext()) {
				WssdkTrace wssdkTrace = (WssdkTrace)iter.next();
				// only pass the trace to those traces associated with the
				// calling thread (or thread associated with the call thread).
				if( isWssdkTraceAssociatedWithThread( wssdkTrace ) ) {
					wssdkTrace.trace(role, message);
				}
			}
		}
	}

	/**
	 * Pass trace message to the different trace instances which are 
	 * associated with the calling thread.
	 * 
	 * @param	category - the category of the WssdkTrace
	 * @param	message - the message to be traced
	 * @param	t - passed on to each trace instance
	 */
	public synchronized void trace(String category, String message, Throwable t) {
		if( isEnabled( category ) ) {		
			Iterator iter = getTraceSet().iterator();
			while( iter.hasNext()) {
				WssdkTrace wssdkTrace = (WssdkTrace)iter.next();
				// only pass the trace to those traces associated with the
				// calling thread (or thread associated with the call thread).
				if( isWssdkTraceAssociatedWithThread( wssdkTrace ) ) {
					wssdkTrace.trace(category, message, t);
				}				
			}
		}
	}


	public synchronized void debug(String category, String message) {
		// Requires both the global debug flag and the category's role to be enabled.
		if( isDebug() && isEnabled( category ) ) { 
			Iterator iter = getTraceSet().iterator();
			while( iter.hasNext()) {
				WssdkTrace wssdkTrace = (WssdkTrace)iter.next();
				// only pass the trace to those traces associated with the
				// calling thread (or thread associated with the call thread).
				if( isWssdkTraceAssociatedWithThread( wssdkTrace ) ) {
					wssdkTrace.debug(category, message);
				}
			}
		}
	}

	/**
	 * Returns roles.
	 *
	 * @return names
	 */
	public Iterator getRoles() {
		return getRoleMap().keySet().iterator();
	}

	/**
	 * Registers the role if it is new. A null role is ignored.
	 */
	public void enable(String role) {
		if (role != null) {
			getRoleMap().put(role, Boolean.TRUE);
		}
	}

	/**
	 * reports whether a certain role is being traced.
	 *
	 * @param role name to check if being traced
	 * @return true if being traced
	 */
	public boolean isEnabled(String role) {
		// Only an explicit Boolean.TRUE counts. Unknown or null roles give false.
		if (Boolean.TRUE.equals(getRoleMap().get(role)))
			return true;
		return false;
	}

	/**
	 * Affects only roles already known. Roles added later stay off until enabled. Replacing values
	 * of existing keys does not change the key set, so the iteration stays valid.
	 */
	public synchronized void enable() {
		Iterator iter = getRoleMap().keySet().iterator();
		while (iter.hasNext()) {
			String role = (String) iter.next();
			getRoleMap().put(role, Boolean.TRUE);
		}
	}

	/**
	 * Keeps every role registered but switches it off.
	 */
	public synchronized void disable() {
		Iterator iter = getRoleMap().keySet().iterator();
		while (iter.hasNext()) {
			String role = (String) iter.next();
			getRoleMap().put(role, Boolean.FALSE);
		}
	}

	public void disable(String role) {
		if (role != null) {
			getRoleMap().put(role, Boolean.FALSE);
		}
	}


	/**
	 * Add a WssdkTrace object to this WssdkTraceRelay.
	 * 
	 */
	public synchronized void addTrace(WssdkTrace trace) {
		if( trace != null ) {
			getTraceSet().add(trace);
		}
	}


	/**
	 * Add a WssdkTrace object to this WssdkTraceRelay.
	 * <p>
	 * The WssdkTrace object is also associated with the thread passed in, and 
	 * all its associated threads.
	 * <p>
	 * Only those wssdkTrace objects associated with the calling thread will 
	 * receive the trace message.
	 *
	 */
	public synchronized void addTrace(WssdkTrace trace, Thread thread) {
		// With a null thread the trace receives messages from every thread.
		if( trace != null ) {
			getTraceSet().add(trace);
			if( thread != null ) {
				associateWssdkTrace( trace, thread );
			}			
		}
	}

	/**
	 * Removes a WssdkTrace object from this WssdkTraceRelay.
	 *
	 */
	public synchronized void removeTrace(WssdkTrace trace) {
		if( trace != null ) {
			getTraceSet().remove(trace);
			// The trace loses its thread binding whichever thread it was bound to. The
			// thread-to-trace set is cleaned only for the calling thread.
			disassociateWssdkTrace( trace, Thread.currentThread() );
		}
	}

	/**
	 * Removes all WssdkTrace objects associated with this WssdkTraceRelay.
	 *
	 */
	public synchronized void removeTraces() {
		// Clears traces and thread associations only. Roles and the debug flag are kept.
		getTraceSet().clear();	
		getTraceToThreadMap().clear();
		getThreadToThreadSetMap().clear();
		getThreadToTraceSetMap().clear();
	}

	/**
	 * Determine if the wssdkTrace object is allowed to trace
	 * messages from the calling thread.
	 *
	 * @param wssdkTrace
	 * @return boolean
	 */
	protected boolean isWssdkTraceAssociatedWithThread( WssdkTrace wssdkTrace ) {
		// A trace with no bound thread receives messages from every thread.
		boolean b = true;
		Thread thread = (Thread)getTraceToThreadMap().get( wssdkTrace );
		if( thread != null ) {
			b = isCurrentThreadAssociated( thread );
		}
		return b;
	}

	// true if the current thread is the given thread or is associated with it,
	// directly or through other associated threads
	protected boolean isCurrentThreadAssociated( Thread thread ) {
		return isCurrentThreadAssociated( thread, new HashSet() );
	}

	private boolean isCurrentThreadAssociated( Thread thread, Set visited ) {
		// Recursive. If a trace is bound to thread A and associateThread(A, B) was called,
		// messages from B reach it. The link only works from owner to associated thread.
		boolean b = false;
		if( Thread.currentThread() == thread ) {
			b = true;
		} else if( visited.add( thread ) ) {
			Set threadSet = (Set)getThreadToThreadSetMap().get( thread );
			if( threadSet != null ) {
				// Iteration holds the relay lock. Callers from trace and debug already hold it,
				// and the lock is reentrant.
				synchronized(this) {
					Iterator iter = threadSet.iterator();
					while( b == false && iter.hasNext() ) {
						b = isCurrentThreadAssociated( (Thread)iter.next(), visited );
					}
				}
			}
		}
		return b;
	}

	/**
     * add the threadToThreadSetMap. So we can alow a thread to be associated
     * to a set of threads. Such that any wssdkTraces associated with any of these
     * threads will be allowed to trace messages from the owner thread.
     *
     * @param ownerThread
     * @param associatedThread
     */
	public synchronized void associateThread( Thread ownerThread, Thread associatedThread ) {
		// The set for an owner is created on demand. Adding a thread that is already present
		// changes nothing.
		Set threadSet = (Set)getThreadToThreadSetMap().get( ownerThread );
		if( threadSet == null ) {
			threadSet = new HashSet();
			getThreadToThreadSetMap().put( ownerThread, threadSet );
		}
		if( !threadSet.contains( associatedThread ) ) {
			threadSet.add( associatedThread );
		}		
	}

	/**
	 * remove thread from the threadToThreadSetMap. So we may remove <see>associateThread( Thread ownerThread, Thread associatedThread ) </see>
	 * from that thread
	 *
	 * @param ownerThread
	 * @param associatedThread
	 */
	public synchronized void disassociateThread( Thread ownerThread, Thread associatedThread ) {
		Set threadSet = (Set)getThreadToThreadSetMap().get( ownerThread );
		if( threadSet != null ) {
			if( threadSet.contains( associatedThread )) {
				threadSet.remove( associatedThread );
				// Empty sets are removed so the map holds only owners that still have
				// associations.
				if( threadSet.isEmpty() ) {
					getThreadToThreadSetMap().remove(ownerThread);					
				}
			}
		}		
	}

	/**
	 * Associate a WssdkTrace to a thread.
	 * 
	 * @param wssdkTrace
	 * @param thread
	 */
	protected void associateWssdkTrace( WssdkTrace wssdkTrace, Thread thread ) {
		// A trace is bound to one thread at a time. Rebinding replaces this entry but leaves the
		// trace in the previous thread's trace set.
		getTraceToThreadMap().put( wssdkTrace, thread );
		Set wssdkTraceSet = (Set)getThreadToTraceSetMap().get( thread );
		if( wssdkTraceSet == null ) {
			wssdkTraceSet = new HashSet();
			getThreadToTraceSetMap().put( thread, wssdkTraceSet );
		}
		wssdkTraceSet.add( wssdkTrace );
	}


	protected void disassociateWssdkTrace( WssdkTrace wssdkTrace, Thread thread ) {
        getTraceToThreadMap().remove( wssdkTrace );
        Set wssdkTraceSet = (Set)getThreadToTraceSetMap().get( thread );
        if( wssdkTraceSet != null ) {
            wssdkTraceSet.remove( wssdkTrace );
            // Empty sets are removed so the map holds only threads that still have traces.
            if( wssdkTraceSet.isEmpty() ) {
                getThreadToTraceSetMap().remove( thread );
            }
        }
    }


	/**
	 * Returns roleMap.
	 *
	 * @return roleMap
	 */
	private Map getRoleMap() {
		if (roles == null) {
			// The maps and the set are created on first use and wrapped for synchronized single
			// calls.
			roles = Collections.synchronizedMap(new HashMap());
		}
		return roles;
	}

	/**
	 * Returns traceSet.
	 *
	 * @return traceSet
	 */
	protected Set getTraceSet() {
		if (traceSet == null) {
			traceSet = Collections.synchronizedSet(new HashSet());
		}
		return traceSet;
	}

	/**
	 * Returns traceToThreadMap.
	 *
	 * @return traceToThreadMap
	 */
	public Map getTraceToThreadMap() {
		if (traceToThreadMap == null) {
			traceToThreadMap = Collections.synchronizedMap( new HashMap());
		}
		return traceToThreadMap;
	}

	/**
	 * Returns threadToTraceSetMap.
	 *
	 * @return threadToTraceSetMap
	 */
	public Map getThreadToTraceSetMap() {
		if (threadToTraceSetMap == null) {
			threadToTraceSetMap = Collections.synchronizedMap( new HashMap());
		}
		return threadToTraceSetMap;
	}

	/**
	 * Returns threadToThreadSetMap.
	 *
	 * @return threadToThreadSetMap
	 */
	public Map getThreadToThreadSetMap() {
		if (threadToThreadSetMap == null) {
			threadToThreadSetMap = Collections.synchronizedMap( new HashMap());
		}
		return threadToThreadSetMap;
	}



	private Map roles = null;
	private Map traceToThreadMap = null;
	private Map threadToTraceSetMap = null;
	private Map threadToThreadSetMap = null;

}
