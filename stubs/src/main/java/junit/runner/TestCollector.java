/*
 * Stand-in for junit.runner.TestCollector of JUnit 3, which the served JUnit 4.13.2 jar no longer holds:
 * the one member that ValidationTestSuite implements.
 */
package junit.runner;

import java.util.Enumeration;

/** Collects the names of the test classes that a test runner can offer. */
public interface TestCollector {
	Enumeration collectTests();
}
