package com.tibco.xml.schema;

import com.tibco.util.RuntimeWrapException;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.schema.flavor.XSDL;
import com.tibco.xml.schema.impl.DefaultSchema;
import com.tibco.xml.schema.impl.DefaultSchemaSpace;
import com.tibco.xml.schema.parse.SchemaParser;
import com.tibco.xml.schema.parse.aetypes.ForwardRefSchema;
import com.tibco.xml.schema.test.DumpSchemaModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Parses and converts schemas through one shared parser, converter map, error handler and entity
 * resolver. Each parse call reconfigures the shared parser, so concurrent calls on one instance
 * share that state.
 */
public class SmFactory {
    // XML Schema parser
    protected SmParser m_parser;
    // a map of converters (matching keys to values)
    protected Map m_convertMap = new HashMap();
    // error handler
    protected ErrorHandler m_errorHandler;
    // entity resolver for external schema refrences
    protected EntityResolver m_entityResolver;

    /**
     * Parses an XML Schema in the given namespace.
     * @param inputSource the schema Source
     * @param ss SmSchemaSpace
     * @param namespace XML namespace
     * @param cf the component factory
     * @return XML Schema
     * @throws SAXException
     * @throws SmException
     */
    public SmSchema parse(InputSource inputSource
                , SmSchemaSpace ss
                , String namespace
                , MutableComponentFactory cf) 
    throws SAXException, SmException {
        // remember whether error checking was on
        boolean isCheckingErrorsOn = ss.isPolicySet("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS");
        // disable error checking while parsing.
        ss.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "false"); // turn it off temporairly.
        try {
        // The no-argument and null-parser constructors leave m_parser null. A SchemaParser is then
        // created on the first parse.
        if (m_parser == null) {
            m_parser = getParser();
        }

        // The resolver, error handler and checking policy are reapplied on every call. Setter
        // changes made after an earlier parse therefore take effect, and null values are passed
        // through as they are.
        m_parser.setEntityResolver(m_entityResolver);
        m_parser.setErrorHandler(m_errorHandler);
        m_parser.setPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING",
                ss.getPolicy("com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING"));

        // At this point the schema space has CHECK_ERRORS forced to "false" for the duration of
        // parsing.
        SmSchema result = m_parser.parse(inputSource, ss, namespace, cf);

        // Forward references are resolved only after the whole schema is read. The source's public
        // and system IDs are passed in for error reporting.
        if (result instanceof ForwardRefSchema) {
            ((ForwardRefSchema) result).resolveReferences(m_errorHandler, inputSource.getPublicId(), inputSource.getSystemId());
        }

        // Errors are checked once on the complete schema, and then the policy is restored to
        // "true". If checking was off at the start, the policy is left at "false".
        if (isCheckingErrorsOn) {
            // re-apply error checking now that parsing is done.
            result.checkErrors(ss.getErrorHandler());
        }

        // Dumps the model only when the test property is exactly "true", and only when the
        // location test passes.
        if ("true".equals(System.getProperty("com.tibco.xml.schema.test"))
            && "urn:x-commerceone:document:com:commerceone:xdk:xml:schema.dtd$1.0" != result.getLocation())
            DumpSchemaModel.dumpSchema(result);

