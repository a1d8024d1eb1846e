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
 * SmParser interface
 *
 * An SmParser reads XML Schema documents creating the object model for the 
 * schema in a specific schema representation.
 */
public interface SmParser extends 
        EntityConsumer, ErrorSupplier, NamespaceEntityConsumer,
        SchemaModelConsumer, SchemaModelSupplier, LocationHintSupplier2 {

    
    /**
     * Namespace policy. 0-parameter policy telling the parser whether to
     * default the schema namespace (for example, for XDR Tree-0 schemas).
     */
    public static final String XDR_FILENAME_NAMESPACE_POLICY = 
        "com.tibco.xml.schema.SmParser.XDR_FILENAME_NAMESPACE";
    
    /**
     * Schema error checking policy on SmSchemaSpace - see SmSchemaSpace
     * for policy values. 
     */
    public static final String SCHEMA_ERROR_CHECKING_POLICY = 
        "com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING";

    /**
     * Policy values for SCHEMA_ERROR_CHECKING_POLICY
     * <br>No extended checks. Basic subset of checks performed.
     */
    public static final String NO_EXTENDED_CHECKS = "NO_EXTENDED_CHECKS";

    /**
     * Policy values for SCHEMA_ERROR_CHECKING_POLICY 
     * <br>Schema Checks for specified. Does not (yet) mean the schema will 
     * be a schema should it satisfy a constraint constraint beyond the
     * subset.
     */
    public static final String SCHEMA_4_SCHEMA_CHECKS = "SCHEMA_4_SCHEMA_CHECKS";

    /**
     * Policy values for SCHEMA_ERROR_CHECKING_POLICY
     * <br>Perform ALL checks specified. 
     */
    public static final String FULL_CONSTRAINT_CHECKS = "FULL_CONSTRAINT_CHECKS";
    
    
    /**
     * Parses the input source into an SmSchema using the preferred component
     * factory.
     * @param inputSrc represents InputSource to be parsed.
     * @param expectedNamespace Can be null (theoretically, at least).
     * @exception SAXException if parse fails.
     * @return SmSchema parsed.
     * @exception IOException if input source could not be read 
     *            (missing file, etc)
     */
    public SmSchema parseSchema (InputSource inputSrc, String expectedNamespace) 
        throws SAXException, IOException; 

    /**
     * Parses the input source into an SmSchema using the specified 
     * component factory.
     * @param inputSrc represents InputSource to be parsed.
     * @param expectedNamespace Can be null (theoretically, at least).
     * @param componentFactory ComponentFactory used to create the schema components
     * @exception SAXException if parse fails.
     * @return SmSchema parsed.
     * @exception IOException if input source could not be read 
     *            (missing file, etc)
     */
    public SmSchema parseSchema (InputSource inputSrc, String expectedNamespace, 
            MutableComponentFactory componentFactory) throws SAXException, IOException;

    
    /**
     * Initializes the component factory used for creating the
     * components. This is the component factory to be used unless
     * overriden by parse(InputSource, String, ComponentFactory).
     * @param componentFactory the component factory to use
     */
    public void setComponentFactory(MutableComponentFactory componentFactory);


    /**
     * Sets parser policy.
     */
    public void setPolicy (String name, String value);

    /**
     * @return true if a policy has been set.
     */
    public boolean isPolicySet (String name);

    /**
     * Gets value of policy, if any. Returns null otherwise.
     */
    public String getPolicyValue (String name);


    /**
     * Parses an input source to construct an SmSchema object
     * representing the schema.
     * <br>SOX Implementation note: Use resolveAll to perform referential integerity checks.
     * @param source to be parsed in the format specified
     * @param schemaSpace to be populated.
     * @param expectedNamespace Cannot be null.
     * @exception SAXException if parse fails.
     * @return The schema parsed.
     */
    public SmSchema parse(InputSource source, SmSchemaSpace schemaSpace, 
            String expectedNamespace) throws SAXException, SmException;

    
    /**
     * Parses an input source using the specified factory
     * to construct an SmSchema object
     * representing the parsed schema.
     * <br>SOX Implementation note: Use resolveAll to perform referential integerity checks.
     * @param source to be parsed in the format specified
     * @param schemaSpace to be populated.
     * @param expectedNamespace Cannot be null.
     * @param componentFactory to use to create schema components.
     * @exception SAXException if parse fails.
     * @return The schema parsed.
     */
    public SmSchema parse(InputSource source, SmSchemaSpace schemaSpace, 
            String expectedNamespace, MutableComponentFactory componentFactory) 
        throws SAXException, SmException;
    
    
    /**
     * Wires an error handler to this object. 
     * @param handler used to handle problems.
     */
    @Override
    public void setErrorHandler(ErrorHandler handler);
    
    /**
     * Wires an entity resolver to this object.
     * If using the push/pull model, you likely won't need to use this.
     * (The resolver is used only in find external schemas if a document
     * aware parse is called).
     *
     * @param resolver resolver to use when following external schemas.
     */
    @Override
    public void setEntityResolver(EntityResolver resolver);

} // SmParser
