/*
 * Turns SAX reports into exceptions: errors and fatal errors are always rethrown, and warnings are
 * rethrown only when ignoreWarnings is false. It exposes a single handler port resolving to
 * itself, and two shared instances cover both warning policies.
 */
package com.tibco.xml.channel.error.helpers;

import com.tibco.xml.runtime.ChannelComponent;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Basic ErrorHandler implementation that rethrows fatal errors and errors, and warnings unless warnings are ignored.
 */
public class ErrorThrower implements ChannelComponent, ErrorHandler {

    /**
     * The only accepted port name; other names make the lookup methods throw
     * IllegalArgumentException.
     */
    public static final String CHANNEL_ERROR_HANDLER =
                                                         "ErrorHandler";

    /**
     * Ignore warnings by default.
     */
    public ErrorThrower() {
        // With the default, warnings return normally and only errors and fatal errors interrupt
        // the caller.
        ignoreWarnings = true;
    }

    /**
     * Passing false makes warnings throw too; for example new ErrorThrower(false).warning(e)
     * throws e itself.
     */
    public ErrorThrower(boolean ignoreWarnings) {
        this.ignoreWarnings = ignoreWarnings;
    }

    /**
     * @see ChannelComponent#getChannel(String)
     */
    public Object getChannel(String portName) {
        if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return this;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannel('" + portName + "')");
    }

    /**
     * @see ChannelComponent#getChannelType(String)
     */
    public String getChannelType(String portName) {
        if (portName.equals(CHANNEL_ERROR_HANDLER)) {
            return "com.tibco.xml.channel.error.runtime.ErrorConnectionBuilder";
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelType('" + portName + "')");
    }

    /**
     * Mode 1 marks this as a handler-side port, the only kind this component has.
     */
    public int getChannelMode(String channelName) {
        if (channelName.equals(CHANNEL_ERROR_HANDLER)) {
            return 1;
        }
        throw new IllegalArgumentException(



            getClass().getName() + ".getChannelMode('" + channelName + "')");
    }

    /**
     * @see ChannelComponent#getChannelNames()
     */
    public String[] getChannelNames() {
        return new String[] {
            CHANNEL_ERROR_HANDLER,
        };
    }

    /**
     * @see ErrorHandler#error(SAXParseException)
     */
    public void error(SAXParseException arg0) throws SAXException {
        // The incoming SAXParseException is rethrown unchanged, so the caller sees the original
        // message and location.
        throw arg0;
    }

    /**
     * @see ErrorHandler#fatalError(SAXParseException)
     */
    public void fatalError(SAXParseException arg0) throws SAXException {
        throw arg0;
    }

    /**
     * Set only by the constructors and never changed afterwards, so the shared instances below
     * always keep their policy.
     */
    private boolean ignoreWarnings;

    /**
     * @see ErrorHandler#warning(SAXParseException)
     */
    public void warning(SAXParseException arg0) throws SAXException {
        // With ignoreWarnings true the warning is discarded and the call returns normally.
        if (!ignoreWarnings) {
            throw arg0;
        }
        //else eat warning
    }

    /**
     * Shared handlers for the two policies; they hold only the fixed flag, so one instance can be
     * handed to any number of callers.
     */
    public static final ErrorHandler INSTANCE_THROW_WARNINGS = new ErrorThrower(false);
    public static final ErrorHandler INSTANCE_EAT_WARNINGS   = new ErrorThrower(true);

}
