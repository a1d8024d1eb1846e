/*
 * Wraps another SmSchema, forwarding the schema model methods to it and adding two caches keyed by
 * lexical string: parsed durations and parsed regular expression patterns. Each getter looks the
 * string up and, on a miss, parses once and stores the result, so later requests for the same text
 * get the same object back.
 */
package com.tibco.xml.validation.schema;

import com.tibco.util.regexpr.RegExFactory;
import com.tibco.util.regexpr.RegExPattern;
import com.tibco.util.regexpr.RegExpr;
import com.tibco.util.regexpr.defaultfactory.DefaultRegExFactory;
import com.tibco.xml.schema.SmComponent;
import com.tibco.xml.schema.SmException;
import com.tibco.xml.schema.SmFlavor;
import com.tibco.xml.schema.SmSchema;
import com.tibco.xml.schema.SmSchemaError;
import com.tibco.xml.schema.SmVisitor;
import com.tibco.xml.schema.data.TimeDuration;
import com.tibco.xml.tns.TnsComponent;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * An SmSchema that caches parsed durations and regular expression patterns.
 */

public class CachedSchema implements SmSchema {

    private SmSchema schema;
    private Map durations;
    private Map exprPatterns;
    /**
     * Shared by every instance; used both to parse patterns and to build the placeholder for a
     * failed one.
     */
    private static RegExFactory regExFactory = DefaultRegExFactory.getInstance();

    public CachedSchema( SmSchema schema ) {
        this.schema = schema;
        // Hashtable rejects null keys, so calling either getter with null throws
        // NullPointerException.
        this.durations = new Hashtable();
        this.exprPatterns = new Hashtable();
        throw new RuntimeException("CachedSchema should not have been used by you!!!");
    }

    public TimeDuration getDuration( String lexicalValue ) {
        TimeDuration duration = (TimeDuration) durations.get( lexicalValue );
        if ( duration == null ) {
            duration = new TimeDuration();
            // The put comes after the parse, so a string that fails to parse is not cached and is
            // parsed again on the next call.
            duration.parse( lexicalValue );
            durations.put( lexicalValue, duration );
        }
        return duration;
    }

    public RegExPattern getExprPattern( String lexicalValue ) {
        RegExPattern exprPattern = (RegExPattern) exprPatterns.get( lexicalValue );
        if ( exprPattern == null ) {
            try {
                exprPattern = RegExpr.newParsedPattern(lexicalValue, regExFactory);
            } catch (RuntimeException ex) {
                // Use null pattern with error set, so that we don't raise the exception each time.
                exprPattern = regExFactory.newPattern(null);
                // A failed pattern is cached too, as a pattern built from null that carries the
                // exception text, so the failure is reported through the pattern instead of being
                // thrown again.
                exprPattern.setError(ex.toString());
            }
            exprPatterns.put( lexicalValue, exprPattern );
        }
        return exprPattern;
    }

    // ===================================
    // Delegates for the remaining methods
    // ===================================

    public final SmSchema getSchema() {
        return schema;
    }

    public final String getNamespace() {
        return schema.getNamespace();
    }

    public String getNamespaceURI() {
        return schema.getNamespaceURI();
    }

    public final String getLocation() {
        return schema.getLocation();
    }

    public final SmFlavor getFlavor() {
        return schema.getFlavor();
    }

    public final Iterator getComponents( int componentType ) {
        return schema.getComponents(componentType);
    }

    public final SmComponent getComponent( int componentType, String name ) {
        return schema.getComponent(componentType, name);
    }

    public TnsComponent getComponent(String name, int type) {
        // Swaps the argument order to reach the other getComponent.
        return getComponent( type, name);
    }

    public void checkErrors(SmSchemaError.Handler handler) throws SmException {
        schema.checkErrors(handler);
    }

    public void accept(SmVisitor visitor) throws SmException {
        schema.accept(visitor);
    }

    public Iterator getMetaForeignAttributes() {
        return schema.getMetaForeignAttributes();
    }

    public Iterator getAnnotations() {
        return schema.getAnnotations();
    }
}
