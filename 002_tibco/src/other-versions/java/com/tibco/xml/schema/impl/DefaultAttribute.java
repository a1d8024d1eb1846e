/*
 * Attribute declaration that can be built and then checked. doCheckErrors runs the inherited
 * checks and resolves the type reference. When constraint checking is on, it also runs the common
 * checks and two naming rules. The name xmlns is refused when the flavor has a namespace. The
 * schema-instance namespace is refused unless the flavor predefines that attribute. Error
 * reporting also descends into the type when the type is local.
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
 * SmAttribute implementation
 * 
 */
public class DefaultAttribute extends DefaultDataComponent 
        implements MutableAttribute {

    public DefaultAttribute() {
    }

    public DefaultAttribute(ExpandedName name) {
        super(name);
    }

    public DefaultAttribute(String namespace, String name) {
        super(ExpandedName.makeName(namespace, name));
    }

    public int getComponentType() {
        return 2;
    }

    protected void doCheckErrors(SmSchemaError.Handler errHandler,
            MutableComponentFactory in_fact) throws SmException {
        // The inherited checks run first, before the type is resolved.
        super.doCheckErrors(errHandler, in_fact);

        // Resolution happens before the constraint-checking gate, so m_type is replaced by the
        // resolved component even when constraint checks are off.
        m_type = (SmType) resolveAndCheckComponent(m_type, errHandler, in_fact);
        
        // With constraint checking off, the common checks and both naming rules are skipped.
        if (!isConstraintChecking(errHandler)) {
            return;
        }
        
        commonChecks(errHandler, in_fact);

        SmFlavor flavor = m_schema.getFlavor();
        
        // An attribute must not be named "xmlns".
        if ("xmlns".equals(getName())
                && flavor.getNamespace() != null) {
            // Reported only when the flavor's namespace is non-null; otherwise an attribute may be
            // named xmlns.
            errHandler.error(new DefaultSchemaError(this,
                    "#no-xmlns Attributes cannot be named 'xmlns'"));
        }
        
        // Only the flavor's predefined attributes may use the
        // schema-instance namespace.
        if ("http://www.w3.org/2001/XMLSchema-instance".equals(
                getNamespace())
                && flavor.getPredefinedAttribute(getName()) == null) {
            // For example, an attribute named foo in this namespace is reported unless the
            // flavor's getPredefinedAttribute("foo") returns non-null.
            errHandler.error(new DefaultSchemaError(this,
                    "#no-xsi Only the predefined attributes belong to the \""
                            + "http://www.w3.org/2001/XMLSchema-instance" + "\" namespace"));
        }

    }

    public void accept(SmVisitor v) throws SmException {
        v.visitAttribute(this);
    }

    public void reportErrors(TnsErrorReporter r, TnsErrorSeverity severity, boolean doChildren) {
        super.reportErrors(r, severity, doChildren);
        // The type is visited only when doChildren is true, the type is non-null and it is not
        // global.
        if (doChildren && m_type!=null && !SmSupport.isGlobalComponent(m_type)) {
            // Only local types are visited here
            r.visitContainer(m_type, severity, doChildren);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.schema.SmComponent#getIdentifier()
     */
    public String getIdentifier() {
        // For example, an attribute named lang gives: attribute "lang".
        return "attribute \"" + getName() + '"';
    }

}
