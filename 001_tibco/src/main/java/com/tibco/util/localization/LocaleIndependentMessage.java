/*
 * Carries everything a formatter needs except the locale, namely the pattern key, the arguments,
 * optional replacement formats and the bundle's base name, so that the same message can be
 * rendered later in whatever locale is chosen.
 */
package com.tibco.util.localization;

import java.text.Format;
import java.util.ResourceBundle;

/**
 * A message described independently of any locale: the key of its pattern in a resource bundle (or,
 * when the key starts with "##", the pattern itself) and the arguments of the pattern. A formatter
 * turns it into text for a given locale.
 */
public interface LocaleIndependentMessage {
    String getPatternKey();

    Object[] getArguments();

    /**
     * The formats that replace those of the pattern, or null to keep them.
     */
    Format[] getFormat(ResourceBundle bundle);

    /**
     * The base name of the resource bundle that holds the patterns.
     */
    String getResourceBundleBaseName();
}