        return result;
        } finally {
            if (isCheckingErrorsOn) {
                ss.setPolicy("com.tibco.xml.schema.SmSchemaSpace.CHECK_ERRORS", "true");
            }
        }
    }
    
    /**
     * Parses an XML Schema in the given namespace.
     * @param src the Source
     * @param ss the schema space to put the result in
     * @param namespace XML namespace
     * @return XML Schema
     * @throws SAXException
     */
    public SmSchema parse(InputSource src, SmSchemaSpace ss, String namespace) throws SAXException, SmException {
        // A null component factory is handed on to the four-argument parse.
        return parse(src, ss, namespace, null);
    }
    
    /**
     * Converts the given Object into an XML Schema representation
     * in the SchemaSpace provided.
     *
     * @return XML Schema.
     * @throws SAXException if no conversion is registered for the class of Object
     */
    public SmSchema convert(Object data, SmSchemaSpace ss) throws SAXException {
        // Every registered class is checked, and the last match in HashMap iteration order wins.
        // So when both a class and its superclass are registered, the choice between them is not
        // fixed. A null data argument throws NullPointerException.
        SmConverter converter = null;
        Iterator iter = m_convertMap.keySet().iterator();
        while (iter.hasNext()) {
            Class cls = (Class) iter.next();
            if (cls.isAssignableFrom(data.getClass())) {
                converter = (SmConverter) m_convertMap.get(cls);
            }
        }
        if (converter == null) {
            throw new SAXException("no converter found");
        }
        // The current error handler is pushed to the chosen converter on every call.
        converter.setErrorHandler(m_errorHandler);
        return converter.convert(data, ss);
    }

    /**
     * Allows the user to specify the parser that is used by this factory.
     *
     * @param parser the default parser
     */
    public void setParser(SmParser parser) {
        m_parser = parser;
    }
    /**
     * Allows the user to get the parser that is used by this factory.
     *
     * @return the parser, a new SchemaParser if none was set.
     */
    public SmParser getParser() {
        if (null == m_parser)
            m_parser = new SchemaParser();
        return m_parser;
    }

    /**
     * adds a converter to the registry for conversion from data object types
     * to schema representations.
     *
     * @param cls the class the converter can convert.
     * @param converter the converter
     */
    public void addConverter(Class cls, SmConverter converter) {
        // One converter per exact class. Registering the same class again replaces the earlier
        // converter.
        m_convertMap.put(cls,converter);
    }
    /**
     * removes the converter registered for exactly this class
     *
     * @param cls the type whose converter is removed
     */
    public void removeConverter(Class cls) {
        // Only the exact key is removed. Converters for superclasses can still match instances of
        // this class.
        m_convertMap.remove(cls);
    }
    
    /**
     * sets the errorHandler for this factory
     * @param errorHandler
     */
    public void setErrorHandler(ErrorHandler errorHandler) {
        m_errorHandler = errorHandler;
    }

    /**
     * set the entity resolver to use
     * @param entityResolver
     */
    public void setEntityResolver(EntityResolver entityResolver) {
        m_entityResolver = entityResolver;
    }
    
    /**
     * Create an empty MutableSchema for the default flavor
     * @return MutableSchema
     */
    public MutableSchema createMutableSchema() {
        // The new schema is empty and tagged with the XSDL flavor.
        MutableSchema rsult = new DefaultSchema();
        rsult.setFlavor(XSDL.FLAVOR);
        return rsult;
    }
    /**
     * Create a new schema space
     * @return SmSchemaSpace
     */
    public static SmSchemaSpace createSchemaSpace() {
        // Returns a new, independent schema space on every call.
        return new DefaultSchemaSpace();
    }
    
    /**
     * Lets subclasses supply a parser. Null is allowed and means the default parser is created
     * lazily.
     */
    protected SmFactory(SmParser parser) {
        this.m_parser = parser;
    }

    public SmFactory() {
    }
    
    /**
     * Construct a new factory based on the system property
     * com.tibco.xml.schema.SmFactory
     * @return SmFactory
     */
    public static SmFactory newInstance() {
        // The property must name an SmFactory subclass with an accessible no-argument constructor.
        // Otherwise a ClassCastException or a wrapped reflection exception is thrown.
        final String property = System.getProperty("com.tibco.xml.schema.SmFactory");
        if (property == null) {
            // Without the property, a plain factory is returned, and its default parser is created
            // on first use.
            return new SmFactory(null);
        }
        else {
            SmFactory result = null;
            try {
                result = (SmFactory) Class.forName(property).newInstance();
            }
            catch (final ClassNotFoundException e) {
                throw new RuntimeWrapException(e);
            }
            catch (final IllegalAccessException e) {
                throw new RuntimeWrapException(e);
            }
            catch (final InstantiationException e) {
                throw new RuntimeWrapException(e);
            }
            return result;
        }
    }
    
}
