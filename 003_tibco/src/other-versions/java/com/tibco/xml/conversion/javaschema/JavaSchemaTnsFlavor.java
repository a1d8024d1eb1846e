package com.tibco.xml.conversion.javaschema;

import com.tibco.xml.conversion.ConversionErrorHandler;
import com.tibco.xml.conversion.ConversionException;
import com.tibco.xml.conversion.XmlReflectorProvider;
import com.tibco.xml.conversion.XmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.ComplexTypeConverter;
import com.tibco.xml.conversion.helpers.DefaultConverterRegistry;
import com.tibco.xml.conversion.helpers.DefaultXmlReflectorRegistry;
import com.tibco.xml.conversion.helpers.IntrospectiveXmlReflector;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlAtomicValueCastException;
import com.tibco.xml.datamodel.XiNode;
import com.tibco.xml.datamodel.helpers.XiChild;
import com.tibco.xml.schema.SmNamespaceProvider;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.build.MutableSchema;
import com.tibco.xml.tns.parse.TnsDocument;
import com.tibco.xml.tns.parse.TnsFragment;
import com.tibco.xml.tns.parse.helpers.TnsFragmentedDocument;
import com.tibco.xml.tns.parse.helpers.TnsXmlFlavor;
import com.tibco.xml.xpath.pattern.XPathPatternExpr;

import java.util.ArrayList;

/**
 * A plugin TnT XML flavor that allows XSDL schemas to be dynamically generated from Java objects.
 *
 */
public class JavaSchemaTnsFlavor extends TnsXmlFlavor {

    /**
     * The ClassLoaderCallback interface provides a call back method for clients of this class to give us a Class loader.
     */
    public interface ClassLoaderCallback {
        ClassLoader getClassLoader(String classPath);
    }


    /**
     * Shared by all instances. It stays null until a callback is registered, and while null every
     * class is loaded through the thread's context class loader.
     */
    private static ClassLoaderCallback classLoaderCallback = null;

    private static final String resourceBaseName = "com.tibco.xml.conversion.javaschema.JavaSchemaResource";

    /**
     * These key strings name messages looked up under resourceBaseName. Changing a value here
     * needs the same change in that resource.
     */
    private static final String classLoadFailureKey = "classLoadFailure";
    private static final String incompleteKey = "incomplete";
    private static final String javaSchemaCreationFailureKey = "javaSchemaCreationFailure";
    private static final String multipleRootsDisallowedKey = "mulitpleRootsDisallowed";

    private static final ExpandedName schemaNamespaceName = ExpandedName.makeName("SchemaNamespace");
    private static final ExpandedName classNameElementName = ExpandedName.makeName("ClassName");
    private static final ExpandedName classNameAttributeName = ExpandedName.makeName("className");
    private static final ExpandedName classPathAttributeName = ExpandedName.makeName("classPath");
    private static final ExpandedName multiSchemaModeName = ExpandedName.makeName("MultiSchemaMode");
    private static final ExpandedName namespacePrependName = ExpandedName.makeName("NamespacePrepend");
    private static final ExpandedName namespaceAppendName = ExpandedName.makeName("NamespaceAppend");

    /**
     * Call back to register a ClassLoaderCallback as the way to load the class.
     * @param classLoaderCallbackObject Who do we call to get a ClassLoader?
     */
    public static synchronized void setClassLoaderCallbackObject(ClassLoaderCallback classLoaderCallbackObject) {
        classLoaderCallback = classLoaderCallbackObject;
    }

    /**
     * Gets the registered ClassLoaderCallback.
     * @return The registered ClassLoaderCallback, or null if none has been registered.
     */
    public synchronized ClassLoaderCallback getClassLoaderCallbackObject() {
        return classLoaderCallback;
    }

    /**
     * Gets a ClassLoader object given a classPath string.
     * @param classPath The class path string.
     * @return The ClassLoader supplied by the ClassLoaderCallback, or, if there is no callback, no classPath or the
     * callback returned null, the one from Thread.currentThread().getContextClassLoader().
     */
    protected ClassLoader getClassLoader(String classPath) {
        ClassLoader returnClassLoader = null;
        ClassLoaderCallback objectHandle = getClassLoaderCallbackObject();
        // Without a classPath attribute the callback is skipped entirely, even when one is
        // registered.
        if ((objectHandle != null) && (classPath != null)) {
            returnClassLoader = objectHandle.getClassLoader(classPath);
        }
        if (returnClassLoader == null) {
            // The context class loader can itself be null on some threads, in which case loadClass
            // in createFragments throws NullPointerException.
            returnClassLoader = Thread.currentThread().getContextClassLoader();
        }
        return returnClassLoader;
    }


