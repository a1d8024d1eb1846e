/*
 * A single registry is built before any test, installed as the default provider, and shared by all
 * tests as static state. The list test reads it indirectly through
 * CustomXPathFunctionsList.getCustomFuncs, and the declaration test queries it directly for
 * extension points and the pluginContent element.
 */
package com.tibco.xml.cxf.functionlist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.tibco.xml.cxf.wizard.Activator;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.ContributorFactorySimple;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.RegistryFactory;
import org.eclipse.core.runtime.spi.RegistryStrategy;
import org.eclipse.pde.ui.IPluginContentWizard;
import org.eclipse.pde.ui.templates.NewPluginTemplateWizard;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The host's registry, outside OSGi: 004's plugin.xml, PDE's plugin.xml and two function plug-ins,
 * one of which names a class that does not exist.
 */
public class CustomXPathFunctionsListTest {

	/**
	 * The same object creates the registry and authorizes each contribution; a different token
	 * would be refused.
	 */
	private static final Object TOKEN = new Object();
	private static IExtensionRegistry registry;

	@BeforeClass
	public static void createRegistry() throws Exception {
		// The strategy has no storage locations, so nothing is read from or written to a cache.
		registry = RegistryFactory.createRegistry(new RegistryStrategy(null, null), TOKEN, null);
		RegistryFactory.setDefaultRegistryProvider(() -> registry);
		contribute(Activator.PLUGIN_ID, Activator.class.getResourceAsStream("/plugin.xml"));
		// "/plugin.xml" resolves against the class file's URL to the root of the directory or jar
		// holding PDE's UI classes, which declares the pluginContent extension point.
		contribute("org.eclipse.pde.ui", new URL(NewPluginTemplateWizard.class.getResource("NewPluginTemplateWizard.class"), "/plugin.xml").openStream());
		// Because the list test expects only SampleFunctions' two functions, a group whose class
		// cannot be loaded must add nothing.
		contribute("missing", functionPlugin("no.such.Group"));
		contribute("samples", functionPlugin(SampleFunctions.class.getName()));
	}

	/**
	 * Both function plug-ins use the group id "g"; they are told apart by contributor name.
	 */
	private static InputStream functionPlugin(String className) {
		return new ByteArrayInputStream(("<?xml version=\"1.0\"?><plugin><extension point=\"" + Activator.CUSTOM_XPATH_FUNCTION_EXTENSION_POINT_ID
				+ "\"><customXPathFunctionGroup id=\"g\" class=\"" + className + "\"/></extension></plugin>").getBytes());
	}

	private static void contribute(String name, InputStream pluginXml) {
		// False means the registry did not take the XML.
		assertTrue(registry.addContribution(pluginXml, ContributorFactorySimple.createContributor(name), false, name, null, TOKEN));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsTheAnnotatedFunctionsOfEachContributedGroup() {
		List<Map<String, Object>> funcs = CustomXPathFunctionsList.getCustomFuncs();
		// Only the two annotated methods of SampleFunctions appear: notAFunction has no
		// annotation, and the missing group contributes none.
		assertEquals(2, funcs.size());

		Map<String, Object> count = funcs.get(0);
		assertEquals("count", count.get("functionName"));
		// The annotation says "Long" but the listing reports "long", while an explicit parameter
		// type such as "Object" is kept as written.
		assertEquals("long", count.get("returnType"));
		assertEquals("[{name=text, type=Object}]", count.get("arguments").toString());
		Map<String, Object> units = (Map<String, Object>) count.get("constantCategory");
		assertEquals("units", units.get("constantCategoryDisplayName"));
		List<Map<String, Object>> constants = (List<Map<String, Object>>) units.get("constants");
		// "chars" has no displayName, so its name is shown, and inQuotes is false as set. "words"
		// shows its displayName, and inQuotes comes out true although it was never set.
		assertEquals("chars false", constants.get(0).get("constantDisplayName") + " " + constants.get(0).get("constantInQuotes"));
		assertEquals("Words true", constants.get(1).get("constantDisplayName") + " " + constants.get(1).get("constantInQuotes"));

		Map<String, Object> pad = funcs.get(1);
		assertEquals("pad-left", pad.get("functionName"));
		assertEquals("string", pad.get("returnType"));
		// Namespace, prefix, category and category help come from the group annotation; helpText
		// comes from the function's own annotation.
		assertEquals("urn:samples s Samples Sample functions Pads",
				pad.get("namespace") + " " + pad.get("prefix") + " " + pad.get("category") + " " + pad.get("categoryHelp") + " " + pad.get("helpText"));
		// the hidden parameter is left out, and only the optional one has an optional value
		List<Map<String, String>> arguments = (List<Map<String, String>>) pad.get("arguments");
		assertEquals(2, arguments.size());
		// Types come from the Java parameters (String as string, int as integer). A parameter that
		// is not optional has no optionalValue key at all.
		assertEquals("text string false", arguments.get(0).get("name") + " " + arguments.get(0).get("type") + " " + arguments.get(0).containsKey("optionalValue"));
		assertEquals("width integer 10", arguments.get(1).get("name") + " " + arguments.get(1).get("type") + " " + arguments.get(1).get("optionalValue"));
		List<String[]> examples = (List<String[]>) pad.get("examples");
		// Only one of the two declared examples remains; the one whose expression is blank is
		// dropped.
		assertEquals(1, examples.size());
		assertEquals("'  a'", examples.get(0)[1]);
		assertFalse(pad.containsKey("constantCategory"));
		// Both functions share one group object rather than each getting its own instance.
		assertSame(pad.get("functionGroup"), count.get("functionGroup"));
	}

	@Test
	public void pluginDeclaresTheWizardAndTheExtensionPointsItsCodeReads() throws Exception {
		assertNotNull(registry.getExtensionPoint(Activator.CUSTOM_XPATH_FUNCTION_EXTENSION_POINT_ID));
		assertNotNull(registry.getExtensionPoint(Activator.PLUGIN_ID + ".SOAProjectGenerator"));
		String wizard = null;
		for (IConfigurationElement element : registry.getConfigurationElementsFor("org.eclipse.pde.ui.pluginContent"))
			if (element.getContributor().getName().equals(Activator.PLUGIN_ID))
				wizard = element.getAttribute("class");
		// If no pluginContent element comes from this plug-in, wizard stays null and Class.forName
		// fails the test.
		assertTrue(IPluginContentWizard.class.isAssignableFrom(Class.forName(wizard)));
	}
}
