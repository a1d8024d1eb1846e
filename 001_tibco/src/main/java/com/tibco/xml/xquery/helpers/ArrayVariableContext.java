package com.tibco.xml.xquery.helpers;

import com.tibco.xml.channel.variable.IndexedVariableProvider;
import com.tibco.xml.channel.variable.VariableContext;
import com.tibco.xml.channel.variable.VariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;

/**
 * A {@link VariableContext}/{@link IndexedVariableProvider} implementation against arrays,
 * searched linearly.
 */
public final class ArrayVariableContext implements VariableContext, IndexedVariableProvider {

    /**
     * Clear everything out, so start anew.
     */
    public void reset() {
        // The arrays are kept, so old values stay referenced until they are overwritten.
        scopeDepth = -1;
        count = 0;
    }

    /**
     * Begin a new scope. Variables introduced within this scope will be able to shadow
     * outer variables, and will be invisible once this {@link #popScope()} is invoked.
     */
    public void pushScope() {
        ++scopeDepth;

        // The outermost scope always starts at index 0, so scopeMarks[0] is never written.
        if (scopeDepth == 0) {
            // top level. Don't bother pushing a mark. Just accept the 0.
            return;
        }
        // subsequent levels: create a mark and push it.
        if (scopeMarks == null) {
            // Marks are indexed by depth from 1. When depth reaches the length (for example, 8
            // with length 8), the array doubles to 16.
            scopeMarks = new int[8];
        } else if (scopeDepth >= scopeMarks.length) {
            // we need a larger array.
            int[] tmp= scopeMarks;
            scopeMarks= new int[scopeMarks.length*2];
            System.arraycopy(tmp, 0, scopeMarks, 0, tmp.length);
        }
        // Records where this scope's variables begin; popScope truncates back to this count.
        scopeMarks[scopeDepth] = count;
    }

    public void popScope() {
        // Must match a pushScope. At depth 0 all variables are dropped. Below depth 0 this fails
        // on scopeMarks.
        if (scopeDepth == 0) {
            count = 0;
        } else {
            count = scopeMarks[scopeDepth];
        }
        scopeDepth--;
    }

    private int[] scopeMarks;
    private int scopeDepth = -1;

    /**
     * Append-only. Setting an existing name adds a new entry that shadows the old one until its
     * scope is popped.
     */
    public void setVariableValue(ExpandedName name, XmlSequence value) {
        if (name == null) {
            throw new IllegalArgumentException("name is null");
        }
        // Null is rejected so that a null result from getVariableValue always means not found.
        if (value == null) {
            throw new IllegalArgumentException("value is null");
        }
        if (names == null) {
            // rather crude initial sizing
            names = new ExpandedName[8];
            values = new XmlSequence[8];
        } else if (count >= names.length) {
            // an array is full. Resize.
            ExpandedName[] tmpNames = names;
            names = new ExpandedName[names.length*2];
            System.arraycopy(tmpNames, 0, names, 0, tmpNames.length);
            XmlSequence[] tmpValues = values;
            values = new XmlSequence[values.length*2];
            System.arraycopy(tmpValues, 0, values, 0, tmpValues.length);
        }
        names[count] = name;
        values[count] = value;
        ++count;
    }

    public XmlSequence getVariableValue(ExpandedName name) {
        // go backwards so we get shadowing behaviour for free.
        for (int i = count-1; i >= 0 ; i -= 1) {
            // Compares names by reference, so localName and namespaceURI strings must be the same
            // instances (for example, interned). Equal but distinct strings do not match.
            if (name.localName == names[i].localName && name.namespaceURI == names[i].namespaceURI) {
                return values[i];
            }
        }
        // The parent is consulted only when no local entry matches.
        if (parent != null) {
            return parent.getVariableValue(name);
        }
        return null;
    }

    public XmlSequence getVariableSequence(int index) {
        // The index is relative to the start of the current scope. For example, at depth 2 with
        // mark 5, index 1 reads values[6]. The parent is never consulted, and there is no check
        // against count.
        return values[index + (scopeDepth > 0 ? scopeMarks[scopeDepth] : 0)];
    }

    public XmlSequence getVariableSequenceAt(int index) {
        // Absolute index across all scopes, ignoring scope marks.
        return values[index];
    }

    public boolean containsKey(ExpandedName name) {
        // go backwards so we get shadowing behaviour for free.
        for (int i = count-1; i >= 0 ; i -= 1) {
            if (name.localName == names[i].localName && name.namespaceURI == names[i].namespaceURI) {
                return true;
            }
        }
        if (parent != null) {
            return parent.containsKey(name);
        }
        return false;
    }

    /**
     * The array of names.
     */
    private ExpandedName[] names;

    /**
     * The array of values;
     */
    private XmlSequence[] values;

    /**
     * The number of variables stored.
     */
    private int count = 0;

    /**
     * The parent variable provider, if any.
     */
    private final VariableProvider parent;

    public ArrayVariableContext() {
        parent = null;
    }

    /**
     * The parent is searched after this context's own entries, by name only.
     */
    public ArrayVariableContext(VariableContext parent) {
        this.parent = parent;
    }
}
