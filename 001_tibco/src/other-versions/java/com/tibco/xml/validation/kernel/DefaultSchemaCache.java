/*
 * Caches SmSchema objects by key for one document. putSchema stores a schema in a HashMap.
 * getSchema tries three sources in order: that map, then a NativeSchemaProvider, then the delegate
 * given to setSchemaModelProvider. It returns the first non-null result, or null if all three give
 * nothing. startDocument and endDocument clear only the map, so the native and delegate lookups
 * stay available across documents. removeSchema and getAllSchemas give direct access to the map,
 * and all three channel names resolve to the object itself with mode 1.
 */
package com.tibco.xml.validation.kernel;

import com.tibco.xml.channel.boundary.DocumentBoundaryHandler;
import com.tibco.xml.runtime.ChannelComponent;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.schema.test.DumpSchemaModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Caches schema instances for the current document.
 */
public class DefaultSchemaCache
    implements ChannelComponent, SchemaModelHandler, SchemaModelProvider, SchemaModelConsumer, DocumentBoundaryHandler {

  public static final String CHANNEL_HANDLER = "SchemaModelHandler";
  public static final String CHANNEL_PROVIDER = "SchemaModelProvider";
  public static final String CHANNEL_BOUNDARY = "DocumentBoundaryHandler";

  public Object getChannel(String name) {
    // Each of the three names returns this same instance.
    if (name.equals(CHANNEL_HANDLER))
      return this;
    if (name.equals(CHANNEL_PROVIDER))
      return this;
    if (name.equals(CHANNEL_BOUNDARY))
      return this;
    throw new IllegalArgumentException(getClass().getName() + ".getChannel('" + name + "')");
  }

  public String getChannelType(String name) {
    if (name.equals(CHANNEL_HANDLER))
      return "com.tibco.xml.schema.channel.runtime.SchemaModelPutConnectionBuilder";
    if (name.equals(CHANNEL_PROVIDER))
      return "com.tibco.xml.schema.channel.runtime.SchemaModelGetConnectionBuilder";
    if (name.equals(CHANNEL_BOUNDARY))
      return "com.tibco.xml.channel.boundary.runtime.DocumentBoundaryConnectionBuilder";
    throw new IllegalArgumentException(getClass().getName() + ".getChannelType('" + name + "')");
  }

  public int getChannelMode(String name) {
    if (name.equals(CHANNEL_HANDLER))
      return 1;
    if (name.equals(CHANNEL_PROVIDER))
      return 1;
    if (name.equals(CHANNEL_BOUNDARY))
      return 1;
    throw new IllegalArgumentException(getClass().getName() + ".getChannelMode('" + name + "')");
  }

  public String[] getChannelNames() {
    return new String[] { CHANNEL_HANDLER, CHANNEL_PROVIDER, CHANNEL_BOUNDARY };
  }

  public DefaultSchemaCache() {
  }

  public void startDocument() {
    this.schemas.clear();
  }

  public void endDocument() {
    this.schemas.clear();
  }

  /* __________________________________________________ SchemaModelConsumer implementation */

  public void setSchemaModelProvider(SchemaModelProvider provider) {
    this.schemaProvider = provider;
  }

  /* __________________________________________________ SchemaModelProvider implementation */

  public SmSchema getSchema(String key) {
    // cache
    SmSchema rv = (SmSchema) this.schemas.get(key);
    // A stored null value reads back as null, so the lookup falls through to the next source just
    // as for a missing key.
    if (rv != null)
      return rv;
    // native
    rv = nativeSchemaProvider.getSchema(key);
    // The native result is taken before the delegate is asked, so it wins when both could answer
    // the same key.
    if (rv != null)
      return rv;
    // provider
    if (this.schemaProvider != null)
      return this.schemaProvider.getSchema(key);
    // Reached when no delegate is connected and neither earlier source had the key.
    return null;
  }

  /* __________________________________________________ SchemaModelHandler implementation */

  public void putSchema(String key, SmSchema schema) {
    // The system property must be exactly "true" (case-sensitive). Because && short-circuits,
    // schema is only dereferenced when the property is set, so a null schema can be stored when it
    // is not.
    if ("true".equals(System.getProperty("com.tibco.xml.schema.dump"))
        && "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0" != schema.getLocation()) {
      DumpSchemaModel.dumpSchema(schema);
    }
    // Storing under an existing key replaces the earlier schema.
    this.schemas.put(key, schema);
  }

  public SmSchema removeSchema(String key) {
    // Returns the removed schema, or null if the key was absent.
    return (SmSchema) this.schemas.remove(key);
  }

  public Iterator getAllSchemas() {
    // The iterator runs over the live map, so a put or remove during iteration makes HashMap's
    // iterator throw ConcurrentModificationException.
    return this.schemas.values().iterator();
  }

  /** Map of schemas keyed by location. */
  private Map schemas = new HashMap();

  /** Delegate schema provider. */
  private SchemaModelProvider schemaProvider = null;

  /** Native resource provider. */
  private SchemaModelProvider nativeSchemaProvider = new NativeSchemaProvider();
}
