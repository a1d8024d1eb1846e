/*
 * Binds XQuery function calls to public static methods of one Java class, choosing a method by
 * local name and argument count. hasMethod and newInstance scan the class by reflection on every
 * call. evaluate first consults a per-instance map keyed by CacheKey, scans only on a miss, and
 * then invokes the method through JavaMethodInvoker. resolveName returns names unchanged, so the
 * Java method name is the XQuery local name.
 */
package com.tibco.xml.xquery.extensions;

import com.tibco.xml.data.primitive.ExpandedName;
import com.tibco.xml.data.primitive.XmlSequence;
import com.tibco.xml.xpath.function.FunctionCallExprConstructor;
import com.tibco.xml.xquery.Expr;
import com.tibco.xml.xquery.ExprContext;
import com.tibco.xml.xquery.ExprException;
import com.tibco.xml.xquery.ExprFocus;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

/**
 * A FunctionCallExprConstructor which resolves a method
 * against a Java class which must have specific static
 * methods bound to the XQuery method name which is invoked.
 */
public final class JavaMethodResolver implements FunctionCallExprConstructor {    
            
    /**
     * Class whose public static methods are searched; each constructor sets it once.
     */
    private final Class targetClass;
    
    /*
     * Cache of method lookups, not synchronized.
     */
    private final HashMap methodCache = new HashMap();
   
    /**
     * Resolve the name of the Java method
     * as exposed in XQuery to the Java
     * method name we want to call.
     * @param name the name exposed in XQuery
     * @return a Java method name
     */
    private String resolveName(String name) {
        return name;
    }

    /**
     * True when the target class has a public static method with this name and exactly this
     * parameter count; overloads are told apart only by count, never by parameter types.
     */
    public boolean hasMethod(String name,int arity) {
            name = resolveName(name);
            Method m = findStaticMethod(targetClass,name,arity);
            if (m ==null) {
                return false;
            }
            else {
                return true;
            }
    }
    
    public Expr newInstance(ExpandedName functionName, Expr[] args) {       
        String name = resolveName(functionName.getLocalName());
        // Only the local part of the expanded name is used, so the namespace has no effect on
        // which method is chosen.
        Method method = findStaticMethod(targetClass,name,args.length);
        return new JavaMethodInvokeExpr(method, functionName, args);
    }
    
    public XmlSequence evaluate(ExprFocus inputFocus,
                                ExprContext context,                                
                                String name, 
                                Expr[] args) throws ExprException {
        try {
            name = resolveName(name);
            
            // The key joins name and argument count, so f with one argument and f with two are
            // cached under separate entries.
            final CacheKey key = new CacheKey(name,args.length);
        
            Method m = getCachedMethod(key);
        
            // On a cache miss, the reflective scan runs and its result is stored under the key.
            if (m == null) {
                m = findStaticMethod(targetClass,name,args.length);
                cacheMethod(key,m);
            }
        
            return JavaMethodInvoker.invoke(inputFocus,context,m,args);
        }
        catch (IllegalArgumentException ex) {
            ex.printStackTrace();
            throw new ExprException("Error calling method "+name+" on "+targetClass.getName()+"; "+ex.getMessage(),ex);
        }
    }
   
    private Method getCachedMethod(CacheKey key) {
        return (Method)this.methodCache.get(key);
    }
    
    private void cacheMethod(CacheKey key, Method method) {
        this.methodCache.put(key,method);
    }
    
    /**
     * Walks getMethods, which lists public methods including inherited ones, and returns the first
     * whose name, parameter count and static modifier all match. If several overloads share a
     * count, the winner depends on the array order, which getMethods does not guarantee. Returns
     * null when nothing matches.
     */
    private static Method findStaticMethod(Class cl, String name,int arity) {
        final Method[] methods = cl.getMethods();
        for (int i = 0; i < methods.length; i++) {
            final Method method = methods[i];
            
            final Class[] parameterTypes = method.getParameterTypes();
            
            if (method.getName().equals(name) && parameterTypes.length == arity && Modifier.isStatic(method.getModifiers())) {                
                return method;
            }    
        }

        return null;
    }   
    
    /**
     * Loads the class through Class.forName; an unknown name surfaces as ClassNotFoundException
     * before any resolver exists.
     */
    public JavaMethodResolver(final String className) throws ClassNotFoundException {
        this.targetClass = Class.forName(className);
    }
    
    public JavaMethodResolver(final Class cl) {
        this.targetClass = cl;
    }
}
