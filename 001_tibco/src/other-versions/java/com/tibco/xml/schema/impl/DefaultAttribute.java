/*
 * Attribute declaration whose error check first resolves its type and, when constraint checking is
 * on, runs the shared checks plus two naming rules. Error reporting also descends into a type that
 * is not global.
 */
package com.tibco.xml.schema.impl;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableAttribute;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.tns.parse.TnsErrorSeverity;
import com.tibco.xml.tns.parse.helpers.TnsErrorReporter;

/**
 * The default modifiable implementation of an attribute declaration.
 */
public class DefaultAttribute
    extends DefaultDataComponent
    implements MutableAttribute {

    public int getComponentType() {
        return 2;
    }

    protected void doCheckErrors(SmSchemaError.Handler handler, MutableComponentFactory factory)
        throws SmException {
        super.doCheckErrors(handler, factory);
        // The field is overwritten with the result before any check, so commonChecks and later
        // reportErrors work on what resolveAndCheckComponent returned.
        m_type = (SmType) resolveAndCheckComponent(m_type, handler, factory);
        if (isConstraintChecking(handler)) {
            commonChecks(handler, factory);

            SmFlavor flavor = m_schema.getFlavor();
            // The xmlns name is rejected only when the schema flavor defines a namespace; with a
            // null flavor namespace this check is skipped.
            if ("xmlns".equals(getName()) && flavor.getNamespace() != null) {
                handler.error(new DefaultSchemaError(
                        this, "#no-xmlns Attributes cannot be named 'xmlns'"));
            }
            // An attribute in the xsi namespace must be one predefined by the schema flavor.
            if ("http://www.w3.org/2001/XMLSchema-instance".equals(getNamespace()) && flavor.getPredefinedAttribute(getName()) == null) {
                handler.error(new DefaultSchemaError(
                        this, "#no-xsi Only the predefined attributes belong to the \"http://www.w3.org/2001/XMLSchema-instance\" namespace"));
            }
        }
    }
    
    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitAttribute(this);
    }

    /**
     * For example, an attribute named id yields: attribute "id".
     */
    public String getIdentifier() {
        return "attribute \"" + getName() + "\"";
    }

    public void reportErrors(
        TnsErrorReporter visitor,
        TnsErrorSeverity severity,
        boolean full) {

        super.reportErrors(visitor, severity, full);
        // Only a full report visits the type, and only when it is not global, so global types are
        // never visited from here.
        if (full && m_type != null && !SmSupport.isGlobalComponent(m_type)) {
            visitor.visitContainer(m_type, severity, full);
        }
    }

    public DefaultAttribute () {
    }

    public DefaultAttribute(ExpandedName name) {
        super(name);
    }

    public DefaultAttribute(String namespace, String name) {
        super(ExpandedName.makeName(namespace, name));
    }

}
