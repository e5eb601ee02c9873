// Stand-in for GTCEu's TagPrefix: a material form such as a frame, used with a material in recipes.
package com.gregtechceu.gtceu.api.data.tag;

public class TagPrefix {

    public static final TagPrefix frameGt = new TagPrefix("frame");

    public final String name;

    public TagPrefix(String name) {
        this.name = name;
    }
}
