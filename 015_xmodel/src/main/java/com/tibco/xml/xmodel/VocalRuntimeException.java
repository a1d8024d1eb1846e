package com.tibco.xml.xmodel;

/**
 unchecked exception type whose stack trace is also printed to stderr.
 */
public class VocalRuntimeException extends RuntimeException {

    /**
     * Read once at class load, and only the exact value "true" enables popups.
     */
    private final static boolean showPopup = System.getProperty("com.tibco.xml.mapper.popup","false").equals("true");

    /**
     * Constructor -- beVocal.
     */
    public VocalRuntimeException() {
        this((String) null);
    }
    /**
     * Constructor -- beVocal.
     * @param message
     */
    public VocalRuntimeException(String message) {
        super(message);
        // Reports on construction, even if the exception is never thrown. beVocalAndReturn relies
        // on this.
        beVocal(this);
    }
    /**
     * Constructor -- wrapper that doesn't check.
     * @param cause
     */
    private VocalRuntimeException(Throwable cause) {
        // Skips beVocal because handleException has already reported the cause.
        super(cause);
    }
    public static void beVocalAndReturn(String message) {
        new VocalRuntimeException(message);
    }
    /**
     * Handle an exception. The specified exception will only be
     * wrapped if it's not a VocalRuntimeException.
     */
    public static void handleException(Throwable cause) {
        // Already reported, so it is rethrown unchanged rather than printed twice.
        if (cause instanceof VocalRuntimeException)
            throw (VocalRuntimeException)cause;
        beVocal(cause);
        throw new VocalRuntimeException(cause);
    }
    public static void beVocal(Throwable e) {
        e.printStackTrace();
        if (showPopup) {
            ExtensionHelper.displayPopup("RuntimeException.. see error log for stack.\n" + (e.toString() != null ? e.toString() : ""));
        }
    }

}
