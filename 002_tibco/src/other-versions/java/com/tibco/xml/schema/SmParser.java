package com.tibco.xml.schema;

import com.tibco.xml.channel.entity.EntityConsumer;
import com.tibco.xml.channel.error.ErrorSupplier;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.NamespaceEntityConsumer;
import com.tibco.xml.schema.channel.SchemaModelConsumer;
import com.tibco.xml.schema.channel.SchemaModelSupplier;
import com.tibco.xml.validation.channel.LocationHintSupplier2;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The SmParser is used to parse an XML schema and build the corresponding
 * schema model. Parsed schemas are bound to a schema space.
 * <p>
 * This interface also extends the
 * {@link com.tibco.xml.schema.channel.NamespaceEntityConsumer} and
 * {@link com.tibco.xml.schema.channel.SchemaModelConsumer} interfaces to
 * allow the parser to be used in a streaming architecture.
 * </p>
 *
 */
public interface SmParser extends
    EntityConsumer,
    ErrorSupplier,
    NamespaceEntityConsumer,
    SchemaModelConsumer,
    SchemaModelSupplier,
    LocationHintSupplier2 {

    /**
     * Parse the ownerSchema input source, constructing a schema model. The
     * component factory managing the parsed components is not specified.
     *
     * @param inputSchema The top-level schema in the tree to parsed.
     * @return The parsed schema, which may or may not have any includes or
     *         imports, depending if the parser has already parsed them.
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    public SmSchema parseSchema(InputSource inputSchema,String location)
        throws
            SAXException,
            IOException;

    /**
     * Parse the ownerSchema input source, constructing a schema model. A
     * component factory can be supplied.
     *
     * @param inputSchema The top-level schema in the tree to parsed.
     * @return The parsed schema, which may or may not have any includes or
     *         imports, depending if the parser has already parsed them.
     * @throws org.xml.sax.SAXException
     * @throws java.io.IOException
     */
    public SmSchema parseSchema(
        InputSource inputSchema,
        String location, MutableComponentFactory componentFactory)
        throws
            SAXException,
            IOException;

    /**
     * Set the factory for creating the components in the schema model.
     *
     * @param componentFactory The factory to use.
     */
    public void setComponentFactory(MutableComponentFactory componentFactory);
    
    /**
     * Policy name for setPolicy.
     */
    public static final String XDR_FILENAME_NAMESPACE_POLICY =
        "com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE";
    
    /**
     * Policy name for setPolicy, used to choose how much schema error checking is done.
     */
    public static final String SCHEMA_ERROR_CHECKING_POLICY =
        "com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING";
    
    /**
     * Value strings for setPolicy. Each is a plain name compared as text, so they must be passed
     * exactly as written here.
     */
    public static final String NO_EXTENDED_CHECKS = "NO_EXTENDED_CHECKS";
    public static final String SCHEMA_4_SCHEMA_CHECKS = "SCHEMA_4_SCHEMA_CHECKS";
    public static final String FULL_CONSTRAINT_CHECKS = "FULL_CONSTRAINT_CHECKS";

    /**
     * Stores policyValue under policyName. Names are the string constants declared in this
     * interface.
     */
    public void setPolicy(String policyName,String policyValue);
    
    /**
     * Tells whether a value has been set for policyName, so callers can tell an unset policy apart
     * from one that was set.
     */
    public boolean isPolicySet(String policyName);
    
    /**
     * Returns the value stored for policyName by setPolicy.
     */
    public String getPolicyValue(String policyName);
    /**
     * Parse the ownerSchema space into the schema space passed in.
     *
     * @param schemaSource
     * @param schemaSpace
     * @param overrideNS
     * @throws org.xml.sax.SAXException
     * @throws SmException
     */
    public SmSchema parse(
        InputSource schemaSource,
        SmSchemaSpace schemaSpace,
        String overrideNS) throws SAXException, SmException;

    /**
     * <p>
     * Parse the ownerSchema space into the schema space passed in.
     * </p>
     *
     * @param schemaSource
     * @param schemaSpace
     * @param overrideNS
     * @param ownerComponentFactory
     * @throws SAXException
     * @throws SmException
     */
    public SmSchema parse(
        InputSource schemaSource,
        SmSchemaSpace schemaSpace,
        String overrideNS,
        MutableComponentFactory ownerComponentFactory)
        throws SAXException, SmException;

    /**
     * Set the error-handler for this parser.
     *
     * @param errorHandler The handler to set this parser to.
     */
    public void setErrorHandler(ErrorHandler errorHandler);

    /**
     * Set the entity resolver for this parser.
     * @param resolver
     */
    public void setEntityResolver(EntityResolver resolver);


}
