/*
 * Wraps an SmSchema, passes every schema query straight through to it, and adds two memo tables
 * keyed by the lexical string: parsed TimeDuration values and compiled regular-expression
 * patterns. Both lookups use the same check-then-fill pattern over a Hashtable, so each distinct
 * string is parsed once and later calls get the same object back.
 */
package com.tibco.xml.validation.schema;

import com.tibco.util.regexpr.RegExpr;
import com.tibco.util.regexpr.RegExpr2;
import com.tibco.util.regexpr.c.DefaultCompilerFactory;
import com.tibco.util.regexpr.RegExBuilder;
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

public class CachedSchema implements SmSchema {
    /**
     * Shared by all instances. It compiles patterns and also builds the placeholder pattern
     * returned when compilation fails.
     */
    private static RegExBuilder regexGrammar = DefaultCompilerFactory.create();

    private SmSchema schema;
    /**
     * Entries stay in both maps for as long as the wrapper lives, because nothing in this class
     * removes them.
     */
    private Map durationCache;
    private Map patternCache;
    
    public TimeDuration getDuration(String value) {
        // Every caller asking for this string gets the same TimeDuration instance, so a change
        // made by one caller is seen by all. A null value makes Hashtable.get throw
        // NullPointerException.
        TimeDuration td = (TimeDuration) durationCache.get(value);
        if (td == null) {
            td = new TimeDuration();
            td.parse(value);
            durationCache.put(value, td);
        }
        return td;
    }
    
    public RegExpr2 getExprPattern(String value) {
        RegExpr2 pattern = (RegExpr2) patternCache.get(value);
        if (pattern == null) {
            // A malformed pattern does not propagate. Any RuntimeException becomes a pattern built
            // from null that carries the exception text as its error. That error pattern is cached
            // too, so the same bad string is never compiled again.
            try {
              pattern = RegExpr.newParsedPattern(value, regexGrammar);
            } catch (RuntimeException t) {
              /*
               * We catch for any RuntimeExceptions thrown at regex compile time.
               */
              pattern = regexGrammar.createRegEx(null);
              pattern.setError(t.toString());            
            }
            patternCache.put(value, pattern);
        }
        return pattern;
    }

    /**
     * Exposes the wrapped schema for callers that need the undecorated object.
     */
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

    public final Iterator getComponents(int type) {
        return schema.getComponents(type);
    }

    public final SmComponent getComponent(int type, String name) {
        return schema.getComponent(type, name);
    }

    /**
     * Delegates to getComponent(int, String), passing ns as the name argument.
     */
    public TnsComponent getComponent(String ns, int type) {
        return getComponent(type, ns);
    }

    public void checkErrors(SmSchemaError.Handler errorHandler) throws SmException {
        schema.checkErrors(errorHandler);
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

    public CachedSchema(SmSchema schema) {
        this.schema = schema;
        durationCache = new Hashtable();
        patternCache = new Hashtable();
        throw new RuntimeException("CachedSchema should not have been used by you!!!");
    }
}
