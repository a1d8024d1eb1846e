package com.tibco.xml.xmodel.schema;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Definition of class for Resolve of ExpandedNames
 */


public interface IQNameResolver 
{
	/**
	 * The root list and the single root term are set together in one call.
	 */
	void setRootTerms(List<IParticleTerm> rootTerms, IParticleTerm rootTerm);

	/**
	 * Adds a resource to the QNameResolver 
	 * @param namespaceUri - namespace of the schema to add
	 * @param schemaLoc - location of schema (file system based)
	 * @param version - version of the schema.
	 * @param schemaFile - the schema file
	 */
	boolean addImportedSchema(String namespaceUri, String schemaLoc, int version, IFile schemaFile);
	
	/**
	 * Returns list of all namespaces represented by the resolved schemas.
	 * @return ArrayList of schema namespace strings.
	 */
	ArrayList<String> getSchemaNamespaceList();

	
	/**
	 * Returns list of all of the top level elements defined in a schema namespace
	 * @param namespaceUri - uri of the schema for which information is to be returned
	 */
	ArrayList<String> getLocalNamesFromNamespace(String namespaceUri, boolean includeAttrs, QNameContentType qnameType);
	/**
	 * Same lookup as the three-argument form, with an extra context node typed as Object.
	 */
	ArrayList<String> getLocalNamesFromNamespace(String namespaceUri, boolean includeAttrs, QNameContentType qnameType, Object contextNode);
	
	/**
	 * xsdRoot is passed with the resource, and qnameType selects which kind of top-level names are
	 * listed.
	 */
	ArrayList<String> getLocalNamesFromResource(IResource xsResource, QNameContentType qnameType, IContainer xsdRoot);
	ArrayList<String> getLocalNamesFromResource(IResource xsResource, QNameContentType qnameType, IContainer xsdRoot, Object contextNode);

	/**
	 * Returns a list of all of the top level elements defined in a schema namespace
	 * and the imported schemas' namespace also.
	 * @param namespaceUri - namespace of schema to select element names from
	 * @return ArrayList<String>	list of element names
	 */
	ArrayList<String> getLocalNamesFromImports(String namespaceUri, QNameContentType qnameType);
	ArrayList<String> getLocalNamesFromImports(String namespaceUri, QNameContentType qnameType, Object contextNode);


	/**
	 * Adds an imported schema file for the given namespace.
	 * @param namespace - namespace of the schema
	 * @param importedSchema - the schema file
	 */
	void  addImportedSchema( String namespace, IFile importedSchema);
	
	/**
	 * The namespaces known through addImportedSchema; clearImportedNamespaces and
	 * removeUnusedNamespaces change this set.
	 */
	Set<String> getImportedNamespaces();
	
	/**
	 * One namespace can map to several schema locations, so this returns a list.
	 */
	ArrayList<String> getSchemaLocsForNamespace(String theNamespace);
	
	void clearImportedNamespaces();
	
	
	/**
	 * Removes redundant namespace entries from the resolver. Only retain the namespaces
	 * passed as the input arg.
	 * @param namespaces  
	 */
	void removeUnusedNamespaces(Collection<String> namespaces);

	String resolveRelativePath(String theSchemaLoc);

	String getLocationForFile(IFile importedSchema);

	/**
	 * Keys and values are MyExpandedName objects. Every MyExpandedName holds either no namespace
	 * or a non-empty one, so "" and null namespaces compare equal as map keys.
	 */
	HashMap<MyExpandedName, ArrayList<MyExpandedName>> buildSubGroupMap();
	
	IAttribute getAttribute(MyExpandedName name, boolean includeImports);
	IElement getElement(MyExpandedName name, boolean includeImports);
	/**
	 * Returns an int count or index; the getElement overload returns the element itself.
	 */
	int searchForElement(MyExpandedName name, boolean includeImports);
	IType getType(MyExpandedName name, boolean includeImports);
	int searchForType(MyExpandedName name, boolean includeImports);
	IModelGroup getModelGroup(MyExpandedName name, boolean includeImports);
	int searchForModelGroup(MyExpandedName name, boolean includeImports);
	
	/**
	 * This method searches only through the elements in the imported Schemas
	 * @param name
	 */
	IElement getElementFromImports(MyExpandedName name);
	IType getTypeFromImports(MyExpandedName name);
	/**
	 * Returns an IQNameResolver of the same interface.
	 */
	IQNameResolver getInitialQNameResolver();

	/**
	 * Returns a String for the clone added to schemaFile under the given name and prefix.
	 */
	String addElementCloneToSchema(IFile schemaFile, MyExpandedName name, String prefix, IElement copyOfElement);
	
	/**
	 * The namespace and the prefix come back together in one array.
	 */
	String[] getTargetNamespaceAndPrefix (IFile schemaFile);	
	
	// boolean that returns true if a string is a valid NCName
	boolean isValidNCName (String lex);

	void initFromContainer(IContainer aContainer);
	
	HashMap<MyExpandedName, ArrayList<MyExpandedName>> getSubGroupMap();
	
	
	// WSDL Additions
	boolean addImportedWsdl( String namespaceUri, IFile importedWsdl) ;
	/**
	 * Values are typed as Object, so callers must cast them to the WSDL model type.
	 */
	Map<String, Object> getWsdlNamespaceMap() ;
	Map<String, Object> getWsdlMessageMap(Object wsdlResource);
	List<String> getPartsForMessage(Object message);
	ArrayList<String> getWsdlLocsForNamespace(String theNamespace) ;
	IElement getMessageFromImports(MyExpandedName name);
	/**
	 * A part is looked up by its message's expanded name plus a plain part name, and is returned
	 * as an IElement.
	 */
	IElement getPartFromImport(MyExpandedName messageName,	String partName);
	Map<String, Object> getMessagesFromWsdlResource (IFile aWsdlFile, String [] wsdlNS);
	
}
