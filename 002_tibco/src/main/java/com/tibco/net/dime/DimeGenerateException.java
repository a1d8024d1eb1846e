package com.tibco.net.dime;

/**
 * DimeGenerateException
 * 
 *
 */
public class DimeGenerateException extends Exception {
}
