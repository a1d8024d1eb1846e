package com.tibco.xml.schema.xtype.helpers;

import com.tibco.xml.data.primitive.PrefixToNamespaceResolver;
import com.tibco.xml.data.primitive.XmlConvention;
import com.tibco.xml.schema.SmComponentProviderEx;
import com.tibco.xml.schema.SmSequenceTypeBundle;
import com.tibco.xml.schema.xtype.SmSequenceTypeCompilerException;

/**
 * Compiles the text of a sequence type against the components of a schema.
 */
interface SmSequenceTypeCompiler {
    /**
     * @param resolver resolves the prefixes used in the text
     * @param convention the lexical convention of names
     * @param provider supplies the named schema components
     * @param stype the sequence type text
     */
    public SmSequenceTypeBundle compile(PrefixToNamespaceResolver resolver, XmlConvention convention,
            SmComponentProviderEx provider, String stype) throws SmSequenceTypeCompilerException;
}
