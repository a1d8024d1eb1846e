/*
 * Wraps a schema type for checking simple values, given either as strings or as already typed
 * values, and turns compiler failures into ValueParseException. The constructor also works out
 * once whether the type is an ID or an IDREF-like type. It exposes the type's atomic type only
 * when the type's validator is atomic and has no facets.
 */
package com.tibco.xml.validation.state.glue;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.data.primitive.XmlUberType;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSupport;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.impl.DefaultType;
import com.tibco.xml.validation.exception.ValidationExceptionBase;
import com.tibco.xml.validation.exception.ValueParseException;
import com.tibco.xml.validation.impl.AtomicTypeValidator;
import com.tibco.xml.validation.impl.TypedValueValidator;

public class TypeValidator
{
    
    /**
     * The constructor casts to DefaultType, so any other SmType implementation throws
     * ClassCastException.
     */
    private final DefaultType type;
    public final boolean isId;
    public final boolean isIdRef;
    /**
     * Non-null only when the validator is an AtomicTypeValidator with no facets; otherwise null.
     */
    public final XmlUberType atomicType;

    public XmlTypedValue validateString(String string, SerializationContext context)
        throws ValidationExceptionBase
    {
        try {
            return this.type.getValidator().validate(type, context, string);
        } catch (SimpleTypeCompilerException e) {
            // The exception carries the original string, the type and the compiler's error code.
            throw new ValueParseException(string, type, e.getCode(), e.getMessage());
        }
    }

    public XmlTypedValue validateTyped(XmlTypedValue typedValue, SerializationContext context)
        throws ValidationExceptionBase
    {
        try {
            return this.type.getValidator().validate(type, context, typedValue);
        } catch (SimpleTypeCompilerException e) {
            // The failing typed value is serialized with the same context so it can be reported.
            throw new ValueParseException(typedValue.getSerializedForm(context), type, e.getCode(), e.getMessage());
        }
    }

    public TypeValidator(SmType smType)
    {
        this.type = (DefaultType) smType;
        TypedValueValidator validator = this.type.getValidator();
        if (validator instanceof AtomicTypeValidator && ((AtomicTypeValidator) validator).hasNoFacets()) {
            this.atomicType = this.type.getAtomicType();
        } else {
            this.atomicType = null;
        }
        isId = SmSupport.typeIsID(smType);
        // isIdRef ends up true if any of three tests holds: typeIsIDREF, a native type named
        // IDREFS, or a list whose member type is named IDREF. Both name checks ignore case.
        boolean thisIsIdRef = SmSupport.typeIsIDREF(smType);
        SmComponent nativeType = SmSupport.getNativeType(smType);
        if (nativeType != null && nativeType.getName().compareToIgnoreCase("IDREFS") == 0) {
            thisIsIdRef = true;
        }
        SmComponent listMember = SmSupport.getListTypeMember(smType);
        if (listMember != null ){
            String listMemberName =  listMember.getName();
            // A list member without a name is skipped.
            if (listMemberName!= null && listMemberName.compareToIgnoreCase("IDREF") == 0) {
                thisIsIdRef = true;
            }
        }
        isIdRef = thisIsIdRef;
    }

}
