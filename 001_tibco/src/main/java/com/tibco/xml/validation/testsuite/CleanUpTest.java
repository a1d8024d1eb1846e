package com.tibco.xml.validation.testsuite;

import junit.framework.TestCase;

/**
 * Unloads the remembered parts of a given test at its conclusion.
 *
 */
public class CleanUpTest extends TestCase {
	/**
	 * The test to forget.
	 */
	private String testName;

	/**
	 * {@inheritDoc}
	 */
	protected void runTest() {
		// Drops the map entry keyed by this test's name, so the repository no longer holds it when
		// System.gc() runs.
		SchemaParseTest.schemaMapRepository.remove(testName);
		System.gc();
	}

	/**
	 * @param testName test to release.
	 */
	public CleanUpTest(String testName) {
		super("Cleaning up: " + testName);
		this.testName = testName;
	}
}
