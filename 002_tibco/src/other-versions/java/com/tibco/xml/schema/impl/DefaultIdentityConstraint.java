/*
 * Models an identity constraint of an element, with a selector path, a list of field paths and,
 * for a keyref, the constraint it refers to. getIdentifier reads the category as 0 key, 1 keyref
 * and 2 unique. doCheckErrors first resolves the referenced key; if constraint checking is on, it
 * then checks four things. Only a keyref may refer to another constraint, and the referred one
 * must not be a keyref. The field counts must match, and no selector term may be an attribute. The
 * owning DefaultElement sets the context when it clones or resolves its constraints.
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

public class DefaultIdentityConstraint
extends DefaultNamedComponent
implements MutableIdentityConstraint
{
    protected SmElement m_context;
    /**
     * Defaults to 0, so a constraint whose category is never set counts as a key, both here and in
     * DefaultElement's key-first ordering.
     */
    protected int m_category;
    protected Path m_selector;
    protected List m_fields; // List of (Path)
    
    protected SmIdentityConstraint m_referencedKey;

    public DefaultIdentityConstraint()
    {
        // Created empty here, so getFields and the field count in doCheckErrors never meet a null
        // list.
        m_fields = new ArrayList();
    }

    @Override
    public Object clone()
    {
        DefaultIdentityConstraint copy = (DefaultIdentityConstraint) super.clone();
        // The referenced key is replaced by its own clone; it must be a DefaultIdentityConstraint
        // or the cast throws ClassCastException.
        if (m_referencedKey != null) {
            copy.m_referencedKey = (SmIdentityConstraint)
                ((DefaultIdentityConstraint) m_referencedKey).clone();
        }
        return copy;
    }
    
    @Override
    public void assumeNamespace(String aUri) {
        super.assumeNamespace(aUri);
        if (m_referencedKey != null) {
            ((MutableIdentityConstraint) m_referencedKey).assumeNamespace(aUri);
        }
    }


    @Override
    public int getComponentType()
    {
        return 5;
    }

    @Override
    public int getCategory()
    {
        return m_category;
    }

    @Override
    public void setCategory(int category)
    {
        m_category = category;
    }

    @Override
    public SmElement getContext()
    {
        return m_context;
    }

    @Override
    public void setContext(SmElement context)
    {
        m_context = context;
    }

    @Override
    public Path getSelector()
    {
        return m_selector;
    }

    @Override
    public void setSelector(Path selector)
    {
        m_selector = selector;
    }

    @Override
    public Iterator getFields()
    {
        return m_fields.iterator();
    }

    @Override
    public void addField(Path field)
    {
        m_fields.add(field);
    }

    @Override
    public SmIdentityConstraint getReferencedKey()
    {
        return m_referencedKey;
    }

    @Override
    public void setReferencedKey(SmIdentityConstraint key)
    {
        m_referencedKey = key;
    }

    private void resolveReferencedKey(SmSchemaError.Handler acollector, MutableComponentFactory cfactory)
        throws SmException
    {
        if (m_referencedKey != null) {
            // Only a set key is resolved; a keyref whose key was never set keeps null and is then
            // reported by the category check.
            m_referencedKey = (SmIdentityConstraint) resolveAndCheckComponent(m_referencedKey,
                acollector, cfactory);
        }
    }
    

    @Override
    protected void doCheckErrors(SmSchemaError.Handler collector, MutableComponentFactory factory) throws SmException {
        super.doCheckErrors(collector, factory);
        resolveReferencedKey(collector, factory);

        if (!isConstraintChecking(collector)) {
            return;
        }

        // Check category (1 is keyref).
        boolean refer = m_referencedKey != null;
        boolean isKeyref = m_category == 1;

        // An error unless both or neither hold: a keyref with no referenced key, or a key or
        // unique with one, gives one c-props-correct.1 error; only when both hold is the referred
        // category checked.
        if (refer != isKeyref) {
            collector.error(new DefaultSchemaError(this,
                    "#c-props-correct.1 Only keyref-s may contain a referer"));
        } else if (m_referencedKey != null) {
            // check the same-category criterion
            boolean referredIsKeyref = m_referencedKey.getCategory() == 1;
            if (referredIsKeyref) {
                collector.error(new DefaultSchemaError(this,
                    "#c-props-correct.1 Referers must be either unique or key."));
            }
        }
        
        
        // Check field cardinalities.
        if (m_category == 1 && m_referencedKey != null) {
            // Counts the referred fields by walking its iterator; a keyref with 2 fields referring
            // to a key with 3 reports (2) and (3). This check runs even when the referred one was
            // just reported as a keyref.
            int fieldCount = m_fields.size();
            int referredCount = 0;
            for (Iterator referred = m_referencedKey.getFields(); referred.hasNext();) {
                referredCount++;
                referred.next();
            }
            if (fieldCount != referredCount) {
                collector.error(new DefaultSchemaError(this, (new StringBuilder())
                    .append("#c-props-correct.2 The cardinality of the fields of a keyref (")
                    .append(fieldCount)
                    .append(") must equal that of the fields of the referenced key (")
                    .append(referredCount)
                    .append(").")
                    .toString()));
            }
        }
        
        // Check the selector. It must not be an attribute
        Path selector = m_selector;
        // Follows every term through nextTerm and reports once per attribute term, so a path with
        // two attribute terms gives two errors; a null selector is not checked.
        while (selector != null) {
            if (selector.isAttribute()) {
                collector.error(new DefaultSchemaError(this,
                    "#c-selector-xpath.2.1 Selector can't refer to an attribute"));
            }
            selector = selector.nextTerm();
        }
    }

    @Override
    public void accept(SmVisitor visitor)
    throws
        SmException
    {
        visitor.visitIdentityConstraint(this);
    }

    @Override
    public void reportErrors(
        TnsErrorReporter reporter,
        TnsErrorSeverity severity,
        boolean recursive)
    {
        reportOwnErrors(reporter, severity);
        // Besides its own errors, only the referenced key is visited; selector and fields are not.
        if (recursive && m_referencedKey != null) {
            reporter.visitContainer(m_referencedKey, severity, recursive);
        }
    }

    @Override
    public String getIdentifier() {
        String name = getName();
        String label;
        // Any category other than 2 or 0 is labelled keyref: a key named pk gives key "pk", and an
        // unnamed unique gives just unique.
        if (m_category == 2) {
            label = "unique";
        } else if (m_category == 0) {
            label = "key";
        } else {
            label = "keyref";
        }

        if (name != null) {
            return label + " \"" + name + "\"";
        } else {
            return label;
        }
    }
}
