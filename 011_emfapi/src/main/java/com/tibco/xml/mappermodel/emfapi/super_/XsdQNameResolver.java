/*
 * Resolves XML Schema element, type, attribute and model-group names, plus WSDL messages and
 * parts, by searching EMF XSD schemas loaded through the inherited resource set. Schema files are
 * kept in three namespace-to-file maps: files reachable from all root terms, files from the
 * selected root term, and explicitly imported files. The two root-term maps are rebuilt lazily by
 * loadRootTermSchemas after setRootTerms clears them. Every name lookup goes through
 * SchemaLookup.findInNamespace, which searches those maps in order and falls back to a
 * SchemaVisitor walk when no map lists the namespace. The class also lists local names by content
 * type, caches a substitution-group map keyed on the schema count, converts files to locations
 * relative to a base URI, and copies an element declaration with its types into another schema,
 * returning that schema as text.
 */
package com.tibco.xml.mappermodel.emfapi.super_;

import com.tibco.xml.mappermodel.emfapi.EMetaUtility;
import com.tibco.xml.mappermodel.emfapi.ResourceSetHelper;
import com.tibco.xml.xmodel.schema.IAttribute;
import com.tibco.xml.xmodel.schema.IElement;
import com.tibco.xml.xmodel.schema.IModelGroup;
import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.IType;
import com.tibco.xml.xmodel.schema.MyExpandedName;
import com.tibco.xml.xmodel.schema.MyHelpers;
import com.tibco.xml.xmodel.schema.QNameContentType;
import com.tibco.xml.xmodel.xpath.type.ElementXType;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import javax.xml.namespace.QName;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Path;
import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.resource.ResourceSet;
import org.eclipse.emf.ecore.xml.type.util.XMLTypeUtil;
import org.eclipse.wst.wsdl.Definition;
import org.eclipse.wst.wsdl.Message;
import org.eclipse.wst.wsdl.Part;
import org.eclipse.xsd.XSDAttributeDeclaration;
import org.eclipse.xsd.XSDAttributeUse;
import org.eclipse.xsd.XSDComplexTypeDefinition;
import org.eclipse.xsd.XSDConcreteComponent;
import org.eclipse.xsd.XSDElementDeclaration;
import org.eclipse.xsd.XSDModelGroup;
import org.eclipse.xsd.XSDModelGroupDefinition;
import org.eclipse.xsd.XSDParticle;
import org.eclipse.xsd.XSDSchema;
import org.eclipse.xsd.XSDSchemaDirective;
import org.eclipse.xsd.XSDSimpleTypeDefinition;
import org.eclipse.xsd.XSDTypeDefinition;
import org.eclipse.xsd.util.XSDResourceImpl;

/**
 * Implementation of IQNameResolver that uses EMF's xsd API to access resources
 * in eclipse.
 */
public class XsdQNameResolver extends ResourceSetHelper implements IQNameResolver {

    /**
     * Used by resolveRelativePath to strip the scheme. For example, "platform:/resource/p/a.xsd"
     * becomes "/p/a.xsd" after dropping the first 18 characters.
     */
    public static final int PLATFORM_RESOURCE_LENGTH = "platform:/resource".length(); //$NON-NLS-1$
    /**
     * Five characters: "file:/w/p/a.xsd" becomes "/w/p/a.xsd".
     */
    public static final int FILE_PREFIX_LENGTH = "file:".length(); //$NON-NLS-1$
    /**
     * This count is static, so it is shared by every resolver. getSubGroupMap rebuilds the
     * substitution group map whenever the helper's count() returns a different number.
     */
    private static int subGroupSchemaCount = 0;
    /**
     * Only the exact value "true" turns it on, and the property is read once, when the class
     * loads.
     */
    public static final boolean DEBUG = 
        System.getProperty("com.tibco.xml.mapper.debug", "false").equals("true"); //$NS-2$ //$NS-3$

    /**
     * Root terms of the mapping. The schemas containing their components are
     * used for resolution.
     */
    private List<IParticleTerm> rootTerms;

    /**
     * The selected root term, whose schemas go into rootTermFiles. It may be null, in which case
     * that map stays empty.
     */
    private IParticleTerm rootTerm;

    /**
     * This is a map from namespace strings to the schema files reachable from
     * the root terms.
     */
    private HashMap<String, ArrayList<IFile>> rootTermsFiles;

    /**
     * The same map for the single selected root term.
     */
    private HashMap<String, ArrayList<IFile>> rootTermFiles;

    /**
     * This is a map from namespace strings to the files named in schema import
     * directives for that namespace.
     */
    private HashMap<String, ArrayList<IFile>> importedFiles;

    /**
     * This is a map from namespace strings to the files for wsdls imported for
     * that namespace.
     */
    private HashMap<String, ArrayList<IFile>> wsdlFiles;

    /**
     * Base URI against which relative schema locations are resolved.
     * A null value means that we don't have to resolve.
     */
    private final URI baseUri;
    
    /**
     * Filled at most once, from the first schema handed to collectSchemaFiles that has a schema
     * for schemas. It is only searched for the XML Schema namespace.
     */
    private ArrayList<XSDSchema> schemaForSchemas = new ArrayList<XSDSchema>();
    
    /**
     * Flag handed on to new resolvers and to the WSDL message and part wrappers.
     */
    private boolean strict;

    /**
     * Declarations already cloned by the current addElementCloneToSchema call, keyed by source.
     */
    private final Map<XSDElementDeclaration, XSDElementDeclaration> clonesInProgress = new HashMap<XSDElementDeclaration, XSDElementDeclaration>();
    
    /**
     * importedFiles is created here and never set back to null, so lookups can read it without a
     * check. wsdlFiles stays null until addImportedWsdl is called.
     */
    public XsdQNameResolver(ResourceSet  rset, boolean strict, URI baseUri) {
    	// getInitialQNameResolver later reads the resource set back as mResourceSet.
    	super(rset);
        this.strict = strict;
        this.importedFiles = new HashMap<String, ArrayList<IFile>>();
        // With a null base URI, resolveRelativePath returns its input unchanged, and locations are
        // given as workspace paths.
        this.baseUri = baseUri;
    }

    /**
     * With no base URI, locations are workspace paths.
     */
    public XsdQNameResolver(ResourceSet rset, boolean strict) {
    	this(rset,strict,null);
    }

    public void initFromContainer(IContainer cont1) {
        // The work is done by the static EMetaUtility method; no field of this resolver changes.
        EMetaUtility.initFromContainer(cont1);
    }

    /**
     * The new resolver shares the resource set and the strict flag. It has no base URI, no root
     * terms and no imported namespaces.
     */
    public synchronized IQNameResolver getInitialQNameResolver() {
        return new XsdQNameResolver(mResourceSet,strict);
    }

    /**
     * Set the root terms for the mapping. The maps from namespaces to the
     * resources that contain the components for those namespaces are rebuilt
     * lazily.
     */
    public void setRootTerms(List<IParticleTerm> selectedRootTerms,
            IParticleTerm selectedRootTerm) {

        // Setting both maps to null makes the next lookup call loadRootTermSchemas, which rebuilds
        // them from the new terms.
        rootTerms = selectedRootTerms;
        // The list is stored by reference. The maps are built from its contents as they are at the
        // first lookup after this call.
        rootTerm = selectedRootTerm;
        rootTermsFiles = null;
        rootTermFiles = null;
    }

