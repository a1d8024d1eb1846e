/*
 * Singleton static-variable provider that declares no variables, used as the default by
 * StaticArgsImpl.
 */
package com.tibco.xml.xquery;

import com.tibco.xml.channel.variable.StaticVariableProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.schema.SmSequenceType;

class EmptyStaticVariables implements StaticVariableProvider {
    private static final StaticVariableProvider instance = new EmptyStaticVariables();


    private EmptyStaticVariables() {
        super();
    }


    public static StaticVariableProvider getInstance() {
        return instance;
    }

    /**
     * Every name is unknown, so the type is always null and containsKey always false.
     */
    public SmSequenceType getVariableType(final ExpandedName varName) {
        return null;
    }

    public boolean containsKey(final ExpandedName variableName) {
        return false;
    }
}
