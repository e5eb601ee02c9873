// Stand-in for KubeJS's BindingRegistry: where a plugin adds global names for one script type.
package dev.latvian.mods.kubejs.script;

public interface BindingRegistry {

    ScriptType type();

    /** A global name: a value, or a class whose static members scripts call. */
    void add(String name, Object value);
}
