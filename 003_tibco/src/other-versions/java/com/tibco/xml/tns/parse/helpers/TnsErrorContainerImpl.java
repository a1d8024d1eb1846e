/*
 * Stores a container's errors in two lists, one for the parse stage and one for the resolution
 * stage, and queries or reports them by minimum severity. A new error goes to the list of the
 * current stage. resolveAndCheck switches to resolution, and unresolve drops resolution errors and
 * returns to parse. Recursive queries go through reportErrors, which subclasses override to
 * include contained objects. getErrors collects through a TnsErrorCollector, while hasErrors
 * aborts at the first report by throwing a shared exception.
 */
package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.Iterators;
import com.tibco.util.exceptions.LocaleIndependentException;
import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.messages.TnsMsgs;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.impl.TnsErrorImpl;

import java.util.ArrayList;
import java.util.Iterator;

public abstract class TnsErrorContainerImpl implements TnsErrorContainer {

	/**
	 * These are both indexes into m_errors and values of stage; a two-slot array covers both.
	 */
	protected static final int PARSE_STAGE = 0;
	protected static final int RESOLUTION_STAGE = 1;

	/**
	 * Errors per stage: index PARSE_STAGE holds parse errors,
	 * index RESOLUTION_STAGE holds resolution errors.
	 */
	protected ArrayList[] m_errors;

	/**
	 * The current stage.
	 */
	private int stage = PARSE_STAGE;

	public TnsError addError(
	        TnsErrorSeverity severity,
	        String resource,
	        String messageCode,
	        int lineNumber,
	        int columnNumber) {
	    return storeError(new TnsErrorImpl(
	            severity,
	            resource,
	            messageCode,
	            lineNumber,
	            columnNumber));
	}

	public TnsError addError(
	        TnsErrorSeverity severity,
	        String resource,
	        String messageCode,
	        Object [] args,
	        int lineNumber,
	        int columnNumber) {
	    return storeError(new TnsErrorImpl(
	            severity,
	            resource,
	            messageCode,
	            args,
	            lineNumber,
	            columnNumber));
	}

	public TnsError addError(
	        TnsErrorSeverity severity,
	        String resource,
	        String messageCode,
	        LocaleIndependentMessage message,
	        int lineNumber,
	        int columnNumber) {
	    return storeError(new TnsErrorImpl(
	            severity,
	            resource,
	            messageCode,
	            message,
	            lineNumber,
	            columnNumber));
	}

	/**
	 * Creates the array and the current stage's list lazily, with room for one error, so a
	 * container with no errors holds no lists.
	 */
	private TnsError storeError(TnsError error) {
		if(m_errors == null) {
			m_errors = new ArrayList[2];
			m_errors[stage] = new ArrayList(1);
		} else if(m_errors[stage] == null) {
			m_errors[stage] = new ArrayList(1);
		}
		m_errors[stage].add(error);
		return error;
	}

	/**
	 * Get all the errors local to this container.
	 *
	 * @return an iterator with the combined list of all errors local to this container.
	 */
	protected Iterator getErrors(TnsErrorSeverity testedSeverity) {
		// Chains the filtered parse list before the resolution list; a null list contributes an
		// empty iterator.
		return m_errors == null ?
			Iterators.EMPTY :
				Iterators.combine(
						filterBySeverity(m_errors[PARSE_STAGE], testedSeverity),
						filterBySeverity(m_errors[RESOLUTION_STAGE], testedSeverity));
	}

	/**
	 * Shows getIdentifier, which is the class name unless a subclass overrides it.
	 */
	public String toString() {
		return getIdentifier();
	}

	/**
	 * Has one or more errors on it this container. To count errors in the container
	 * <b>and</b> contained objects, use {@link #hasErrors(TnsErrorSeverity, boolean)}
	 *
	 * @param minimalSeverity the minimal severity that counts
	 * @return true if this container has any errors of at least that severity.
	 * @see #getErrors(TnsErrorSeverity)
	 */
	protected boolean hasErrors(TnsErrorSeverity minimalSeverity) {
		if(m_errors != null) {
    		// Scans only the stages up to the current one. An error counts when its severity
    		// compares >= the minimum: with a WARNING minimum an ERROR counts (10 vs 5), with a
    		// FATAL minimum it does not.
    		for(int stage = PARSE_STAGE; stage <= this.stage; stage++) {
    			if(m_errors[stage] != null) {
            		for (int i=0, lim = m_errors[stage].size(); i < lim; i++) {
            			TnsError error = (TnsError) m_errors[stage].get(i);
            			if (error.getSeverity().compareTo(minimalSeverity) >= 0) return true;
            		}
    			}
    		}
		}
		return false;
	}

	/**
	 * With recurse the question goes through reportErrors, which may include contained objects;
	 * without it, only this container's lists are checked.
	 */
	public boolean hasErrors(TnsErrorSeverity severity, boolean recurse) {
		if(recurse) {
			return finalHasErrors(severity, recurse);
		} else {
			return hasErrors(severity);
		}
	}

	/**
	 * This is final so that this behaviour remains consistent.
	 */
	protected final boolean finalHasErrors(TnsErrorSeverity severity, boolean recurse) {

		/*
		 * This avoids creating a collector list if not needed.
		 */

		try {
			// Each call builds a fresh reporter, so the depth count and visited set left behind by
			// the aborted walk are thrown away with it.
			reportErrors(new TnsErrorReporter() {
				public void reportError(TnsError e) {
					// stop on first
					throw abortSignal;
				}
			}, severity, recurse);
		} catch(RuntimeException re) {
			// Compared by identity, so only this class's own signal means an error was found;
			// every other runtime exception propagates.
			if(re == abortSignal) {
				return true;
			}
			throw re;
		}

		return false;
	}

