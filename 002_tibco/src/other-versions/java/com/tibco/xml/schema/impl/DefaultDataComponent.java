/*
 * Stores a type and one value slot for data components, with two flag bits saying whether the slot
 * is a default or a fixed value. The setters keep the text as an untyped atomic value;
 * commonChecks later validates it against the type and replaces it with the typed result, and also
 * reports ID-derived types carrying a value, NOTATION types without an enumeration, and values
 * that fail validation. assumeNamespace passes a new namespace on to a local anonymous type, and
 * both clone methods carry the value, context, flags and type.
 */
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

public abstract class DefaultDataComponent extends DefaultNamedComponent implements MutableDataComponent {                                     

    /**
     * Both bits share m_value, so the slot holds whichever value was set last; clearing either bit
     * empties m_value even when the other bit stays set.
     */
    protected static final int DEFAULT_VALUE = 0x4;
    protected static final int FIXED_VALUE = 0x8;
   
    protected SmType m_type;
    protected int m_flags;
   
    /**
     * Empty until a default or fixed value is set; commonChecks may replace it with the typed
     * value returned by validation.
     */
    protected XmlTypedValue m_value = AtomSequence.EMPTY;
    /**
     * Prefix snapshot taken by setLexicalContext, used both to serialise the value and to validate
     * it.
     */
    protected SerializationContext m_context;
           

    public DefaultDataComponent(ExpandedName id) {
        super(id);
    }

    public DefaultDataComponent() {
    }

    /**
     * Clone the shallow stuff.
     * @see com.tibco.xml.schema.impl.DefaultNamedComponent#shallowClone()
     */
    @Override
    public MutableComponent shallowClone() {
        // The copy shares the same value, context and type objects rather than duplicating them.
        DefaultDataComponent c = (DefaultDataComponent) super.shallowClone();
        c.m_value = m_value;
        c.m_context = m_context;
        c.m_flags = m_flags;
        c.m_type = m_type;
        return c;
    }
   
    @Override
    public Object clone() {
        DefaultDataComponent copy = (DefaultDataComponent) super.clone();
        // A non-native type is cloned so the copy gets its own type; native types stay shared, and
        // the cast requires the type to be a DefaultComponent.
        if (m_type !=null  && !m_type.isNative()) copy.m_type = (SmType) ((DefaultComponent) m_type).clone();
        
        return copy;
    }
    
    @Override
    public void assumeNamespace(String namespace) {
        // Only a component still holding the ##targetNamespace marker adopts the new namespace; if
        // the schema's registered component under this name is a different object, its design time
        // is first marked qualified-local-no-NS.
        if (getNamespace()=="##targetNamespace") {
            // Check to see if the original anonoymous type is still around,
            // if it is, then these design-specific properties can die.
            if (m_schema!=null && this != m_schema.getComponent(getName(), getComponentType())) {
                // A design time hack to make sure really broken anonymous types don't get
                // their original design namespace and get picked up by fixed code as new ns
                // components rather than retaining their noNS status which will break.
                DesignTime dt = getDesignTime();
                if (dt!=null) {
                    dt.setQualifiedLocalNoNS(true);
                }                
            }
            super.assumeNamespace(namespace);
        }
            
        // Take it that the type is anonymous and local
        if (m_type != null && !SmSupport.isGlobalComponent(m_type)) {
            ((MutableComponent) m_type).assumeNamespace(namespace);
        }
    }    
   
    public SmType getType() {
        return m_type;
    }

    public SmType getCurrentType() {
        return m_type;
    }

    public void setType(SmType type) {
        m_type = type;
    }

    public XmlTypedValue getDefaultTypedValue() {
        if ((m_flags & DEFAULT_VALUE) != 0) {
            return m_value;
        } else {
            return AtomSequence.EMPTY;
        }
    }

    public void setDefaultValue(String v) {
        if (v != null) {
            m_value = new XmlUntypedAtomicValue(v);
            m_flags |= DEFAULT_VALUE;
        } else {
            m_flags &= ~DEFAULT_VALUE;
            m_value = AtomSequence.EMPTY;
        }
    }

