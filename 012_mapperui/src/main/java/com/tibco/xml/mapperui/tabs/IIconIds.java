package com.tibco.xml.mapperui.tabs;

/**
 * Keys of the mapper's own icons in MapperUIPlugin's image registry. The plug-in registers each
 * under its literal key (see MapperUIPlugin.initializeImageRegistry); the data and statement
 * icon keys are in IDataIconIds.
 */
public interface IIconIds {
}
