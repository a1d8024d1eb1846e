package com.tibco.xml.schema;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.NamespaceEntityConsumer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.validation.channel.LocationHintRegistry;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * SmParser interface
 */
public interface SmParser
    extends
        SchemaModelConsumer,
        SchemaModelSupplier,
        ErrorSupplier,
        EntityConsumer,
        NamespaceEntityConsumer,
        LocationHintRegistry {

    /**
     * Policy names are these full dotted strings. The short names in the setPolicy and isPolicySet
     * docs refer to these constants, so pass the constant and not the short text.
     */
    public static final String XDR_FILENAME_NAMESPACE_POLICY = "com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE";
    /**
     * getPolicyValue reports the error-checking level under this key. It returns null while the
     * key is unset.
     */
    public static final String SCHEMA_ERROR_CHECKING_POLICY = "com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING";
    /**
     * These are plain value strings with no package prefix, so they cannot be mistaken for the
     * policy names above. They go in the value argument of setPolicy.
     */
    public static final String NO_EXTENDED_CHECKS = "NO_EXTENDED_CHECKS";
	public static final String SCHEMA_4_SCHEMA_CHECKS = "SCHEMA_4_SCHEMA_CHECKS";
	public static final String FULL_CONSTRAINT_CHECKS = "FULL_CONSTRAINT_CHECKS";


    /**
     * Parse a schema from input source.
     * @param source the input source for parsing.
     * @param rootLabel root label of the URL. Used to identify an XDR when the input source
     *   does not have any identity, e.g. input source from a stream.
     * @return the schema from parsing.
     * @throws SAXException if an error occurs during parsing.
     * @throws IOException if I/O exception occurs while reading input source.
     */
    public SmSchema parseSchema(InputSource source, String rootLabel) throws SAXException, IOException;

    /**
     * Parse a schema from input source.
     * @param source the input source for parsing.
     * @param rootLabel root label of the URL. Used to identify an XDR when the input source
     *   does not have any identity, e.g. input source from a stream.
     * @param componentFactory the factory for creating schema components.
     * @return  the schema from parsing.
     * @throws SAXException if an error occurs during parsing.
     * @throws IOException if I/O exception occurs while reading input source.
     */
    public SmSchema parseSchema(InputSource source, String rootLabel, MutableComponentFactory componentFactory) throws SAXException, IOException;
    /**
     * set the factory for creating schema components.
     * @param factory the factory for creating schema components.
     */
    public void setComponentFactory(MutableComponentFactory factory);

    /**
     * Set policy to customize parsing. 
     * @param name name of the policy: either XDR_FILENAME_NAMESPACE or SCHEMA_ERROR_CHECKING .
     * @param value the value of the policy.
     */
    public void setPolicy(String name, String value);

    /**
     * Check if a policy is set.
     * @param name name of the policy: either XDR_FILENAME_NAMESPACE or SCHEMA_ERROR_CHECKING .
     * @return true if the policy is set; otherwise, false.
     */
    public boolean isPolicySet(String name);

    /**
     * Check what level of error checking the parser is set to do.
     * @param policy - the key of the policy in Question.
     * @return null if policy not set or not known.
     */
	String getPolicyValue(String policy);

	/**
     * Parse a schema from input source into the given schema space.
     */
    public SmSchema parse(InputSource source,
                         SmSchemaSpace schemaSpace,
                         String rootLabel)
            throws SAXException, SmException;

    /**
     * Parse a schema from input source into the given schema space, using the given component factory.
     */
    public SmSchema parse(InputSource source,
                         SmSchemaSpace schemaSpace,
                         String rootLabel,
                         MutableComponentFactory componentFactory)
                throws SAXException, SmException;
    
    /**
     * Set the handler for parse errors.
     */
    public void setErrorHandler(ErrorHandler handler);

    /**
     * Set the resolver for external entities.
     */
    public void setEntityResolver(EntityResolver iResolver);
}
