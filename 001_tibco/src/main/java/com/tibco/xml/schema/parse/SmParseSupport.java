package com.tibco.xml.schema.parse;

import com.tibco.sax.SOXResolver;
import com.tibco.xml.channel.error.helpers.ErrorThrower;
import com.tibco.xml.schema.NamespaceEntityResolver;
import com.tibco.xml.schema.SmParser;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableComponentFactory;
import com.tibco.xml.schema.channel.SchemaModelHandler;
import com.tibco.xml.schema.channel.SchemaModelProvider;
import com.tibco.xml.validation.channel.LocationHintHandler;
import com.tibco.xml.validation.kernel.DefaultSchemaCache;

import java.io.IOException;

import org.xml.sax.EntityResolver;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Utility class for parsing a given schema...
 */
public class SmParseSupport
{
    /**
     * This is the schema error checking policy name. The values below represent to what extent
     * the schema checks are done.
     */
    public static final String SCHEMA_ERROR_CHECKING_POLICY = "com.tibco.xml.schema.SmParser.SCHEMA_ERROR_CHECKING";
    /**
     * These are the only three values accepted by the full parseSchema overload. Anything else,
     * including null, is rejected there.
     */
    public static final String NO_EXTENDED_CHECKS = "NO_EXTENDED_CHECKS";
    public static final String SCHEMA_4_SCHEMA_CHECKS = "SCHEMA_4_SCHEMA_CHECKS";
    public static final String FULL_CONSTRAINT_CHECKS = "FULL_CONSTRAINT_CHECKS";

    /**
     * Create a vanilla parser.
     *
     * @return A new parser with default settings.
     */
    public static SmParser createSchemaParser() {
        // Unlike the parseSchema helpers, this sets no policy, resolver or handler, so the caller
        // must configure the parser.
        return new NewSchemaParserImpl();
    }

    public static SmSchema parseSchema(InputSource is)
            throws SAXException, IOException
    {
        // The SOX schema path comes from a system property and is null when unset. Passing no
        // error handler means errors are thrown and warnings ignored.
        return parseSchema(
                is,
                new SOXResolver(
                        System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"),
                        null
                ),
                null,
                NO_EXTENDED_CHECKS
        );
    }

    public static SmSchema parseSchema(InputSource is, String policy)
            throws SAXException, IOException
    {
        // The policy is not checked here. An invalid value is rejected by the full overload.
        return parseSchema(is, new SOXResolver(System.getProperty("com.tibco.xml.validation.SchemaMap.SOXSchemaPath"), null), null, policy);
    }

    /**
     * Parses a Schema.
     *
     * @param is                 InputSource representing the schema (or its first schema, in the case of DTDs)
     *                           to be parsed
     * @param er                 The entity resolver that should be used for DTD parsing or importing
     *                           other Schemas, or null.
     * @param eh                 The error handler that should receive callbacks if there are syntactic (warnings)
     *                           or structural (errors) problems with the Schema.  If this is null errors are
     *                           thrown and warnings are ignored.
     * @param errorCheckingPolicy Should be one of
     *                            {@link #NO_EXTENDED_CHECKS}
     *                            {@link #SCHEMA_4_SCHEMA_CHECKS}
     *                            {@link #FULL_CONSTRAINT_CHECKS}
     * @return The Schema represented by InputSource.
     * @throws SAXException  If an unexpected problem occurs the parsing of the Schema.
     * @throws IOException   If an I/O problem occurs.
     */
    public static SmSchema parseSchema(InputSource is, EntityResolver er, ErrorHandler eh, String errorCheckingPolicy)
            throws SAXException, IOException
    {
        // A fresh cache serves as both provider and handler. Imported schemas are therefore shared
        // within this one parse but never across calls.
        DefaultSchemaCache defsc = new DefaultSchemaCache();

        return parseSchema(is, er, eh, defsc, defsc, errorCheckingPolicy);
    }