    /**
     * rootTermsFiles doubles as the "already loaded" flag. Both maps are always created together,
     * so after this call neither is null, even when there are no root terms.
     */
    private void loadRootTermSchemas() {
        if (rootTermsFiles != null) {
            return; // already set.
        }
        rootTermsFiles = new HashMap<String, ArrayList<IFile>>();
        rootTermFiles = new HashMap<String, ArrayList<IFile>>();

        // With no root terms both maps stay empty. findInNamespace then finds no entry in them and
        // moves on to imports or the visitor fallback.
        if (rootTerms == null) {
            return; // we're done!
        }

        Iterator it = rootTerms.iterator();
        while (it.hasNext()) {
            IParticleTerm term = (IParticleTerm) it.next();
            // Only XsdElement terms add schemas; any other kind of term is skipped without notice.
            if (term instanceof XsdElement) {
                XsdElement ele = (XsdElement) term;

				// getRootContainer walks up the containment chain. A declaration whose top
				// container is not an XSDSchema adds no files.
				XSDConcreteComponent ele2 = ele.getDeclaration().getRootContainer();
                if (ele2 instanceof XSDSchema) {
                    XSDSchema parentSchema = (XSDSchema) ele2;
                    // add to rootTermsFiles
                    collectSchemaFiles(parentSchema, rootTermsFiles);
                }
            }
        }

        // The selected term gets its own map even if it is also in rootTerms. This lets lookups
        // give it priority.
        if (rootTerm instanceof XsdElement) {
            XsdElement ele = (XsdElement) rootTerm;
			XSDConcreteComponent ele2 = ele.getDeclaration().getRootContainer();
            if (ele2 instanceof XSDSchema) {
                XSDSchema parentSchema = (XSDSchema) ele2;
                // add to rootTermFiles
                collectSchemaFiles(parentSchema, rootTermFiles);
            }
        }
    }

    /**
     * Find any includes or redefines reachable from the given schema. Add all
     * the schemas to the map under the appropriate namespace.
     * 
     * @param schema
     *            the schema to start from.
     * @param fileMap
     *            the map to store the files under the target namespace in.
     */
    private void collectSchemaFiles(XSDSchema schema,
            HashMap<String, ArrayList<IFile>> fileMap) {
    	// Only the first schema that has a schema for schemas fills the list. Later calls never
    	// add to it.
    	if (schemaForSchemas.size() == 0) {
    		if (schema.getSchemaForSchema() != null) {
    			schemaForSchemas.add(schema.getSchemaForSchema());
    		}
    	}
        // The location the schema was loaded from. It is turned into a workspace file so files can
        // be compared and reloaded through the resource set.
        final String schemaLocation = schema.getSchemaLocation();

        // When XsdUtil.getWorkspaceFile gives no file for the location, this schema and every schema reached
        // through it are left out of the map.
        IFile file = XsdUtil.getWorkspaceFile(schemaLocation);
        if (file == null) {
            return;
        }
        // The target namespace may be null. HashMap accepts a null key, so schemas with no
        // namespace are grouped under null.
        final String schemaTargetNS = schema.getTargetNamespace();
        // Files are grouped by target namespace, and one namespace can hold several files.
        ArrayList<IFile> fileList = fileMap.get(schemaTargetNS);
        if (fileList == null) {
            fileList = new ArrayList<IFile>();
            fileMap.put(schemaTargetNS, fileList);
        } else {
            // if the file is already listed then we know we have already
            // recursed this file.
            if (fileList.contains(file)) {
                // This check also ends cycles. If A reaches B and B reaches A again, the second
                // visit of A stops here.
                return;
            }
        }
        // record file. 
        fileList.add(file);
        // recurse.
        List<?> refDirectives = schema.getReferencingDirectives();
        // Each directive's resolved schema is collected the same way. The map is filled
        // depth-first in directive order.
        Iterator<?> it = refDirectives.iterator();
        while (it.hasNext()) {
            XSDSchemaDirective directive = (XSDSchemaDirective) it.next();
            XSDSchema resolvedSchema = directive.getResolvedSchema();
            collectSchemaFiles(resolvedSchema, fileMap);
        }
    }

