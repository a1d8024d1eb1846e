/*
 * Models an identity constraint whose category code reads as key (0), unique (2) or keyref (any
 * other value, with 1 used in the checks). It holds its context element, a selector path, ordered
 * field paths and, for a keyref, the referenced key. During schema checking the inherited checks
 * run first, then the referenced key is resolved, and when constraint checking is on the category,
 * field count and selector are validated. Cloning, namespace assumption and recursive error
 * reporting all descend into the referenced key, while the context is set by the owning element.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.schema.SmElement;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmIdentityConstraint;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableIdentityConstraint;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *  Default implementation of IdentityConstraint component
 */
public class DefaultIdentityConstraint
    extends DefaultNamedComponent
    implements MutableIdentityConstraint
{
    
    /**
     * Set by the owning element when it clones or resolves its constraints, so it refers to that
     * element rather than to any earlier owner.
     */
    protected SmElement m_context;
    protected int m_category;
    /**
     * Head of a chain of terms reached through nextTerm; doCheckErrors inspects each term.
     */
    protected Path m_selector;
    // need order to be preserved
    protected List /* of Path */ m_fields = new ArrayList();
    protected SmIdentityConstraint m_referencedKey;
    
    public Object clone() {
        DefaultIdentityConstraint result = (DefaultIdentityConstraint)super.clone();
        // The referenced key is copied too, so a cloned keyref does not share its referee with the
        // original; the cast requires it to be a DefaultIdentityConstraint.
        if (m_referencedKey != null) {
            result.m_referencedKey = (SmIdentityConstraint)
                ((DefaultIdentityConstraint)m_referencedKey).clone();
        }
        // m_context not cloned, this is handled specially
        return result;
    }

    public void assumeNamespace(String namespace) {
        super.assumeNamespace(namespace);
        if (m_referencedKey != null) {
            ((MutableIdentityConstraint)m_referencedKey).assumeNamespace(namespace);
        }
    }

    public int getComponentType() {
        return 5;
    }
    
    public int getCategory() {
        return m_category;
    }
    
    public void setCategory(int value) {
        m_category = value;
    }
    
    public SmElement getContext() {
        return m_context;
    }
    
    public void setContext(SmElement value) {
        m_context = value;
    }
    
    public Path getSelector() {
        return m_selector;
    }

    public void setSelector(Path value) {
        m_selector = value;
    }

    public Iterator getFields() {
        return m_fields.iterator();
    }

    public void addField(Path value) {
        m_fields.add(value);
    }

    public SmIdentityConstraint getReferencedKey() {
        return m_referencedKey;
    }
    
    public void setReferencedKey(SmIdentityConstraint value) {
        m_referencedKey = value;
    }

    /**
     * Replaces a reference with the resolved constraint, so the checks below read its real
     * category and fields.
     */
    private void resolveReferencedKey(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
        if (m_referencedKey != null) {
            m_referencedKey = (SmIdentityConstraint)resolveAndCheckComponent(
                m_referencedKey, handler, factory);
        }
    }

    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
        super.doCheckErrors(handler, factory);
        resolveReferencedKey(handler, factory);

        if (!isConstraintChecking(handler)) {
            return;
        }
        // #c-props-correct.1: only keyrefs (category 1) have a referenced key
        boolean hasReferee = m_referencedKey != null;
        boolean isRef = m_category == 1;
        // Category and referee must agree: a key or unique with a referenced key, or a keyref
        // without one, is an error.
        if (hasReferee != isRef) {
            handler.error(new DefaultSchemaError(this,
                "#c-props-correct.1 Only keyref-s may contain a referer"));
        }
        else if (hasReferee) {  // m_category is keyref
            // A keyref may point only at a key or unique, never at another keyref.
            if (m_referencedKey.getCategory() == 1) {
                handler.error(new DefaultSchemaError(this,
                    "#c-props-correct.1 Referers must be either unique or key."));
            }
        }
        /*
        #c-props-correct.2
        If the {category} is keyref, the cardinality of the {fields} must equal
        that of the {fields} of the {referenced key}.
        */
        if (m_category == 1 && m_referencedKey != null) {
            // getFields yields only an iterator, so the referee's field count comes from stepping
            // through it; for example, 2 local fields against 3 gives a message citing (2) and
            // (3).
            Iterator reffe = m_referencedKey.getFields();
            int referreeCardinality = 0;
            while (reffe.hasNext()) {
                referreeCardinality++;
                reffe.next();
            }
            if (m_fields.size() != referreeCardinality) {
                handler.error(new DefaultSchemaError(this,
                    "#c-props-correct.2 The cardinality of the fields of a keyref (" +
                    m_fields.size() + ") must equal that of the fields of the referenced key (" +
                    referreeCardinality + ")."));
            }
        }
        
        // Each attribute term in the selector chain raises its own error, so a selector with two
        // attribute steps reports twice.
        for (Path selector = m_selector; selector != null; selector = selector.nextTerm()) {
            if (selector.isAttribute()) {
                handler.error(new DefaultSchemaError(this,
                    "#c-selector-xpath.2.1 Selector can't refer to an attribute"));
            }
        }
    }

    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitIdentityConstraint(this);
    }

    /**
     * Recursive reporting visits the referenced key whenever one is set, without checking whether
     * it is global.
     */
    public void reportErrors(TnsErrorReporter reporter, TnsErrorSeverity minSeverity, boolean recursive) {
        reportOwnErrors(reporter, minSeverity);
        if (recursive) {
            if (m_referencedKey != null) {
                reporter.visitContainer(m_referencedKey, minSeverity, recursive);
            }
        }
    }

    public String getIdentifier() {
        String name = getName();
        // Example: category 2 named u1 gives unique "u1"; an unnamed category 0 gives just key;
        // category 5 would read as keyref.
        String cat = (m_category == 2) ? "unique" :
            ((m_category == 0) ? "key" : "keyref");
        
        if (name != null) {
            StringBuffer sb = new StringBuffer();
            sb.append(cat).append(" \"").append(name).append("\"");
            return sb.toString();
        }
        else {
            return cat;
        }
    }
}
