package com.tibco.xml.mapperui.exports;

import org.eclipse.core.commands.operations.IUndoContext;
import org.eclipse.ui.IActionBars;

/**
 * Arguments needed to be passed into this MapperControl in order to
 * customize the underlying MapperControl.
 * 
 */
public class MapperControlArgsExp {
    
    /**
     * Read once when the class loads; only the exact string "true" turns it on, so "TRUE" or "1"
     * leave it false. Changing the system property later has no effect.
     */
    static public final boolean MAPPER_DEBUG = 
        System.getProperty("com.tibco.xml.mapper.debug", "false").equals("true");

    /**
     * Same rule as MAPPER_DEBUG: fixed at class load, and only the exact value "true" enables it.
     */
    static public final boolean QFT = 
        System.getProperty("com.tibco.xml.mapper.qft", "false").equals("true");
    
    /**
     * The fields are public and also have accessors. Both paths read and write the same state, so
     * a value assigned directly to a field is what its getter returns.
     */
    public boolean mDisplayPongButton = false;
    public boolean mListenToDictionary = true;
    public boolean mMissingIsWarning = false;
    public boolean mKeepUnusedParams = false;
    public boolean mStripLastFilter = false;
    /**
     * A null value means the mapper records no undo/redo operations (see setUndoContext).
     */
    public IUndoContext mUndoContext = null;
    /**
     * Defaults to NORMAL. setUserMode stores its argument unchecked, so null is accepted.
     */
    public MapperUserMode mUserMode = 
        MapperUserMode.NORMAL;
    public boolean mUseLeftSideScrollBar = true;
    /**
     * Both headers and mXPathTabLabel stay null until they are set.
     */
    public String mLeftSideHeader;
    public String mRightSideHeader;
    /**
     * Both tree levels default to 3. The setters store any int unchanged, including zero and
     * negative values.
     */
    public int mAutoExpandSourceTreeLevel = 3;
    public int mAutoExpandTargetTreeLevel = 3;
    /**
     * Null unless the caller supplies action bars.
     */
    public IActionBars mActionBars;
    public boolean mToolbarCmdsOnContextMenu = true;
    public boolean mTabsOnTop = true;
    /**
     * Unlike the flags above, these booleans have no initializer, so they default to false.
     */
    public boolean mDecorateTypedData;
    public boolean mDecorateUntypedData;
    public boolean mExpandToShowAllMappingsOnStart;
    public String mXPathTabLabel;
    public boolean mDisplayEvalTo;
    
    /**
     * @return Returns the MapperControlArgs displayPongButton.
     */
    public boolean getDisplayPongButton() {
        return mDisplayPongButton;
    }
    /**
     * To display or not display a pong button, for toggling between showing mapper with ping or timestamp xslt.
     * @param displayPongButton showPongButton to set
     */
    public void setDisplayPongButton(boolean displayPongButton) {
        mDisplayPongButton = displayPongButton;
    }
    /**
     * See {@link #mListenToDictionary}.
     * @return Returns mListenToDictionary.
     */
    public boolean getListenToDictionary() {
        return mListenToDictionary;
    }
    /**
     * Sets whether the MapperControl should listen to Dictionary
     * events and update the input on a change.
     * @param listenToDictionary mListenToDictionary to set.
     */
    public void setListenToDictionary(boolean listenToDictionary) {
        mListenToDictionary = listenToDictionary;
    }
    
    /**
     * Retrieve the undo context the mapper should use
     * to record undo/redo operations.
     * @return The undo context - could be null.
     */
    public IUndoContext getUndoContext() {
        return mUndoContext;
    }
    /**
     * Sets the undo context the mapper should use
     * to record undo/redo operations.
     * @param undoContext The context to set as the undo context - can be null
     * to not use undo.
     */
    public void setUndoContext(IUndoContext undoContext) {
        mUndoContext = undoContext;
    }
    
    /**
     * Get the user mode of the mapper.
     * @return The user mode.
     */
    public MapperUserMode getUserMode() {
        return mUserMode;
    }
    
