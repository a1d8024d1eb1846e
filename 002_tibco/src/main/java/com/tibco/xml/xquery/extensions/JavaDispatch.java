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
 * *** not API *** A JavaDispatch represents a class, normally Java specific, that can be used to evaluate
 * function call expressions with names from a Java namespace.
 */
public final class JavaDispatch implements FunctionCallExprConstructor {

    private final Class targetClass;
    /**
     * Keyed by CacheKey of name and arity and filled only by invoke. When nothing matches, a null
     * entry is stored, but it reads back as null, so the search runs again.
     */
    private final HashMap methodCache = new HashMap();

    /**
     * Create a JavaDispatch based on providing the Class of the method container.
     * 
     * @param targetClass the class containing the dispatch methods
     */
    public JavaDispatch(Class targetClass) {
        this.targetClass = targetClass;
    }

    /**
     * Create a JavaDispatch based on providing the name of the Class of the method container.
     * 
     * @param className the class name containing the dispatch methods
     * @throws ClassNotFoundException if the class was not found
     */
    public JavaDispatch(String className) throws ClassNotFoundException {
        // The class is loaded through the calling thread's context class loader and initialized at
        // once.
        targetClass = Class.forName(className, true, Thread.currentThread().getContextClassLoader());
    }

    /**
     * Normalize a function local name.
     * 
     * @param localName the function local name to normalize
     * @return the normalized function local name
     */
    private String normalizeName(String localName) {
        // Returns the name unchanged; every lookup goes through it, so the availability check,
        // newInstance and invoke all use the same name.
        return localName;
    }
    
    public boolean isFunctionAvailable(String localName, int arity) {
        // Scans the methods on every call and does not use the cache that invoke fills.
        Method m = findStaticMethod(targetClass, normalizeName(localName), arity); 
        if (m != null) {
            return true;
        } else {
            return false;
        }
    }

    public Expr newInstance(ExpandedName name, Expr[] args) {
        // The method is resolved once here and fixed in the expression, unlike invoke, which
        // resolves by name on each call.
        Method m = findStaticMethod(targetClass, normalizeName(name.getLocalName()), args.length);
        return new JavaMethodInvokeExpr(m, name, args);
    }

    /**
     * Only IllegalArgumentException is rewrapped; the message names the method and the class, and
     * the original is kept as the cause.
     */
    public XmlSequence invoke(ExprFocus focus, ExprContext context, String localName, Expr[] args) throws ExprException {
        try {
            String normalizedName = normalizeName(localName);
            CacheKey key = new CacheKey(normalizedName, args.length);
            Method m = getCachedMethod(key);
            if (m == null) {
                m = findStaticMethod(targetClass, normalizedName, args.length);
                putCachedMethod(key, m);
            }
            return JavaMethodInvoker.invoke(focus, context, m, args);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            throw new ExprException("Error calling method " + localName + " on " + targetClass.getName() + "; " + e.getMessage(), e);
        }
    }

    private Method getCachedMethod(CacheKey key) {
        return (Method) methodCache.get(key);
    }

    private void putCachedMethod(CacheKey key, Method m) {
        methodCache.put(key, m);
    }

    /**
     * Only public methods, inherited ones included, are considered, because getMethods returns no
     * others. The first static method with a matching name and parameter count wins, so overloads
     * that differ only in parameter types are not told apart. Which one is chosen follows the
     * order of getMethods, which is unspecified.
     */
    private static Method findStaticMethod(Class cls, String localName, int arity) {
        Method[] methods = cls.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Class[] argTypes = methods[i].getParameterTypes();
            if (methods[i].getName().equals(localName) && argTypes.length == arity && Modifier.isStatic(methods[i].getModifiers())) {
                return methods[i];
            }
        }
        return null;
    }

}
