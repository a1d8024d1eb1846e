/*
 * Builds a trace of a matcher's steps. onInput stores the current input, and each onResult
 * combines it with the verdict into one text frame. So onInput must come before its onResult, or
 * the frame shows the previous input.
 */
package com.tibco.util.regexpr.d;

import java.util.ArrayList;
import java.util.List;

/**
 * A named hook that records one frame per step of the machine it watches: the input, whether the
 * step was accepted and the terms it matched. toString lists the frames.
 */
class FrameStack implements Hook {
    private final String name;
    private final List frames = new ArrayList();
    private Object input;

    FrameStack(String name) {
        this.name = name;
    }

    public void onInput(Object obj) {
        input = obj;
    }

    public void onResult(boolean isAccepted, List matchedTerms) {
        // Each frame is turned into a string at once, so later changes to input or to matchedTerms
        // do not alter it; a null term list is left out.
        frames.add("[" + input + " -> " + isAccepted
                + (matchedTerms != null ? " " + matchedTerms : "") + "]");
    }

    public String toString() {
        return name + frames;
    }
}