    public static SmSchema parseSchema(InputSource is, EntityResolver er, ErrorHandler eh, SchemaModelProvider smp, SchemaModelHandler smh, String errorCheckingPolicy)
            throws SAXException, IOException
    {
        // No namespace resolver, location hint handler or component factory is supplied.
        return parseSchema(is, er, eh, smp, smh, null, null, null, errorCheckingPolicy);
    }

    /**
     * Parses a Schema or DTD.
     *
     * @param is                 InputSource representing the schema (or its first schema, in the case of DTDs)
     *                           to be parsed
     * @param er                 The entity resolver that should be used for DTD parsing or importing
     *                           other Schemas, or null.
     * @param eh                 The error handler that should receive callbacks if there are syntactic (warnings)
     *                           or structural (errors) problems with the Schema.  If this is null errors are
     *                           thrown and warnings are ignored.
     * @param smp                A SchemaModelProvider that returns imported "sub" schemas, or null
     * @param smh                A SchemaModelHandler that takes an internally created imported "sub" schema, or
     *                           null
     * @param nsr                The namespace entity resolver to use, or null.
     * @param lhh                The location hint handler to add to the parser, or null.
     * @param smcf               The factory used to create the schema components, or null for the default.
     * @param errorCheckingPolicy Should be one of
     *                            {@link #NO_EXTENDED_CHECKS}
     *                            {@link #SCHEMA_4_SCHEMA_CHECKS}
     *                            {@link #FULL_CONSTRAINT_CHECKS}
     * @return The Schema represented by InputSource.
     * @throws SAXException  If an unexpected problem occurs the parsing of the Schema.
     * @throws IOException   If an I/O problem occurs.
     */
    public static SmSchema parseSchema(
            InputSource is,
            EntityResolver er,
            ErrorHandler eh,
            SchemaModelProvider smp,
            SchemaModelHandler smh,
            NamespaceEntityResolver nsr,
            LocationHintHandler lhh,
            MutableComponentFactory smcf,
            String errorCheckingPolicy)
            throws SAXException, IOException, IllegalArgumentException
    {
        // Because && binds tighter than ||, this reads as "null, or none of the three values". For
        // example, "FULL" or "" both throw. Validation happens before any parser is built.
        if ((errorCheckingPolicy == null) ||
                (!errorCheckingPolicy.equals(FULL_CONSTRAINT_CHECKS)) &&
                        (!errorCheckingPolicy.equals(SCHEMA_4_SCHEMA_CHECKS)) &&
                        (!errorCheckingPolicy.equals(NO_EXTENDED_CHECKS))) {
            throw new IllegalArgumentException("Illegal error-checking policy value: \"" + errorCheckingPolicy + "\"");
        }
        // Each call builds its own parser, so no settings carry over between calls.
        NewSchemaParserImpl p = new NewSchemaParserImpl();
        p.setPolicy(SCHEMA_ERROR_CHECKING_POLICY, errorCheckingPolicy);
        p.setEntityResolver(er);
        p.setSchemaModelProvider(smp);
        p.setSchemaModelHandler(smh);
        if (eh == null) {
            // A null handler is replaced so that errors are thrown and warnings are dropped.
            eh = ErrorThrower.INSTANCE_EAT_WARNINGS;
        }
        p.setErrorHandler(eh);
        // The namespace resolver is set even when null. The hint handler and factory are applied
        // only when non-null, so a null leaves the parser's setting untouched.
        p.setNamespaceEntityResolver(nsr);
        if (lhh != null) {
            p.addLocationHintHandler(lhh);
        }
        if (smcf != null) {
            p.setComponentFactory(smcf);
        }
        // The type argument is normally null. Only when the test property is exactly "true" is the
        // system id passed in its place.
        String flavor = null;
        // In XDR namespace test mode the system id is passed on to the parser
        if ("true".equals(System.getProperty("com.tibco.xml.validation.testsuite.XDR_NAMESPACES"))) {
            flavor = is.getSystemId();
        }
        return p.parseSchema(is, flavor);
    }
}
