// Stand-in for the loader's Mixin service: bootstraps the served Mixin library over the game's classes and applies the mods' mixins.
package net.minecraft.client.main;

import java.io.IOException;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IGlobalPropertyService;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.IPropertyKey;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinService;
import org.spongepowered.asm.service.MixinServiceAbstract;
import org.spongepowered.asm.service.mojang.LoggerAdapterLog4j2;
import org.spongepowered.asm.util.IConsumer;

/**
 * The Mixin service and global properties of the game (named in META-INF/services). Classes come
 * from the game's class loader; {@link #applyMixins} transforms each class the mods' mixins target
 * and defines it there before the game first uses it.
 */
public final class GameMixinService extends MixinServiceAbstract implements IGlobalPropertyService, IClassProvider, IClassBytecodeProvider {
    private static final ClassLoader LOADER = GameMixinService.class.getClassLoader();
    private static final Map<String, Object> PROPERTIES = new HashMap<>();
    private static IConsumer<MixinEnvironment.Phase> toDefault;

    /** Bootstraps Mixin with the configs the mods name, then defines every target class transformed. */
    static void applyMixins(Collection<String> configs) throws IOException {
        // Unlike a loader's service, which transforms each class as its class loader loads it,
        // this transforms and defines every target of the added configs in one pass, so mixins
        // reach only targets not yet loaded; with no configs Mixin is never bootstrapped.
        if (configs.isEmpty()) return;
        MixinBootstrap.init();
        for (String config : configs) Mixins.addConfiguration(config);
        List<Config> added = List.copyOf(Mixins.getConfigs());
        toDefault.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = ((GameMixinService) MixinService.getService()).getInternal(IMixinTransformerFactory.class).createTransformer();
        // The first class through the transformer selects the configs, which then know their targets.
        transformer.transformClassBytes(Main.class.getName(), Main.class.getName(), bytes(Main.class.getName()));
        Set<String> targets = new LinkedHashSet<>();
        for (Config config : added) targets.addAll(config.getConfig().getTargets());
        Set<String> defined = new LinkedHashSet<>();
        for (String target : targets) define(target, targets, defined, transformer);
    }

    /** Defines a target after a target superclass it has, in the package of the class it stands in. */
    private static void define(String name, Set<String> targets, Set<String> defined, IMixinTransformer transformer) throws IOException {
        if (!defined.add(name)) return;
        byte[] bytes = bytes(name);
        String superName = new ClassReader(bytes).getSuperName().replace('/', '.');
        if (targets.contains(superName)) define(superName, targets, defined, transformer);
        byte[] transformed = transformer.transformClass(MixinEnvironment.getDefaultEnvironment(), name, bytes);
        try {
            // Lookup.defineClass puts the class in the loader and package of the anchor class; a
            // target already loaded there fails with a LinkageError, which is only logged.
            MethodHandles.privateLookupIn(anchor(name, targets), MethodHandles.lookup()).defineClass(transformed);
        } catch (ReflectiveOperationException | LinkageError e) {
            LogManager.getLogger("mixin").warn("Mixins not applied to {}: {}", name, e.toString());
        }
    }

    /** A class of the target's package that loads nothing of the game: one whose superclass is Java's own. */
    private static Class<?> anchor(String name, Set<String> targets) throws IOException, ClassNotFoundException {
        String pkg = name.substring(0, name.lastIndexOf('.'));
        URL dir = LOADER.getResource(pkg.replace('.', '/'));
        try (Stream<Path> files = Files.list(Paths.get(dir.toURI()))) {
            for (Path file : (Iterable<Path>) files.sorted()::iterator) {
                String n = pkg + "." + file.getFileName().toString().replace(".class", "");
                if (!file.toString().endsWith(".class") || targets.contains(n)) continue;
                if (new ClassReader(Files.readAllBytes(file)).getSuperName().startsWith("java/")) return Class.forName(n, false, LOADER);
            }
        } catch (java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        throw new ClassNotFoundException("no class to define " + name + " beside");
    }

    private static byte[] bytes(String name) throws IOException {
        try (InputStream in = LOADER.getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new IOException("no class " + name);
            return in.readAllBytes();
        }
    }

    // ---- the service ----------------------------------------------------------------------------

    @Override
    public String getName() {
        return "Game";
    }

    @Override
    public boolean isValid() {
        return true;
    }

    /** Keeps how to move Mixin on to the default phase once the mods' configs are added. */
    @Override
    public void wire(MixinEnvironment.Phase phase, IConsumer<MixinEnvironment.Phase> phaseConsumer) {
        super.wire(phase, phaseConsumer);
        toDefault = phaseConsumer;
    }

    @Override
    public IClassProvider getClassProvider() {
        return this;
    }

    @Override
    public IClassBytecodeProvider getBytecodeProvider() {
        return this;
    }

    @Override
    public ITransformerProvider getTransformerProvider() {
        return null;
    }

    @Override
    public IClassTracker getClassTracker() {
        return null;
    }

    @Override
    public IMixinAuditTrail getAuditTrail() {
        return null;
    }

    @Override
    public Collection<String> getPlatformAgents() {
        return List.of();
    }

    @Override
    public IContainerHandle getPrimaryContainer() {
        return new ContainerHandleVirtual(getName());
    }

    @Override
    public InputStream getResourceAsStream(String name) {
        return LOADER.getResourceAsStream(name);
    }

    @Override
    protected ILogger createLogger(String name) {
        return new LoggerAdapterLog4j2(name);
    }

    // ---- classes ----------------------------------------------------------------------------------

    @Override
    public URL[] getClassPath() {
        // Reports no class path entries; classes are found only through the game's class loader.
        return new URL[0];
    }

    @Override
    public Class<?> findClass(String name) throws ClassNotFoundException {
        return Class.forName(name, true, LOADER);
    }

    @Override
    public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    @Override
    public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return Class.forName(name, initialize, LOADER);
    }

    @Override
    public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException {
        return getClassNode(name, true, 0);
    }

    @Override
    public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /**
     * runTransformers is ignored: the node is always read from the class's untransformed bytes,
     * with readerFlags passed to ClassReader, and a missing class becomes a
     * ClassNotFoundException.
     */
    @Override
    public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        ClassNode node = new ClassNode();
        try {
            // Slash and dot names both work, since slashes are turned into dots first.
            new ClassReader(bytes(name.replace('/', '.'))).accept(node, readerFlags);
        } catch (IOException e) {
            throw new ClassNotFoundException(name, e);
        }
        return node;
    }

    // ---- global properties ------------------------------------------------------------------------

    private record Key(String name) implements IPropertyKey {}

    @Override
    public IPropertyKey resolveKey(String name) {
        return new Key(name);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key) {
        return (T) PROPERTIES.get(((Key) key).name());
    }

    @Override
    public void setProperty(IPropertyKey key, Object value) {
        PROPERTIES.put(((Key) key).name(), value);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getProperty(IPropertyKey key, T defaultValue) {
        return (T) PROPERTIES.getOrDefault(((Key) key).name(), defaultValue);
    }

    @Override
    public String getPropertyString(IPropertyKey key, String defaultValue) {
        Object value = PROPERTIES.get(((Key) key).name());
        return value != null ? value.toString() : defaultValue;
    }
}
