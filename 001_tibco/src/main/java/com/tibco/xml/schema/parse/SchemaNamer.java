package com.tibco.xml.schema.parse;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;

/**
 * <code>SchemaNamer</code> sets the owner schema on every visited
 * component that does not have one yet.
 */
public class SchemaNamer extends SmVisitor.Default {

    protected SmSchema m_schema;

    /**
     * Only a missing owner is filled in; a component already tied to a schema keeps its owner. The
     * component must be mutable for the cast to succeed.
     */
    public void visitComponent(SmComponent comp) {
        if(comp.getSchema() == null){
            ((MutableComponent)comp ).setSchema(m_schema);
        }
    }

    public SchemaNamer(SmSchema schema){
        m_schema = schema;
    }
}
