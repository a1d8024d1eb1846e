/*
 * Builds a TargetNamespaceCache whose namespace kinds and flavors come from two plugin resource
 * lists on the classpath, each line naming a class that is loaded by reflection. The constructor
 * has to run in a fixed order: the protected bootstrap superconstructor, then a fresh fragment
 * store, then namespace kinds into a pending list, then flavors. The first addTnsFlavor call
 * installs the pending kinds into the fragment stores and empties the list, so later calls skip
 * that step. doneAddingTnsFlavors sends a null flavor down the same path, so the kinds get
 * installed even when no flavor class loaded.
 */
package com.tibco.xml.tns.impl;

import com.tibco.util.Debug;
import com.tibco.xml.schema.build.MutableComponentFactoryTNS;
import com.tibco.xml.schema.impl.DefaultComponentFactory;
import com.tibco.xml.tns.TargetNamespace;
import com.tibco.xml.tns.parse.TnsFlavor;
import com.tibco.xml.tns.parse.TnsNamespaceKind;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.StringTokenizer;

import org.xml.sax.EntityResolver;

/**
 * Bootstrap interface to describe the set of relevant flavors.
 * Does this by loading the classes listed in plugin resources using reflection.
 */

public class BootstrapTnsCache extends TargetNamespaceCache {

    
    public BootstrapTnsCache(String identifierBase, MutableComponentFactoryTNS tns, EntityResolver er) {
        // The call to super must be made first, so we need SOMETHING before calling initialize
        super(identifierBase, true);
        // addTnsFlavor, reached from loadFlavors, reinitializes m_fragments, so the store must
        // exist before the two load calls below.
        initialize(null, new TnsFragmentStoreImpl());
        // the store has to be initialized before we can discover
        loadNamespaceKinds();
        loadFlavors();
        // A null factory falls back to the default TNS-aware instance.
        m_factory = (tns == null) ?
                        DefaultComponentFactory.getTnsAwareInstance() :
                        tns;
        m_er = er;
        
    }
    
    private static final String pluginPath = "com/tibco/xml/tns/plugins/";
    private static final String namespaceKindsResource = pluginPath + "TnsNamespaceKinds.property";
    private static final String flavorsResource = pluginPath + "TnsFlavors.property";
    
    
    private final ArrayList namespaceKinds = new ArrayList();
    
    /**
     * Each line that is neither blank nor starting with # is taken as a class name and loaded with
     * the thread's context class loader. Classes that are not found are skipped silently. A class
     * that loads must have a static no-arg getInstance returning a TnsNamespaceKind; any exception
     * from the lookup, the call or the cast is reported, and that line is skipped.
     */
    private void loadNamespaceKinds() {
        InputStream stream = getClass().getClassLoader().getResourceAsStream(namespaceKindsResource);
        try {
            BufferedReader rdr = new BufferedReader(new InputStreamReader(stream));
                String line;
                while (null != (line = rdr.readLine())) {
                    line = line.trim();
                    if (line.startsWith("#") || line.length() == 0)
                        continue;
                    
                    // try to load the namespace kind
                    Class clazz = null;
                    try {
                        // load the class
                        clazz = Class.forName(line, true, Thread.currentThread().getContextClassLoader());
                    } catch (ClassNotFoundException ex) {
                        // do nothing
                    }
                    if (clazz != null) {
                        TnsNamespaceKind kind;
                        try {
                            // look up the singleton instance
                            Method method = clazz.getMethod("getInstance", new Class[] {});
                            kind = (TnsNamespaceKind)method.invoke(null, new Object[] {});
                            // add it to a list
                            addNamespaceKind(kind);
                        } catch (Exception ex) {
                            reportProblem("NamespaceKind", line, ex);
                            continue;
                        }
                    }
                }
        } catch (IOException ex) {
            // A read failure ends discovery; kinds gathered before it stay in the pending list.
            System.err.println("problem discovering TNS namespace kinds:");
            ex.printStackTrace();
        }
        
        return;
    }
    
    private void addNamespaceKind(TnsNamespaceKind kind) {
        namespaceKinds.add(kind);
    }
    
    /**
     * Each line is a semicolon-separated list of alternative flavor classes. For "a.X;b.Y" where
     * a.X cannot be found, b.Y is tried. Once one class loads, the rest of the line is not tried,
     * even if creating an instance then fails.
     */
    private void loadFlavors() {
        
        InputStream stream = getClass().getClassLoader().getResourceAsStream(flavorsResource);
        
        try {
            BufferedReader rdr = new BufferedReader(new InputStreamReader(stream));
            
            String line;
            while (null != (line = rdr.readLine())) {
                
                line = line.trim();
                if (line.startsWith("#") || line.length() == 0)
                    continue;
                
                // find one that seems to work
                StringTokenizer tok = new StringTokenizer(line, ";", false);
                Class flavorClass = null;
                while (flavorClass == null && tok.hasMoreTokens()) {
                    String clazzName = tok.nextToken();
                    try {
                        // load the class
                        flavorClass = Class.forName(clazzName, true, Thread.currentThread().getContextClassLoader());
                    } catch (ClassNotFoundException ex) {
                        // do nothing
                    }
                    // instantiate and add it
                    if (flavorClass != null) {
                        try {
                            // newInstance needs an accessible no-arg constructor; its two checked
                            // failures are reported and the line is left.
                            addTnsFlavor((TnsFlavor)flavorClass.newInstance());
                        } catch (InstantiationException ex) {
                            reportProblem("Flavor", clazzName, ex);
                        } catch (IllegalAccessException ex) {
                            reportProblem("Flavor", clazzName, ex);
                        }
                    }
                }
            }
        } catch (IOException ex) {
            System.err.println("problem discovering TNS flavors:");
            ex.printStackTrace();
        }
        
        return;
    }
    
    
    public void addTnsFlavor(TnsFlavor flavor) {
        
        // special case, to add the namespace kinds.
        if (! namespaceKinds.isEmpty()) {
            // takes two passes: a separate native store first, then the main one.
            TnsFragmentStoreImpl tmp = new TnsFragmentStoreImpl();
            // The separate native store is given the kinds both through initialize and one by one
            // through addNamespaceKind.
            tmp.initialize(null, null, namespaceKinds.iterator());
            for (int i = 0; i < namespaceKinds.size(); i++)
                tmp.addNamespaceKind((TnsNamespaceKind)namespaceKinds.get(i));
            // The main store is reinitialized with this cache and the same kinds, and then the
            // native store is attached to it.
            m_fragments.initialize(null, this, namespaceKinds.iterator());
            m_fragments.m_natives = tmp;
            // Emptying the list makes this setup run only on the first call.
            namespaceKinds.clear();
        }
        
        // add as normal.
        super.addTnsFlavor(flavor);
        
        return;
    }

    public TargetNamespaceCache doneAddingTnsFlavors() {
        // The null flavor only triggers the pending-kind setup. Returning this lets
        // TargetNamespaceCache constructors pass the result straight on as a parent.
        addTnsFlavor(null);
        return this;
    }
    
    
    /**
     * Not supported: prints a stack trace and throws a RuntimeException.
     */
    public TargetNamespace getNamespace(String namespaceURI, Class /*<TnsNamespaceKind> */ hints) {
        Debug.printStackTrace();
        throw new RuntimeException();
    }
    
    
    private static void reportProblem(String type, String name, Exception ex) {
        // Prints, for example, "problem with TnsFlavor: a.X: java.lang.InstantiationException"
        // followed by the exception's message.
        System.err.println("problem with Tns"+type+": "+name+": "+ex.getClass().getName()+" "+ex.getLocalizedMessage());
    }
}
