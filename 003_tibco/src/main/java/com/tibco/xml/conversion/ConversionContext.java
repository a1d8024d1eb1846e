package com.tibco.xml.conversion;

import com.tibco.xml.conversion.helpers.XmlCursor4Java;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.NamespaceResolver;
import com.tibco.xml.schema.SmType;
import com.tibco.xml.schema.channel.SchemaModelProvider;

/**
 * Data stored while running a conversion operation.
 * <p/>
 * It contains:
 * <ol>
 *   <li> custom key/value memory.
 *   <li> source <code>ReferenceManager</code> for id/idref resolution
 *   <li> <code>SchemaModelProvider</code>
 *   <li> <code>NamespaceResolver</code>
 *   <li> <code>TypeConverterProvider</code>
 *   <li> <code>XmlReflectorProvider</code>
 * </ol>
 *
 */
public interface ConversionContext {

    /**
     * Add a value to the map of custom objects associated with this context.
     * @param key the key to be stored
     * @param value the value to be stored
     */
    void addCustomContext(String key, Object value);

    /**
     * Remove a value from the map of custom objects.
     * @param key the key which was associated with a value to be removed
     */
    void removeCustomContext(String key);

    /**
     * Get a value stored in the map of custom objects.
     * @param key the key associated with a value to be retrieved
     * @return the value stored in the map for the given key
     */
    Object getCustomContext(String key);

    /**
     *
     * @return the source ReferenceManager.
     */
    ReferenceManager getReferenceManager();

    /**
     *
     * @return the SchemaModelProvider
     */
    SchemaModelProvider getSchemaModelProvider();

    /**
     *
     * @return the namespace resolver to resolve xpath compiled namespace prefixes with.
     */
    NamespaceResolver getNamespaceResolver();

    /**
     * Provides converters for complex types
     *
     * @return the internal type converter provider.
     */
    TypeConverterProvider getTypeConverterProvider();
    
    /**
     * Provides Java Reflectors for arbritary object type structures.
     *
     * @return the reflector provider.
     */
    XmlReflectorProvider getReflectorProvider();

    /**
     * Create a cursor wrapping an object instance.
     *
     * @param object the object to wrap as a cursor.
     * @param reflector the object's reflector.
     * @param rootName the name for the object's cursor
     * @param type the object's SmType
     * @param hintProvider the namespace-to-prefix provider
     * @return the cursor wrapping the object
     */
    XmlCursor4Java createCursor(
                                Object object,
                                XmlReflector reflector,
                                ExpandedName rootName,
                                SmType type,
                                PrefixHintProvider hintProvider);

    /**
     * Create a cursor wrapping a top-level object instance.
     */
    XmlCursor4Java createCursor(XmlReflector reflector, SmType type);

}
