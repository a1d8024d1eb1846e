/*
 * Turns a small XML descriptor that names a Java class into schema fragments for the TNS loader,
 * for files with the javaschema extension. createFragments walks the descriptor and picks
 * single-schema or multi-schema mode. It then loads the class through getClassLoader and builds
 * one schema with JavaSchemaMaker or several with JavaMultiSchemaMaker. Each schema is stamped
 * with the document's system id and must yield a single fragment. On success an
 * IntrospectiveXmlReflector for the class and a converter built from it are added to the default
 * global registries. A static ClassLoaderCallback, shared by every instance, lets callers supply
 * the loader.
 */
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
 * Loads a Java Schema into the XML Schema tree.
 *
 */
public class JavaSchemaTnsFlavor extends TnsXmlFlavor {
    
    /**
     * FragmentFailure receives one of the keys below together with this bundle name and optional
     * arguments, from which its message is built.
     */
    private static final String resourceBundleName="com.tibco.xml.conversion.javaschema.JavaSchemaResource";
    
    private static final String classLoadFailureKey = "classLoadFailure";
    private static final String incompleteKey = "incomplete";
    private static final String schemaCreationFailureKey = "javaSchemaCreationFailure";
    private static final String multipleRootsFailureKey = "mulitpleRootsDisallowed";
    
    
    /**
     * These names locate values in the descriptor: the settings on the namespace node and the
     * class name and class path on the ClassName node.
     */
    private static final ExpandedName schemaNamespaceName = ExpandedName.makeName("SchemaNamespace");
    private static final ExpandedName classNameElement = ExpandedName.makeName("ClassName");
    private static final ExpandedName classNameAttribute = ExpandedName.makeName("className");
    private static final ExpandedName classPathAttribute = ExpandedName.makeName("classPath");
    private static final ExpandedName multiSchemaModeName = ExpandedName.makeName("MultiSchemaMode");
    private static final ExpandedName namespacePrependName = ExpandedName.makeName("NamespacePrepend");
    private static final ExpandedName namespaceAppendName = ExpandedName.makeName("NamespaceAppend");
    
    /**
     * Static, so one callback serves all instances; it stays null until
     * setClassLoaderCallbackObject is called.
     */
    private static ClassLoaderCallback classLoaderCallback = null;
    
    /**
     * An implementation may return null, which makes getClassLoader fall back to the context class
     * loader.
     */
    public interface ClassLoaderCallback {
        ClassLoader getClassLoader(String classPath);
    }
    
    public static synchronized void setClassLoaderCallbackObject(ClassLoaderCallback cbo) {
        classLoaderCallback = cbo;
    }
    
    public synchronized ClassLoaderCallback getClassLoaderCallbackObject() {
        return classLoaderCallback;
    }
    
    /**
     * The callback is consulted only when both it and classPath are non-null. For example, with no
     * callback set, or with a descriptor lacking a class path, the current thread's context class
     * loader is used.
     */
    protected ClassLoader getClassLoader(String classPath) {
        ClassLoader result = null; 
        ClassLoaderCallback clcbo = getClassLoaderCallbackObject();
        if (clcbo != null && classPath != null) {
            result = clcbo.getClassLoader(classPath);
        }
        if (result == null) {
            result = Thread.currentThread().getContextClassLoader();  
        }
        return result;
    }
    
