/*
 * Presents a schema-model provider as a schema space: lookups ask the provider first and fall back
 * to a DefaultSchemaSpace created in the constructor. That default space also holds the policy,
 * the error handler, DTDs and any schemas added locally. Adding a schema is refused when the
 * provider already serves its namespace, so provider schemas are not shadowed. Every other
 * operation is passed to the default space, except the three iterators, which return empty.
 */
package com.tibco.xml.schema.parse;

import com.tibco.util.coll.Iterators;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmSchemaSpace;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;

import java.util.Iterator;

/**
 * 
 *  A schema space that looks up a particular schema
 *  in a provider by namespace.
 *  If that fails then the it looks in the
 *  DefaultSchemaSpace (which is where the policy is
 *  specified.)
 * 
 */
class ProviderSchemaSpace implements SmSchemaSpace {
   
   /**
    * Queried on every get and add, and set only in the constructor.
    */
   private SchemaModelProvider provider ;
   /**
    * Holds all local state; each instance creates its own, so two instances built on the same
    * provider share none of it.
    */
   private SmSchemaSpace defaultSpace;
   
   
   
   public ProviderSchemaSpace(SchemaModelProvider provider ) {
      super();
      this.provider = provider;
      this.defaultSpace = new DefaultSchemaSpace();
      }
   
   
   
   /* (non-Javadoc)
    * @see com.tibco.xml.schema.SmSchemaSpace#get(java.lang.String)
    */
   public SmSchema get(String namespaceUri) {
      // A non-null provider result wins, so a locally added schema for the same namespace is never
      // returned here. Only a null from the provider falls through to the default space, which may
      // also return null.
      SmSchema result = provider.getSchema(namespaceUri);
      if (result == null ) {
         result = defaultSpace.get(namespaceUri);
         }
      return result;
      }
   
   public void setPolicy(String abbrev, String namespaceUri) {
      defaultSpace.setPolicy(abbrev, namespaceUri);
   }
   
   public boolean isPolicySet(String abbrev) {
      return defaultSpace.isPolicySet(abbrev);
   }

   public String getPolicy(String abbrev) {
      return defaultSpace.getPolicy(abbrev);
   }

   public void setErrorHandler(SmSchemaError.Handler handler) {
      defaultSpace.setErrorHandler(handler);
   }

   public SmSchemaError.Handler getErrorHandler() {
      return defaultSpace.getErrorHandler();
   }

   public void add(SmSchema schema, String namespaceUri) throws SmException {
      // The check keys on schema.getNamespace(). If the provider returns any schema for that
      // namespace, nothing is stored and SmException is raised.
      if (provider.getSchema(schema.getNamespace())==null) {
         defaultSpace.add(schema, namespaceUri);
      } else {
         throw new SmException("already existing "+ schema.getNamespace());
      }
   }

   public void add(SmSchema schema) throws SmException {
    if (provider.getSchema(schema.getNamespace())==null) {
          defaultSpace.add(schema);
    } else {
          throw new SmException("already existing "+ schema
                          .getNamespace());
       }
   }

   public void addXDR(SmSchema xdrSchema, String namespaceUri) throws SmException {
    // Stored in the default space with no provider check, unlike the two add methods above.
    defaultSpace.add(xdrSchema, namespaceUri);
   }

   public void addDTD(SmSchema dtdSchema, String systemId) throws SmException {
      defaultSpace.addDTD(dtdSchema, systemId);
   }

   public SmSchema remove(SmSchema schema) {
      // Removal only reaches the default space, so schemas served by the provider cannot be
      // removed through this class.
      return defaultSpace.remove(schema);
   }

   public SmSchema remove(String namespaceUri) {
       return defaultSpace.remove(namespaceUri);
   }

   public SmSchema removeDTD(String systemId) {
      return defaultSpace.removeDTD(systemId);
   }

   public void add(SmSchemaSpace space) {
    defaultSpace.add(space);
   }

   public boolean remove(SmSchemaSpace space) {
      return defaultSpace.remove(space);
   }

   public SmSchema getDTD(String systemId) {
      return defaultSpace.getDTD(systemId);
   }

   public String getPreferredPrefix(String namespaceUri) {
      return defaultSpace.getPreferredPrefix(namespaceUri);
   }

   /**
    * the result of this call is not meaningful
    * since the schemas are brought in on demand from the
    * provider.
    */
   public Iterator schemaIterator() {
      return Iterators.EMPTY;
   }
   
   /**
    * the result of this call is empty
    */
   public Iterator schemaSpaceIterator() {
      return Iterators.EMPTY;
   }

   /**
    * the result of this call is empty
    */
   public Iterator dtdIterator() {
      return Iterators.EMPTY;
   }

}
