/*
 * Declares the Ping dictionary. DictionaryFactory caches the one instance it gets from an
 * extension point and calls initFromContainer on the workspace root, unless folder mode is on, in
 * which case DictionaryStarter initialises it from the folder in use. Beyond the IPingBag views it
 * looks up pings, builds pings and aliases from a mapping, records which users use which pings and
 * aliases, notifies property change listeners and creates editable ping files.
 */
package com.tibco.xml.dictionaryapi;

import com.tibco.xml.xmodel.schema.IParticleTerm;
import com.tibco.xml.xmodel.schema.IQNameResolver;
import com.tibco.xml.xmodel.schema.MessagePartName;
import com.tibco.xml.xmodel.schema.MyExpandedName;

import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;

/**
 * Interface for the object that acts as the Ping Dictionary.
 */
public interface IPingMeta extends IPingBag {

    IContainer getContainer();
    boolean isInitialized();
    
    void readLock();
    void readUnlock();
    
    void initFromContainer ( IContainer source );

    MyExpandedName doMakePingAndAliasesFromMapping(IFile mapperModelFile, IParticleTerm mapperModelSourceDecl, IParticleTerm mapperModelTargetDecl,
            IFile mappingModelFile, String sourcePrefix, String targetPrefix, String varSuffix, boolean isInputSide, String xslt, String[] pathSuggestions);

    /**
     * Matches are appended to the list passed in rather than returned, so several calls can gather
     * into one list.
     */
    void getMappingsForElementAndTypeAndMessage(ArrayList<IAliasMapping> arrMP, MyExpandedName ename, MyExpandedName tname, MessagePartName mpName, boolean isInputSide);

	void addPropertyChangeListener(PropertyChangeListener pcl);    
	void removePropertyChangeListener(PropertyChangeListener pcl);    
    
	IPing getPing(MyExpandedName ebName);

	IQNameResolver getInitialQNameResolver();
    void fireSearchEvent(IResource resourceFilter);
    
    boolean canSearch();
    
    /**
     * Selects which recorded uses the user and used-by queries include: definite uses, potential
     * uses or both.
     */
    public enum UsedOrPotentialUse {
        USED, POTENTIAL_USE, BOTH;
    }
    
    public void clearUsedByMaps();
    public void clearUsedByMaps(IPingUser user);
    public void clearUsedByMapsForContainer(IPingContainer filterContainerLevel);
    /**
     * addToUsedByMap records a user-to-thing link; the clear methods drop all links, those of one
     * user, or those under one container.
     */
    public void addToUsedByMap(IPingUser user, IPingThing ping);
    public void addToUsedByMap(IPingUser user, IPingThing ping, boolean definitelyUsedNull, boolean possibleUseNull, boolean pingImportsNotUsed);

    public List<PingUserUseDetails> getPingUsers(IPing pingToSearchFor, IPingContainer filterContainerLevel, UsedOrPotentialUse includeOtherUses);
    public List<PingUserUseDetails> getAliasUsers(IPingAlias iAliasToSearch, IPingContainer filterContainerLevel, UsedOrPotentialUse includeOtherUses);
    public List<IPing> getPingsUsedBy(IPingContainer filterContainerLevel, UsedOrPotentialUse includeOtherUses);
    public List<IPingAlias> getAliasesUsedBy(IPingContainer filterContainerLevel, UsedOrPotentialUse includeOtherUses);

    IPingFileForEditing createPingFileForEditing();
    IPingFileForEditing createPingFileForEditing(IFile resolveToFile, String filePrefix, String altNamesspace);
    String serializeNewPingFile(String newNamespace, String newPrefix);

    boolean isEmpty();

	List<MyExpandedName> getPingENamesInFile(IFile currProject);

	IPing getMissingPing(MyExpandedName nameToGetPingFor);

	/**
	 * DictionaryStarter.resetDictionary forwards here when a dictionary exists.
	 */
	void resetDictionary();


}
