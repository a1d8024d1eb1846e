/*
 * Mutable set of eight independent boolean options, each with a getter and a setter; no flag here
 * affects another. Strict, typed, checked, trimmed, lazy and unique start true, while ordered and
 * pooled start false.
 */
package com.tibco.xml.xquery.expr;

/**
 * ExprEnvironment.getFlags lazily creates an instance with these defaults. A setter change is
 * visible to every holder of that same instance.
 */
public final class ExprFlags {

    private boolean strict = true;

    private boolean ordered = false;

    private boolean typed = true;

    private boolean checked = true;

    private boolean trimmed = true;

    private boolean lazy = true;

    private boolean pooled = false;

    private boolean unique = true;

    public boolean isOrdered() {
        return ordered;
    }

    public void setOrdered(final boolean ordered) {
        this.ordered = ordered;
    }

    public boolean isTyped() {
        return typed;
    }

    public void setTyped(final boolean typed) {
        this.typed = typed;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(final boolean checked) {
        this.checked = checked;
    }

    public boolean isLazy() {
        return lazy;
    }

    public void setLazy(final boolean lazy) {
        this.lazy = lazy;
    }

    public boolean isPooled() {
        return pooled;
    }

    public void setPooled(final boolean pooled) {
        this.pooled = pooled;
    }

    public boolean isStrict() {
        return strict;
    }

    public void setStrict(boolean strict) {
        this.strict = strict;
    }

    public boolean isTrimmed() {
        return trimmed;
    }

    public void setTrimmed(boolean trimmed) {
        this.trimmed = trimmed;
    }

    public void setUnique(final boolean unique) {
        this.unique = unique;
    }

    public boolean isUnique() {
        return this.unique;
    }

}
