/*
 * Primes a target-namespace cache from plugin classes named, one per line, in two classpath
 * resources: namespace kinds first, each fetched through a static no-argument getInstance, then
 * flavors, each built with a no-argument constructor. Load order matters because the first
 * addTnsFlavor call uses up the collected kinds. It registers them in a natives fragment store,
 * initializes the inherited fragment store with them, and clears the list. doneAddingTnsFlavors
 * sends null down the same path so this setup runs even when no flavor line loaded. It then
 * returns the cache for use as the bootstrap of another TargetNamespaceCache.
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

import org.xml.sax.EntityResolver;

/**
 * For resolving TNS flavors, to prime a TNS cache instance.
 */
public class BootstrapTnsCache extends TargetNamespaceCache {
	/**
	 * Resource paths are resolved against the class loader root, so they carry no leading slash.
	 */
	private static final String pluginPath = "com/tibco/xml/tns/plugins/";
	private static final String namespaceKindsResource = pluginPath + "TnsNamespaceKinds.property";
	private static final String flavorsResource = pluginPath + "TnsFlavors.property";


	/**
	 * Filled by loadNamespaceKinds and held only until the first addTnsFlavor call consumes and
	 * clears it.
	 */
	private final ArrayList namespaceKinds = new ArrayList();

	private void loadNamespaceKinds() {
		InputStream is = getClass().getClassLoader().getResourceAsStream(namespaceKindsResource);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				String l2 = line.trim();
				// Each remaining line must be a fully qualified class name; for example a line
				// reading "  # note" is skipped once trimmed.
				if (l2.startsWith("#") || (l2.length() == 0)) {
					continue;
				}
				try {
					Class k = Class.forName(l2);
					// A null parameter list selects the no-argument getInstance, and invoking it
					// with a null target calls it as a static method.
					Method getInstance = k.getMethod("getInstance", null);
					TnsNamespaceKind kind = (TnsNamespaceKind)getInstance.invoke(null, null);
					addNamespaceKind(kind);
				}
				catch (ClassNotFoundException cnfe) {
					//silently ignore, just means class isn't available on classpath
				}
				catch (Exception e) {
					// This branch catches everything besides a missing class, including a missing
					// getInstance, an exception thrown from it, or a result that is not a
					// TnsNamespaceKind; the line is reported and loading continues.
					reportProblem("NamespaceKind", l2, e);
				}
			}
		}
		catch (IOException e) {
			System.err.println("problem discovering TNS namespace kinds:");
			e.printStackTrace();
		}
	}
	
	private void addNamespaceKind(TnsNamespaceKind kind) {
		namespaceKinds.add(kind);
	}
	
	private void loadFlavors() {
		InputStream is = getClass().getClassLoader().getResourceAsStream(flavorsResource);
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line;
			while ((line = br.readLine()) != null) {
				String l2 = line.trim();
				if (l2.startsWith("#") || (l2.length() == 0)) {
					continue;
				}
				try {
					Class k = Class.forName(l2);
					// newInstance needs an accessible no-argument constructor; failures are
					// reported per line without stopping the loop.
					TnsFlavor flavor = (TnsFlavor)k.newInstance();
					addTnsFlavor(flavor);
				}
				catch (ClassNotFoundException cnfe) {
					//silently ignore, just means class isn't available on classpath
				}
				catch (InstantiationException e) {
					reportProblem("Flavor", l2, e);
				}
				catch (IllegalAccessException e) {
					reportProblem("Flavor", l2, e);
				}
			}
		}
		catch (IOException e) {
			System.err.println("problem discovering TNS flavors:");
			e.printStackTrace();
		}
	}
	
	/**
	 * Consumes the kinds collected so far on the first call only. Later calls find the list empty
	 * and go straight to the superclass.
	 */
	public void addTnsFlavor(TnsFlavor flavor) {
		if (!namespaceKinds.isEmpty()) {
			TnsFragmentStoreImpl nativesFragmentStore = new TnsFragmentStoreImpl();
			// The natives store receives the kinds both as its initial iterator and through
			// registerKind for each one.
			nativesFragmentStore.initialize(null, null, namespaceKinds.iterator());
			for (int i=0;i<namespaceKinds.size();i++) {
				TnsNamespaceKind nsk = (TnsNamespaceKind)namespaceKinds.get(i);
				nativesFragmentStore.registerKind(nsk);
			}
			// The cache's own fragment store gets the same kinds with this cache as owner, and
			// takes the natives store as its m_natives.
			m_fragments.initialize(null, this, namespaceKinds.iterator());
			m_fragments.m_natives = nativesFragmentStore;
			// Clearing the list keeps this setup from running a second time.
			namespaceKinds.clear();
		}
		super.addTnsFlavor(flavor);
	}
	
	/**
	 * Passing null triggers the kind setup even if loadFlavors added no flavor.
	 */
	public TargetNamespaceCache doneAddingTnsFlavors() {
		addTnsFlavor(null);
		return this;
	}
	
	/**
	 * Replaces the resolving lookup with one that prints a stack trace and throws, so namespaces
	 * are never looked up through a bootstrap instance.
	 */
	public TargetNamespace getNamespace(String namespaceName, Class tnsFlavorClass) {
		Debug.printStackTrace();
		throw new RuntimeException();
	}
		
	
	/**
	 * @param kind
	 * @param className
	 * @param e
	 */
	private static void reportProblem(String kind, String className, Exception e) {
		// For kind "Flavor", class "a.B" and an InstantiationException with message "m", this
		// prints "problem with TnsFlavor: a.B: java.lang.InstantiationException m".
		System.err.println(
				  	new StringBuffer(
						"problem with Tns"
					).append(
						kind
					).append(
						": "
					).append(
						className
					).append(
						": "
					).append(
						e.getClass().getName()
					).append(
						" "
					).append(
						e.getLocalizedMessage()
					).toString()
		);
	}	

	
	public BootstrapTnsCache(String topURI, MutableComponentFactoryTNS tns, EntityResolver er) {
		// Uses the protected constructor, which does no bootstrapping of its own, so building a
		// bootstrap never creates another one.
		super(topURI, true);
		// The fragment store must exist before loadFlavors, because addTnsFlavor initializes
		// m_fragments.
		initialize(null, new TnsFragmentStoreImpl());
		//load kinds before flavors
		loadNamespaceKinds();
		loadFlavors();
		// A null factory falls back to the default TNS-aware instance.
		m_factory = (tns == null) ? DefaultComponentFactory.getTnsAwareInstance() : tns;
		m_er = er;
	}
	
}
