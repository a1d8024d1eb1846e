/*
 * Declares an editable ping file, created by IPingMeta.createPingFileForEditing. It is parsed from
 * a workspace file, changed through add, remove and set calls on its pings, aliases and target
 * namespace, validated against a mapper model set through setMapperModelForValidation, and written
 * back to a file with serializeAndSetContents.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.mmodel.IMapperModel;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IFile;

/**
 * Interface for the object that appears when editing a PingFile directly.
 */
public interface IPingFileForEditing extends IPingBag {

	IPing addPing(String localName, MyExpandedName typeOrElementTypeName, IFile eleTypFileLocation, MetaKind metaKind);
	/**
	 * Removing a ping returns an int, and adding one takes an insertion index, so a position taken
	 * from removePingOrReplaceWithFakePing can be passed back to put a ping in the same place.
	 */
	IPing addPingOrReplaceFakePing(IPing newPing, int indexToInsertInPingArray);
	int removePingOrReplaceWithFakePing(IPing ing);
	IPingAlias addAlias(MyExpandedName aliasTypeOrElementName, MyExpandedName pingName, IFile eleTypFileLocation, MetaKind metaKind, String msgPart);
	/**
	 * The same pairing holds for aliases: removeAlias returns an int and this addAlias takes one.
	 */
	void addAlias(int iflen, IPingAlias depingAlias);
	int removeAlias(IPingAlias ias);
	void setPingElementOrTypeName(IPing ingToSetElementTypeOnto, MyExpandedName newElementTypeName, IFile newElementTypeLocation);
	void setAliasElementTypeOrMessageName(IPingAlias iAliasToSet, MyExpandedName newETM_name, IFile newETM_location, String newPartName);
	void setAliasPingReference(IPingAlias iAliasToSet, MyExpandedName newPingName);
	
	ArrayList<IPing> getPingArray();

	IPing getPingFromName(MyExpandedName mapsToName);

	boolean parseFileForEditing(IFile sourceFile, IQNameResolver qNameResolver);
	boolean reparseFileForEditing();

	boolean hasBeenParsed();

	void setMapperModelForValidation(IMapperModel mapperModel);

	void validatePingFileForEditing();

	void serializeAndSetContents( IFile ping);

	String getTargetPrefix();
	String getTargetNamespace();

	void setTargetPrefix(String newNamespace);
	void setTargetNamespace(String newNamespace);
	
	List<String> getVisibleNamespaces();
	List<String> getPingLocalNamesInNamespace(String namespaceToSearchThrough);

	void fixPingImports(boolean b);
    boolean somethingChangedInDictionary();
    
    IQNameResolver getQNameResolver();

	String forceUniquePrefix(String requestedPrefix);
}