    /**
     * Return a new ArrayList<String> of the namespaces associated with root
     * terms, or imported files.
     */
    public ArrayList<String> getSchemaNamespaceList() {
        // Namespaces come from rootTermsFiles, then rootTermFiles, then importedFiles, each listed
        // once. Order within each map follows HashMap iteration and is not defined. A null
        // namespace can appear.
        loadRootTermSchemas();
        final ArrayList<String> namespaceList = new ArrayList<String>();
        Collection<String> keySet = rootTermsFiles.keySet();
        Iterator<String> keyIt = keySet.iterator();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            if (!namespaceList.contains(key)) {
                namespaceList.add(key);
            }
        }
        keySet = rootTermFiles.keySet();
        keyIt = keySet.iterator();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            if (!namespaceList.contains(key)) {
                namespaceList.add(key);
            }
        }
        // Imported namespaces come last, so a namespace known both from a root term and from an
        // import keeps its earlier position.
        keySet = importedFiles.keySet();
        keyIt = keySet.iterator();
        while (keyIt.hasNext()) {
            String key = keyIt.next();
            if (!namespaceList.contains(key)) {
                namespaceList.add(key);
            }
        }
        return namespaceList;
    }

    public ArrayList<String> getLocalNamesFromNamespace(String namespace,  
            boolean qualified, QNameContentType contentType) {
    	// A null context means ComplexType names are never narrowed to the types an element
    	// accepts.
    	return getLocalNamesFromNamespace(namespace,qualified, contentType, null);
    }
    
    /**
     * findInSchema always returns null, so findInNamespace visits every schema it would search and
     * names are collected from all of them. The qualified argument is handed on as roottermOnly,
     * so it only decides which root-term map is visited first. The names added here are always
     * unqualified. Element, attribute and model group names are not deduplicated. The result is
     * sorted in natural String order.
     */
    public ArrayList<String> getLocalNamesFromNamespace(String namespace,  
            final boolean qualified, final QNameContentType contentType, final Object context) {
        final ArrayList<String> list = new ArrayList<String>();
        SchemaLookup lookup = new SchemaLookup() {
        	Object findInSchema(XSDSchema schema) {
        		addNamesForType(contentType,schema, list,false,context);
        		return null;
        	}};
        // For the XML Schema namespace the schema for schemas is visited too. When no map lists
        // the namespace, the visitor fallback supplies names from any recorded schema whose target
        // namespace matches.
        lookup.findInNamespace(namespace,qualified);
        if (!list.isEmpty()) {
            Collections.sort(list);
        }
        return list;
    }

    public ArrayList<String> getLocalNamesFromImports(String namespace, 
            QNameContentType contentType) {
    	// A null context means ComplexType names are not narrowed.
    	return getLocalNamesFromImports( namespace, contentType,null);
    }
    
    public ArrayList<String> getLocalNamesFromImports(String namespace, 
            QNameContentType contentType, Object context) {
        ArrayList<String> list = new ArrayList<String>();
        // Only explicitly imported files are consulted here, never the root-term schemas. Within
        // them, only schemas whose target namespace equals the requested one contribute.
        ArrayList fileList = (ArrayList) importedFiles.get(namespace);
        if (fileList != null) {
            Iterator<?> fileIt = fileList.iterator();
            while (fileIt.hasNext()) {
                IFile file = (IFile) fileIt.next();
                // One file can yield several schemas. A file whose list is null is skipped.
                List<?> schemaList = getXSDSchemaList(file);
                if (schemaList != null) {
                    Iterator<?> schemaIt = schemaList.iterator();
                    while (schemaIt.hasNext()) {
                        XSDSchema schema = (XSDSchema) schemaIt.next();                    
                        if (schema == null) {
                            continue; // bogus resource
                        }
                        if (MyHelpers.safeEquals(namespace, schema
                        		.getTargetNamespace())) {
                            addNamesForType(contentType, schema, list,false,context);
                        }
                    }
                }
            }
        }
        if (!list.isEmpty()) {
            Collections.sort(list);
        }
        return list;
    }

    public ArrayList<String> getLocalNamesFromResource(IResource rsrc,  
            QNameContentType contentType, IContainer fileContainer) { 
    	// A null context means ComplexType names are not narrowed.
    	return getLocalNamesFromResource(rsrc, contentType,fileContainer,null);
    }
    
    public ArrayList<String> getLocalNamesFromResource(IResource rsrc,  
            QNameContentType contentType, IContainer fileContainer, Object context) {
     
        final ArrayList<String> list = new ArrayList<String>();
        // rsrc must be an IFile; any other resource fails the cast.
        List<?> schemaList = getXSDSchemaList((IFile) rsrc);
        // The shape of the list depends on the schema count. With one schema, the names are
        // unqualified and the schema's target namespace (possibly null) is appended last. With
        // several schemas, each name is in "{ns}local" form and the marker "dummy" is appended
        // last. The caller can tell the cases apart by the final entry.
        boolean hasMultipleSchemas = schemaList != null && schemaList.size() > 1;
        if (schemaList != null) {
            Iterator<?> schemaIt = schemaList.iterator();
            while (schemaIt.hasNext()) {
                XSDSchema schema = (XSDSchema) schemaIt.next();
                if (context != null) {
                	addNamesForType(contentType, schema, list,hasMultipleSchemas,context);
                } else {
                	addNamesForType(contentType, schema, list,hasMultipleSchemas,null);	
                }
                
                if (!hasMultipleSchemas) {
                    list.add(schema.getTargetNamespace());
                }
            }
        }
        if (hasMultipleSchemas) {
            // marker entry added when the resource holds several schemas
            list.add("dummy"); //$NON-NLS-1$
        }
        return list;
    }

    /**
     * Add data to list, based on the XSDSchema structure and a
     * QNameContentType.
     * 
     * @param qtype
     *            the type containing data to add
     * @param schema
     *            the schema
     * @param list
     *            the list to store data in
     */
    static void addNamesForType(QNameContentType qtype, XSDSchema schema,  
            final ArrayList<String> list, boolean hasMultipleSchemas, Object context) {
        // Content types are compared by identity. Any type not listed here adds nothing.
        if (qtype == QNameContentType.AllElements) {
            // Only top-level element declarations are listed; local elements never appear.
            addElementNames(schema, list,hasMultipleSchemas);
        } else if (qtype == QNameContentType.ComplexType) {
        	// When the context is an element whose type is a ComplexType, only complex types accepted by
        	// that type are listed. Otherwise every complex type is listed.
        	if (context instanceof ElementXType && ((ElementXType)context).getElement() instanceof XsdElement 
        			&& ((XsdElement)((ElementXType)context).getElement()).getType() instanceof ComplexType  ) {
        		// The element's complex type acts as the filter, so only that type and types it
        		// accepts by derivation, minus abstract ones, are offered.
        		addComplexTypeNamesOf(schema, list, hasMultipleSchemas, (ComplexType)( ((XsdElement)((ElementXType)context).getElement()).getType()));
        	} else {
				addComplexTypeNames(schema, list,hasMultipleSchemas);
        	}
        } else if (qtype == QNameContentType.ModelGroup) {
            addModelGroupNames(schema, list,hasMultipleSchemas);
        } else if (qtype == QNameContentType.SimpleType) {
            addSimpleTypeNames(schema, list,hasMultipleSchemas);
        } else if (qtype == QNameContentType.Attribute) {
            // Only top-level attribute declarations are listed.
            addAttributeNames(schema, list, hasMultipleSchemas);
        }
    }

    /**
     * Here qualified selects the "{ns}local" form. Only declarations for which XsdUtil.isEqualOrBothNull accepts
     * the schema's and the declaration's target namespaces are listed. Duplicates are not removed.
     */
    private static void addAttributeNames(XSDSchema schema, final ArrayList<String> list, boolean qualified) {
        List<?> attList = schema.getAttributeDeclarations();
        String targetNamespace = schema.getTargetNamespace();
        Iterator<?> attIt = attList.iterator();
        while (attIt.hasNext()) {
            XSDAttributeDeclaration eldec = (XSDAttributeDeclaration) attIt.next();
            // Only declarations whose namespace matches the schema's own are listed, even if the
            // schema's declaration list holds others.
            if (XsdUtil.isEqualOrBothNull(targetNamespace, eldec.getTargetNamespace())) {
                String attName = eldec.getName();
                if (qualified) {
                    list.add(qualifiedName(eldec.getTargetNamespace(), attName));
                } else {
                    list.add(attName);
                }
            }
        }
    }
    
    /**
     * Same rules as addAttributeNames, applied to top-level element declarations; duplicates are
     * kept.
     */
    private static void addElementNames(XSDSchema schema, final ArrayList<String> list, boolean qualified) {
        List<?> eleList = schema.getElementDeclarations();
        String targetNamespace = schema.getTargetNamespace();
        Iterator<?> eleIt = eleList.iterator();
        while (eleIt.hasNext()) {
            XSDElementDeclaration eldec = (XSDElementDeclaration) eleIt.next();
            if (XsdUtil.isEqualOrBothNull(targetNamespace, eldec.getTargetNamespace())) {
                String eleName = eldec.getName();
                if (qualified) {
                    list.add(qualifiedName(eldec.getTargetNamespace(), eleName));
                } else {
                    list.add(eleName);
                }
            }
        }
    }

    /**
     * Same rules, applied to model group definitions; duplicates are kept.
     */
    private static void addModelGroupNames(XSDSchema schema, final ArrayList<String> list,boolean qualified) {
        List<?> eleList = schema.getModelGroupDefinitions();
        String targetNamespace = schema.getTargetNamespace();
        Iterator<?> eleIt = eleList.iterator();
        while (eleIt.hasNext()) {
            XSDModelGroupDefinition eldec = (XSDModelGroupDefinition) eleIt.next();
            if (XsdUtil.isEqualOrBothNull(targetNamespace, eldec.getTargetNamespace())) {
                String eleName = eldec.getName();
                if (qualified) {
                    list.add(qualifiedName(eldec.getTargetNamespace(), eleName));
                } else {
                    list.add(eleName);
                }
            }
        }
    }

    /**
     * Adds the names of the non-abstract complex types accepted by the given type.
     */
    private static void addComplexTypeNamesOf(XSDSchema schema, final ArrayList<String> list, boolean qualified, ComplexType type) {
        // Unlike the attribute and element variants, this method skips names already in the list,
        // so one list can gather types from several schemas without repeats.
        List<?> eleList = schema.getTypeDefinitions();
        String targetNamespace = schema.getTargetNamespace();
        Iterator<?> eleIt = eleList.iterator();
        while (eleIt.hasNext()) {
            XSDTypeDefinition tdec = (XSDTypeDefinition) eleIt.next();
            if (tdec instanceof XSDComplexTypeDefinition) {
                if (XsdUtil.isEqualOrBothNull(targetNamespace, tdec.getTargetNamespace())) {
                    String eleName = tdec.getName();
                    if (qualified) {
                        eleName = qualifiedName(tdec.getTargetNamespace(), eleName);
                    }
                    // The contains check runs first, so type.isEqualOrDerivedFrom is not called for names
                    // already listed.
                    if (!list.contains(eleName) && type.isEqualOrDerivedFrom(tdec) && !((XSDComplexTypeDefinition)tdec).isAbstract()) {
                        list.add(eleName);
                    }
                }
            }
        }
    }
    
    /**
     * Lists every complex type in the schema's own namespace, abstract ones included, and skips
     * names already in the list. With qualified, names are compared in their {ns}local form, so
     * the same local name from two namespaces appears twice.
     */
    private static void addComplexTypeNames(XSDSchema schema, final ArrayList<String> list, boolean qualified) {
        List<?> eleList = schema.getTypeDefinitions();
        String targetNamespace = schema.getTargetNamespace();
        Iterator<?> eleIt = eleList.iterator();
        while (eleIt.hasNext()) {
            XSDTypeDefinition tdec = (XSDTypeDefinition) eleIt.next();
            if (tdec instanceof XSDComplexTypeDefinition) {
                if (XsdUtil.isEqualOrBothNull(targetNamespace, tdec.getTargetNamespace())) {
                    String eleName = tdec.getName();
                    if (qualified) {
                        eleName = qualifiedName(tdec.getTargetNamespace(), eleName);
                    }
                    if (!list.contains(eleName)) {
                        list.add(eleName);
                    }
                }
            }
        }
    }

    /**
     * Only simple type definitions are listed. The same deduplication applies as for complex
     * types.
     */
    private static void addSimpleTypeNames(XSDSchema schema, final ArrayList<String> list, boolean qualified) {
        List<?> eleList = schema.getTypeDefinitions();
        String targetNamespace = schema.getTargetNamespace();
        Iterator<?> eleIt = eleList.iterator();
        while (eleIt.hasNext()) {
            XSDTypeDefinition tdec = (XSDTypeDefinition) eleIt.next();
            if (tdec instanceof XSDSimpleTypeDefinition
                    && XsdUtil.isEqualOrBothNull(targetNamespace, tdec.getTargetNamespace())) {
                String eleName = tdec.getName();
                if (qualified) {
                    eleName = qualifiedName(tdec.getTargetNamespace(), eleName);
                }
                if (!list.contains(eleName)) {
                    list.add(eleName);
                }
            }
        }
    }

    /**
     * Return an expanded name (in the form {namespace}localName, or {}localName, if
     * namespace is null)
     */
    private static String qualifiedName(String namespace, String localName) {
        // ("urn:a", "x") gives "{urn:a}x"; (null, "x") gives "{}x".
        if (namespace == null) {
            return "{}" + localName; //$NON-NLS-1$ 
        }
        return "{" + namespace + "}" + localName; //$NON-NLS-1$ //$NS-2$
    }

    /**
     * qname is used as the namespace and uqname as the local name. The file is recorded, and true
     * is returned, only when neither root-term map resolves the component. A false result means
     * nothing was recorded. A qtype other than 1, 0 or 4 never resolves, so the file is always
     * imported.
     */
    public boolean addImportedSchema(String qname, String uqname,  
            int qtype, IFile file) {
        // The result stays false when either root-term map already resolves the component.
        boolean result = false;
        // Check root terms first.
        loadRootTermSchemas();

        // rootTermsFiles is checked before rootTermFiles, regardless of any roottermOnly setting
        // used elsewhere.
        XSDConcreteComponent schemaComp = resolveComponent(qname, uqname,
                qtype, rootTermsFiles);

        if (schemaComp == null) {
            // Now check rootTermFiles.
            schemaComp = resolveComponent(qname, uqname,
                    qtype, rootTermFiles);
        }

        // Not found in either root-term map. Only then is the file recorded as an import for the
        // namespace.
        if (schemaComp == null) {
            result = true;
            // If the file is already listed it is moved to the front rather than added twice.
            addImportedSchema(qname, file);
        }
        return result;
    }

    /**
     * qtype: 1 = element, 0 = type, 4 = attribute.
     */
    private XSDConcreteComponent resolveComponent(String namespace,
            String localName, int qtype, HashMap<String, ArrayList<IFile>> map) {
        XSDConcreteComponent schemaComp;
        // A namespace missing from the map gives null at once, without loading any file.
        ArrayList list = (ArrayList) map.get(namespace);
        if (list == null) {
            return null;
        }
        Iterator fileIt = list.iterator();
        while (fileIt.hasNext()) {
            IFile file = (IFile) fileIt.next();
            List<?> schemaList = getXSDSchemaList(file);
            // A file that yields no schema list is skipped, and the next file is tried.
            if (schemaList == null) {
                continue;
            }
            Iterator schemaIt = schemaList.iterator();
            while (schemaIt.hasNext()) {
                XSDSchema schema = (XSDSchema) schemaIt.next();
                // Reset for each schema so that a value from the previous schema is never
                // returned.
                schemaComp = null;
                if (qtype == 1) {
                    schemaComp = schema.resolveElementDeclaration(namespace,
                            localName);
                } else if (qtype == 0) {
                    schemaComp = schema.resolveTypeDefinition(namespace,
                            localName);
                } else if (qtype == 4) {
                    schemaComp = schema.resolveAttributeDeclaration(namespace,
                            localName);
                }
                if (schemaComp != null && schemaComp.getContainer() != null) {
                    // unresolved names yield a detached placeholder.
                    return schemaComp;
                }
            }
        }
        return null;
    }

    /**
     * HashMap accepts a null key, so schemas with no namespace can be imported under null.
     */
    public void addImportedSchema(String namespace, IFile file) {
        ArrayList list = (ArrayList) importedFiles.get(namespace);
        if (list == null) {
            list = new ArrayList();
            importedFiles.put(namespace, list);
        }
        
        // Removing and then inserting at index 0 keeps each file once and puts the most recently
        // added file first. Lookups walk the list in order, so that file is searched first.
        list.remove(file);
     
        list.add(0,file);
    }

    /**
     * wsdlFiles is set to null rather than cleared. The WSDL getters treat null as "no WSDL
     * imports".
     */
    public void clearImportedNamespaces() {
        // The same map object is kept, so a key set returned earlier by getImportedNamespaces now
        // shows it empty.
        importedFiles.clear();
        wsdlFiles = null;
    }
    
    /**
     * The returned key set is a live view of importedFiles; removing from it removes imports. The
     * empty case returns an immutable set.
     */
    public Set<String> getImportedNamespaces() {
        if (importedFiles.size() == 0) {
            return Collections.EMPTY_SET;
        }
        return importedFiles.keySet();
    }

    /**
     * Returns null, not an empty list, when nothing was imported for the namespace.
     */
    public ArrayList<String> getSchemaLocsForNamespace(String namespace) {
        ArrayList<IFile> list =  importedFiles.get(namespace);
        return toLocations(list);
    }
    
    /**
     * A location starting with "/" is taken as a workspace path and turned into the file-system
     * location of that workspace file. Any other location is resolved against baseUri. For
     * example, base "file:/w/p/m.xsd" with "types/a.xsd" gives "file:/w/p/types/a.xsd", returned
     * as "/w/p/types/a.xsd".
     */
    public String resolveRelativePath(String schemaLocation) {
    	if (baseUri == null || schemaLocation == null) {
    		return schemaLocation;
    	}

        URI resolvedLoc = null;
        
        if (schemaLocation.startsWith("/")) { //$NON-NLS-1$
            // The workspace path goes through a platform URI and back to a path for
            // IWorkspaceRoot.getFile. getFile returns a handle whether or not the file exists.
            URI uri = URI.createPlatformPluginURI(schemaLocation, false);
            IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(new Path(uri.toPlatformString(false)));
            if (file != null) {
            	// The file-system path part of the workspace file's location becomes a file URI.
            	resolvedLoc = URI.createFileURI(file.getLocationURI().getSchemeSpecificPart());
            }
        } else {
        	URI uri = URI.createFileURI(schemaLocation);
        	resolvedLoc = uri.resolve(baseUri, false);
        }
            
        String resolvedLocStr = resolvedLoc.toString();
        // The platform case can only come from the relative branch, when baseUri is itself a
        // platform URI.
        if (resolvedLoc.isPlatform()) {
        	resolvedLocStr= resolvedLocStr.substring(PLATFORM_RESOURCE_LENGTH);
        } else if (resolvedLoc.isFile()) {
        	resolvedLocStr= resolvedLocStr.substring(FILE_PREFIX_LENGTH);
        }
        
        return resolvedLocStr;
    }

    /**
     * Unused keys are gathered first and removed afterwards, because removing while iterating the
     * key set would throw a ConcurrentModificationException.
     */
    public void removeUnusedNamespaces(Collection<String> usedNamespaces) {
        Set<String> keys = importedFiles.keySet();
        Set<String> unusedNS = new HashSet<String>();
        for (String nextkey : keys) {
            // A namespace not in usedNamespaces is dropped together with all its files. Imported
            // WSDLs are not affected.
            if (!usedNamespaces.contains(nextkey)) {
                unusedNS.add(nextkey);
            }
        }
        for (String isUnusedNS : unusedNS) {
            importedFiles.remove(isUnusedNS);
        }
    }

    /**
     * Searches only imported files, newest first; the first file that declares the element wins.
     */
    public IElement getElementFromImports(MyExpandedName name) {
        Iterator it;
        // The namespace URI is the map key, so a name with no namespace looks under the null key.
        ArrayList al = (ArrayList) importedFiles.get(name.getNamespaceURI());
        if (al == null) {
            return null;
        }
        it = al.iterator();
        while (it.hasNext()) {
            IFile file = (IFile) it.next();
            // Only one schema per file is checked here, unlike getLocalNamesFromImports, which
            // walks every schema in the file's list.
            XSDSchema schema = getXSDSchema(file);
            if (schema == null) {
                continue;
            }
            XSDElementDeclaration comp = 
                schema.resolveElementDeclaration(name.getNamespaceURI(),
        			name.getLocalName()
                );
            // The XSD resolve methods return a detached placeholder when the name is unknown. A
            // null container therefore means "not declared here".
            if (comp.getContainer() != null) {
                return new XsdElement(comp);
            }
        }
        return null;
    }
    
	/**
	 * Same search as getElementFromImports, but for type definitions. The first file, newest
	 * first, whose schema declares the type wins, and the result is wrapped by XsdUtil.wrapType.
	 */
	public IType getTypeFromImports(MyExpandedName name) {
		Iterator it;
		ArrayList<?> al = (ArrayList<?>) importedFiles.get(name.getNamespaceURI());
		if (al == null) {
			return null;
		}
		it = al.iterator();
		while (it.hasNext()) {
			IFile file = (IFile) it.next();
			XSDSchema schema = getXSDSchema(file);
			if (schema == null) {
				continue;
			}
			XSDTypeDefinition comp = 
                schema.resolveTypeDefinition(name.getNamespaceURI(),
        			name.getLocalName()
                );
            if (comp.getContainer() != null) {
                return XsdUtil.wrapType(comp);
            }
		}
		return null;
	    
	}

	/**
	 * roottermOnly does not narrow the search. It only puts rootTermsFiles ahead of rootTermFiles,
	 * and imported files are still searched after both.
	 */
	public IAttribute getAttribute(final MyExpandedName name, boolean roottermOnly) {
        SchemaLookup lookup = new SchemaLookup() {
        	Object findInSchema(XSDSchema schema) {
        		XSDAttributeDeclaration comp = 
                    schema.resolveAttributeDeclaration(name.getNamespaceURI(),
        			name.getLocalName()
                );
                if (comp.getContainer() != null) {
                    return comp;
                }
                return null;
        	}};
        XSDAttributeDeclaration dec = (XSDAttributeDeclaration) lookup.findInNamespace(name.getNamespaceURI(),roottermOnly);
        if (dec != null) {
        	return new XsdAttribute(dec);
        }
        return null;    
	}

	/**
	 * Same search as getAttribute, for element declarations. The first declaration found in
	 * findInNamespace's order wins and is wrapped in XsdElement.
	 */
	public IElement getElement(final MyExpandedName name, boolean roottermOnly) {
        SchemaLookup lookup = new SchemaLookup() {
        	Object findInSchema(XSDSchema schema) {
        		XSDElementDeclaration comp = 
                    schema.resolveElementDeclaration(name.getNamespaceURI(),
        			name.getLocalName()
                );
                if (comp.getContainer() != null) {
                	return comp;
                }
                return null;
        	}};
        XSDElementDeclaration dec = (XSDElementDeclaration) lookup.findInNamespace(name.getNamespaceURI(),roottermOnly);
        if (dec != null) {
        	return new XsdElement(dec);
        }
        return null;
	}

	/**
	 * Returns 0 if found, 2 if a schema for the namespace was searched without
	 * finding the name, 1 if no schema for the namespace was found.
	 */
	public int searchForElement(final MyExpandedName name,  boolean roottermOnly) {
		// This is a one-element array because the anonymous class can only capture final locals
		// and still needs to set the flag.
		final boolean[] schemaFound = new boolean[1];
        SchemaLookup lookup = new SchemaLookup() {
        	Object findInSchema(XSDSchema schema) {
        		// The flag is set for any schema that is searched, including the schema for
        		// schemas and schemas visited by the fallback pass.
        		schemaFound[0] = true;
        		XSDElementDeclaration comp = 
                    schema.resolveElementDeclaration(name.getNamespaceURI(),
        			name.getLocalName()
                );
                if (comp.getContainer() != null) {
                	return comp;
                }
                return null;
        	}};
        Object obj = lookup.findInNamespace(name.getNamespaceURI(),roottermOnly);
        if (obj != null) {
        	return 0;
        }
        // For example, an unknown local name in a namespace that has a listed schema gives 2. A
        // namespace for which no schema was searched at all, even by the fallback, gives 1.
        if (schemaFound[0]) {
        	return 2;
        }

        return 1;
    }
	
	/**
	 * Same search order as getElement, for named model group definitions.
	 */
	public IModelGroup getModelGroup(final MyExpandedName name,  boolean roottermOnly) {
        SchemaLookup lookup = new SchemaLookup() {
        	Object findInSchema(XSDSchema schema) {
        		XSDModelGroupDefinition comp = 
                    schema.resolveModelGroupDefinition(name.getNamespaceURI(),
        			name.getLocalName());
                if (comp.getContainer() != null) {
                	return comp;
                }
                return null;
        	}};
        XSDModelGroupDefinition dec = (XSDModelGroupDefinition) lookup.findInNamespace(name.getNamespaceURI(),roottermOnly);
        if (dec != null) {
        	// The result wraps the definition's model group, not the definition itself.
        	return new XsdModelGroup(dec.getModelGroup());
        }
        return null;
	}
	
	/**
	 * Returns 0 if found, 2 if a schema for the namespace was searched without
	 * finding the name, 1 if no schema for the namespace was found.
	 */
	public int searchForModelGroup(final MyExpandedName name,  boolean roottermOnly) {
		final boolean[] schemaFound = new boolean[1];
        SchemaLookup lookup = new SchemaLookup() {
        	@Override
			Object findInSchema(XSDSchema schema) {
        		schemaFound[0] = true;
        		XSDModelGroupDefinition comp = 
                    schema.resolveModelGroupDefinition(name.getNamespaceURI(),
        			name.getLocalName());
                if (comp.getContainer() != null) {
                	return comp;
                }
                return null;
        	}};
        Object obj =  lookup.findInNamespace(name.getNamespaceURI(),roottermOnly);
        if (obj != null) {
        	return 0;
        }
        if (schemaFound[0]) {
        	return 2;
        }
        return 1;
	}

	/**
	 * For the XML Schema namespace, the schema for schemas is tried first, so built-in types such
	 * as string can be found here as well.
	 */
	public IType getType(final MyExpandedName name, boolean roottermOnly) {
        SchemaLookup lookup = new SchemaLookup() {
        	Object findInSchema(XSDSchema schema) {
                XSDTypeDefinition comp = 
                    schema.resolveTypeDefinition(name.getNamespaceURI(),
        			name.getLocalName()
                );
                if (comp.getContainer() != null) {
                	return comp;
                }
                return null;
        	}};
        XSDTypeDefinition dec = (XSDTypeDefinition) lookup.findInNamespace(name.getNamespaceURI(),roottermOnly);
        if (dec != null) {
        	return XsdUtil.wrapType(dec);
        }
        return null;
	}
	
	/**
	 * Returns 0 if found, 2 if a schema for the namespace was searched without
	 * finding the name, 1 if no schema for the namespace was found.
	 */
	public int searchForType(final MyExpandedName name,  boolean roottermOnly) {
		final boolean[] schemaFound = new boolean[1];
        SchemaLookup lookup = new SchemaLookup() {
        	Object findInSchema(XSDSchema schema) {
        		schemaFound[0] = true;
        		XSDTypeDefinition comp = 
                    schema.resolveTypeDefinition(name.getNamespaceURI(),
        			name.getLocalName()
                );
                if (comp.getContainer() != null) {
                	return comp;
                }
                return null;
        	}
        };
        
        Object obj =  lookup.findInNamespace(name.getNamespaceURI(),roottermOnly);
        if (obj != null) {
        	return 0;
        }
        if (schemaFound[0]) {
        	return 2;
        }
        return 1;
	}

	/**
	 * Search order: the schema for schemas (only for the XML Schema namespace), then the primary
	 * root-term map, the secondary map, and the imported files. The first non-null findInSchema
	 * result is returned. This is an inner class, so it reads the enclosing resolver's maps.
	 */
	abstract class SchemaLookup {
		
		/*
		 * Look for named component in all files in which schema import for a given
		 * namespace have been visited.
		 * @param namespace
		 * @param roottermOnly
		 * @return An XSDComponent if found, otherwise null.
		 */
		public Object findInNamespace(String namespace, boolean roottermOnly) {
			// Must run before the maps are read, because setRootTerms leaves them null.
			loadRootTermSchemas();
			// Built-in XML Schema components are looked up in the schema for schemas first.
			if ("http://www.w3.org/2001/XMLSchema".equals(namespace)) { //$NON-NLS-1$
				// The list stays empty until some root-term schema has been collected, so before
				// that this loop does nothing.
				Iterator<XSDSchema> it = schemaForSchemas.iterator();
				while (it.hasNext()) {
					XSDSchema schema = it.next();
					Object obj = findInSchema(schema);
		        	if (obj != null) {
		        		return obj;
		        	}
				}
			}
	        
			// Decides whether the visitor fallback runs. It is set as soon as any map has an entry
			// for the namespace.
			boolean fileSetFound = false;
			Map<String, ArrayList<IFile>> primarySchemaLookupOrder;
			Map<String, ArrayList<IFile>> secondarySchemaLookupOrder;
			// With roottermOnly, all root terms are searched before the selected one; without it,
			// the selected term's schemas come first.
			if (roottermOnly) {
				primarySchemaLookupOrder = rootTermsFiles;
				secondarySchemaLookupOrder = rootTermFiles;
			} else {
				primarySchemaLookupOrder = rootTermFiles;
				secondarySchemaLookupOrder = rootTermsFiles;
			}
			ArrayList<IFile> al = primarySchemaLookupOrder != null
					? primarySchemaLookupOrder.get(namespace) : null;
			if (al != null) {
				// Set even if every file fails to load or none holds the name. Either way, the
				// fallback below is ruled out.
				fileSetFound = true;
				Iterator<IFile> it = al.iterator();
				while (it.hasNext()) {
					IFile file = it.next();
					// Go through the resource set rather than the file system.
					XSDSchema schema = getXSDSchema(file);
					if (schema == null) {
						continue;
					}
					// The first non-null result ends the whole search, so earlier files in the
					// list take precedence.
					Object obj = findInSchema(schema);
					if (obj != null) {
						return obj;
					}
				}
			}
			
			al = secondarySchemaLookupOrder != null
					? secondarySchemaLookupOrder.get(namespace) : null;

			if (al != null) {
				fileSetFound = true;
				Iterator<IFile> it = al.iterator();
				while (it.hasNext()) {
					IFile file = it.next();
					// Go through the resource set rather than the file system.
					XSDSchema schema = getXSDSchema(file);
					if (schema == null) {
						continue;
					}
					Object obj = findInSchema(schema);
					if (obj != null) {
						return obj;
					}
				}
			}
			
			
			// Look in explicitly imported files.
			al = importedFiles != null ? importedFiles.get(namespace) : null;
			// Import lists are newest first, so the most recently added file is searched first.
			if (al != null) {
		        fileSetFound = true;
		        Iterator<IFile> it = al.iterator();
		        while (it.hasNext()) {
		            IFile file = it.next();
		            // Go through the resource set rather than the file system.
		            XSDSchema schema = getXSDSchema(file);
		            if (schema == null) {
		                continue;
		            }
		        	Object obj = findInSchema(schema);
		            if (obj != null) {
		                return obj;                    
		            }
		
		        }
            }
			// fileSetFound is false only when none of the three maps has an entry for the
			// namespace. Entries are never empty lists, because files are always added when an
			// entry is created.
			if (!fileSetFound) {
				// There are no imports or includes for the namespace in this resolver.
				// Use the SchemaVisitor helper to visit all the recorded schemas instead.
				final Object[] obj = new Object[1];
				SchemaVisitor o = new SchemaVisitor () {
					// Only schemas for which XsdUtil.isEqualOrBothNull accepts the target namespace are searched.
					// The callback returns false once a result is found and true otherwise. obj[0]
					// carries the result out of the anonymous class.
					protected boolean visitSchema(XSDSchema schema) {
						// namespace is the method parameter, captured as effectively final by the
						// anonymous class.
						if (XsdUtil.isEqualOrBothNull(schema.getTargetNamespace(),namespace)) {
							obj[0] = findInSchema(schema);
							if (obj[0] != null) {
								return false;
							}
						}
						return true;
					}
				};
				o.visitResources();
				if (obj[0] == null) {
					// Nothing found yet, run the helper's second pass.
					o.visitBackupResources();
				}
				if (obj[0] != null){
					return obj[0];
				}
				
			}
	        return null;
		}
        /*
         * Subclasses plug in getting specific kind of component.
         */
        abstract Object findInSchema(XSDSchema schema);
    }

    /**
     * Returns the map from substitution group heads to their members, rebuilding
     * it when the number of known schemas has changed.
     */
    public HashMap<MyExpandedName, ArrayList<MyExpandedName>> getSubGroupMap() {
        // Double-checked under SYNC_OBJ, so concurrent callers rebuild the map at most once per
        // change. The second check sees a rebuild made by another thread while this one waited.
        if (mSubGroupMap == null || subGroupSchemasChanged()) {
            synchronized (SYNC_OBJ) {
                if (mSubGroupMap == null || subGroupSchemasChanged()) {
                    // remember the current schema count first
                    subGroupSchemaCount = new SchemaVisitor(){
    					@Override
    					protected boolean visitSchema(XSDSchema schema) {
    						return false;
    					}
        			}.count();
                    // If the schema count changes between the count above and this build, the
                    // stored count is older than the map. The next call then sees a difference and
                    // rebuilds once more.
                    mSubGroupMap = buildSubGroupMap();
                }
            }
        }
        
        // The cached map itself is returned, so a caller that changes it changes what every later
        // call sees.
        return mSubGroupMap;
    }
    
    /**
     * Builds a new map on every call and caches nothing; getSubGroupMap is the caching entry
     * point.
     */
    public HashMap<MyExpandedName, ArrayList<MyExpandedName>> buildSubGroupMap() {
        // Substitution groups are taken from every schema the visitor hands to visitSchema, not
        // only from root-term or imported files.
        final HashMap<MyExpandedName, ArrayList<MyExpandedName>> subGroupMap = new HashMap<MyExpandedName, ArrayList<MyExpandedName>>();
        new SchemaVisitor () {
			protected boolean visitSchema(XSDSchema schema) {
				addSubstitutionGroups(schema,subGroupMap);
				// Returning true keeps the visit going, so every schema contributes.
				return true;
			}
		}.visitResources();
        return subGroupMap;
    }
    
    /**
     * Every call runs a full count. When mSubGroupMap is already set, a cache hit costs one count
     * and a rebuild costs three: the outer check, the inner check and the count that is stored.
     */
    private boolean subGroupSchemasChanged() {
    	SchemaVisitor helper = new SchemaVisitor() {

			protected boolean visitSchema(XSDSchema schema) {
				return false;
			}};
    	int value = helper.count();
        if (value != subGroupSchemaCount) {
            return true;
        }
        return false;
	}
    
    /**
     * Adds the substitution group members declared in the schema to the map,
     * keyed by their head element.
     * 
     * @param schema
     *            the schema in which to find subgroups
     * @param subGroupMap
     *            the map of heads to members
     */

    @SuppressWarnings("unchecked")
    final void addSubstitutionGroups(XSDSchema schema, HashMap<MyExpandedName, ArrayList<MyExpandedName>> subGroupMap) {
        // Only top-level element declarations are scanned. Each member is listed once under its
        // head, even when several schemas declare it.
        Iterator<XSDElementDeclaration> it = schema.getElementDeclarations().iterator();
        while (it.hasNext()) {
        	XSDElementDeclaration decl = it.next();
        	// Only declarations that name a head element are recorded. Heads are not listed as
        	// members of their own group.
        	XSDElementDeclaration headDecl = decl.getSubstitutionGroupAffiliation();
        	if (headDecl != null) {
        		MyExpandedName head = 
        			MyExpandedName.makeName(headDecl.getTargetNamespace(), headDecl.getName());
        		MyExpandedName member = 
        			MyExpandedName.makeName(decl.getTargetNamespace(), decl.getName());
        		ArrayList<MyExpandedName> list = subGroupMap.get(head);
        		if (list == null) {
        			list = new ArrayList<MyExpandedName>();
        			subGroupMap.put(head, list);
        		} else {
        			if (list.contains(member)) {
                        // already in the list.
                        continue;
                    } 
        		}
        		list.add(member);
        	}

        }
    }

    public String[] getTargetNamespaceAndPrefix(IFile selectedResource) {
        XSDSchema schema = getXSDSchema(selectedResource);
        return XsdUtil.getNamespaceAndPrefix(schema);
    }

    // find out if a string is a legal ncname
    public boolean isValidNCName(String candidate) {
        // An empty candidate has nothing to reject, so it returns true. For example, "a1" passes,
        // "1a" fails at the first character, and "a:b" fails at the colon, which NCNames exclude.
        for (int i = 0; i < candidate.length(); i++) {
            if (i == 0) {
                if (!XMLTypeUtil.isNCNameStart(candidate.codePointAt(i))) {
                    return false;
                }
            } else {
                if (!XMLTypeUtil.isNCNamePart(candidate.codePointAt(i))) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Keeps the same newest-first, no-duplicate order as addImportedSchema, and always returns
     * true.
     */
    public boolean addImportedWsdl(String namespace, IFile file) {
        // The map is created on first use, and clearImportedNamespaces sets it back to null.
        if (wsdlFiles == null) {
            wsdlFiles = new HashMap<String, ArrayList<IFile>>();
        }
        ArrayList list = (ArrayList) wsdlFiles.get(namespace);
        if (list == null) {
            list = new ArrayList();
            wsdlFiles.put(namespace, list);
        }

        list.remove(file);
     
        list.add(0,file);

        return true;
    }

    public ArrayList<String> getWsdlLocsForNamespace(String namespace) {
        // Both a missing WSDL map and an unknown namespace give null.
        ArrayList<IFile> fileColl = wsdlFiles != null ? wsdlFiles.get(namespace) : null;
        return toLocations(fileColl);
    }

    /**
     * With a base URI, the result is relative to it: file "/w/p/types/a.xsd" against base
     * "file:/w/p/m.xsd" gives "types/a.xsd". Without a base URI, the result is the workspace path,
     * such as "/p/types/a.xsd". A null file gives null.
     */
    public String getLocationForFile(IFile file) {
        if (file != null) {
        	if (baseUri != null){    	
    	        URI uri = URI.createFileURI(file.getLocationURI().getSchemeSpecificPart());
	            // The flags allow the relative path to climb with .. segments. For example, file
	            // /w/q/b.xsd against base file:/w/p/m.xsd gives ../q/b.xsd.
	            URI deUri = uri.deresolve(baseUri, false, true, true);
	            return deUri.toString();
        	} else {
        		// getFullPath is relative to the workspace root and starts with the project name.
        		return file.getFullPath().toString();
        	}
        } else {
            return null;
        }
    }

    /**
     * Converts each file the same way as getLocationForFile and keeps the list order. A null list
     * gives null.
     */
    private ArrayList<String> toLocations(ArrayList<IFile> fileColl) {
        if (fileColl == null) {
            return null;
        }
        ArrayList<String> locations = new ArrayList();
        for (IFile file : fileColl) {
        	if (baseUri != null) {
                locations.add(URI.createFileURI(file.getLocationURI().getSchemeSpecificPart()).deresolve(baseUri, false, true, true).toString());
        	} else {
              	locations.add(file.getFullPath().toString());
        	}
        }
        return locations;
    }

    /**
     * put overwrites earlier entries, so for each namespace the last loadable file in the list
     * wins. Because lists are newest first, that is the oldest-added file. getMessageFromImports,
     * by contrast, takes the newest.
     */
    public Map<String, Object> getWsdlNamespaceMap() {
        if (wsdlFiles == null) {
            return Collections.emptyMap();
        }
        HashMap<String, Object> schemaMap = new HashMap<String, Object>();
        Iterator ni = wsdlFiles.keySet().iterator();
        while (ni.hasNext()) {
            String ns = (String) ni.next();
            ArrayList fileColl = (ArrayList) wsdlFiles.get(ns);
            if (fileColl == null) {
                continue;
            }
            Iterator it = fileColl.iterator();
            while (it.hasNext()) {
                IFile file = (IFile) it.next();
                Definition definition = getWsdl(file);
                if (definition != null) {
                    schemaMap.put(ns, definition);
                }
            }
        }
        return schemaMap;
    }

    /**
     * The TreeMap orders messages by local name. When two messages share a local name, the later
     * one replaces the earlier.
     */
    public Map<String, Object> getWsdlMessageMap(Object wsdlDef) {
        // wsdlDef has to be a WSDL Definition, such as one from getWsdlNamespaceMap or getWsdl.
        Definition defn = (Definition) wsdlDef;
        EList messages = defn.getEMessages(); // list<Message>
        Iterator it = messages.iterator();
        Map<String, Object> map = new TreeMap<String, Object>();
        while (it.hasNext()) {
            Message m2 = (Message) it.next();
            Message m = m2;
            map.put(m.getQName().getLocalPart(),m);
        }
        return map;
    }

    /**
     * A null message gives an empty list, not null.
     */
    public List<String> getPartsForMessage(Object message) {
        Message m = (Message) message;
        ArrayList<String> list = new ArrayList<String>();
        if (m == null) {
            return list;
        }
        // Part names keep the order in which the message lists them.
        Iterator it = m.getEParts().iterator();
        while (it.hasNext()) {
            Part aPart = (Part) it.next();
            list.add(aPart.getName());
        }
        return list;

    }

    /**
     * Find a message by name in the imported wsdls.
     * 
     * @return the message as an IElement, or null
     */
    public IElement getMessageFromImports(MyExpandedName name) {
        if (wsdlFiles == null) {
            return null;
        }
        Iterator it = null;
        ArrayList al = (ArrayList) wsdlFiles.get(name.getNamespaceURI());
        if (al == null) {
            return null;
        }
        it = al.iterator();
        while (it.hasNext()) {
            IFile file = (IFile) it.next();
            // Go through the resource set rather than the file system.
            Definition defn = getWsdl(file);
            if (defn == null) {
                continue;
            }
            // The message is looked up under the requested namespace, whatever the WSDL's own
            // target namespace is.
            Message m = defn.getMessage(new QName(name.getNamespaceURI(), name
                    .getLocalName()));
            if (m != null) {
                // The first file, newest first, that defines the message wins, and the strict flag
                // is passed on to the wrapper.
                return new MessageElement(m, strict);
            }
        }
        return null;
    }

    /**
     * Walks the same newest-first WSDL list as getMessageFromImports. A file whose message is
     * missing or lacks the part is skipped, and the next file is tried.
     */
    public IElement getPartFromImport(MyExpandedName msgName, String partName) {
        if (wsdlFiles == null) {
            return null;
        }
        Iterator it = null;
        ArrayList al = (ArrayList) wsdlFiles.get(msgName.getNamespaceURI());
        if (al == null) {
            return null;
        }
        it = al.iterator();
        while (it.hasNext()) {
            IFile file = (IFile) it.next();
            // Go through the resource set rather than the file system.
            Definition defn = getWsdl(file);
            if (defn == null) {
                continue;
            }
            Message m = defn.getMessage(new QName(msgName.getNamespaceURI(),
                    msgName.getLocalName()));
            if (m == null) {
                continue;
            }
            Part p = m.getPart(partName);
            if (p != null) {
                return new PartElement(p, strict, false);

            }
        }
        return null;
    }

    /**
     * Get the wsdl messages by local name; the target namespace is stored in
     * targetNSresult[0].
     * 
     * @return a Map<String, Object> of messages
     */
    public Map<String, Object> getMessagesFromWsdlResource(IFile selectedFile, String[] targetNSresult) {

        
        // selectedFile must load as a WSDL definition, and targetNSresult must have at least one
        // slot.
        Definition wsdl = getWsdl(selectedFile);
        targetNSresult[0] = wsdl.getTargetNamespace();
        Map<String, Object> messages = getWsdlMessageMap(wsdl);
        return messages;
    }

	/**
	 * Steps: load the target schema or make a new one, clone the element only if its name is free,
	 * then serialize the whole schema. The schema changes only in memory; nothing here writes the
	 * file.
	 */
	public String addElementCloneToSchema(IFile schemaFile,MyExpandedName refName, String prefix, IElement element) {
		XSDSchema schema = getXSDSchema(schemaFile);
		// element.getIdentityTerm() must be an XSDElementDeclaration. When the file holds no
		// schema, a shallow clone of the declaration's own schema becomes the new one. Its target
		// namespace is set to refName's namespace, and prefix is bound to that namespace.
		XSDElementDeclaration decl = (XSDElementDeclaration)element.getIdentityTerm();
		if (schema == null) {
			// create a new schema
			schema = (XSDSchema) decl.getSchema().cloneConcreteComponent(false, false);
			schema.setTargetNamespace(refName.getNamespaceURI());
			Map prefixnsmap = schema.getQNamePrefixToNamespaceMap();
			prefixnsmap.put(prefix,refName.getNamespaceURI());
		} 
		// The one-argument lookup uses the schema's target namespace. The clone is added only when
		// no top-level element with that local name exists, so an existing declaration is kept
		// unchanged.
		XSDElementDeclaration exit = schema.resolveElementDeclaration(refName.getLocalName());
		if (exit.getContainer() == null) {
			// Cleared before and after, so clones from an earlier call are never reused and the
			// map keeps no declarations once the call ends.
			clonesInProgress.clear();
			XSDElementDeclaration clone = cloneElementDeclaration(schema, decl, refName.getNamespaceURI());
			clonesInProgress.clear();
			clone.setName(refName.getLocalName());
		}
		// updateElement brings the DOM in line with the model before serializing. The returned
		// text is the whole schema, not just the new element, decoded with the platform default
		// charset.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		schema.updateElement();
		XSDResourceImpl.serialize(stream, schema.getElement());
		return stream.toString();
	}

	/**
	 * Deep-clones fromDecl into shcema under targeNS and returns the clone. Any top-level element
	 * with fromDecl's name is removed first. The lookup uses the original name, so if the caller
	 * then renames the clone from "order" to "po", it is an existing "order" that gets replaced.
	 */
	private XSDElementDeclaration cloneElementDeclaration(XSDSchema shcema, XSDElementDeclaration fromDecl, String targeNS) {
		// This lets recursive element structures end. For example, if a refers to b and b refers
		// back to a, then when b's reference to a is reached, a's clone is taken from here instead
		// of a being cloned again.
		XSDElementDeclaration done = clonesInProgress.get(fromDecl);
		if (done != null) {
			return done;
		}
	
		XSDElementDeclaration newDecl = 
			(XSDElementDeclaration) fromDecl.cloneConcreteComponent(true, false);
		// Registered before the type is walked, so a cycle that reaches fromDecl again finds this
		// clone.
		clonesInProgress.put(fromDecl, newDecl);
		newDecl.setTargetNamespace(targeNS);
	
		EList listForPut = shcema.getContents();
		XSDElementDeclaration exit = shcema.resolveElementDeclaration(newDecl.getName());
		if (exit.getContainer() != null) {
			listForPut.remove(exit);
		}
		// Adding the clone to the schema's contents makes it a top-level declaration.
		listForPut.add(newDecl);
			
		// A declaration with a simple type ends here; only complex content is walked further.
		XSDTypeDefinition fromtype = fromDecl.getType();
		if (fromtype instanceof XSDComplexTypeDefinition) {
			XSDComplexTypeDefinition fromCtype = (XSDComplexTypeDefinition) fromtype;
			XSDComplexTypeDefinition toCtype;
			
			// if a local type, cloneConcreteComponent will pick it up, if not local then the type has to be part of the schema
			if (fromCtype.getName() != null) {
				// A named type is cloned as a top-level component, replacing any type of the same
				// name, and the new declaration is pointed at it.
				toCtype = (XSDComplexTypeDefinition) fromCtype.cloneConcreteComponent(true, false);
				XSDTypeDefinition exitDef = shcema.resolveTypeDefinition(toCtype.getName());
				if (exitDef.getContainer() != null) {
					listForPut.remove(exitDef);
				}
				listForPut.add(toCtype);
				newDecl.setTypeDefinition(toCtype);
			} else {
				// An anonymous type was already copied by the deep clone, so the clone's own type
				// is used.
				toCtype = (XSDComplexTypeDefinition)newDecl.getType();
			}
			
			// These casts require the complex type's content to be a particle holding a model
			// group whose particles are all element declarations. Simple content, wildcards or
			// nested groups fail the casts.
			XSDParticle fromParticle = (XSDParticle)fromCtype.getContent();
			XSDParticle toParticle = (XSDParticle)toCtype.getContent();
			
			XSDModelGroup fromMG = (XSDModelGroup)fromParticle.getContent();
			XSDModelGroup toMG = (XSDModelGroup)toParticle.getContent();
			
			Iterator fromListIt = fromMG.getContents().iterator();
			Iterator toListIt = toMG.getContents().iterator();
			// Both model groups are walked in step, relying on the clone having the same particles
			// in the same order. Each cloned child element is moved into targeNS.
			while (fromListIt.hasNext()) {
				XSDParticle fromPar = (XSDParticle)fromListIt.next();
				XSDParticle toPar = (XSDParticle)toListIt.next();
				XSDElementDeclaration fromElemDecl = (XSDElementDeclaration)fromPar.getContent();
				XSDElementDeclaration toElemDecl = (XSDElementDeclaration)toPar.getContent();
				
				toElemDecl.setTargetNamespace(targeNS);
	
				// The target of an element reference is itself cloned into the schema,
				// recursively, and the cloned reference is pointed at that copy.
				if (fromElemDecl.isElementDeclarationReference()) {
					toElemDecl.setResolvedElementDeclaration(
						cloneElementDeclaration(
							shcema,
							fromElemDecl.getResolvedElementDeclaration(), 
							targeNS)
					);			
				}
			}
			
			Iterator fromAtrIt = fromCtype.getAttributeContents().iterator();
			Iterator toAtrIt = toCtype.getAttributeContents().iterator();
			while (fromAtrIt.hasNext()) {
				XSDAttributeUse fromAtrUse = (XSDAttributeUse)fromAtrIt.next();
				XSDAttributeUse toAtrUse = (XSDAttributeUse)toAtrIt.next();
				
				XSDAttributeDeclaration fromAtrdec = fromAtrUse.getContent();
				XSDAttributeDeclaration toAtrdec = toAtrUse.getContent();
				// Only attribute references are copied. Locally declared attributes keep what the
				// deep clone gave them, with no namespace change.
				if (fromAtrdec.isAttributeDeclarationReference()) {
					// A referenced attribute gets a shallow copy in targeNS, which replaces any
					// top-level attribute of the same name.
					XSDAttributeDeclaration dec = (XSDAttributeDeclaration)fromAtrdec.getResolvedAttributeDeclaration().cloneConcreteComponent(false, false);
					dec.setTargetNamespace(targeNS);
					toAtrdec.setResolvedAttributeDeclaration(dec);
					XSDAttributeDeclaration exitAtr = shcema.resolveAttributeDeclaration(dec.getName());
					if (exitAtr.getContainer() != null) {
						listForPut.remove(exitAtr);
					}
					listForPut.add(dec);
				}
			}
		}
		// The returned declaration is the one created by this call, or the earlier clone if
		// fromDecl was already being cloned.
		return newDecl;
	}
}
