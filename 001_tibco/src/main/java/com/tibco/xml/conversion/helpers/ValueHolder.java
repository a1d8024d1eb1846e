package com.tibco.xml.conversion.helpers;

/*
 * Holds a value together with the binder info it was created for.
 */
public class ValueHolder
{
	/**
	 * Null until setValue is called. info is fixed at construction and has no setter.
	 */
	private Object value;
	private MapEntryBinder info;

	public MapEntryBinder getInfo()
	{
		return info;
	}
	public Object getValue()
	{
		return value;
	}

	public void setValue(Object inObj)
	{
		value = inObj;
	}

	public ValueHolder(MapEntryBinder info)
	{
		super();
		this.info = info;
	}
}
