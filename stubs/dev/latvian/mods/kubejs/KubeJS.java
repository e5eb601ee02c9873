// Stand-in for KubeJS itself: loads the plugins listed in kubejs.plugins.txt and runs the game folder's startup and server scripts with Rhino.
package dev.latvian.mods.kubejs;

import dev.latvian.mods.kubejs.event.EventGroup;
import dev.latvian.mods.kubejs.event.EventHandler;
import dev.latvian.mods.kubejs.plugin.ClassFilter;
import dev.latvian.mods.kubejs.plugin.KubeJSPlugin;
import dev.latvian.mods.kubejs.script.BindingRegistry;
import dev.latvian.mods.kubejs.script.ScriptType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.stream.Stream;

import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.LambdaFunction;
import org.mozilla.javascript.NativeJavaClass;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

/**
 * Scripts are the .js files under kubejs/startup_scripts (run at load) and kubejs/server_scripts
 * (run each time a server has started), in path order. Each script set sees the bindings the
 * plugins add for its type, the event groups (GROUP.handler(event => ...)) with the handlers of
 * its type, console.log/info/warn/error (to the game's log) and Java.loadClass for the classes
 * the plugins allow.
 */
public final class KubeJS {

    private static final List<KubeJSPlugin> PLUGINS = new ArrayList<>();
    private static final List<EventGroup> GROUPS = new ArrayList<>();
    private static final ClassFilter CLASSES = new ClassFilter();
    private static Path folder;

    private KubeJS() {}

    public static void load(Path gameDir) {
        folder = gameDir.resolve("kubejs");
        try {
            Enumeration<URL> lists = KubeJS.class.getClassLoader().getResources("kubejs.plugins.txt");
            while (lists.hasMoreElements()) {
                try (BufferedReader in = new BufferedReader(new InputStreamReader(lists.nextElement().openStream(), StandardCharsets.UTF_8))) {
                    for (String line; (line = in.readLine()) != null; ) {
                        line = line.strip();
                        // The whole stripped line is taken as the class name, so a line that also
                        // names required mod ids after the class, as KubeJS accepts, fails
                        // Class.forName and stops the load with an IllegalStateException.
                        if (!line.isEmpty() && !line.startsWith("#"))
                            PLUGINS.add((KubeJSPlugin) Class.forName(line).getConstructor().newInstance());
                    }
                }
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException("KubeJS plugins: " + e, e);
        }
        for (KubeJSPlugin plugin : PLUGINS) {
            plugin.init();
            plugin.registerEvents(GROUPS::add);
            plugin.registerClasses(CLASSES);
        }
        run(ScriptType.STARTUP);
        // Server scripts run only after a server has started, whereas KubeJS loads them with the
        // server's data packs before start and again on each reload.
        NeoForge.EVENT_BUS.addListener(ServerStartedEvent.class, e -> run(ScriptType.SERVER));
    }

    /** Runs the script set of the type anew: its handlers lose the listeners of the last run. */
    public static void run(ScriptType type) {
        Logger log = LogManager.getLogger("KubeJS " + type.name().toLowerCase());
        for (EventGroup group : GROUPS)
            for (EventHandler handler : group.getHandlers().values()) if (handler.scriptType == type) handler.clear();
        Path dir = folder.resolve(type.name().toLowerCase() + "_scripts");
        List<Path> files = new ArrayList<>();
        if (Files.isDirectory(dir)) {
            try (Stream<Path> all = Files.walk(dir)) {
                // Files run in plain path order, and header lines such as // priority:, which
                // KubeJS uses to order scripts, are not read here.
                all.filter(p -> p.toString().endsWith(".js")).sorted().forEach(files::add);
            } catch (IOException e) {
                log.error("Cannot list {}: {}", dir, e.toString());
            }
        }
        Context cx = enter();
        try {
            ScriptableObject scope = cx.initSafeStandardObjects();
            NativeObject console = new NativeObject();
            for (String level : List.of("log", "info", "warn", "error")) {
                console.put(level, console, new LambdaFunction(scope, level, 1, (c, s, t, args) -> {
                    StringBuilder text = new StringBuilder();
                    for (Object a : args) text.append(text.length() > 0 ? " " : "").append(Context.toString(a));
                    log.log(level.equals("log") ? org.apache.logging.log4j.Level.INFO
                            : org.apache.logging.log4j.Level.valueOf(level.toUpperCase()), text);
                    return null;
                }));
            }
            scope.put("console", scope, console);
            NativeObject java = new NativeObject();
            java.put("loadClass", java, new LambdaFunction(scope, "loadClass", 1, (c, s, t, args) -> {
                String name = Context.toString(args[0]);
                if (!CLASSES.isAllowed(name)) throw ScriptRuntime.constructError("Error", "Class " + name + " is not allowed");
                try {
                    return new NativeJavaClass(scope, Class.forName(name));
                } catch (ClassNotFoundException e) {
                    throw ScriptRuntime.constructError("Error", "Class " + name + " not found");
                }
            }));
            scope.put("Java", scope, java);
            BindingRegistry bindings = new BindingRegistry() {
                @Override
                public ScriptType type() {
                    return type;
                }

                @Override
                public void add(String name, Object value) {
                    scope.put(name, scope, value instanceof Class<?> c ? new NativeJavaClass(scope, c) : Context.javaToJS(value, scope));
                }
            };
            for (KubeJSPlugin plugin : PLUGINS) plugin.registerBindings(bindings);
            for (EventGroup group : GROUPS) {
                NativeObject handlers = new NativeObject();
                for (EventHandler handler : group.getHandlers().values()) {
                    if (handler.scriptType != type) continue;
                    handlers.put(handler.name, handlers, new LambdaFunction(scope, handler.name, 1, (c, s, t, args) -> {
                        // Only the one-argument form is handled: the callback must come first,
                        // whereas KubeJS also accepts an event target before the callback, which
                        // would fail this cast.
                        Function callback = (Function) args[0];
                        handler.listen(event -> call(log, scope, callback, event));
                        return null;
                    }));
                }
                scope.put(group.name, scope, handlers);
            }
            for (Path file : files) {
                String name = folder.relativize(file).toString().replace('\\', '/');
                try (Reader in = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                    cx.evaluateReader(scope, in, name, 1, null);
                    log.info("Loaded script {}", name);
                } catch (IOException | RhinoException e) {
                    error(log, name, e);
                }
            }
        } finally {
            Context.exit();
        }
    }

    /** Java strings and numbers reach scripts as plain JavaScript values. */
    private static Context enter() {
        Context cx = Context.enter();
        cx.setLanguageVersion(Context.VERSION_ES6);
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        return cx;
    }

    private static void call(Logger log, Scriptable scope, Function callback, Object event) {
        Context cx = enter();
        try {
            callback.call(cx, scope, scope, new Object[] {Context.javaToJS(event, scope)});
        } catch (RhinoException e) {
            error(log, "an event listener", e);
        } finally {
            Context.exit();
        }
    }

    /** Script errors go to the log and to the console, where the player notices them. */
    private static void error(Logger log, String where, Exception e) {
        String message = e instanceof RhinoException r ? r.details() + " (" + r.sourceName() + "#" + r.lineNumber() + ")" : e.toString();
        log.error("Error in {}: {}", where, message);
        System.out.println("[kubejs] Error in " + where + ": " + message);
    }
}