    public XmlTypedValue getFixedTypedValue() {
        if ((m_flags & FIXED_VALUE) != 0) {
            return m_value;
        } else {
            return AtomSequence.EMPTY;
        }
    }

    public void setFixedValue(String v) {
        if (v != null) {
            m_value = new XmlUntypedAtomicValue(v);
            m_flags |= FIXED_VALUE;
        } else {
            m_flags &= ~FIXED_VALUE;
            m_value = AtomSequence.EMPTY;
        }
    }
   
    public void setLexicalContext(NamespaceContext prefixContext, String defaultNamespace) {
        // The default namespace argument is not used; only the prefix context is kept.
        m_context=new SnapshotSerializationContext(prefixContext);
    }

    public String getDefaultValue() {
        if ((m_flags & DEFAULT_VALUE) != 0) {
            // An empty slot gives null; otherwise the value is serialised with the stored context,
            // and getFixedValue below works the same way.
            return m_value.isEmpty() ? null : m_value.getSerializedForm(m_context);
        } else {
            return null;
        }
    }

    public String getFixedValue() {
        if ((m_flags & FIXED_VALUE) != 0) {
            return m_value.isEmpty() ? null : m_value.getSerializedForm(m_context);
        } else {
            return null;
        }
    }
   
    // ********************************** checking **********************************

    protected void commonChecks(SmSchemaError.Handler handler, MutableComponentFactory componentFactory) throws SmException {
        if (m_type != null) {
            SmType t = SmSupport.getNativeType(m_type);
            // For a NOTATION-based type the walk starts at m_type and follows base types until a
            // native type, looking for an enumeration facet; for example a restriction of NOTATION
            // with an enumeration passes, while NOTATION used directly is reported.
            if (t != null && "NOTATION".equals(t.getName())) {
                // See if an enumeration facet is present.
                boolean enumOkIfFound = false;
                SmType bt = m_type;
                do {
                    if (bt.getFacet(SmTypeFacet.FACET_ENUM_NAME) != null) {
                        enumOkIfFound = true;
                        break;
                    }
                    bt = bt.getBaseType();
                } while (bt != null && !bt.isNative());
                if (!enumOkIfFound) {
                    handler.error(new DefaultSchemaError(this, "enumeration-required-notation", null));
                }
            }

            // 3.7.4 : Element Declaration Rules (Schema Component Rules).  
            if (!m_value.isEmpty()) {
                if (SmSupport.isEqualOrDerived(m_type, XSDL.ID)) {
                    // component type 2 is an attribute
                    boolean isAttribute = getComponentType() == 2;
                    handler.error(new DefaultSchemaError(this, isAttribute ? "a-props-correct-id" : "e-props-correct-id", null));
                }
                
                // Validation is skipped when the type itself has errors, which avoids a second
                // report for a type already known to be broken.
                if (!m_type.hasErrors(TnsErrorSeverity.ERROR, false)) {
                    // 3.11.6 : (Schema Component Rules)
                    try {
                        m_value = m_type.validate(m_value, m_context);
                    } catch (SimpleTypeCompilerException e) {
                        boolean isAttribute = getComponentType() == 2;
                        String id;
                        // The error id comes from the flag that is set, default first; with
                        // neither flag the exception is rethrown wrapped. The report shows the
                        // unvalidated value together with the exception.
                        if ((m_flags & DEFAULT_VALUE) != 0) {
                            id = isAttribute ? "a-props-correct-2-default" : "e-props-correct-2-default";
                        } else if ((m_flags & FIXED_VALUE) != 0) {
                            id = isAttribute ? "a-props-correct-2-fixed" : "e-props-correct-2-fixed";
                        } else {
                            throw new RuntimeWrapException(e);
                        }
                        handler.error(new DefaultSchemaError(this, id, new Object[] {XmlTypedValueSupport.getDisplayString(m_value), e}));
                    }
                }
            }
        }
    }

}
