/*
 * Per-compilation state shared by code that walks an expression tree: an error list plus optional
 * maps keyed by Expr for types, function contexts, names and prefixes. The type, function and
 * prefix maps stay null until enabled, and recording into a disabled map does nothing. Names need
 * no enabling, because their map is created on first record. Errors are kept only while
 * collectErrors is true. getRecordedType, getRecordedFunction, getPrefix and getNames read their
 * map directly, so the matching map must be enabled, or a name recorded, before they are called,
 * or they throw NullPointerException.
 */
package com.tibco.xml.xquery.expr;

import com.tibco.xml.schema.SmSequenceType;
import com.tibco.xml.schema.sequence.StandardSequenceTypes;

import java.util.HashMap;

public final class ExprEnvironment {

    private boolean lenient;

    private boolean collectErrors;

    /**
     * Never null and never replaced, so getErrors and getErrorCount always work, returning an
     * empty list and 0 when nothing was kept.
     */
    private ErrorList errors = new DefaultErrorList();

    private HashMap prefixMap;

    private HashMap functionMap;

    private HashMap typeMap;

    private HashMap nameMap;

    private SmSequenceType rootType;

    private boolean recordTypes;

    private ExprFlags flags;

    public void setCollectErrors(final boolean collectErrors) {
        this.collectErrors = collectErrors;
    }

    public boolean hasPrefixMap() {
        return this.prefixMap != null;
    }

    public void setRecordTypes(final boolean b) {
        this.recordTypes = b;
    }

    /**
     * Will start to record prefixes if true.
     * 
     * @param b
     */
    public void enablePrefixMap(final boolean b) {
        // Enabling always installs a new empty map, so any prefixes recorded earlier are dropped.
        // The same holds for the function and type maps below.
        if (b) {
            this.prefixMap = new HashMap();
        } else {
            this.prefixMap = null;
        }
    }

    /**
     * Will start to record function names if true.
     * 
     * @param b
     */
    public void enableFunctionMap(final boolean b) {
        if (b) {
            this.functionMap = new HashMap();
        } else {
            this.functionMap = null;
        }
    }

    /**
     * Will start to record types if true.
     * 
     * @param b
     */
    public void enableTypeMap(final boolean b) {
        if (b) {
            this.typeMap = new HashMap();
        } else {
            this.typeMap = null;
        }
    }

    public void setRootType(final SmSequenceType rootType) {
        this.rootType = rootType;
    }

    public SmSequenceType getRootType() {
        return this.rootType;
    }

    /**
     * With collectErrors false the error is dropped silently and the error count does not change.
     */
    public void addError(final ExprException2 e) {
        if (collectErrors) {
            this.errors.add(e);
        }
    }

    public void addError(final ErrorList other) {
        if (collectErrors) {
            this.errors.addAll(other);
        }
    }

    public ErrorList getErrors() {
        return this.errors;
    }

    public int getErrorCount() {
        return this.errors.size();
    }

    /**
     * Returns t unchanged so a caller can record and return a type in one expression.
     */
    public SmSequenceType recordType(final Expr key, SmSequenceType t) {
        if (this.typeMap != null) {
            typeMap.put(key, t);
        }
        return t;
    }

    public void recordFunction(final Expr key, final ExprContext2 ctx) {
        if (this.functionMap != null) {
            functionMap.put(key, ctx);
        }
    }

    /**
     * A key with no entry, or one mapped to null, yields anyItemType. typeMap must have been
     * enabled.
     */
    public SmSequenceType getRecordedType(final Expr key) {
        SmSequenceType t = (SmSequenceType) typeMap.get(key);
        if (t == null) {
            t = StandardSequenceTypes.anyItemType;
        }
        return t;
    }

    public ExprContext2 getRecordedFunction(final Expr key) {
        return (ExprContext2) functionMap.get(key);
    }

    /**
     * A later call for the same key replaces the earlier label.
     */
    public void recordName(final Expr key, final String label) {
        if (this.nameMap == null) {
            this.nameMap = new HashMap();
        }
        if (nameMap != null) {
            nameMap.put(key, label);
        }
    }

    public void recordPrefix(final Expr key, final String prefix) {
        // Null prefixes are not stored, so getPrefix returns null for them just as it does for
        // unrecorded keys.
        if (prefixMap != null && prefix != null) {
            prefixMap.put(key, prefix);
        }
    }

    public String getName(final Expr key) {
        if (this.nameMap == null) {
            return null;
        }
        return (String) this.nameMap.get(key);
    }

    public boolean hasName(final Expr key) {
        if (this.nameMap == null) {
            return false;
        }
        return this.nameMap.containsKey(key);
    }

    public boolean isRecordTypes() {
        return this.recordTypes;
    }

    public String getPrefix(final Expr key) {
        return (String) prefixMap.get(key);
    }

    /**
     * Labels come in HashMap order, one per recorded key, so equal labels under different keys
     * repeat. A name must have been recorded first.
     */
    public String[] getNames() {
        return (String[]) nameMap.values().toArray(new String[0]);
    }

    public boolean isLenient() {
        return lenient;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    /**
     * Creates default flags on first call. After setFlags(null), the next call creates a new
     * default instance.
     */
    public ExprFlags getFlags() {
        if (flags == null) {
            flags = new ExprFlags();
        }
        return flags;
    }

    public void setFlags(ExprFlags flags) {
        this.flags = flags;
    }

}
