// Stand-in for KubeJS's ClassFilter: which Java classes scripts may reach, by name prefix.
package dev.latvian.mods.kubejs.plugin;

import java.util.ArrayList;
import java.util.List;

public class ClassFilter {

    private final List<String> allowed = new ArrayList<>();
    private final List<String> denied = new ArrayList<>();

    /** Allows every class whose name starts with the prefix (a package or a class name). */
    public void allow(String prefix) {
        allowed.add(prefix);
    }

    public void deny(String prefix) {
        denied.add(prefix);
    }

    /** Denied prefixes win over allowed ones; anything not allowed is denied. */
    public boolean isAllowed(String className) {
        for (String prefix : denied) if (className.startsWith(prefix)) return false;
        for (String prefix : allowed) if (className.startsWith(prefix)) return true;
        return false;
    }
}