	/**
	 * Reports only the errors of this container, not those of contained objects.
	 */
	protected void reportOwnErrors(TnsErrorReporter errorContext, TnsErrorSeverity minimalSeverity) {
		if(m_errors != null) {
			// Parse errors are reported before resolution errors, and resolution errors only while
			// that stage is current.
			for(int stage =  PARSE_STAGE; stage <= this.stage; stage++) {
				if(m_errors[stage] != null) {
    				for (int i=0, lim = m_errors[stage].size(); i < lim; i++) {
	                    TnsError error = (TnsError) m_errors[stage].get(i);
	                    if (error.getSeverity().compareTo(minimalSeverity) >= 0) {
	                    	errorContext.reportError(error);
	                    }
	                }
				}
			}
		}
	}

	public Iterator getErrors(
            TnsErrorSeverity severity,
            boolean recurse) {
	    return finalGetErrors(severity, recurse);
	}

	/**
	 * Final, so every recursive getErrors collects through reportErrors in the same way.
	 */
	protected final Iterator finalGetErrors(
	        TnsErrorSeverity minimalSeverity,
	        boolean recurse) {
	    TnsErrorCollector context = new TnsErrorCollector();
	    reportErrors(context, minimalSeverity, recurse);
	    return context.iterator();
	}

	private static Iterator filterBySeverity(
	        final ArrayList list,
	        final TnsErrorSeverity minimalSeverity) {
		// Walks the list once and skips errors below the minimum; the size is read when the
		// iterator is created.
		return list == null ? Iterators.EMPTY : new BasicIterator() {
			int index = 0;
			int size = list.size();
			protected Object getNext() {
				while (index < size) {
					TnsError error = (TnsError) list.get(index++);
					if (error.getSeverity().compareTo(minimalSeverity) >= 0) return error;
				}
				return null;
			}
		};
	}
	/**
	 * Clears only the resolution list; parse errors stay, so the container can be resolved again
	 * from its parse state.
	 */
	public void unresolve() {
		if(m_errors != null && m_errors[RESOLUTION_STAGE] != null) {
			m_errors[RESOLUTION_STAGE].clear();
			m_errors[RESOLUTION_STAGE] = null;
		}
		stage = PARSE_STAGE;
	}

	/**
	 * @see TnsResolvable#isResolved()
	 */
	public boolean isResolved() {
		// True only after resolveAndCheck and before the next unresolve.
		return (stage == RESOLUTION_STAGE) ? true : false;
	}

	/**
	 * Only switches the stage here, so errors added afterwards go to the resolution list.
	 */
	public void resolveAndCheck(TargetNamespaceProvider namespaceProvider) {
		stage = RESOLUTION_STAGE;
	}

	/**
	 * @return the identifier of this container; by default the class name.
	 */
	public String getIdentifier() {
		return this.getClass().getName();
	}

	/**
	 * One shared instance, used only as a marker and compared by identity in finalHasErrors.
	 */
	private static final RuntimeException abortSignal = new RuntimeException();

	public Object clone() {
		// Cloning asserts the parse stage. The array and each list are copied, but ArrayList.clone
		// is shallow, so the error objects are shared between original and clone.
		Debug.assertTrue(stage == PARSE_STAGE);

		try {
			TnsErrorContainerImpl clone = (TnsErrorContainerImpl) super.clone();
			if (m_errors != null) {
				clone.m_errors = new ArrayList[m_errors.length];
				for (int i = 0; i < m_errors.length; i++)
					if (m_errors[i] != null)
						clone.m_errors[i] = (ArrayList) m_errors[i].clone();
			}
			return clone;
	    } catch (CloneNotSupportedException cnse) {
	        // not going to happen
	    	throw new RuntimeWrapException("could not clone",cnse);
	    }

	}

	/**
	 * Clones each element, which must be a TnsErrorContainer, into a new list of the same size; a
	 * null list gives null.
	 */
	protected static ArrayList deepCloneList(ArrayList list) {
		if (list != null) {
			ArrayList cloned = new ArrayList(list.size());
			for (Iterator i = list.iterator(); i.hasNext(); ) {
				TnsErrorContainer er = (TnsErrorContainer)i.next();
				TnsErrorContainer erClone = (TnsErrorContainer)er.clone();
				cloned.add(erClone);
			}
			return cloned;
		} else {
			return null;
		}
	}

	/**
	 * Records fatal exceptions.
	 *
	 * @param t the exception in question
	 */
	public void addException(Throwable t) {
		// Runtime exceptions and errors have their stack trace printed, matching the EXCEPTION
		// message's pointer to the console.
		if(t instanceof RuntimeException || t instanceof Error) {
			t.printStackTrace();
		}
		// A LocaleIndependentException is stored as the message itself. Any other throwable is
		// reduced to its localized message, or to its class name when that message is null, as for
		// a NullPointerException with no text; either way the error is FATAL with an unknown
		// position.
		if(t instanceof LocaleIndependentException) {
			addError(
					TnsErrorSeverity.FATAL,
					TnsMsgs.RSC, TnsMsgs.exception,
					(LocaleIndependentMessage)t,
					TnsError.UNKNOWN, TnsError.UNKNOWN);
		} else {
			String msg = t.getLocalizedMessage();
			if (msg == null) msg = t.getClass().getName();
			addError(
					TnsErrorSeverity.FATAL,
					TnsMsgs.RSC, TnsMsgs.exception,
					new Object[] { msg },
					TnsError.UNKNOWN, TnsError.UNKNOWN);
		}
	}
	
}
