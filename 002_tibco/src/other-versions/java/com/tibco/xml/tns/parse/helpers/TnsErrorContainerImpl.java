/*
 * Keeps a container's errors in two lists, one per stage, and adds each new error to the list of
 * the current stage. resolveAndCheck moves to the resolution stage, and unresolve drops resolution
 * errors and goes back to parsing. The whole-tree checks and listings reuse reportErrors with
 * special reporters, so subclasses only need to define how their tree is walked. Cloning copies
 * the stage lists but shares the error objects, and deepCloneList clones child containers one by
 * one.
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
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.impl.TnsErrorImpl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An implementation of the TnsErrorContainer interface.
 */
public abstract class TnsErrorContainerImpl implements TnsErrorContainer {

	// stages of error reporting
	protected static final int PARSE_STAGE = 0;
	/**
	 * These values index m_errors, which has one slot per stage.
	 */
	protected static final int RESOLUTION_STAGE = 1;

	// errors
	protected ArrayList[] m_errors;

	// start at parse stage.
	private int stage = PARSE_STAGE;

	//
	// Instantiation
	//

	/**
	 * Constructor. Stage starts at parsing. No errors set yet.
	 */
	public TnsErrorContainerImpl() {
	}

	//
	// TnsErrorContainer implementation
	//

	public TnsError addError(TnsErrorSeverity severity, String bundleName,
			String key, int line, int column) {
		return storeError(new TnsErrorImpl(severity, bundleName, key, line,
				column));
	}

	public TnsError addError(TnsErrorSeverity severity, String bundleName,
			String key, Object[] arguments, int line, int column) {
		return storeError(new TnsErrorImpl(severity, bundleName, key, arguments,
				line, column));
	}

	public TnsError addError(TnsErrorSeverity severity, String bundleName,
			String key, LocaleIndependentMessage message, int line, int column) {
		return storeError(new TnsErrorImpl(severity, bundleName, key, message,
				line, column));
	}

	/**
	 * Stores an error in the list of the current stage.
	 */
	private TnsError storeError(TnsError error) {
		if (m_errors == null) {
			// The two-slot array is created lazily, so a container with no errors keeps m_errors
			// null.
			m_errors = new ArrayList[2];
			m_errors[stage] = new ArrayList(1);
		} else if (m_errors[stage] == null) {
			m_errors[stage] = new ArrayList(1);
		}
		m_errors[stage].add(error);
		return error;

	}

	/**
	 * @param severity
	 */
	protected Iterator getErrors(TnsErrorSeverity severity) {
		// Unlike hasErrors, this reads both stage lists whatever the current stage is; a missing
		// list contributes an empty iterator.
		return (m_errors == null) ? (Iterators.EMPTY) : (Iterators.combine(
				filterBySeverity(m_errors[PARSE_STAGE], severity),
				filterBySeverity(m_errors[RESOLUTION_STAGE], severity)));
	}

	public String toString() {
		return getIdentifier();
	}

	protected boolean hasErrors(TnsErrorSeverity minSeverity) {
		if (m_errors != null) {
			// Scans the lists up to the current stage and stops at the first error whose severity
			// is at or above minSeverity. For example, a lone WARNING with minSeverity ERROR
			// returns false.
			for (int s = 0; s <= stage; s++) {
				if (m_errors[s] != null) {
					for (int e = 0, n = m_errors[s].size(); e < n; e++) {
						TnsError error = (TnsError) m_errors[s].get(e);
						if (error.getSeverity().compareTo(minSeverity) >= 0) {
							return true;
						}

					}
				}
			}
		}
		return false;
	}

	public boolean hasErrors(TnsErrorSeverity minSeverity, boolean isWholeTree) {
		// Only the whole-tree case needs the reportErrors walk; the own-errors case scans the
		// lists directly.
		if (isWholeTree)
			return finalHasErrors(minSeverity, isWholeTree);
		else
			return hasErrors(minSeverity);
	}

	// equivalent to hasErrors, but implemented using reportErrors.
	protected final boolean finalHasErrors(TnsErrorSeverity minSeverity,
			boolean isWholeTree) {
		try {
			// The reporter throws the shared abortSignal on the first error it receives, which
			// ends the walk early. Reaching the return below means no error met minSeverity.
			reportErrors(new TnsErrorReporter() {
				public void reportError(TnsError error) {
					throw abortSignal;
				}
			}, minSeverity, isWholeTree);
			return false;
		} catch (RuntimeException e) {
			// The identity check separates the signal from any other runtime exception thrown
			// during the walk, and such an exception is rethrown unchanged.
			if (e == abortSignal) {
				return true;
			}
			throw e;
		}
	}

	/**
	 * A single shared instance serves as the signal; it is only compared by reference.
	 */
	private static final RuntimeException abortSignal = new RuntimeException();

