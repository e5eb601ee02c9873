// Stand-in for brigadier's IntegerSuggestion: a suggestion of a number, sorted numerically.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.Message;
import com.mojang.brigadier.context.StringRange;

/**
 * compareToIgnoreCase is not overridden here, so it compares text ("10" before "9"), unlike
 * brigadier, which compares values.
 */
public class IntegerSuggestion extends Suggestion {
    private final int value;

    public IntegerSuggestion(StringRange range, int value, Message tooltip) {
        super(range, Integer.toString(value), tooltip);
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    @Override
    public int compareTo(Suggestion o) {
        if (o instanceof IntegerSuggestion i) return Integer.compare(value, i.value);
        return super.compareTo(o);
    }
}
