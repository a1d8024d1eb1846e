package com.tibco.xml.schema;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.schema.parse.SchemaParser;
import com.tibco.xml.schema.parse.sox.SOXSchema;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Primary factory class through which other Sm objects are made.
 */
public class SmFactory {

    /**
     * Maps classes (or interfaces) to converters.
     */
    protected Map m_convertMap = new HashMap();

    /**
     * This stays null until a parse or getParser call creates a SchemaParser. The null-argument
     * constructor leaves it null.
     */
    protected  SmParser         m_parser;

    protected  ErrorHandler     m_errorHandler;

    protected EntityResolver m_entityResolver;

    @Deprecated
    public SmFactory() {}

    @Deprecated
    protected SmFactory(SmParser parser) { m_parser = parser; }

    /*
     * Parses the input source given into a schema model
     *
     * @param source Is the input source
     * @param schemaSpace the schema space in which the parsed component is stored
     * @return The SOX schema model
     * @exception SAXException if schema cannot be parsed
     */
    @Deprecated
    public SmSchema parse (InputSource source, SmSchemaSpace schemaSpace,
                                       String expectedNamespace, MutableComponentFactory componentFactory)
            throws SAXException, SmException {

        /* (maybe) set policy so the resolveAll() call doesn't report all problems
         * Could set CHECK_ERROR policy to false, do whatever, and reset back to
         * old value.
         */
        boolean resetPolicy = schemaSpace.isPolicySet ("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS");
        // Checking is switched off for the parse. resetPolicy records whether the policy was set
        // before, and only in that case is it checked and switched back on below.
        schemaSpace.setPolicy ("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false");
 
        if (m_parser == null) {
            // The return value is not needed because getParser stores the new parser in m_parser.
            getParser();
        }

        // The resolver, handler and checking policy are copied on every call, so setter changes
        // made since the last parse take effect.
        m_parser.setEntityResolver(m_entityResolver);
        m_parser.setErrorHandler(m_errorHandler);
        m_parser.setPolicy(SmParser.SCHEMA_ERROR_CHECKING_POLICY,
            schemaSpace.getPolicy(SmParser.SCHEMA_ERROR_CHECKING_POLICY));

        SmSchema schema = m_parser.parse( source, schemaSpace, expectedNamespace, componentFactory);

        // SOX schemas get a final resolution step, which reports against the source's public and
        // system ids.
        if (schema instanceof SOXSchema) {
            ((SOXSchema) schema).doEndResolve(m_errorHandler, source.getPublicId(), source.getSystemId());
        }

        // reset the policy
        if (resetPolicy) {
            // This reports through the schema space's handler, not m_errorHandler, and runs before
            // CHECK_ERRORS is set back to true.
            schema.checkErrors (schemaSpace.getErrorHandler());
            schemaSpace.setPolicy ("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "true");
        }

        // For testing only..
        if ("true".equals(System.getProperty("com.tibco.xml.schema.test")) &&
            "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0" != schema.getLocation()) {
            DumpSchemaModel.dumpSchema(schema);
        }

        return schema;
    }

    /*
     * Parses the input source given into a schema model
     *
     * @param source Is the input source
     * @param schemaSpace the schema space in which the parsed component is stored
     * @return The SOX schema model
     * @exception SAXException if schema cannot be parsed
     */
    @Deprecated
    public SmSchema parse (InputSource source, SmSchemaSpace schemaSpace,
                                       String expectedNamespace)
            throws SAXException, SmException {

        // A null component factory is passed straight through to the parser.
        return parse(source, schemaSpace, expectedNamespace, null);

    }


    /**
     * Converts the given object into an SmSchema.
     * @param obj Is the object to be converted.
     * @param schemaSpace the schema space in which the parsed component is stored
     * @return An SmSchema.
     * @throws SAXException trouble converting, or no converter found for the object
     */
    public SmSchema convert(Object obj, SmSchemaSpace schemaSpace) throws SAXException  {

        SmConverter converter = null;
        // There is no break, so when several registered classes match, the last one the HashMap
        // yields wins, and that order is unspecified. A null obj throws NullPointerException here.
        for (Iterator iter = m_convertMap.keySet().iterator(); iter.hasNext();) {
            Class ourClass = (Class) iter.next();
            if (ourClass.isAssignableFrom(obj.getClass())) {
                // found
                converter = (SmConverter) m_convertMap.get(ourClass);
            }
        }

        if (converter == null) {
            throw new SAXException ("no converter found");
        }

        // This is set on every call, so the converter reports to whichever handler is current at
        // conversion time.
        converter.setErrorHandler(m_errorHandler);
        return converter.convert(obj, schemaSpace);
    }

    /**
     * Initializes the parser member variable.
     * @param parser is the parses to set.
     */
    @Deprecated
    public void setParser(SmParser parser) {
        m_parser = parser;
    }

    /**
     * @return SOX parser.
     */
    @Deprecated
    public SmParser getParser() {
        if (m_parser == null) {
            m_parser = new SchemaParser();
        }
        return m_parser;
    }


    /**
     * Add a converter for a specific class member.
     */
    public void addConverter(Class clazz, SmConverter converter) {
        // This replaces any converter already registered for clazz. An interface key also covers
        // its implementing classes, since convert matches by assignability.
        m_convertMap.put(clazz, converter);
    }

    public void removeConverter(Class clazz) {
        m_convertMap.remove(clazz);
    }

    /**
     * Sets errorHandler.
     *
     * @param errHandler
     */
    public void setErrorHandler (ErrorHandler errHandler) {
        m_errorHandler = errHandler;
    }


    /**
     * Creates an empty mutable schema using the XSD flavour.
     */
    public MutableSchema createMutableSchema() {
        MutableSchema schema = new DefaultSchema();

        schema.setFlavor(XSDL.FLAVOR);
        return schema;
    }

    public void setEntityResolver (EntityResolver resolver) {
        m_entityResolver = resolver;
    }

    @Deprecated
    public static SmSchemaSpace createSchemaSpace() {
        return new DefaultSchemaSpace();
    }

    /**
     * Create a SmFactory.
     * Pick up system property. <br/>
     * This takes the class specified by "com.tibco.xml.schema.SmFactory"
     * in the system properties.
     */
    public static SmFactory newInstance() {

        SmFactory factory = null;
        // The named class must be an SmFactory subclass with an accessible no-argument
        // constructor, loaded through the context class loader. A wrong type surfaces as an
        // unwrapped ClassCastException.
        String className = System.getProperty ("com.tibco.xml.schema.SmFactory");

        if (className == null) {
            factory = new SmFactory(null);
        }
        else {
            try {
                factory =
                    (SmFactory) Class.forName (className, true,
                        Thread.currentThread().getContextClassLoader()).newInstance();
            } catch (ClassNotFoundException e) {
                throw new RuntimeWrapException (e);
            } catch (IllegalAccessException e) {
                throw new RuntimeWrapException (e);
            } catch (InstantiationException e) {
                throw new RuntimeWrapException (e);
            }
        }

        return factory;
    }

} // SmFactory