	protected void reportOwnErrors(TnsErrorReporter reporter,
			TnsErrorSeverity minSeverity) {
		if (m_errors != null) {
			for (int s = 0; s <= stage; s++) {
				if (m_errors[s] != null) {
					for (int e = 0, n = m_errors[s].size(); e < n; e++) {
						TnsError error = (TnsError) m_errors[s].get(e);
						if (error.getSeverity().compareTo(minSeverity) >= 0) {
							reporter.reportError(error);
						}
					}
				}
			}
		}
	}

	public Iterator getErrors(TnsErrorSeverity minSeverity, boolean isWholeTree) {
		return finalGetErrors(minSeverity, isWholeTree);
	}

	// equivalent to getErrors, but implemented using reportErrors.
	protected final Iterator finalGetErrors(TnsErrorSeverity minSeverity,
			boolean isWholeTree) {
		// Gathers errors through the same reportErrors walk that finalHasErrors uses, so both
		// agree on which errors count.
		TnsErrorCollector collector = new TnsErrorCollector();
		reportErrors(collector, minSeverity, isWholeTree);
		return collector.iterator();
	}

	private static Iterator filterBySeverity(ArrayList errorList,
			final TnsErrorSeverity minSeverity) {
		if (errorList == null)
			return Iterators.EMPTY;
		else {
			final ArrayList list = errorList;
			return new BasicIterator() {

				private int index = 0;
				// The size is fixed when the iterator is created, so errors added to the list
				// afterwards are not visited.
				private int size = list.size();

				protected Object getNext() {
					while (index < size) {
						TnsError error = (TnsError) list.get(index++);
						if (error.getSeverity().compareTo(minSeverity) >= 0) {
							return error;
						}
					}
					return null;
				}

			};
		}
	}

	//
	// TnsResolvedPart implementation
	//

	public void unresolve() {
		// Only resolution-stage errors are dropped; parse errors survive a resolve and unresolve
		// cycle.
		if ((m_errors != null) && (m_errors[RESOLUTION_STAGE] != null)) {
			m_errors[RESOLUTION_STAGE].clear();
			m_errors[RESOLUTION_STAGE] = null;

		}
		stage = PARSE_STAGE;
	}

	public boolean isResolved() {
		if (stage == RESOLUTION_STAGE) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Resolution here only switches the stage, so later errors land in the resolution list.
	 */
	public void resolveAndCheck(TargetNamespaceProvider provider) {
		// set current stage.
		stage = RESOLUTION_STAGE;
	}

	public String getIdentifier() {
		return this.getClass().getName();
	}

	//
	// Cloneable implementation
	//

	public Object clone() {
		// Cloning is expected only at the parse stage, so the copy starts unresolved like its
		// source.
		Debug.assertTrue(stage == PARSE_STAGE);
		try {
			TnsErrorContainerImpl that = (TnsErrorContainerImpl) super.clone();
			if (m_errors != null) {
				that.m_errors = new ArrayList[m_errors.length];
				for (int i = 0; i < m_errors.length; i++) {
					if (m_errors[i] != null) {
						// Copying each list keeps later additions to the clone out of this
						// container's lists, though the error objects themselves are shared.
						that.m_errors[i] = (ArrayList) m_errors[i].clone();
					}
				}
			}
			return that;
		} catch (CloneNotSupportedException e) {
			throw new RuntimeWrapException("could not clone", e);
		}
	}

	/**
	 * Clones an array list of TnsErrorContainer components; a null list
	 * gives null.
	 */
	protected static ArrayList deepCloneList(ArrayList list) {
		if (list != null) {
			ArrayList newList = new ArrayList(list.size());
			for (Iterator i = list.iterator(); i.hasNext();) {
				TnsErrorContainer part = (TnsErrorContainer) i.next();
				// Every element must be a TnsErrorContainer; its own clone supplies the deep copy.
				newList.add(part.clone());
			}
			return newList;
		}
		return null;
	}

	public void addException(Throwable t) {

		// A stack trace is printed only for unchecked throwables, but every throwable is still
		// recorded as a FATAL error at line and column -1.
		if (t instanceof RuntimeException || t instanceof Error) {
			t.printStackTrace();
		}

		if (t instanceof LocaleIndependentException) {
			addError(TnsErrorSeverity.FATAL,
					"com.tibco.xml.tns.messages.Tns",
					"tns_exception", // MESSAGE_KEY
					(LocaleIndependentMessage) t, -1, -1);
		} else {
			// When there is no localized message, the class name becomes the message argument, so
			// the argument is never null.
			String message = t.getLocalizedMessage();
			if (message == null)
				message = t.getClass().getName();
			Object[] args = new Object[] {message};
			addError(TnsErrorSeverity.FATAL,
					"com.tibco.xml.tns.messages.Tns",
					"tns_exception", // MESSAGE_KEY
					args, -1, -1);
		}
	}
}
