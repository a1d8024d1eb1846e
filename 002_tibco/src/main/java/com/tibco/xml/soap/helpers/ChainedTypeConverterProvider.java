/*
 * Layers locally registered converters over a base TypeConverterProvider, with the local ones
 * consulted first. addConverter files each converter under three (type name, class) keys: the full
 * pair, a type-only key and a class-only key. getTypeConverter tries the full pair, then the
 * class-only key, then the type-only key, and asks the base provider only when all three miss.
 */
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
 * Adds newly registered converters to a baseProvider.
 * Newly registered converters always take precedence over baseProvider converters.
 */
public class ChainedTypeConverterProvider implements TypeConverterProvider {

// ===========================================================================
//  Protected Data
// ===========================================================================

    /** The base type converter provider. */
    protected TypeConverterProvider m_baseProvider;

    /** A map of type conversion pairs to converters. */
    protected Map m_converterMap;



// ===========================================================================
//  Constructors
// ===========================================================================

    public ChainedTypeConverterProvider(TypeConverterProvider baseProvider) {
        m_baseProvider = baseProvider;
        m_converterMap = new HashMap();
    }



// ===========================================================================
//  Public Methods
// ===========================================================================

    /**
     * Register a TypeConverter for a type-Class pair.
     */
    public void addConverter(TypeConverter converter, ExpandedName toTypeName, Class fromClass) {
        m_converterMap.put(new Pair(toTypeName, fromClass), converter);
        // The partial keys are shared across registrations, so a later one overwrites them:
        // registering A for (T, String) and then B for (U, String) makes the class-only key for
        // String return B.
        m_converterMap.put(new Pair(toTypeName, null), converter);
        m_converterMap.put(new Pair(null, fromClass), converter);
    }



// ===========================================================================
//  Implementation of TypeConverterProvider
// ===========================================================================

    public TypeConverter getTypeConverter(ExpandedName typeName, ExprFocus focus, ExprContext context, Class biasClass) {
        Object key = new Pair(typeName, biasClass);
        Object converter = m_converterMap.get(key);
        if (converter == null) {
            // The class-only key is tried before the type-only key. So for a request (T, Integer),
            // a converter registered under any type name for Integer wins over one registered for
            // T with another class.
            key = new Pair(null, biasClass);
            converter = m_converterMap.get(key);
        }
        if (converter == null) {
            key = new Pair(typeName, null);
            converter = m_converterMap.get(key);
        }
        if (converter == null) {
            // The base provider's result is returned as it is, even when it is null.
            converter = m_baseProvider.getTypeConverter(typeName, focus, context, biasClass);
        }
        return (TypeConverter)converter;
    }

} // ~ChainedTypeConverterProvider
