/*
 * Walks an included schema and moves each component owned by the visited schema over to the target
 * schema. visitSchema records the schema being walked, so visitComponent can tell its own
 * components from those belonging to other schemas.
 */
package com.tibco.xml.schema.parse.xsd;

import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.build.MutableComponent;

class SchemaReassignVisitor extends SmVisitor.Default {

    protected SmSchema currentSchema;
    protected SmSchema targetSchema;

    SchemaReassignVisitor(SmSchema targetSchema) {
        this.targetSchema = targetSchema;
    }

    @Override
    public void visitSchema(SmSchema subSchema) throws SmException {
        currentSchema = subSchema;
        super.visitSchema(subSchema);
    }

    @Override
    public void visitComponent(SmComponent comp) throws SmException {
        // Identity comparison, so components owned by any other schema keep their owner.
        if (currentSchema == comp.getSchema()) {
            ((MutableComponent)comp).setSchema(targetSchema);
        }
    }
}
