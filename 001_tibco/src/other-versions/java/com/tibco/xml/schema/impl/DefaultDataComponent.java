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
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.SmTypeFacet;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.DesignTime;
import com.tibco.xml.schema.build.MutableComponent;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableDataComponent;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.tns.parse.TnsErrorSeverity;

/**
 * Abstract root class for data components.
 * 
 */
public abstract class DefaultDataComponent extends DefaultNamedComponent implements MutableDataComponent {
    protected SmType m_type;

    /**
     * The "lexical" value for the 'default' or 'fixed' value of this data component, or the abstract value (untyped atomic sequence)
     * for the 'fixedvalue'
     * e.g. could be something like a qname if value was defined in the context of some namespace declaration.
     */
    protected XmlTypedValue m_value = AtomSequence.EMPTY;

    /**
     * The lexical context of this components 'value', 'default' or 'fixed' value.
     * Principally this will be for evaluating that 'lexical' value, in the case of qnames etc..
     */
    protected SerializationContext m_context;

    /** Additional data component state: the DEFAULT_VALUE and FIXED_VALUE flags */
    protected int m_flags;
    
    /**
     * Flag bits in m_flags. Default and fixed share the single m_value slot; the flag decides
     * which getter returns it.
     */
    protected static final int DEFAULT_VALUE = 0x04;
    protected static final int FIXED_VALUE = 0x08;

    
    public DefaultDataComponent(ExpandedName name) {
        super(name);
    }
    
    public DefaultDataComponent() {
        super();
    }

    /**
     * @see com.tibco.xml.schema.build.MutableComponent#shallowClone()
     */
    public MutableComponent shallowClone() {
        // A shallow clone shares the type with the original, whereas clone() copies a non-native
        // type.
        DefaultDataComponent clone = (DefaultDataComponent)super.shallowClone();
        clone.m_value = m_value;
        clone.m_context = m_context;
        clone.m_flags = m_flags;
        clone.m_type = m_type;
        return clone;
    }
    
    public Object clone() {
        DefaultDataComponent clone = (DefaultDataComponent) super.clone();

        // clone the type also
        if (m_type != null && (!m_type.isNative())) {
            clone.m_type = (SmType) ((DefaultComponent) m_type).clone();
        }
        
        return clone;
    }
    
    public void assumeNamespace(String namespace) {
        // Only the "##targetNamespace" placeholder is replaced. A local declaration (not the
        // schema's global component with this name) is also marked in its design-time data.
        if (getNamespace() == "##targetNamespace") {
            // check that this is a 'local' element, and not the global element
            if ((m_schema != null) && (this != m_schema.getComponent(getName(), getComponentType()))) { 
                DesignTime dt = getDesignTime();
                if (dt != null) {
                    dt.setQualifiedLocalNoNS(true);
                }
            }
            // set the namespace
            super.assumeNamespace(namespace);
        }
        
        // components in element / attribute form have their namespace changed to match their containers.
        if (m_type != null && !SmSupport.isGlobalComponent(m_type)) {
            ((MutableComponent)m_type).assumeNamespace(namespace);
        }
    }
    
    public SmType getType() {
        return m_type;
    }
    
    public SmType getCurrentType() {
        return m_type;
    }
    
    public void setType(SmType td) {
        m_type = td;
    }
    
    public XmlTypedValue getDefaultTypedValue() {
        // Example: after setFixedValue("5"), this returns EMPTY while getFixedTypedValue holds
        // "5".
        return ((m_flags & DEFAULT_VALUE) != 0) ? m_value : AtomSequence.EMPTY;
    }
    
    /**
     * Stored untyped until commonChecks validates it. Passing null clears only this flag but
     * empties m_value, which also empties the other kind's value.
     */
    public void setDefaultValue(String value) {
        if (value != null) {
            m_value = new XmlUntypedAtomicValue(value);
            m_flags |= DEFAULT_VALUE;
        } else {
            m_flags &= ~DEFAULT_VALUE;
            m_value = AtomSequence.EMPTY;
        }
    }
    
