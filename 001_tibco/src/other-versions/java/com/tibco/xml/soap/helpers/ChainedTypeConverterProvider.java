package com.tibco.xml.soap.helpers;

import com.tibco.util.Pair;
import com.tibco.xml.conversion.TypeConverter;
import com.tibco.xml.conversion.TypeConverterProvider;
import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprFocus;

import java.util.HashMap;
import java.util.Map;

/**
 * Simple way to chain type converter providers.
 * 
 */
public class ChainedTypeConverterProvider implements TypeConverterProvider
{
	protected TypeConverterProvider m_baseProvider;
	protected Map m_converterMap;
	
	/**
	 * Converter will be used when (element name and class match, element name null and class match, class null and element name match) in that order.
	 * 
	 * @param converter
	 * @param elementName
	 * @param clazz
	 */
	public void addConverter(TypeConverter converter, ExpandedName elementName, Class clazz)
	{
		// Each add writes three keys, so a later add sharing the element name or the class
		// replaces that partial-match entry of an earlier one.
		m_converterMap.put(new Pair (elementName, clazz), converter);
		m_converterMap.put(new Pair (elementName, null), converter);
		m_converterMap.put(new Pair (null, clazz), converter);
	}
	
	// Implement TypeConverterProvider
	public TypeConverter getTypeConverter(ExpandedName elementName,	ExprFocus exprFocus, ExprContext exprContext, Class clazz)
	{
		TypeConverter converter = null;
		
		// Exact match first, then class only, then element name only; a null argument matches
		// entries registered with null.
		Pair p = new Pair (elementName, clazz);
		converter = (TypeConverter) m_converterMap.get(p);
		if (converter == null)
		{
			p = new Pair (null, clazz);
			converter = (TypeConverter) m_converterMap.get(p);			
		}
		if (converter == null)
		{
			p = new Pair (elementName, null);
			converter = (TypeConverter) m_converterMap.get(p);				
		}
		if (converter == null)
		{
			// Reached only when nothing local matches; the base provider must then be non-null.
			converter = m_baseProvider.getTypeConverter(elementName, exprFocus, exprContext, clazz);
		}
		return converter;
	}
	
	public ChainedTypeConverterProvider(TypeConverterProvider baseProvider)
	{
		m_baseProvider = baseProvider;
		m_converterMap = new HashMap();		
	}

}
