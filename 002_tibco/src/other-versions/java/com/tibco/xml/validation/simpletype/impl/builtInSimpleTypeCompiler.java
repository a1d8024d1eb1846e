/*
 * Compiles values of built-in simple types by passing them to the shared LeafValidator. The string
 * form wraps the caller's resolver in a PrefixResolvingSerializationContext and accepts only a
 * single atomic result. The typed form passes the caller's context straight through and returns
 * whatever the validator produces.
 */
package com.tibco.xml.validation.simpletype.impl;

import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompiler;
import com.tibco.xml.channel.simpletypecompiler.SimpleTypeCompilerException;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.SerializationContext;
import com.tibco.xml.data.primitive.XmlAtomicValue;
import com.tibco.xml.data.primitive.XmlTypedValue;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.validation.impl.LeafValidator;

/**
 * An implementation of the SimpleTypeCompiler interface for the
 * XML Schema built-in types.
 */
public class builtInSimpleTypeCompiler implements SimpleTypeCompiler {

  /**
   * @see SimpleTypeCompiler#compile(SmSchema, SmType, PrefixToNamespaceResolver, String)
   */
  public XmlAtomicValue compile(SmSchema schema, SmType type, PrefixToNamespaceResolver resolver, String value) throws SimpleTypeCompilerException {
    // LeafValidator takes a SerializationContext, but callers of this method supply only a prefix
    // resolver, so the resolver is wrapped first.
    PrefixResolvingSerializationContext context = new PrefixResolvingSerializationContext(resolver);
    XmlTypedValue typedValue = LeafValidator.getInstance().validate(type, context, value);
    // A list-type value with two items validates to two atoms, skips this branch and reaches the
    // exception; only a singleton is returned, as its atom 0.
    if (typedValue.isSingleton()) {
      return typedValue.getAtom(0);
    }
    // The message names the offending input; the code passed along is an empty string.
    throw new SimpleTypeCompilerException(new Exception("Compiled type value, " + value + " is not an atomic value."), "");
  }

  /**
   * @see SimpleTypeCompiler#compile(SmSchema, SmType, SerializationContext, XmlTypedValue)
   */
  public XmlTypedValue compile(SmSchema schema, SmType type, SerializationContext context, XmlTypedValue typedValue) throws SimpleTypeCompilerException {
    return LeafValidator.getInstance().validate(type, context, typedValue);
  }

  /**
   * Returns null because one instance serves many schema types rather than a single named one.
   */
  public ExpandedName getSchemaTypeName() {
    // No specific schema type.
    return null;
  }

}
