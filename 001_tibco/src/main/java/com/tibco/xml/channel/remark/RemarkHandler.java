/*
 * Callback for RemarkValue messages at five severities, from fatal error down to plain remark.
 * Each method receives the value, its RemarkLocation, the source exception and a code string, and
 * may stop processing by throwing XmlBindingException.
 */
package com.tibco.xml.channel.remark;

import com.tibco.xml.binding.XmlBindingException;

/**
 * Interface for an object which handles <code>RemarkValue</code> messages.
 */
public interface RemarkHandler {
    void fatalError(RemarkValue value, RemarkLocation locator, Exception sourceexception, String code) throws XmlBindingException;

    void error(RemarkValue value, RemarkLocation locator, Exception sourceexception, String code) throws XmlBindingException;

    void warning(RemarkValue value, RemarkLocation locator, Exception sourceexception, String code) throws XmlBindingException;

    void info(RemarkValue value, RemarkLocation locator, Exception sourceexception, String code) throws XmlBindingException;

    void remark(RemarkValue value, RemarkLocation locator, Exception sourceexception, String code) throws XmlBindingException;
}
