/*
 * Attribute declaration that resolves its type and applies attribute-specific schema constraints.
 * doCheckErrors runs the superclass checks, replaces m_type with the resolved component, and stops
 * unless constraint checking is on. Otherwise it runs the common checks, then rejects the name
 * xmlns and undeclared names in the XMLSchema-instance namespace. reportErrors also visits a
 * non-global type, so that type's errors are reported inside this attribute.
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
 * Default implementation of SmAttribute.
 */
public class DefaultAttribute extends DefaultDataComponent implements MutableAttribute {

    public DefaultAttribute() {
    }

    public DefaultAttribute(ExpandedName name) {
        super(name);
    }

    public DefaultAttribute(String namespace, String localName) {
        super(ExpandedName.makeName(namespace, localName));
    }

    @Override
    public int getComponentType() {
        // Component type 2 is the code that DefaultAttributeGroup.isIdAttribute tests to recognise
        // attributes.
        return 2;
    }

    @Override
    protected void doCheckErrors(SmSchemaError.Handler errorHandler, MutableComponentFactory factory) throws SmException {
        super.doCheckErrors(errorHandler, factory);

        // Resolution happens before the constraint gate, so the type is resolved even when
        // constraint checking is off.
        m_type = (SmType) resolveAndCheckComponent(m_type, errorHandler, factory);

        if (!isConstraintChecking(errorHandler)) return;

        commonChecks(errorHandler, factory);

        // The schema flavor supplies both the namespace test for the xmlns rule and the list of
        // predefined attributes for the XMLSchema-instance rule.
        SmFlavor flavor = m_schema.getFlavor();

      // #no-xmlns
      if ("xmlns".equals(getName()) &&
          flavor.getNamespace() != null) {
        errorHandler.error(new DefaultSchemaError(
                this,
                "#no-xmlns Attributes cannot be named 'xmlns'")); //$NON-NLS-1$
      }

        // src-attribute - constraint #2
        if ("http://www.w3.org/2001/XMLSchema-instance".equals(getNamespace()) &&
                flavor.getPredefinedAttribute(getName()) == null) {
            // #no-xsi
            errorHandler.error(new DefaultSchemaError(this,
                                                      "#no-xsi Only the predefined attributes belong to the \"http://www.w3.org/2001/XMLSchema-instance\" " + //$NON-NLS-1$
                                                      "namespace")); //$NON-NLS-1$
        }
    }

    public void accept(SmVisitor visitor) throws SmException {
        visitor.visitAttribute(this);
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.helpers.TnsStubItem#reportErrors(com.tibco.xml.tns.parse.helpers.TnsErrorReporter, com.tibco.xml.tns.parse.TnsErrorSeverity, boolean)
     */
    public void reportErrors(TnsErrorReporter errorReporter, TnsErrorSeverity threshold, boolean visit) {
        super.reportErrors(errorReporter, threshold, visit);
        // Only a non-null type that is not a global component is visited as a container of this
        // attribute.
        if (visit && (m_type != null) && !SmSupport.isGlobalComponent(m_type)) {
            errorReporter.visitContainer(m_type, threshold, visit);
        }
    }

    /* (non-Javadoc)
     * @see com.tibco.xml.tns.parse.helpers.TnsStubItem#getIdentifier()
     */
    public String getIdentifier() {
        // For example, an attribute named lang gives the identifier attribute "lang".
        return "attribute \""+getName()+'"'; //$NON-NLS-1$
    }

}
