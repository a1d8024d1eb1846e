/*
 * Base for a tab panel that takes its mapper model from the operation context given at
 * construction; subclasses supply setTabActive and assign mTabItem, which stays null until then.
 */
package com.tibco.xml.mapperui.tabs;

import com.tibco.xml.mappermodel.primary.IMapperModelForUI;

import org.eclipse.swt.custom.CTabItem;

public abstract class TabPanel {
    
    protected CTabItem mTabItem;
    
    protected IMapperModelForUI mMapperModel;

    protected IOperationContext mOpContext;
    
    public TabPanel(IOperationContext mc) {
        super();
        this.mOpContext = mc;
        mMapperModel = mc.getModel();
    }
    
    public CTabItem getTabItem() {
        return mTabItem;
    }
    
    public abstract void setTabActive();


}