    /**
     * @see com.tibco.xml.tns.parse.helpers.TnsXmlFlavor#createFragments(com.tibco.xml.datamodel.XiNode)
     * Create fragments loads a class and create schema fragment from it as per the java reflections rules, such as
     * those used in the JaxRPC/JaxB specs.
     * @param startNode The node that we are reading the .javaschema document from.
     * @return The Fragments created out of the class given in the node.
     * @throws FragmentFailure If there is any error parsing the input node. Typical reasons could be incorrect values in
     * the XML elements such as missing nodes, invalid classNames etc.
     */
    protected TnsFragment[] createFragments(XiNode startNode) throws TnsXmlFlavor.FragmentFailure {
        // Expected shape: the first child of startNode is the root element, and its first child is
        // the element carrying SchemaNamespace, MultiSchemaMode, NamespacePrepend, NamespaceAppend
        // and ClassName. A missing level at either depth gives the same "incomplete" failure.
        XiNode rootNode = XiChild.getFirstChild(startNode);
        if (rootNode == null) {
            throw new TnsXmlFlavor.FragmentFailure(incompleteKey, resourceBaseName, null);
        }
        XiNode javaSchemaNode = XiChild.getFirstChild(rootNode);
        if (javaSchemaNode == null) {
            throw new TnsXmlFlavor.FragmentFailure(incompleteKey, resourceBaseName, null);
        }
        // Get the schema namespace
        String schemaNamespace = XiChild.getString(javaSchemaNode, schemaNamespaceName);

        boolean multiSchemaModeFlag = false;
        String prepend = "http://";
        String append = "";
        // Any failure while reading the flag or the prepend/append elements falls back to
        // single-schema mode instead of failing the document. Any prepend or append value already
        // read is kept but then unused.
        try {
            // Try and obtain the value of the multi-schema flag from the javaSchemaNode.

            multiSchemaModeFlag = XiChild.getBoolean(javaSchemaNode, multiSchemaModeName);

            if (multiSchemaModeFlag) {
                // Obtain the prepend and append
                XiNode prependElement = XiChild.getChild(javaSchemaNode, namespacePrependName);
                if (prependElement != null) {
                    prepend = prependElement.getStringValue();
                }
                XiNode appendElement = XiChild.getChild(javaSchemaNode, namespaceAppendName);
                if (appendElement != null) {
                    append = appendElement.getStringValue();
                }
            }
        } catch (XmlAtomicValueCastException e) {
            // Since there is an error here, We default to a non-multischema mode
            multiSchemaModeFlag = false;
        } catch (IllegalArgumentException e) {
            // Since there is an error here, We default to a non-multischema mode
            multiSchemaModeFlag = false;
        } catch (Exception e) {
            multiSchemaModeFlag = false;
        }

        // The ClassName element is required. Its className attribute names the class to load and
        // its optional classPath attribute chooses the loader.
        XiNode classNameElement = XiChild.getChild(javaSchemaNode, classNameElementName);
        if (classNameElement == null) {
            throw new TnsXmlFlavor.FragmentFailure(incompleteKey, resourceBaseName, null);
        }
        // Get the class name
        String className = XiChild.getString(classNameElement, classNameAttributeName);

        // Get the class path if present and get the ClassLoader object. If no such class path is given, use the default
        // classloader object for this class.
        ClassLoader classLoader = getClassLoader(XiChild.getString(classNameElement, classPathAttributeName));

        // The loader is obtained before this check, so a registered callback may run even when
        // className is missing.
        if (className == null) {
            throw new TnsXmlFlavor.FragmentFailure(incompleteKey, resourceBaseName, null);
        }


        // These are the fragments that we are going to compute and return. This value holds the set of fragments created
        // when the input java class is translated. There can be
        // 1) Just one fragment with schema created for the class and one global eleement, in non-multiSchema mode.
        // 2) Or multiple fragments with multiple global elements and one element per fragment. in multi-schema mode.
        TnsFragment[] frags = null; // Resultant output

        Class cl = null;

        try {
            // Try and load the class with the class loader obtained above.
            cl = classLoader.loadClass(className);
            if (cl != null) {
                try {


                    XmlReflectorRegistry xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry();

                    // This is the set of schemas (and namespaces) that are being generated.
                    SmSchema[] schemas = null;

                    // Same as above, maintained as an ArrayList and then later converted back to a TnsFragment array
                    ArrayList tnsFragmentArrayList = new ArrayList();

                    if (multiSchemaModeFlag) {
                        // Multi schema mode requested.
                        schemas = JavaMultiSchemaMaker.createSchemas(new Class[]{cl}, xmlReflectorRegistry, null,
                                                                     prepend, append);
                        // A null or empty schema array is reported as a creation failure for
                        // className, with an empty second message argument.
                        if ((schemas == null) || (schemas.length <= 0)) {
                            throw new TnsXmlFlavor.FragmentFailure(javaSchemaCreationFailureKey,
                                                                   resourceBaseName, new Object[]{className, ""});
                        }
                        for (int x = 0; x < schemas.length; x++) {
                            // Map the schema and the fragment created out of it.
                            ((MutableSchema)schemas[x]).setLocation(startNode.getSystemId()); //TODO: get the real S-t-S
                            // A null single fragment is treated as multiple roots. The whole
                            // document then fails, and fragments already gathered for earlier
                            // schemas are dropped.
                            TnsFragment singleFragment = ((MutableSchema)schemas[x]).getSingleFragment();
                            if (singleFragment == null) {
                                throw new TnsXmlFlavor.FragmentFailure(multipleRootsDisallowedKey,
                                                                       resourceBaseName, null);
                            } else {
                                tnsFragmentArrayList.add(singleFragment);
                            }
                        }
                        // Create the TnsFragment array from the array list
                        frags = (TnsFragment[])tnsFragmentArrayList.toArray(new TnsFragment[0]);
                    } else {
                        // Non multi-schema mode; Old behaivour
                        SmSchema schema = JavaSchemaMaker.createSchema(new Class[]{cl}, schemaNamespace,
                                                                       (XmlReflectorProvider) xmlReflectorRegistry,
                                                                       (SmNamespaceProvider) null,
                                                                       (ConversionErrorHandler) null);
                        if (schema == null) {
                            throw new TnsXmlFlavor.FragmentFailure(javaSchemaCreationFailureKey, resourceBaseName,
                                                                   new Object[]{className, ""});
                        }
                        ((MutableSchema)schema).setLocation(startNode.getSystemId()); //TODO: get the real S-t-S
                        TnsFragment singleFragment = ((MutableSchema)schema).getSingleFragment();
                        if (singleFragment == null) {
                            throw new TnsXmlFlavor.FragmentFailure(multipleRootsDisallowedKey, resourceBaseName, null);
                        } else {
                            frags = new TnsFragment[]{singleFragment};
                        }
                    }

                    // This is needed to register the XmlReflector with the DefaultXmlReflectorRegistry
                    IntrospectiveXmlReflector xmlReflector = new IntrospectiveXmlReflector(cl, schemaNamespace,
                                                                                           (XPathPatternExpr) null);
                    xmlReflectorRegistry.addReflector(xmlReflector);

                    // Create an instance of ComplexTypeConverter and register it with the
                    // DefaultConverterRegistry
                    ComplexTypeConverter.createAndRegisterConverter(xmlReflector,
                                                                    DefaultConverterRegistry.getRegistry(),
                                                                    true);
                    return frags;
                } catch (ConversionException ce) {
                    throw new TnsXmlFlavor.FragmentFailure(javaSchemaCreationFailureKey, resourceBaseName,
                            new Object[]{className, ce});
                }
            }
        } catch (ClassNotFoundException e) {
            // If we are unable to get the class, its a classLoadFailure
        }
        // Reached only when the class could not be loaded: either ClassNotFoundException was
        // caught above or the loader returned null.
        throw new TnsXmlFlavor.FragmentFailure(classLoadFailureKey, resourceBaseName, new Object[]{className});
    }


    /**
     * @see com.tibco.xml.tns.parse.helpers.TnsXmlFlavor#createDocument()
     * Just returns a new TnsFragmentedDocument object when this is being created.
     * @return the new TnSFragmentedDocument object.
     */
    protected TnsDocument createDocument() {
        // clone returns this same instance, so a "copy" shares one mutable fragment set with the
        // original and changes through either affect both.
        return new TnsFragmentedDocument() {
            /**
             * Cloning is disabled because TnsFragments are Mutable Objects.
             * @return The original Document
             */
            public Object clone() {
                return this;
            }
        };
    }


    /**
     * The extension String
     * @return The string "javaschema".
     */
    public String[] getExtensions() {
        // A new array is built on every call, so a caller may modify it without affecting later
        // calls.
        return new String[]{"javaschema"};
    }
}