    /**
     * Factory methods for individual TnsFragment(s).
     */
    protected TnsFragment[] createFragments(final XiNode document) throws FragmentFailure {

        TnsFragment[] resultFragments = null;
        
        String namespace;
        // These defaults apply in multi-schema mode when the NamespacePrepend or NamespaceAppend
        // child is absent.
        String prepend = "http://", append = "";
        boolean msMode = false;
        
        // Expected shape: the document's first child is the schema node, and its first child is
        // the namespace node. That node holds the settings and the ClassName child; a missing
        // schema node or namespace node fails as incomplete.
        XiNode schemaNode = XiChild.getFirstChild(document);
        if (schemaNode != null) {
            XiNode namespaceNode = XiChild.getFirstChild(schemaNode);
            if (namespaceNode == null) {
                throw new FragmentFailure(incompleteKey, resourceBundleName, null);
            } else {
                namespace = XiChild.getString(namespaceNode, schemaNamespaceName);
                try {
                    // Any exception while reading the mode flag or its prepend and append children
                    // drops back to single-schema mode. A prepend or append already read then goes
                    // unused.
                    msMode = XiChild.getBoolean(namespaceNode, multiSchemaModeName);
                    if (msMode) {
                        XiNode nsp = XiChild.getChild(namespaceNode, namespacePrependName);
                        if (nsp != null) {
                            prepend = nsp.getStringValue();
                        }
                        nsp = XiChild.getChild(namespaceNode, namespaceAppendName);
                        if (nsp != null) {
                            append = nsp.getStringValue();
                        }
                    }
                } catch (XmlAtomicValueCastException e) {
                    // unspecified or unreadable: fall back to single schema mode
                    msMode = false;
                } catch (IllegalArgumentException e) {
                    // unspecified or unreadable: fall back to single schema mode
                    msMode = false;
                } catch (Exception e) {
                    // unspecified or unreadable: fall back to single schema mode
                    msMode = false;
                }
            }
            
            // ClassName is looked up under the namespace node, not under the schema node.
            XiNode classNameNode = XiChild.getChild(namespaceNode, classNameElement);
            if (classNameNode == null) {
                throw new FragmentFailure(incompleteKey, resourceBundleName, null);
            } else {
                String className = XiChild.getString(classNameNode, classNameAttribute);
                String classPath = XiChild.getString(classNameNode, classPathAttribute);
                // The loader is chosen before className is checked for null, so the callback may
                // run even when the descriptor is incomplete.
                ClassLoader cl = getClassLoader(classPath);
                if (className == null) {
                    throw new FragmentFailure(incompleteKey, resourceBundleName, null);
                } else {
                    Class c = null;
                    try {
                        // Only ClassNotFoundException is mapped to classLoadFailure, with the
                        // class name as argument; errors such as LinkageError propagate unchanged.
                        c = cl.loadClass(className);
                    } catch (ClassNotFoundException e) {
                        throw new FragmentFailure(classLoadFailureKey, resourceBundleName, new Object[] {className});
                    }
                    if (c == null) {
                        throw new FragmentFailure(classLoadFailureKey, resourceBundleName, new Object[] {className});
                    } else {
                        try {
                            XmlReflectorRegistry xmlReflectorRegistry = DefaultXmlReflectorRegistry.getRegistry();
                            if (msMode) {
                                // In multi-schema mode the descriptor namespace is not passed; the
                                // namespaces come from prepend and append.
                                SmSchema[] schemas = JavaMultiSchemaMaker.createSchemas(
                                        new Class[]{c},
                                        xmlReflectorRegistry,
                                        null,
                                        prepend,
                                        append);
                                // A null or zero-length result is reported with the class name and
                                // an empty string as arguments.
                                if (schemas == null || schemas.length <= 0) {
                                    throw new FragmentFailure(schemaCreationFailureKey, resourceBundleName, new Object[] {className, ""});
                                } else {
                                    ArrayList al = new ArrayList();
                                    // Every schema must give a single fragment. One schema without
                                    // it aborts the whole call, and fragments already gathered are
                                    // discarded.
                                    for (int i = 0; i < schemas.length; i++) {
                                        ((MutableSchema)schemas[i]).setLocation(document.getSystemId());
                                        TnsFragment tmpFrag = ((MutableSchema)schemas[i]).getSingleFragment();
                                        if (tmpFrag == null) {
                                            throw new FragmentFailure(multipleRootsFailureKey, resourceBundleName, null);
                                        } else {
                                            al.add(tmpFrag);
                                        }
                                    }
                                    resultFragments = (TnsFragment[])al.toArray(new TnsFragment[0]);
                                }
                            } else {
                                // Single-schema mode builds one schema in the namespace read from
                                // the descriptor, with no namespace provider or error handler.
                                SmSchema schema = JavaSchemaMaker.createSchema(
                                        new Class[]{c},
                                        namespace,
                                        (XmlReflectorProvider)xmlReflectorRegistry,
                                        (SmNamespaceProvider)null,
                                        (ConversionErrorHandler)null);
                                if (schema == null) {
                                    throw new FragmentFailure(schemaCreationFailureKey, resourceBundleName, new Object[] {className, ""});
                                } else {
                                    ((MutableSchema)schema).setLocation(document.getSystemId());
                                    TnsFragment tmpFrag = ((MutableSchema)schema).getSingleFragment();
                                    if (tmpFrag == null) {
                                        throw new FragmentFailure(multipleRootsFailureKey, resourceBundleName, null);
                                    } else {
                                        resultFragments = new TnsFragment[] {tmpFrag};
                                    }
                                }
                            }
                            // Reached only after fragments were built, so a failed build leaves
                            // both global registries unchanged. The reflector uses the descriptor
                            // namespace in both modes.
                            IntrospectiveXmlReflector xmlReflector = new IntrospectiveXmlReflector(c, namespace, (XPathPatternExpr)null);
                            xmlReflectorRegistry.addReflector(xmlReflector);
                            // Install converter for this temporary schema into DefaultConverter registry
                            ComplexTypeConverter.createAndRegisterConverter(xmlReflector, DefaultConverterRegistry.getRegistry(), true);
                        } catch (ConversionException ce) {
                            // A ConversionException from schema building or converter registration
                            // is wrapped with the class name and the exception as message
                            // arguments.
                            throw new FragmentFailure(schemaCreationFailureKey, resourceBundleName, new Object[] {className, ce});
                        }
                    }
                }
            }
        } else {
            // A document with no child element fails as incomplete.
            throw new FragmentFailure(incompleteKey, resourceBundleName, null);
        }
    
        // On any normal return this array is non-null and holds at least one fragment.
        return resultFragments;
    }

    protected TnsDocument createDocument() {
        // clone returns the same instance, so a "copy" shares all state with the original
        // document.
        return new TnsFragmentedDocument() {
            public Object clone() {
                return this;
            }
        };
    }
    /**
     * A new array is built per call, with the single extension "javaschema".
     */
    public String[] getExtensions() {
        return new String[] {"javaschema"};
    }
}
