// Stand-in for KubeJS's ScriptType: which script set (startup, server, client) an event or binding is for.
package dev.latvian.mods.kubejs.script;

public enum ScriptType {
    STARTUP,
    SERVER,
    CLIENT
}
