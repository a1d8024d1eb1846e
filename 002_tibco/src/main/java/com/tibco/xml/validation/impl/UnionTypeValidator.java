/*
 * Checks text against a union simple type by handing it to the leaf validator of each member type,
 * in the order getMemberTypes yields them. The union's own lexical facets are checked only after a
 * member accepts the value, and typed input is first turned back into text.
 */
package com.tibco.xml.validation.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmType;

import java.util.Iterator;

/**
 * Validates a value against a simpleType variety='union' by trying each
 * member type in turn and returning the first successful result.
 */
class UnionTypeValidator extends SimpleTypeValidatorBase {

    private static final XmlTypedValueValidator INSTANCE = new UnionTypeValidator();

    private UnionTypeValidator() {
    }

    public static final XmlTypedValueValidator getInstance() {
        return INSTANCE;
    }

    public XmlTypedValue validate(SmType parseType, SerializationContext ctx, String val) throws SimpleTypeCompilerException {
        SimpleTypeCompilerException error = null;
        Iterator membersIter = parseType.getMemberTypes();
        // Failing here also means the do-while body always runs at least once.
        if (!membersIter.hasNext()) {
            // A union without member types cannot be validated.
            throw formatError(24);
        }

        do {
            SmType memberType = (SmType) membersIter.next();
            XmlTypedValueValidator memberValidator = LeafValidator.getLeafValidator(memberType);
            if (memberValidator == null) {
                // A member with no leaf validator aborts the whole union with error 19 naming the
                // union; later members are not tried.
                throw formatError(19, parseType.getName());
            }
            try {
                XmlTypedValue result = memberValidator.validate(memberType, ctx, val);
                // Because this call is inside the try, a SimpleTypeCompilerException from the
                // union's facets is handled like a member rejection and the next member is tried.
                applyLexicalSpaceFacets(parseType, val);
                return result;
            } catch (SimpleTypeCompilerException e) {
                // Only the latest failure is kept, so when every member rejects the value, the
                // last member's error is thrown.
                error = e;
            }

        } while (membersIter.hasNext());

        if (error != null) {
            throw error;
        }
        throw new RuntimeException();
    }

    public XmlTypedValue validate(SmType parseType, SerializationContext ctx, XmlTypedValue val) throws SimpleTypeCompilerException {
        // The typed value is serialized with the same context and validated as fresh text, so
        // member order decides again.
        return validate(parseType, ctx, val.getSerializedForm(ctx));
    }


}
