package com.tibco.xml.tns.parse.helpers;

import com.tibco.util.Debug;
import com.tibco.util.RuntimeWrapException;
import com.tibco.util.message.LocalizedException;
import com.tibco.util.coll.BasicIterator;
import com.tibco.util.coll.Iterators;
import com.tibco.util.localization.LocaleIndependentMessage;
import com.tibco.xml.tns.TargetNamespaceProvider;
import com.tibco.xml.tns.TnsErrorContainer;
import com.tibco.xml.tns.parse.TnsError;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.impl.TnsErrorImpl;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The default implementation of TnsErrorContainer.
 *
 */
public abstract class TnsErrorContainerImpl implements TnsErrorContainer {

    /**
     * Indexes into m_errors. Errors go to the slot of the current stage.
     */
    protected static final int PARSE_STAGE=0;
    protected static final int RESOLUTION_STAGE=1;
    
    /**
     * Null until the first error is stored. Each slot stays null until its stage receives an
     * error.
     */
    protected ArrayList[] m_errors;

    /**
     * Decides which slot new errors go into and how many stages hasErrors and reportOwnErrors
     * read.
     */
    private int currentStage = PARSE_STAGE;
    
    /**
     * Creates and adds a TnsError to this container, using the supplied params.
     * @return the new error.
     */
    public TnsError addError(TnsErrorSeverity severity, String msgCategory, String msgText, int line, int column) {
        return storeError(new TnsErrorImpl(severity, msgCategory, msgText, line, column));
    }

    public TnsError addError(TnsErrorSeverity severity, String msgCategory, String msgText, Object[] substitutions, int line, int column) {
        return storeError(new TnsErrorImpl(severity, msgCategory, msgText, substitutions, line, column));
    }

    public TnsError addError(TnsErrorSeverity severity, String msgCategory, String msgText, LocaleIndependentMessage message, int line, int column) {
        return storeError(new TnsErrorImpl(severity, msgCategory, msgText, message, line, column));
    }
    
    /**
     * Stores the error in the list of the current stage.
     * @return the same error
     */
    private TnsError storeError(TnsError error) {
        if (m_errors == null) {
            // Length RESOLUTION_STAGE+1, which is 2, so both stages have a slot. Only the current
            // stage's list is created.
            m_errors=new ArrayList[RESOLUTION_STAGE+1];
            m_errors[currentStage]=new ArrayList(1);
        }
        else if (m_errors[currentStage]==null) {
            m_errors[currentStage] = new ArrayList(1);     
        }   
        m_errors[currentStage].add(error);
        return error;
    }
    
    /**
     * Returns an iterator over this fragment's own errors having the specified severity threshold.
     * @return an iterator of all errors above the given severity, on this fragment.
     */
    protected Iterator getErrors(TnsErrorSeverity severityThreshold) {
        // Reads both slots. filterBySeverity treats a null slot as empty.
        if (m_errors==null)
            return Iterators.EMPTY;
        return Iterators.combine(filterBySeverity(m_errors[PARSE_STAGE],severityThreshold),
                                filterBySeverity(m_errors[RESOLUTION_STAGE],severityThreshold));
    }

    public String toString() {
        return getIdentifier();
    }
    
