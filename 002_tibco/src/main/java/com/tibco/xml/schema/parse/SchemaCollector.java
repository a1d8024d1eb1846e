/*
 * Records every schema passed to putSchema in arrival order and forwards each one, with its name,
 * to an optional next handler. The collected list is read back through schemaIterator and emptied
 * with clear.
 */
package com.tibco.xml.schema.parse;

import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Collects schemas as they are added and passes them on to the next handler.
 */
class SchemaCollector implements SchemaModelHandler {
   
   List schemas = new ArrayList();
   SchemaModelHandler next;
   
   public void putSchema(String name, SmSchema schema) {
      // The schema is added before it is forwarded, so it is kept even if the next handler throws.
      schemas.add(schema);
      if (next != null) {
         this.next.putSchema(name,schema);
      }
   }

   public SchemaCollector(SchemaModelHandler next) {
      this.next = next;
      schemas.clear();
   }
   
   public void clear() {
      schemas.clear();
   }
   
   public Iterator schemaIterator() {
      return schemas.iterator();
   }


}
