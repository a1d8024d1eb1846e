/*
 * Overrides four auto-map option setters of AutoMapOptionsExp, each passing its flag unchanged to
 * the superclass, so EMF API clients set these options through this type.
 */
package com.tibco.xml.mapperui.emfapi;

import com.tibco.xml.mappermodel.exports.AutoMapOptionsExp;

/**
 * Auto-map options exposed through the EMF API.
 */
public class EAutoMapOptions extends AutoMapOptionsExp
{
    @Override
    public void setDoCopyOf(boolean b)
    {
        super.setDoCopyOf(b);
    }
    @Override
    public void setDoForEach(boolean b)
    {
        super.setDoForEach(b);
    }
    @Override
    public void setDoAutoType(boolean b)
    {
        super.setDoAutoType(b);
    }
    @Override
    public void setDoMatchChildren(boolean b)
    {
        super.setDoMatchChildren(b);
    }
}