    /**
     * Returns true iff this component has any errors (or non-resolution errors)
     * @return true iff there are any errors of the specified severity or worse
     */
    protected boolean hasErrors(TnsErrorSeverity minSeverity) {
        if (m_errors!=null) {
            // Stages after currentStage are skipped, so while at the parse stage only parse errors
            // count.
            for (int stage=0;stage<=currentStage;stage++) {
                if (m_errors[stage]!=null) {
                    for (int i=0,size=m_errors[stage].size();i<size;i++) {
                        TnsError err=(TnsError) m_errors[stage].get(i); 
                        // A result of 0 or more means the same or worse. For example, minSeverity
                        // ERROR matches ERROR and FATAL but not WARNING.
                        if (err.getSeverity().compareTo(minSeverity)>=0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * @param includeFragments
     * @return true iff this component (not including/including fragments as specified) has any errors of or worse than specified severity.
     */
    public boolean hasErrors(TnsErrorSeverity minSeverity,boolean includeFragments) {
        if (includeFragments) {
            return finalHasErrors(minSeverity,includeFragments);
        }
        else {
            return hasErrors(minSeverity);
        }
    }

    protected final boolean finalHasErrors(TnsErrorSeverity minSeverity,boolean includeFragments) {
        try {
            // Runs the full reportErrors walk with a probe that throws on the first error it gets.
            // That cuts the walk short. A walk that finishes means no matching error.
            reportErrors(errorProbe,minSeverity,includeFragments);
            return false;
        }
        catch (RuntimeException x) {
            // Matched by identity so that any other RuntimeException from the walk still
            // propagates.
            if (x==stopException) {
                return true;
            }
            else {
                throw x;
            }
        }
    }
    
    /**
     * Allocated once and used only as a signal. A reportErrors implementation that catches
     * RuntimeException would swallow it, and hasErrors would then return false.
     */
    private static final RuntimeException stopException=new RuntimeException();
    private static final TnsErrorReporter errorProbe=new TnsErrorReporter() {
        public void reportError(TnsError error) {
            throw stopException;
        }
    };
    
    /**
     * Reports this container's own errors to the given reporter.
     * @param reporter
     * @param minSeverity
     */
    protected void reportOwnErrors(TnsErrorReporter reporter,TnsErrorSeverity minSeverity) {
        if (m_errors!=null) {
            for (int stage=0;stage<=currentStage;stage++) {
                if (m_errors[stage]!=null) {
                    for (int i=0,size=m_errors[stage].size();i<size;i++) {
                        TnsError err=(TnsError) m_errors[stage].get(i); 
                        if (err.getSeverity().compareTo(minSeverity)>=0) {
                            reporter.reportError(err);
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Returns the errors of at least the given severity, as collected through reportErrors.
     * @param minSeverity minimum severity of error to be returned
     * @param includeFragments passed along to reportErrors
     * @return an iterator over TnsErrors. 
     */
    public Iterator getErrors(TnsErrorSeverity minSeverity, boolean includeFragments) {
        return finalGetErrors(minSeverity,includeFragments);
    }

    /**
     * Collects into a fresh collector on every call, in the order reportErrors visits.
     */
    protected final Iterator finalGetErrors(TnsErrorSeverity minSeverity,boolean includeFragments) {
        final TnsErrorCollector collector=new TnsErrorCollector();
        reportErrors(collector,minSeverity,includeFragments);
        return collector.iterator();
    }
    
    /**
     * Reports this container's errors to the given reporter, recursively iff requested.
     * @param reporter
     * @param minSeverity
     * @param deep
     */
    public abstract void reportErrors(TnsErrorReporter reporter,TnsErrorSeverity minSeverity, boolean deep);

    /**
     * Skips errors below the threshold lazily. Size is captured when the iterator is created, so
     * errors added later are not seen.
     */
    private static Iterator filterBySeverity(final ArrayList warnings, final TnsErrorSeverity threshold) {
        if (warnings==null)
            return Iterators.EMPTY;
        return new BasicIterator() {
            {
                init();
            }
            final int size=warnings.size();
            int index=0;
            protected Object getNext() {
                while (index<size) {
                    TnsError w=(TnsError) warnings.get(index++);
                    if (w.getSeverity().compareTo(threshold)>=0) {
                        return w;
                    }
                }
                // No matching error remains.
                return null;
            }

            private final void init() {
            }
            
        };
    }

    /**
     * Resets to the parse stage.
     * 
     * Clears the resolution errors of this component.
     * 
     * @see com.tibco.xml.tns.TnsErrorContainer#unresolve()
     */
    public void unresolve() {
        // Only resolution errors are dropped. Parse errors survive.
        if (m_errors!=null) {
            if (m_errors[RESOLUTION_STAGE]!=null) {
                m_errors[RESOLUTION_STAGE].clear();
                m_errors[RESOLUTION_STAGE]=null;
            }
        }
        currentStage=PARSE_STAGE;
    }

    /**
     * Check if resolved.
     * 
     * @see com.tibco.xml.tns.TnsErrorContainer#isResolved()
     */
    public boolean isResolved() {
        return currentStage==RESOLUTION_STAGE;
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.TnsErrorContainer#resolveAndCheck(com.tibco.xml.tns.TargetNamespaceProvider)
     */
    public void resolveAndCheck(TargetNamespaceProvider nsContext) {
        // Errors added after this call are stored in the resolution slot.
        currentStage=RESOLUTION_STAGE;
    }

    public String getIdentifier() {
        return getClass().getName();
    }
    
    /* (non-Javadoc)
     * @see java.lang.Object#clone()
     */
    public Object clone() {
        // Cloning is only expected at the parse stage.
        Debug.assertTrue(currentStage==PARSE_STAGE);
        try {
            TnsErrorContainerImpl obj=(TnsErrorContainerImpl) super.clone();
            if (m_errors!=null) {
                // New lists per stage, but the TnsError objects inside are shared with the
                // original.
                obj.m_errors=new ArrayList[m_errors.length];
                for (int i=0;i<m_errors.length;i++) {
                    if (m_errors[i]!=null) {
                        obj.m_errors[i]=(ArrayList) m_errors[i].clone();
                    }
                }
            }
            return obj;
            
        } catch (CloneNotSupportedException e) {
            throw new RuntimeWrapException("could not clone",e);
        }
    }

    /**
     * Each element must be a TnsErrorContainer and is cloned on its own. A null list gives null.
     */
    protected static ArrayList deepCloneList(ArrayList list) {
        if (list!=null) {
            ArrayList clone=new ArrayList(list.size());
            for (Iterator iter=list.iterator();iter.hasNext();) {
                clone.add(((TnsErrorContainer)iter.next()).clone());
            }
            return clone;
        }
        return null;
    }
    
    public void addException(Throwable cause) {
        // Unchecked throwables also print a stack trace to standard error, besides being recorded.
        if (cause instanceof RuntimeException || cause instanceof Error) {
            cause.printStackTrace();
        }
        // Every exception is recorded as FATAL with line and column -1. A LocalizedException is
        // passed as the message object itself.
        if (cause instanceof LocalizedException) {
            addError(TnsErrorSeverity.FATAL, 
                "com.tibco.xml.tns.messages.Tns","tns_exception",(LocaleIndependentMessage) cause,-1,-1);
        }
        else {
            String msg=cause.getLocalizedMessage();
            // Falls back to the class name when the throwable has no message.
            if (msg==null) {
                msg=cause.getClass().getName();
            }
            addError(TnsErrorSeverity.FATAL, 
                "com.tibco.xml.tns.messages.Tns","tns_exception",new Object[]{msg},-1,-1);
        }
    }
}