    /**
     * Sets the user mode of the mapper.
     * @param userMode The user mode of the mapper.
     */
    public void setUserMode(MapperUserMode userMode) {
        this.mUserMode = userMode;
    }
    /**
     * @return Returns the useLeftSideScrollbar.
     */
    public boolean isUseLeftSideScrollBar() {
        return mUseLeftSideScrollBar;
    }
    /**
     * @param useLeftSideScrollBar The useLeftSideScrollbar to set.
     */
    public void setUseLeftSideScrollBar(boolean useLeftSideScrollBar) {
        this.mUseLeftSideScrollBar = useLeftSideScrollBar;
    }
    /**
     * 
     * @return Returns the leftSideHeader.
     */
    public String getLeftSideHeader() {
        return mLeftSideHeader;
    }
    /**
     * 
     * @param leftSideHeader The leftSideHeader to set.
     */
    public void setLeftSideHeader(String leftSideHeader) {
        this.mLeftSideHeader = leftSideHeader;
    }
    /**
     * 
     * @return Returns the rightSideHeader.
     */
    public String getRightSideHeader() {
        return mRightSideHeader;
    }
    /**
     * 
     * @param rightSideHeader The rightSideHeader to set.
     */
    public void setRightSideHeader(String rightSideHeader) {
        this.mRightSideHeader = rightSideHeader;
    }
    /**
     * @return Returns the autoExpandSourceTreeLevel.
     */
    public int getAutoExpandSourceTreeLevel() {
        return mAutoExpandSourceTreeLevel;
    }
    /**
     * @param autoExpandSourceTreeLevel The autoExpandSourceTreeLevel to set.
     */
    public void setAutoExpandSourceTreeLevel(int autoExpandSourceTreeLevel) {
        this.mAutoExpandSourceTreeLevel = autoExpandSourceTreeLevel;
    }
    /**
     * @return Returns the autoExpandTargetTreeLevel.
     */
    public int getAutoExpandTargetTreeLevel() {
        return mAutoExpandTargetTreeLevel;
    }
    /**
     * @param autoExpandTargetTreeLevel The autoExpandTargetTreeLevel to set.
     */
    public void setAutoExpandTargetTreeLevel(int autoExpandTargetTreeLevel) {
        this.mAutoExpandTargetTreeLevel = autoExpandTargetTreeLevel;
    }
    /**
     * @return Returns the actionBars.
     */
    public IActionBars getActionBars() {
        return mActionBars;
    }
    /**
     * @param actionBars The actionBars to set.
     */
    public void setActionBars(IActionBars actionBars) {
        mActionBars = actionBars;
    }
    /**
     * 
     * @return Returns true if toolbar commands are added to the context menu.
     * False will add the commands to the toolbar.
     */
    public boolean isToolbarCmdsOnContextMenu() {
        return mToolbarCmdsOnContextMenu;
    }
    /**
     * 
     * @param toolbarCmdsOnContextMenu Set to true if toolbar commands are added to the context menu.
     * False will add the commands to the toolbar.
     */
    public void setToolbarCmdsOnContextMenu(boolean toolbarCmdsOnContextMenu) {
        this.mToolbarCmdsOnContextMenu = toolbarCmdsOnContextMenu;
    }
    /**
     * 
     * @return Returns true if the tabs are on the top of the mapper control instead of bottom, false otherwise.
     */
    public boolean isTabsOnTop() {
        return mTabsOnTop;
    }
    /**
     * Sets whether the tabs are on the top of the mapper or not.
     * @param tabsOnTop True to make tabs on top, false otherwise.
     */
    public void setTabsOnTop(boolean tabsOnTop) {
        this.mTabsOnTop = tabsOnTop;
    }
    /**
     * See {@link #mDecorateTypedData}.
     * @return Returns true if should decorate typed data, false otherwise.
     */
    public boolean isDecorateTypedData() {
        return mDecorateTypedData;
    }
    /**
     * Sets whether the mapper should show typed data with a symbol.
     * @param decorateTypedData True to show typed data with a symbol, false otherwise.
     */
    public void setDecorateTypedData(boolean decorateTypedData) {
        this.mDecorateTypedData = decorateTypedData;
    }
    /**
     * See {@link #mDecorateUntypedData}.
     * @return Returns true if should decorate untyped data, false otherwise.
     */
    public boolean isDecorateUntypedData() {
        return mDecorateUntypedData;
    }
    /**
     * Sets whether the mapper should show untyped data with a symbol.
     * @param decorateUntypedData True to show untyped data with a symbol, false otherwise.
     */
    public void setDecorateUntypedData(boolean decorateUntypedData) {
        this.mDecorateUntypedData = decorateUntypedData;
    }
    /**
     * See {@link #mExpandToShowAllMappingsOnStart}.
     * @return Returns true if should expand the tree to show all mappings when the
     * mapper starts, false otherwise.
     */
    public boolean isExpandToShowAllMappingsOnStart() {
        return mExpandToShowAllMappingsOnStart;
    }
    /**
     * Sets whether the mapper should expand to show all mappings when it starts.
     * @param expandToShowAllMappingsOnStart True to expand to show all mappings on start, false otherwise.
     */
    public void setExpandToShowAllMappingsOnStart(boolean expandToShowAllMappingsOnStart) {
        this.mExpandToShowAllMappingsOnStart = expandToShowAllMappingsOnStart;
    }
    /**
     * See {@link #mMissingIsWarning}.
     * @param missingIsWarning
     */
    public void setMissingIsWarning(boolean missingIsWarning){
    	mMissingIsWarning = missingIsWarning;
    }
    /**
     * See {@link #mMissingIsWarning}.
     */
    public boolean isMissingIsWarning(){
    	return mMissingIsWarning;
    }
    /**
     * See {@link #mKeepUnusedParams}.
     * @param keepUnusedParams
     */
    public void setKeepUnusedParams(boolean keepUnusedParams){
    	mKeepUnusedParams = keepUnusedParams;
    }
    /**
     * See {@link #mKeepUnusedParams}.
     */
    public boolean isKeepUnusedParams(){
    	return mKeepUnusedParams;
    }
	/**
	 * @param xpathTabLabel the string to be used as label for xpath expression tab.
	 */
	public void setXPathTabLabel(String xpathTabLabel) {
		mXPathTabLabel = xpathTabLabel;
	}

    public String getXPathTabLabel() {
    	return mXPathTabLabel;
	}
    
    public void setDisplayEvalTo(boolean displayEvalTo) {
		mDisplayEvalTo = displayEvalTo;    	
    }
    
    public boolean isDisplayEvalTo() {
		return mDisplayEvalTo;    	
    }
    
    public void setStripLastFilter(boolean stripLastFilter) {
		mStripLastFilter = stripLastFilter;    	
    }
    
    public boolean isStripLastFilter() {
		return mStripLastFilter;    	
    }

}
