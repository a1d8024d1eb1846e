package com.tibco.xml.schema.impl;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.AtomSequence;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceContext;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.helpers.XmlTypedValueSupport;
import com.tibco.xml.data.primitive.values.XmlUntypedAtomicValue;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * Default implementation of <i>DataComponent</i>.
 */
public abstract class DefaultDataComponent extends DefaultNamedComponent implements MutableDataComponent {

    /**
     * Default value flag.
     */
    protected static final int DEFAULT_VALUE = 0x04;

    /**
     * Fixed value flag.
     */
    protected static final int FIXED_VALUE = 0x08;
    
    /**
     * Data component's type.
     */
    protected SmType m_type;

    /**
     * Flags.
     */
    protected int m_flags;

    /**
     * The data component's value.
     */
    protected XmlTypedValue m_value = AtomSequence.EMPTY;

    /**
     * Schema namespace mappings.
     */
    protected SerializationContext m_context;

    /**
     * Constructs a data component with an expanded name.
     * @param name - the component expanded name.
     */
    public DefaultDataComponent(ExpandedName name) {
        super(name);
    }

    /**
     * Constructs a data component.
     */
    public DefaultDataComponent() {
        super();
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#shallowClone()
     * @inheritDoc
     */
    public MutableComponent shallowClone() {
        // The clone shares the value, context and type objects with this component, so changes to
        // a mutable type show through both.
        DefaultDataComponent clone = (DefaultDataComponent) super.shallowClone();
        clone.m_value = m_value;
        clone.m_context = m_context;
        clone.m_flags = m_flags;
        clone.m_type = m_type;
        return clone;
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#clone()
     * @inheritDoc
     */
    public Object clone() {
        DefaultDataComponent clone = (DefaultDataComponent) super.clone();

        // clone our type if we are not a native schema type.
        if (m_type != null && !m_type.isNative()) {
            // Native types are shared between clones. Any other type is deep-cloned, so a
            // non-native type must be a DefaultComponent or this cast fails.
            clone.m_type = (SmType) ((DefaultComponent) m_type).clone();
        }

        return clone;
    }

    /**
     * @see com.tibco.xml.schema.SmComponent#assumeNamespace
     */
    public void assumeNamespace(String namespace) {
        // A component carrying the "##targetNamespace" placeholder takes on the given namespace.
        // One that is not its schema's top-level component of this name also marks its DesignTime
        // as having unqualified locals.
        if (getNamespace() == "##targetNamespace") {
            // Tell the DesignTime wrapper that local components should not be qualified.
            if (m_schema != null && this != m_schema.getComponent(getName(), getComponentType())) {
                // This assumed local is not a top level component
                DesignTime designTime = getDesignTime();
                if (designTime != null) {
                    designTime.setQualifiedLocalNoNS(true);
                }
            }
            super.assumeNamespace(namespace);
        }

        // A local type follows its owner into the namespace. Global types belong to the schema and
        // are left alone.
        if (m_type != null && !SmSupport.isGlobalComponent(m_type)) {
            // This type is component local.
            ((MutableComponent) m_type).assumeNamespace(namespace);
        }
    }

    /**
     * Retrieves the data components data type.
     * @return - The data components data type.
     */
    public SmType getType() {
        return m_type;
    }

    /**
     * Retrieves the data components current data type.
     * @return - The data components current data type.
     */
    public SmType getCurrentType() {
        return m_type;
    }
    
    /**
     * Sets the data components data type.
     * @param type - the data components data type.
     */
    public void setType(SmType type) {
        m_type = type;
    }

    /**
     * @see com.tibco.xml.schema.SmDataComponent#getDefaultTypedValue()
     * @inheritDoc
     */
    public XmlTypedValue getDefaultTypedValue() {
        // Default and fixed share m_value, and the flag decides which getter exposes it. Clearing
        // one with null empties m_value for both.
        if ((m_flags & DEFAULT_VALUE) != 0) {
            return m_value;
        } else {
            return AtomSequence.EMPTY;
        }
    }

    /**
     * @see com.tibco.xml.schema.build.MutableDataComponent#setDefaultValue
     */
    public void setDefaultValue(String defaultValue) {
        if (defaultValue != null) {
            // Stored untyped; commonChecks later replaces it with the typed result of
            // m_type.validate.
            m_value = new XmlUntypedAtomicValue(defaultValue);
            m_flags |= DEFAULT_VALUE;
        } else {
            m_flags &= ~DEFAULT_VALUE;
            m_value = AtomSequence.EMPTY;
        }
    }

    /**
     * @see com.tibco.xml.schema.SmDataComponent#getFixedTypedValue()
     * @inheritDoc
     */
    public XmlTypedValue getFixedTypedValue() {
        if ((m_flags & FIXED_VALUE) != 0) {
            return m_value;
        } else  {
            return AtomSequence.EMPTY;
        }
    }

    /**
     * @see com.tibco.xml.schema.build.MutableDataComponent#setFixedValue
     */
    public void setFixedValue(String fixedValue) {
        if (fixedValue != null) {
            m_value = new XmlUntypedAtomicValue(fixedValue);
            m_flags |= FIXED_VALUE;
        } else {
            m_flags &= ~FIXED_VALUE;
            m_value = AtomSequence.EMPTY;
        }
    }

    /**
     * @see com.tibco.xml.schema.build.MutableDataComponent#setLexicalContext
     */
    public void setLexicalContext(NamespaceContext context, String defaultLexicalForm) {
        // m_context serializes values in the getters and resolves them in commonChecks. It stays
        // null until this is called.
        m_context = new NamespaceSerializationContext(context);
    }

    /**
     * @see com.tibco.xml.schema.SmDataComponent#getDefaultValue()
     * @inheritDoc
     */
    public String getDefaultValue() {
        if ((m_flags & DEFAULT_VALUE) != 0) {
            // A flagged but empty value reads as null, the same as no default.
            return m_value.isEmpty() ? null : m_value.getSerializedForm(m_context);
        } else {
            return null;
        }
    }

    /**
     * @see com.tibco.xml.schema.SmDataComponent#getFixedValue
     * @inheritDoc
     */
    public String getFixedValue() {
        if ((m_flags & FIXED_VALUE) != 0) {
            return m_value.isEmpty() ? null : m_value.getSerializedForm(m_context);
        } else {
            return null;
        }
    }

    /**
     * Common data component checks for type validity and default/fixed value checks.
     * @param handler - collects any component errors.
     * @param factory - the component factory.
     * @throws SmException If one occurred.
     */
    protected void commonChecks(SmSchemaError.Handler handler, MutableComponentFactory factory) throws SmException {
        if (m_type != null) {
            // A NOTATION based type must carry an enumeration facet somewhere in its derivation chain.
            SmType typ = SmSupport.getNativeType(m_type);
            // Walks from m_type up through its base types and stops before the first native type,
            // so the facet on NOTATION itself never counts. Example: B restricts A, A restricts
            // NOTATION, and A has the enumeration; the check finds it on the second step.
            if (typ != null && "NOTATION".equals(typ.getName())) {
                boolean foundEnumFacet = false;
                typ = m_type;
                do {
                    if (typ.getFacet(SmTypeFacet.FACET_ENUM_NAME) != null) {
                        foundEnumFacet = true;
                        break;
                    }
                    typ = typ.getBaseType();
                } while (typ != null && !typ.isNative());
                if (!foundEnumFacet) {
                    handler.error(
                        new DefaultSchemaError(this, "enumeration-required-notation", null));
                }
            }

            // The value checks run only when a default or fixed value was set.
            if (!m_value.isEmpty()) {
                // check ID type
                if (SmSupport.isEqualOrDerived(m_type, XSDL.ID)) {
                    // Component type 2 selects the attribute message; elements report type 1.
                    boolean attr = (getComponentType() == 2);
                    handler.error(new DefaultSchemaError(this,
                        (attr) ? "a-props-correct-id" : "e-props-correct-id", null));
                }
    
                // A type that already has errors is not used for validation, so the value gets no
                // second error from the same cause.
                if (!m_type.hasErrors(TnsErrorSeverity.ERROR, false)) {
                    try {
                        // Check that default/fixed value is allowed for m_type and assign the typed
                        // value.
                        m_value = m_type.validate(m_value, m_context);
                    } catch (SimpleTypeCompilerException ste) {
                        // invalid value type
                        boolean attr = (getComponentType() == 2);
                        String errString;
                        if ((m_flags & DEFAULT_VALUE) != 0) {
                            errString = (attr) ? "a-props-correct-2-default" : "e-props-correct-2-default";
                        } else if ((m_flags & FIXED_VALUE) != 0) {
                            errString = (attr) ? "a-props-correct-2-fixed" : "e-props-correct-2-fixed";
                        } else {
                            // A non-empty value with neither flag set is not reported as a schema
                            // error; it escapes as an unchecked exception.
                            throw new RuntimeWrapException(ste);
                        }
                        handler.error(new DefaultSchemaError(this, errString
                                , new Object[] {XmlTypedValueSupport.getDisplayString(m_value), ste}
                        ));
                    }
                }
            }
        }
    }
}