    public XmlTypedValue getFixedTypedValue() {
        return ((m_flags & FIXED_VALUE) != 0) ? m_value : AtomSequence.EMPTY;
    }
    
    public void setFixedValue(String value) {
        if (value != null) {
            m_value = new XmlUntypedAtomicValue(value);
            m_flags |= FIXED_VALUE;
        } else {
            m_flags &= ~FIXED_VALUE;
            m_value = AtomSequence.EMPTY;
        }
    }
    
    public void setLexicalContext(NamespaceContext resolver, String defaultNamespace) {
        m_context = new SimpleSerializationContext(resolver);
    }
    
    public String getDefaultValue() {
        if ((m_flags & DEFAULT_VALUE) != 0) {
            // Serialized through the lexical context, so QName values keep the prefixes in scope
            // where they were declared. A set flag with an empty value gives null.
            return !m_value.isEmpty() ? m_value.getSerializedForm(m_context) : null;
        }
        return null;
    }
    
    public String getFixedValue() {
        if ((m_flags & FIXED_VALUE) != 0) {
            return !m_value.isEmpty() ? m_value.getSerializedForm(m_context) : null;
        }
        return null;
    }
    
    public abstract int getComponentType();

    public abstract void accept(SmVisitor v) throws SmException;
    
    /**
     * Runs a number of common schema checks.
     * 
     * @param handler the error handler
     * @param f the component factory
     * 
     * @throws SmException if error handling fails
     */
    protected void commonChecks(SmSchemaError.Handler handler, MutableComponentFactory f) 
    throws SmException {
        // With no type there is nothing to check.
        if (m_type == null) {
            return;
        }
        
        // a NOTATION based type must declare an enumeration
        SmComponent d = SmSupport.getNativeType(m_type);
        // A NOTATION-based type must carry an enumeration facet somewhere along its base chain.
        if (d != null && "NOTATION".equals(d.getName())) {
            // look for an enumeration facet along the base type chain
            SmType td = m_type;
            loop: for (;;) {
                SmTypeFacet sf = td.getFacet(SmTypeFacet.FACET_ENUM_NAME);
                if (sf != null) {
                    break loop;
                }

                // The walk stops at the first missing or native base, and that base's facets are
                // not examined.
                td = td.getBaseType();
                if (td == null || td.isNative()) {
                    handler.error(new DefaultSchemaError(this, "enumeration-required-notation", null));
                    break loop;
                }
            }
        }
        
        if (!m_value.isEmpty()) {
            // ID-typed data components may have no default or fixed value; type 2 selects the
            // attribute error key.
            if (SmSupport.isEqualOrDerived(m_type, XSDL.ID)) {
                boolean isAttribute = (getComponentType() == 2);
                handler.error(new DefaultSchemaError(this, 
                        isAttribute ? "a-props-correct-id" : "e-props-correct-id", null));
            }

            // Validation is skipped when the type itself has errors. On success m_value is
            // replaced by the validated value, and later reads see that form.
            if (!m_type.hasErrors(TnsErrorSeverity.ERROR, false)) {
                // check that the value is valid, and store the value after validation, for
                // future use of semantic values
                try {
                    m_value = m_type.validate(m_value, m_context);
                } catch (SimpleTypeCompilerException e) {
                    boolean isAttribute = (getComponentType() == 2);
                    String name;
                    if ((m_flags & DEFAULT_VALUE) != 0) {
                        name = isAttribute ? "a-props-correct-2-default" : "e-props-correct-2-default";
                    } else if ((m_flags & FIXED_VALUE) != 0) {
                        name = isAttribute ? "a-props-correct-2-fixed" : "e-props-correct-2-fixed";
                    } else {
                        // With neither flag set there is no matching error key, so the exception
                        // is rethrown unchecked.
                        throw new RuntimeWrapException(e);
                    }
                    handler.error(new DefaultSchemaError(this, name, 
                            new Object[] { XmlTypedValueSupport.getDisplayString(m_value), e }));
                }
            }
        } 
    }
}
