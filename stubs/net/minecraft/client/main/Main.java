// Stand-in for Minecraft's client entry point (Main): loads the mods as the loader does, runs an integrated server with one player, and takes the player's input from standard input.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.IntBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Queue;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

import javax.imageio.ImageIO;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mojang.authlib.GameProfile;
import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.LiteralMessage;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.BuiltInExceptions;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.DynamicCommandExceptionType;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestAssertException;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.gametest.framework.GameTestInfo;
import net.minecraft.locale.Language;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ClientInformation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterShadersEvent;
import net.neoforged.neoforge.client.event.RenderFrameEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.AddPackFindersEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredRegister;
import net.neoforged.neoforge.registries.RegisterEvent;
import net.neoforged.neoforge.server.ServerLifecycleHooks;

import org.apache.logging.log4j.core.config.Configurator;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilder;
import org.apache.logging.log4j.core.config.builder.api.ConfigurationBuilderFactory;
import org.apache.logging.log4j.core.config.builder.impl.BuiltConfiguration;
import org.lwjgl.PointerBuffer;
import org.lwjgl.egl.EGL;
import org.lwjgl.egl.EGL10;
import org.lwjgl.egl.EGL12;
import org.lwjgl.egl.EGL14;
import org.lwjgl.egl.EGL15;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.JNI;
import org.lwjgl.system.MemoryStack;
import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

/**
 * The game with the mods on the classpath: {@code main} loads them, starts the integrated server
 * with the player, and runs the console until {@code quit} or the end of input. Tests use
 * {@link #start} and the console methods directly.
 */
public final class Main {
    /** The optional mods --mods may name, with the mod id each one loads. */
    private static final Map<String, String> OPTIONAL_MODS = optionalMods();
    /**
     * The game's own launcher defaults the user name to "Player" followed by digits taken from the
     * clock. Here the name is fixed, so the offline UUID built from it in the constructor is the
     * same on every run.
     */
    private static final String PLAYER_NAME = "Player";
    private static final int WINDOW_WIDTH = 854;
    private static final int WINDOW_HEIGHT = 480;
    private static final long TICK_NANOS = 50_000_000L;
    private static final int EGL_PLATFORM_SURFACELESS_MESA = 0x31DD;
    private static final Set<String> MOD_ANNOTATIONS = Set.of("Lnet/neoforged/fml/common/Mod;",
            "Lnet/neoforged/fml/common/EventBusSubscriber;", "Lnet/neoforged/neoforge/gametest/GameTestHolder;",
            "Lcom/gregtechceu/gtceu/api/addon/GTAddon;", "Ldev/emi/emi/api/EmiEntrypoint;", "Lsnownee/jade/api/WailaPlugin;");

    // ---- loaded once per process, as the loader does ----------------------------------------

    private static IEventBus modBus;
    private static Minecraft minecraft;
    private static final Map<ResourceLocation, PayloadRegistrar.Registration<?>> PAYLOADS = new LinkedHashMap<>();
    private static final List<KeyMapping> KEYS = new ArrayList<>();
    /** Game tests by name (class.method, lower case), sorted. */
    private static final Map<String, Method> GAME_TESTS = new TreeMap<>();
    private static final List<AddPackFindersEvent> PACK_FINDERS = new ArrayList<>();
    @org.jetbrains.annotations.Nullable
    private static Main running;

    // ---- one game session ---------------------------------------------------------------------

    private final Path gameDir;
    public final MinecraftServer server;
    public final ServerPlayer player;
    private final Commands clientCommands = new Commands();
    private final Queue<Runnable> serverTasks = new ConcurrentLinkedQueue<>();
    private final Set<String> reported = new HashSet<>();
    private final List<Integer> pressedKeys = new ArrayList<>();
    private List<GuiGraphics.DrawnText> lastTexts = List.of();
    private boolean quit;

    public static void main(String[] args) throws IOException {
        // The game's own Main parses its options with jopt-simple, skips unknown ones and defaults
        // the game folder to the working directory. Here the default folder is run, only --mods
        // and --gameDir are read, and every other argument is passed over.
        Path gameDir = Paths.get("run");
        List<String> mods = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--mods" -> mods.addAll(splitMods(args[++i]));
                case "--gameDir" -> gameDir = Paths.get(args[++i]);
                default -> mods.addAll(args[i].startsWith("--mods=") ? splitMods(args[i].substring(7)) : List.of());
            }
        }
        for (String mod : mods) {
            if (!OPTIONAL_MODS.containsKey(mod)) {
                System.err.println("Unknown mod '" + mod + "'; --mods takes: " + String.join(", ", OPTIONAL_MODS.keySet()));
                System.exit(2);
            }
        }
        Main game = start(gameDir, mods);
        game.console(new InputStreamReader(System.in, StandardCharsets.UTF_8), System.console() == null);
        game.stop();
        System.exit(0);
    }

    private static List<String> splitMods(String list) {
        List<String> out = new ArrayList<>();
        for (String s : list.split(",")) if (!s.isBlank()) out.add(s.trim());
        return out;
    }

    private static Map<String, String> optionalMods() {
        Map<String, String> mods = new LinkedHashMap<>();
        for (String id : List.of("gtceu", "emi", "jade", "kubejs", "infiniverse", "solaris", "phoenix_tesla_network")) mods.put(id, id);
        mods.put("chronicles", "phoenix_chronicles");
        return mods;
    }

    /**
     * Starts the game in the game folder: the mods are loaded on the first start of the process
     * (with the optional mods named), then a server with the player and the client.
     */
    public static synchronized Main start(Path gameDir, Collection<String> optionalMods) throws IOException {
        if (running != null) throw new IllegalStateException("a game is already running");
        gameDir = gameDir.toAbsolutePath().normalize();
        Files.createDirectories(gameDir);
        FMLPaths.loadAbsolutePaths(gameDir);
        if (modBus == null) {
            logTo(gameDir.resolve("logs").resolve("latest.log"));
            loadMods(gameDir, optionalMods);
        }
        running = new Main(gameDir);
        return running;
    }

    // ---- loading ------------------------------------------------------------------------------

    /** The game's log goes to its file (logs/latest.log), not to the console, which shows what the player sees. */
    private static void logTo(Path file) {
        ConfigurationBuilder<BuiltConfiguration> b = ConfigurationBuilderFactory.newConfigurationBuilder();
        b.add(b.newAppender("latest", "File").addAttribute("fileName", file.toString()).addAttribute("append", false)
                .add(b.newLayout("PatternLayout").addAttribute("pattern", "[%d{HH:mm:ss}] [%t/%level] [%logger{1}]: %msg%n")));
        b.add(b.newRootLogger(org.apache.logging.log4j.Level.INFO).add(b.newAppenderRef("latest")));
        Configurator.reconfigure(b.build());
    }

    private static void loadMods(Path gameDir, Collection<String> optionalMods) throws IOException {
        // The game's own client opens a GLFW window to draw into. Here the OpenGL context is
        // surfaceless, and if it cannot be made only a warning is logged.
        makeGlContext();
        // The mods' mixins are applied before the game's classes they change are first used.
        GameMixinService.applyMixins(mixinConfigs());
        // The game's own items are in the registry before any mod loads, as its bootstrap does.
        Objects.requireNonNull(Items.AIR);
        Set<String> loaded = new LinkedHashSet<>(List.of("minecraft", "neoforge"));
        for (String mod : optionalMods) loaded.add(OPTIONAL_MODS.getOrDefault(mod, mod));
        // Mods here are the annotated classes found under net/miterix/ on the classpath, not mods
        // discovered through their metadata as the mod loader does. An optional mod named in
        // --mods counts as loaded even if no class declares it.
        List<Class<?>> found = scanModClasses();
        for (Class<?> c : found) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null) loaded.add(mod.value());
        }
        ModList.get().setLoaded(loaded);
        CommandSyntaxException.BUILT_IN_EXCEPTIONS = new GameExceptions();
        Language.inject(Language.fromMap(readLanguage()));
        minecraft = new Minecraft(gameDir.toFile(), new Window(WINDOW_WIDTH, WINDOW_HEIGHT));

        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        if (loaded.contains("gtceu")) guard("constructing mod gtceu", () -> com.gregtechceu.gtceu.GTCEu.init(modBus,
                found.stream().filter(c -> c.isAnnotationPresent(com.gregtechceu.gtceu.api.addon.GTAddon.class)).toList()));
        for (Class<?> c : found) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod == null || !Arrays.asList(mod.dist()).contains(Dist.CLIENT)) continue;
            guard("constructing mod " + mod.value(), () -> {
                try {
                    // NeoForge's mod container accepts a constructor taking any mix of the bus,
                    // the container and the dist, and a no-argument constructor as well. Only the
                    // exact (IEventBus, ModContainer) constructor is tried here, so a mod without
                    // one gets a NoSuchMethodException, which is reported through guard.
                    c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, new ModContainer(mod.value(), modBus));
                } catch (java.lang.reflect.InvocationTargetException e) {
                    throw e.getCause() instanceof RuntimeException r ? r : new RuntimeException(e.getCause());
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
            });
        }
        for (Class<?> c : found) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            if (sub != null && Arrays.asList(sub.value()).contains(Dist.CLIENT)) {
                guard("registering " + c.getName(), () -> (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c));
            }
            GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
            if (holder != null) {
                for (Method m : c.getDeclaredMethods()) {
                    if (m.isAnnotationPresent(GameTest.class) && Modifier.isStatic(m.getModifiers()))
                        GAME_TESTS.put((c.getSimpleName() + "." + m.getName()).toLowerCase(Locale.ROOT), m);
                }
            }
        }
        if (loaded.contains("kubejs")) guard("constructing mod kubejs", () -> dev.latvian.mods.kubejs.KubeJS.load(gameDir));
        if (loaded.contains("solaris")) guard("constructing mod solaris", net.phoenixvine.solaris.api.SolarisMarkers::init);
        if (loaded.contains("phoenix_tesla_network")) guard("constructing mod phoenix_tesla_network",
                net.miterix_tesla_network.tesla.common.machine.multiblock.electric.TeslaWirelessRegistry::init);
        fireRegistries();
        guard("capabilities", () -> modBus.post(new RegisterCapabilitiesEvent()));
        guard("payload handlers", () -> {
            RegisterPayloadHandlersEvent event = modBus.post(new RegisterPayloadHandlersEvent());
            for (PayloadRegistrar registrar : event.getRegistrars())
                for (PayloadRegistrar.Registration<?> r : registrar.registrations()) PAYLOADS.put(r.type().id(), r);
        });
        for (PackType type : PackType.values()) guard("pack finders", () -> PACK_FINDERS.add(modBus.post(new AddPackFindersEvent(type))));
        guard("key mappings", () -> KEYS.addAll(modBus.post(new RegisterKeyMappingsEvent()).getMappings()));
        guard("dimension special effects", () -> modBus.post(new RegisterDimensionSpecialEffectsEvent(DimensionSpecialEffects.EFFECTS)));
        setup(new FMLCommonSetupEvent());
        setup(new FMLClientSetupEvent());
        if (loaded.contains("emi")) guard("emi plugins", () -> dev.emi.emi.runtime.EmiReloadManager.load(found));
        if (loaded.contains("jade")) guard("jade plugins", () -> snownee.jade.Jade.load(found));
        guard("shaders", () -> modBus.post(new RegisterShadersEvent(Main::classpathResource)));
    }

    /**
     * The game's GL context, headless: EGL on Mesa's surfaceless platform, 3.2 core, with no surface,
     * current on this thread (the one that ticks and renders). Where it can't be made, the game goes on
     * without one and says so in its log.
     */
    private static void makeGlContext() {
        org.apache.logging.log4j.Logger log = org.apache.logging.log4j.LogManager.getLogger(Main.class);
        try (MemoryStack stack = MemoryStack.stackPush()) {
            // Through the function's address: LWJGL's eglGetPlatformDisplay refuses the default (0) native display.
            long display = JNI.callPPP(EGL_PLATFORM_SURFACELESS_MESA, 0L, 0L, EGL.getCapabilities().eglGetPlatformDisplay);
            IntBuffer major = stack.mallocInt(1);
            IntBuffer minor = stack.mallocInt(1);
            if (display == EGL10.EGL_NO_DISPLAY || !EGL10.eglInitialize(display, major, minor)) throw new IllegalStateException("no EGL display");
            EGL.createDisplayCapabilities(display, major.get(0), minor.get(0));
            PointerBuffer config = stack.mallocPointer(1);
            IntBuffer configs = stack.mallocInt(1);
            if (!EGL12.eglBindAPI(EGL14.EGL_OPENGL_API) || !EGL10.eglChooseConfig(display, stack.ints(EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT,
                    EGL12.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_BIT, EGL10.EGL_NONE), config, configs) || configs.get(0) == 0)
                throw new IllegalStateException("no EGL config for OpenGL");
            long context = EGL10.eglCreateContext(display, config.get(0), EGL10.EGL_NO_CONTEXT, stack.ints(EGL15.EGL_CONTEXT_MAJOR_VERSION, 3,
                    EGL15.EGL_CONTEXT_MINOR_VERSION, 2, EGL15.EGL_CONTEXT_OPENGL_PROFILE_MASK, EGL15.EGL_CONTEXT_OPENGL_CORE_PROFILE_BIT, EGL10.EGL_NONE));
            if (context == EGL10.EGL_NO_CONTEXT || !EGL10.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, context))
                throw new IllegalStateException("cannot make an OpenGL 3.2 core context current");
            GL.createCapabilities();
            log.info("OpenGL context: {} on {}, headless (no window, no pixels drawn)", GL11.glGetString(GL11.GL_VERSION), GL11.glGetString(GL11.GL_RENDERER));
        } catch (RuntimeException | LinkageError e) {
            log.warn("No OpenGL context, going on without one: {}", e.toString());
        }
    }

    /** The mixin configs the mods' neoforge.mods.toml files name in their [[mixins]] tables. */
    private static List<String> mixinConfigs() throws IOException {
        List<String> configs = new ArrayList<>();
        for (URL url : java.util.Collections.list(Main.class.getClassLoader().getResources("META-INF/neoforge.mods.toml"))) {
            boolean inMixins = false;
            String toml;
            try (InputStream in = url.openStream()) {
                toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            for (String line : toml.split("\\R")) {
                line = line.strip();
                if (line.startsWith("[")) inMixins = line.equals("[[mixins]]");
                else if (inMixins && line.startsWith("config")) configs.add(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"')));
            }
        }
        return configs;
    }

    /** Binds every DeferredRegister: blocks first, then items, then the other registries. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void fireRegistries() {
        List<Registry<?>> order = new ArrayList<>(List.of(BuiltInRegistries.BLOCK, BuiltInRegistries.ITEM));
        for (Registry<?> r : BuiltInRegistries.REGISTRY) if (!order.contains(r)) order.add(r);
        Set<Object> done = new HashSet<>();
        for (Registry<?> r : order) {
            done.add(r.key());
            guard("registering " + r.key().location(), () -> modBus.post(new RegisterEvent(r.key(), r,
                    (id, value) -> Registry.register((Registry) r, id, value))));
        }
        for (DeferredRegister<?> d : DeferredRegister.attached()) {
            if (d.getRegistryKey() != null && done.add(d.getRegistryKey()))
                guard("registering " + d.getRegistryKey().location(), () -> modBus.post(new RegisterEvent(d.getRegistryKey(), null, null)));
        }
    }

    private static void setup(ParallelDispatchEvent event) {
        // The mod loader posts setup events to each mod in parallel on worker threads. Here the
        // event is posted once on this thread, and its enqueued work runs right after it.
        guard(event.getClass().getSimpleName(), () -> modBus.post(event));
        guard(event.getClass().getSimpleName() + " work", event::runEnqueuedWork);
    }

    /** Classes under net/miterix/ carrying a loader annotation, found without loading the others. */
    private static List<Class<?>> scanModClasses() throws IOException {
        ClassLoader loader = Main.class.getClassLoader();
        Set<String> names = new LinkedHashSet<>();
        Enumeration<URL> roots = loader.getResources("net/miterix/");
        while (roots.hasMoreElements()) {
            URL root = roots.nextElement();
            if (root.getProtocol().equals("jar")) {
                JarURLConnection conn = (JarURLConnection) root.openConnection();
                try (JarFile jar = conn.getJarFile()) {
                    for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                        JarEntry entry = e.nextElement();
                        if (entry.getName().startsWith("net/miterix/") && entry.getName().endsWith(".class")) {
                            try (InputStream in = jar.getInputStream(entry)) {
                                String n = annotatedName(in);
                                if (n != null) names.add(n);
                            }
                        }
                    }
                }
            } else {
                Path dir;
                try {
                    dir = Paths.get(root.toURI());
                } catch (java.net.URISyntaxException e) {
                    throw new IOException(e);
                }
                try (var files = Files.walk(dir)) {
                    for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                        try (InputStream in = Files.newInputStream(p)) {
                            String n = annotatedName(in);
                            if (n != null) names.add(n);
                        }
                    }
                }
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String n : names) {
            try {
                classes.add(Class.forName(n, false, loader));
            } catch (ClassNotFoundException | LinkageError e) {
                System.err.println("[loader] cannot load " + n + ": " + e);
            }
        }
        return classes;
    }

    @org.jetbrains.annotations.Nullable
    private static String annotatedName(InputStream in) throws IOException {
        String[] found = new String[1];
        new ClassReader(in).accept(new ClassVisitor(Opcodes.ASM9) {
            private String name;

            @Override
            public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
                this.name = name;
            }

            @Override
            public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
                if (MOD_ANNOTATIONS.contains(descriptor)) found[0] = name.replace('/', '.');
                return null;
            }
        }, ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
        return found[0];
    }

    /** English of every mod on the classpath (assets/NS/lang/en_us.json). */
    private static Map<String, String> readLanguage() throws IOException {
        Map<String, String> table = new HashMap<>();
        Set<String> namespaces = new LinkedHashSet<>(List.of("minecraft", "phoenix_continuum"));
        namespaces.addAll(ModList.get().getModIds());
        for (String ns : namespaces) {
            Enumeration<URL> files = Main.class.getClassLoader().getResources("assets/" + ns + "/lang/en_us.json");
            while (files.hasMoreElements()) {
                try (Reader r = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    Map<String, String> entries = new Gson().fromJson(r, new TypeToken<Map<String, String>>() {}.getType());
                    if (entries != null) table.putAll(entries);
                }
            }
        }
        return table;
    }

    /** A pack file of any mod on the classpath (assets/... and data/...), as the resource manager finds it. */
    private static Optional<Resource> classpathResource(ResourceLocation id) {
        for (PackType type : PackType.values()) {
            URL url = Main.class.getClassLoader().getResource(type.getDirectory() + "/" + id.getNamespace() + "/" + id.getPath());
            if (url != null) return Optional.of(new Resource(id.getNamespace(), url::openStream));
        }
        return Optional.empty();
    }

    // ---- the session --------------------------------------------------------------------------

    private Main(Path gameDir) {
        this.gameDir = gameDir;
        this.server = new MinecraftServer(gameDir);
        for (AddPackFindersEvent finders : PACK_FINDERS) {
            if (finders.getPackType() == PackType.SERVER_DATA) finders.getSources().forEach(server.getPackRepository()::addPackFinder);
        }
        ServerLifecycleHooks.handleServerAboutToStart(server);
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        registerGameCommands(dispatcher);
        guard("commands", () -> NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher)));
        guard("server starting", () -> NeoForge.EVENT_BUS.post(new ServerStartingEvent(server)));
        guard("server started", () -> NeoForge.EVENT_BUS.post(new ServerStartedEvent(server)));

        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + PLAYER_NAME).getBytes(StandardCharsets.UTF_8)), PLAYER_NAME);
        server.setSingleplayerProfile(profile);
        ServerLevel overworld = server.overworld();
        player = new ServerPlayer(server, overworld, profile, ClientInformation.createDefault());
        player.connection = new ServerGamePacketListenerImpl(player, this::toClient);
        BlockPos spawn = overworld.getSharedSpawnPos();
        player.moveTo(spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, 0.0F, 0.0F);
        overworld.addFreshEntity(player);
        PacketDistributor.setRoutes(this::sendToServer, this::sendToPlayer);
        server.getPlayerList().addPlayer(player);

        ClientLevel level = new ClientLevel(overworld.dimension(), overworld.dimensionType());
        LocalPlayer local = new LocalPlayer(minecraft, level, profile);
        local.setPermissionLevel(server.getProfilePermissions(profile));
        ClientPacketListener connection = new ClientPacketListener();
        connection.addPlayer(profile);
        minecraft.setConnection(connection);
        minecraft.level = level;
        minecraft.player = local;
        minecraft.setSingleplayerServer(true);
        syncClient();
        guard("player login", () -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player)));
        guard("client commands", () -> NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(clientCommands.getDispatcher())));
        guard("client login", () -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(local)));
        server.getPlayerList().broadcastSystemMessage(Component.literal(PLAYER_NAME + " joined the game")
                .withStyle(net.minecraft.ChatFormatting.YELLOW), false);
    }

    /** Stops the session: the player leaves, the server stops and saves its data. */
    public synchronized void stop() {
        if (running != this) return;
        guard("client logout", () -> NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(minecraft.player)));
        guard("player logout", () -> NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player)));
        server.getPlayerList().remove(player);
        guard("server stopping", () -> NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server)));
        guard("saving", () -> server.saveEverything(false, true, true));
        server.halt(false);
        guard("server stopped", () -> NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server)));
        ServerLifecycleHooks.handleServerStopped(server);
        PacketDistributor.setRoutes(p -> { }, (pl, p) -> { });
        minecraft.setScreen(null);
        minecraft.player = null;
        minecraft.level = null;
        minecraft.setConnection(null);
        minecraft.setSingleplayerServer(false);
        running = null;
    }

    public Minecraft minecraft() {
        return minecraft;
    }

    // ---- ticking ------------------------------------------------------------------------------

    /** One game tick: the server's, then the client's (with its frame). */
    public void tick() {
        tickServer();
        tickClient();
    }

    public void tick(int n) {
        for (int i = 0; i < n; i++) tick();
    }

    private void tickServer() {
        guard("server tick", () -> NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(server)));
        for (int n = serverTasks.size(); n > 0; n--) {
            Runnable task = serverTasks.poll();
            if (task != null) guard("server task", task);
        }
        guard("server tick", () -> server.tickServer(() -> true));
        for (ServerPlayer p : new ArrayList<>(server.getPlayerList().getPlayers())) {
            guard("player tick", () -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(p)));
            guard("player tick", () -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(p)));
        }
        guard("server tick", () -> NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server)));
        // The game saves every five minutes, besides on stop.
        if (server.getTickCount() % 6000 == 0) guard("saving", () -> server.saveEverything(true, false, false));
        syncClient();
    }

    private void tickClient() {
        guard("client tick", () -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre()));
        while (true) {
            try {
                minecraft.runAllTasks();
                break;
            } catch (Throwable t) {
                report("client task", t);
            }
        }
        if (minecraft.screen != null) guard("screen tick", minecraft.screen::tick);
        LocalPlayer local = minecraft.player;
        if (local != null) {
            guard("player tick", () -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(local)));
            guard("player tick", () -> NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(local)));
        }
        guard("client tick", () -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()));
        releaseKeys();
        lastTexts = render(null).drawnTexts();
    }

    /** What the server tells the client about the player: where it is, what it holds, the time. */
    private void syncClient() {
        LocalPlayer local = minecraft.player;
        if (local == null) return;
        if (minecraft.level == null || minecraft.level.dimension() != player.level().dimension()) {
            minecraft.level = new ClientLevel(player.level().dimension(), player.level().dimensionType());
            local.setLevel(minecraft.level);
        }
        minecraft.level.setGameTime(player.level().getGameTime());
        minecraft.level.setDayTime(player.level().getDayTime());
        local.moveTo(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
        local.setShiftKeyDown(player.isShiftKeyDown());
        local.setGameMode(player.isCreative(), player.isSpectator());
        for (int i = 0; i < player.getInventory().getContainerSize(); i++)
            local.getInventory().setItem(i, player.getInventory().getItem(i).copy());
        local.getInventory().selected = player.getInventory().selected;
    }

    /** Draws one frame (the open screen, or the HUD) headless, and returns its graphics. */
    private GuiGraphics render(@org.jetbrains.annotations.Nullable BufferedImage into) {
        BufferedImage image = into != null ? into : new BufferedImage(WINDOW_WIDTH, WINDOW_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        GuiGraphics g = new GuiGraphics(minecraft, image);
        guard("frame", () -> NeoForge.EVENT_BUS.post(new RenderFrameEvent.Pre(DeltaTracker.ONE)));
        LocalPlayer local = minecraft.player;
        if (minecraft.level != null && local != null) {
            // The world is drawn first, seen from the player's eyes (nothing shows headless).
            net.minecraft.client.Camera camera = new net.minecraft.client.Camera();
            camera.setPosition(local.position().add(0.0, 1.62, 0.0));
            camera.setRotation(local.getYRot(), local.getXRot());
            org.joml.Matrix4f projection = new org.joml.Matrix4f().perspective((float) Math.toRadians(70.0),
                    WINDOW_WIDTH / (float) WINDOW_HEIGHT, 0.05F, minecraft.gameRenderer.getDepthFar());
            // The sky first, by the level's special effects, as the game's level renderer does.
            ClientLevel level = minecraft.level;
            if (level.effects() != null) guard("sky render", () -> level.effects().renderSky(level, local.tickCount,
                    DeltaTracker.ONE.getGameTimeDeltaPartialTick(false), new org.joml.Matrix4f(), camera, projection, false, () -> { }));
            for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
                guard("world render", () -> NeoForge.EVENT_BUS.post(new RenderLevelStageEvent(stage,
                        new com.mojang.blaze3d.vertex.PoseStack(), new org.joml.Matrix4f(), projection,
                        local.tickCount, DeltaTracker.ONE, camera)));
            }
        }
        Screen screen = minecraft.screen;
        if (screen != null) {
            guard("screen render", () -> {
                if (!NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Pre(screen, g, -1, -1, 1.0F)).isCanceled()) {
                    screen.render(g, -1, -1, 1.0F);
                    NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(screen, g, -1, -1, 1.0F));
                }
            });
        } else {
            guard("hud render", () -> {
                if (!NeoForge.EVENT_BUS.post(new RenderGuiEvent.Pre(g, DeltaTracker.ONE)).isCanceled())
                    NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(g, DeltaTracker.ONE));
            });
        }
        guard("frame", () -> NeoForge.EVENT_BUS.post(new RenderFrameEvent.Post(DeltaTracker.ONE)));
        return g;
    }

    // ---- errors -------------------------------------------------------------------------------

    private static void guard(String what, Runnable action) {
        try {
            action.run();
        } catch (Throwable t) {
            if (running != null) running.report(what, t);
            else printError(what, t);
        }
    }

    /** Prints an error once per kind and place, so a throw on every tick does not flood the console. */
    private void report(String what, Throwable t) {
        StackTraceElement[] trace = t.getStackTrace();
        String key = what + t + (trace.length > 0 ? trace[0] : "");
        if (reported.add(key)) printError(what, t);
    }

    private static void printError(String what, Throwable t) {
        System.out.println("[error] " + what + ": " + t);
        StackTraceElement[] trace = t.getStackTrace();
        for (int i = 0; i < Math.min(4, trace.length); i++) System.out.println("[error]     at " + trace[i]);
    }

    // ---- network ------------------------------------------------------------------------------

    private void sendToServer(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = registration(payload, false);
        byte[] bytes = encode(reg, payload);
        serverTasks.add(() -> deliver(reg, bytes, player, serverTasks::add));
    }

    private void sendToPlayer(ServerPlayer target, CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> reg = registration(payload, true);
        byte[] bytes = encode(reg, payload);
        // A payload sent to any player other than the session's one player is dropped, where the
        // game would send it over that player's connection.
        if (target == player) minecraft.tell(() -> deliver(reg, bytes, minecraft.player, minecraft::tell));
    }

    private static PayloadRegistrar.Registration<?> registration(CustomPacketPayload payload, boolean toClient) {
        PayloadRegistrar.Registration<?> reg = PAYLOADS.get(payload.type().id());
        if (reg == null || reg.toClient() != toClient)
            throw new IllegalStateException("Payload " + payload.type().id() + " is not registered to be sent "
                    + (toClient ? "to the client" : "to the server"));
        return reg;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private byte[] encode(PayloadRegistrar.Registration<?> reg, CustomPacketPayload payload) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(server.registryAccess());
        ((StreamCodec) reg.codec()).encode(buf, payload);
        return buf.toByteArray();
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void deliver(PayloadRegistrar.Registration<?> reg, byte[] bytes, Player receiver, Consumer<Runnable> mainThread) {
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(new FriendlyByteBuf(bytes), server.registryAccess());
        CustomPacketPayload decoded = (CustomPacketPayload) ((StreamCodec) reg.codec()).decode(buf);
        ((net.neoforged.neoforge.network.handling.IPayloadHandler) reg.handler()).handle(decoded, new IPayloadContext() {
            @Override
            public CompletableFuture<Void> enqueueWork(Runnable task) {
                CompletableFuture<Void> done = new CompletableFuture<>();
                mainThread.accept(() -> {
                    try {
                        task.run();
                        done.complete(null);
                    } catch (RuntimeException | Error e) {
                        done.completeExceptionally(e);
                        throw e;
                    }
                });
                return done;
            }

            @Override
            public Player player() {
                return receiver;
            }
        });
    }

    /** Vanilla packets the server sends to the player; the client shows them on its next tick. */
    private void toClient(Packet<?> packet) {
        // Only system chat, title and subtitle packets reach the client; every other vanilla
        // packet is dropped. Titles and subtitles are printed to the console, not drawn on the
        // screen.
        minecraft.tell(() -> {
            LocalPlayer local = minecraft.player;
            if (local == null) return;
            if (packet instanceof ClientboundSystemChatPacket chat) local.displayClientMessage(chat.content(), chat.overlay());
            else if (packet instanceof ClientboundSetTitleTextPacket title)
                System.out.println("[title] " + net.minecraft.ChatFormatting.stripFormatting(title.text().getString()));
            else if (packet instanceof ClientboundSetSubtitleTextPacket sub)
                System.out.println("[subtitle] " + net.minecraft.ChatFormatting.stripFormatting(sub.text().getString()));
        });
    }

    // ---- console ------------------------------------------------------------------------------

    /**
     * Reads input lines until quit or the end of input, ticking 20 times a second in between;
     * each line is followed by one tick.
     */
    public void console(Reader input, boolean echo) {
        BlockingQueue<Optional<String>> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(input)) {
                for (String line; (line = in.readLine()) != null; ) lines.add(Optional.of(line));
            } catch (IOException ignored) {
            }
            lines.add(Optional.empty());
        }, "console");
        reader.setDaemon(true);
        reader.start();
        tick();
        System.out.println("[game] The game's log is " + gameDir.resolve("logs").resolve("latest.log"));
        System.out.println("[game] Ready. Type /commands, or: use X Y Z [sneak], break X Y Z, useitem [sneak], hold ITEM [COUNT], click LABEL, "
                + "type TEXT, key NAME, screen, screenshot FILE.png, hud [ID], emi [CATEGORY], look X Y Z, bank, tick N, quit");
        long next = System.nanoTime() + TICK_NANOS;
        while (!quit) {
            Optional<String> line;
            try {
                line = lines.poll(Math.max(0, next - System.nanoTime()), TimeUnit.NANOSECONDS);
            } catch (InterruptedException e) {
                break;
            }
            if (line != null && line.isEmpty()) break;
            if (line != null) {
                if (echo) System.out.println("> " + line.get());
                input(line.get());
            }
            tick();
            next = Math.max(next + TICK_NANOS, System.nanoTime() - TICK_NANOS);
        }
    }

    /** One line typed by the player: a command or chat message, or a verb for the mouse and keys. */
    public void input(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty()) return;
        if (trimmed.startsWith("/")) {
            command(trimmed.substring(1));
            return;
        }
        String[] words = trimmed.split("\\s+", 2);
        String rest = words.length > 1 ? words[1] : "";
        try {
            switch (words[0]) {
                case "quit", "exit" -> quit = true;
                case "tick" -> tick(rest.isEmpty() ? 1 : Integer.parseInt(rest));
                case "use" -> useBlock(rest);
                case "useitem" -> useItem(rest.equals("sneak"));
                case "break" -> breakBlock(rest);
                case "hold" -> hold(rest);
                case "click" -> click(rest);
                case "type" -> type(rest);
                case "key" -> key(rest);
                case "screen" -> printScreen();
                case "screenshot" -> screenshot(rest);
                case "hud" -> hud(rest);
                case "emi" -> emi(rest);
                case "look" -> look(rest);
                case "bank" -> banks();
                default -> chat(trimmed);
            }
        } catch (RuntimeException e) {
            report(words[0], e);
        }
    }

    /** A command typed in chat: the client's commands first, then the server's. */
    public void command(String command) {
        LocalPlayer local = minecraft.player;
        String first = command.split(" ", 2)[0];
        if (local != null && clientCommands.getDispatcher().getRoot().getChild(first) != null) {
            CommandSourceStack source = new CommandSourceStack(new net.minecraft.commands.CommandSource() {
                @Override
                public void sendSystemMessage(Component message) {
                    local.displayClientMessage(message, false);
                }

                @Override
                public boolean acceptsSuccess() {
                    return true;
                }

                @Override
                public boolean acceptsFailure() {
                    return true;
                }

                @Override
                public boolean shouldInformAdmins() {
                    return false;
                }
            }, local.position(), net.minecraft.world.phys.Vec2.ZERO, null, local.getPermissionLevel(),
                    PLAYER_NAME, local.getDisplayName(), null, null);
            guard("client command", () -> clientCommands.performPrefixedCommand(source, command));
            return;
        }
        serverTasks.add(() -> server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command));
    }

    private void chat(String message) {
        serverTasks.add(() -> server.getPlayerList().broadcastSystemMessage(
                Component.literal("<" + PLAYER_NAME + "> " + message), false));
    }

    private void hold(String args) {
        String[] a = args.split("\\s+");
        ResourceLocation id = ResourceLocation.parse(a[0]);
        if (!BuiltInRegistries.ITEM.containsKey(id)) {
            System.out.println("[game] Unknown item '" + id + "'");
            return;
        }
        int count = a.length > 1 ? Integer.parseInt(a[1]) : 1;
        serverTasks.add(() -> player.getInventory().setItem(player.getInventory().selected,
                new ItemStack(BuiltInRegistries.ITEM.get(id), count)));
    }

    /** Right-click on a block with the held item: the client's part now, the server's on its tick. */
    private void useBlock(String args) {
        String[] a = args.split("\\s+");
        boolean sneak = a.length > 3 && a[3].equals("sneak");
        BlockPos pos = new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        // The hit is always on the top face at the block's centre, not the face and point the
        // crosshair would hit in the game.
        BlockHitResult hit = new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false);
        minecraft.player.setShiftKeyDown(sneak);
        BlockState known = player.level().getBlockState(pos);
        guard("use (client)", () -> useOn(minecraft.player, minecraft.level, known, hit));
        serverTasks.add(() -> {
            player.setShiftKeyDown(sneak);
            useOn(player, player.level(), player.level().getBlockState(pos), hit);
            player.setShiftKeyDown(false);
        });
    }

    private static void useOn(Player who, Level level, BlockState state, BlockHitResult hit) {
        if (NeoForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(who, InteractionHand.MAIN_HAND, hit.getBlockPos())).isCanceled())
            return;
        ItemStack stack = who.getItemInHand(InteractionHand.MAIN_HAND);
        // The game skips the block's own use when the player sneaks with an item in either hand.
        // Here only the main hand is checked, and the off hand is never used.
        boolean bypass = who.isShiftKeyDown() && !stack.isEmpty();
        if (!bypass) {
            ItemInteractionResult r = state.useItemOn(stack, level, who, InteractionHand.MAIN_HAND, hit);
            if (r.consumesAction()) return;
            if (r == ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION && state.useWithoutItem(level, who, hit).consumesAction())
                return;
        }
        // The game's server puts back a creative player's stack count after useOn. Here the count
        // the item leaves is kept.
        if (!stack.isEmpty()) stack.getItem().useOn(new UseOnContext(level, who, InteractionHand.MAIN_HAND, stack, hit));
    }

    /** Breaks a block as the player does (left-click until it breaks). */
    private void breakBlock(String args) {
        String[] a = args.split("\\s+");
        BlockPos pos = new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        serverTasks.add(() -> {
            Level level = player.level();
            BlockState state = level.getBlockState(pos);
            if (state.isAir() || NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player)).isCanceled()) return;
            state.getBlock().playerWillDestroy(level, pos, state, player);
            // The block breaks at once, with no mining time, no harvest check against the held
            // tool and no tool damage. The drops depend only on whether the player is in creative,
            // unlike the game, which drops through playerDestroy only when the block can be
            // harvested.
            level.destroyBlock(pos, !player.isCreative());
        });
    }

    /** Right-click in the air with the held item. */
    private void useItem(boolean sneak) {
        minecraft.player.setShiftKeyDown(sneak);
        guard("use item (client)", () -> use(minecraft.player, minecraft.level));
        serverTasks.add(() -> {
            player.setShiftKeyDown(sneak);
            use(player, player.level());
            player.setShiftKeyDown(false);
        });
    }

    private static void use(Player who, Level level) {
        ItemStack stack = who.getItemInHand(InteractionHand.MAIN_HAND);
        if (stack.isEmpty()) return;
        // Unlike the game's server, no item cooldown is checked and a creative player's stack
        // count is not put back.
        var result = stack.getItem().use(level, who, InteractionHand.MAIN_HAND);
        if (result.getObject() != stack) who.setItemInHand(InteractionHand.MAIN_HAND, result.getObject());
    }

    // ---- screens ------------------------------------------------------------------------------

    private Screen openScreen() {
        if (minecraft.screen == null) throw new IllegalStateException("no screen is open");
        return minecraft.screen;
    }

    /** Clicks the widget, or else the drawn text, whose label matches (exactly, then by its start). */
    private void click(String label) {
        Screen screen = openScreen();
        // "click + #2" clicks the second button of that label.
        boolean numbered = label.matches(".* #\\d+");
        int skip = numbered ? Integer.parseInt(label.substring(label.lastIndexOf('#') + 1)) - 1 : 0;
        String want = (numbered ? label.substring(0, label.lastIndexOf('#')) : label).strip().toLowerCase(Locale.ROOT);
        for (boolean exact : new boolean[] {true, false}) {
            for (GuiEventListener child : screen.children()) {
                if (child instanceof AbstractWidget w && w.visible && matches(w.getMessage().getString(), want, exact) && skip-- <= 0) {
                    clickAt(screen, w.getX() + w.getWidth() / 2.0, w.getY() + w.getHeight() / 2.0);
                    return;
                }
            }
            for (GuiGraphics.DrawnText t : lastTexts) {
                if (matches(t.text(), want, exact)) {
                    clickAt(screen, t.x() + t.width() / 2.0, t.y() + 4);
                    return;
                }
            }
        }
        System.out.println("[game] Nothing labelled '" + label + "' on " + screen.getClass().getSimpleName());
    }

    private static boolean matches(String text, String want, boolean exact) {
        String t = text.strip().toLowerCase(Locale.ROOT);
        return exact ? t.equals(want) : t.startsWith(want) || t.contains(want);
    }

    private static void clickAt(Screen screen, double x, double y) {
        screen.mouseMoved(x, y);
        screen.mouseClicked(x, y, InputConstants.MOUSE_BUTTON_LEFT);
        screen.mouseReleased(x, y, InputConstants.MOUSE_BUTTON_LEFT);
    }

    /** Types into the focused text box (the first one, when none has focus). */
    private void type(String text) {
        Screen screen = openScreen();
        if (screen.getFocused() == null) {
            for (GuiEventListener child : screen.children()) {
                if (child instanceof EditBox box) {
                    screen.setFocused(box);
                    break;
                }
            }
        }
        text.codePoints().forEach(c -> screen.charTyped((char) c, 0));
    }

    /** Presses and (after the next tick) releases a key: by binding name or by key name (a, escape, enter, f1...). */
    private void key(String name) {
        int code = keyCode(name.strip());
        if (code == InputConstants.UNKNOWN_CODE) {
            System.out.println("[game] Unknown key '" + name + "'");
            return;
        }
        InputConstants.setKeyDown(code, true);
        pressedKeys.add(code);
        Screen screen = minecraft.screen;
        if (screen != null) {
            screen.keyPressed(code, 0, 0);
        } else {
            for (KeyMapping k : KEYS) if (k.getKey().getValue() == code) k.setDown(true);
        }
    }

    private void releaseKeys() {
        for (int code : pressedKeys) {
            InputConstants.setKeyDown(code, false);
            for (KeyMapping k : KEYS) if (k.getKey().getValue() == code) k.setDown(false);
            if (minecraft.screen != null) guard("key release", () -> minecraft.screen.keyReleased(code, 0, 0));
        }
        pressedKeys.clear();
    }

    private static int keyCode(String name) {
        for (KeyMapping k : KEYS)
            if (k.getName().equalsIgnoreCase(name) || k.getName().endsWith("." + name)) return k.getKey().getValue();
        String n = name.toLowerCase(Locale.ROOT);
        if (n.length() == 1 && Character.isLetterOrDigit(n.charAt(0))) return Character.toUpperCase(n.charAt(0));
        if (n.matches("f([1-9]|1[0-2])")) return 289 + Integer.parseInt(n.substring(1));
        return switch (n) {
            case "escape", "esc" -> InputConstants.KEY_ESCAPE;
            case "enter", "return" -> InputConstants.KEY_RETURN;
            case "tab" -> InputConstants.KEY_TAB;
            case "backspace" -> InputConstants.KEY_BACKSPACE;
            case "delete" -> InputConstants.KEY_DELETE;
            case "space" -> InputConstants.KEY_SPACE;
            case "left" -> InputConstants.KEY_LEFT;
            case "right" -> InputConstants.KEY_RIGHT;
            case "up" -> InputConstants.KEY_UP;
            case "down" -> InputConstants.KEY_DOWN;
            case "home" -> InputConstants.KEY_HOME;
            case "end" -> InputConstants.KEY_END;
            case "shift" -> InputConstants.KEY_LSHIFT;
            case "control", "ctrl" -> InputConstants.KEY_LCONTROL;
            default -> InputConstants.UNKNOWN_CODE;
        };
    }

    /** Prints the open screen: its title, its widgets, and the texts of its last frame. */
    private void printScreen() {
        Screen screen = minecraft.screen;
        if (screen == null) {
            System.out.println("[screen] none");
            return;
        }
        System.out.println("[screen] " + screen.getClass().getSimpleName() + " \"" + screen.getTitle().getString() + "\" "
                + screen.width + "x" + screen.height);
        for (GuiEventListener child : screen.children()) {
            if (!(child instanceof AbstractWidget w)) continue;
            String kind = w instanceof EditBox box ? "text box \"" + box.getValue() + "\"" : w.getClass().getSimpleName();
            System.out.println("[screen]   [" + w.getMessage().getString() + "] " + kind + " at " + w.getX() + "," + w.getY()
                    + (w.visible ? "" : " hidden") + (w.active ? "" : " inactive") + (screen.getFocused() == w ? " focused" : ""));
        }
        for (GuiGraphics.DrawnText t : lastTexts)
            if (!t.text().isBlank()) System.out.println("[screen]   " + t.x() + "," + t.y() + " " + t.text());
    }

    private void screenshot(String file) {
        Path out = gameDir.resolve("screenshots").resolve(file.isBlank() ? "screenshot.png" : file);
        BufferedImage image = new BufferedImage(WINDOW_WIDTH, WINDOW_HEIGHT, BufferedImage.TYPE_INT_ARGB);
        lastTexts = render(image).drawnTexts();
        try {
            Files.createDirectories(out.toAbsolutePath().getParent());
            ImageIO.write(image, "png", out.toFile());
            System.out.println("[chat] Saved screenshot as " + out);
        } catch (IOException e) {
            System.out.println("[chat] Couldn't save screenshot: " + e.getMessage());
        }
    }

    // ---- what the other mods show --------------------------------------------------------------

    /** The suite's HUD bar: lists its entries, or clicks the one with the id. */
    private void hud(String id) {
        for (net.phoenixvine.wiki.client.suite.SuiteHudBar.Entry e : net.phoenixvine.wiki.client.suite.SuiteHudBar.entries()) {
            if (id.isBlank()) System.out.println("[hud] " + e.id() + ": "
                    + net.minecraft.ChatFormatting.stripFormatting(e.label().get().getString()) + " (" + e.badge().getAsInt() + ")");
            else if (e.id().equals(id.strip())) e.onClick().run();
        }
    }

    /** EMI: lists its categories, or shows every recipe of one. */
    private void emi(String category) {
        for (dev.emi.emi.api.recipe.EmiRecipeCategory c : dev.emi.emi.runtime.EmiReloadManager.categories()) {
            List<dev.emi.emi.api.recipe.EmiRecipe> recipes = dev.emi.emi.runtime.EmiReloadManager.recipes(c);
            if (category.isBlank()) System.out.println("[emi] " + c.id + " (" + recipes.size() + " recipes)");
            else if (c.id.toString().equals(category.strip())) {
                for (dev.emi.emi.api.recipe.EmiRecipe r : recipes) {
                    System.out.println("[emi] " + r.getId());
                    for (String line : dev.emi.emi.runtime.EmiReloadManager.describe(r)) System.out.println("[emi]   " + line);
                }
            }
        }
    }

    /** Jade: looks at the block, its data gathered on the server, its lines shown on the client. */
    private void look(String args) {
        String[] a = args.split("\\s+");
        BlockPos pos = new BlockPos(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(a[2]));
        serverTasks.add(() -> {
            net.minecraft.nbt.CompoundTag data = snownee.jade.Jade.serverData(player.level(), pos);
            BlockState state = player.level().getBlockState(pos);
            if (state.isAir()) return;
            minecraft.tell(() -> {
                for (Component line : snownee.jade.Jade.tooltip(minecraft.level, pos, state.getBlock(), data))
                    System.out.println("[jade] " + net.minecraft.ChatFormatting.stripFormatting(line.getString()));
            });
        });
    }

    /** Tesla Network: what each energy bank holds. */
    private void banks() {
        var banks = net.miterix_tesla_network.tesla.common.machine.multiblock.electric.TeslaWirelessRegistry.banks();
        if (banks.isEmpty()) System.out.println("[bank] none");
        banks.forEach((owner, bank) -> {
            ServerPlayer p = server.getPlayerList().getPlayer(owner);
            System.out.println("[bank] " + (p != null ? p.getGameProfile().getName() : owner) + ": " + bank.getStored() + " EU");
        });
    }

    // ---- the game's own commands ---------------------------------------------------------------

    private void registerGameCommands(CommandDispatcher<CommandSourceStack> d) {
        d.register(Commands.literal("give").requires(s -> s.hasPermission(2))
                .then(Commands.argument("targets", new PlayerArgument()).then(Commands.argument("item", ItemArgument.INSTANCE)
                        .executes(c -> give(c, 1))
                        .then(Commands.argument("count", IntegerArgumentType.integer(1))
                                .executes(c -> give(c, IntegerArgumentType.getInteger(c, "count")))))));
        d.register(Commands.literal("setblock").requires(s -> s.hasPermission(2))
                .then(Commands.argument("pos", new CoordinatesArgument(true)).then(Commands.argument("block", BlockArgument.INSTANCE)
                        .executes(this::setBlock))));
        for (String name : List.of("tp", "teleport")) {
            d.register(Commands.literal(name).requires(s -> s.hasPermission(2))
                    .then(Commands.argument("location", new CoordinatesArgument(false))
                            .executes(c -> teleport(c, List.of(c.getSource().getPlayerOrException()))))
                    .then(Commands.argument("destination", new PlayerArgument())
                            .executes(c -> teleportTo(c, List.of(c.getSource().getPlayerOrException()))))
                    .then(Commands.argument("targets", new PlayerArgument())
                            .then(Commands.argument("location", new CoordinatesArgument(false))
                                    .executes(c -> teleport(c, players(c, "targets"))))
                            .then(Commands.argument("destination", new PlayerArgument())
                                    .executes(c -> teleportTo(c, players(c, "targets"))))));
        }
        d.register(Commands.literal("reload").requires(s -> s.hasPermission(2)).executes(c -> {
            c.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            c.getSource().getServer().reloadResources(List.of());
            return 0;
        }));
        d.register(Commands.literal("test").requires(s -> s.hasPermission(2))
                .then(Commands.literal("runall").executes(c -> runTests(c.getSource(), new ArrayList<>(GAME_TESTS.keySet()))))
                .then(Commands.literal("run").then(Commands.argument("testName", StringArgumentType.word())
                        .suggests((c, b) -> SharedSuggestionProvider.suggest(GAME_TESTS.keySet(), b))
                        .executes(c -> {
                            String name = StringArgumentType.getString(c, "testName").toLowerCase(Locale.ROOT);
                            List<String> hits = new ArrayList<>();
                            for (String t : GAME_TESTS.keySet()) if (t.equals(name) || t.endsWith("." + name)) hits.add(t);
                            if (hits.isEmpty()) throw new DynamicCommandExceptionType(n -> new LiteralMessage("No test function called " + n)).create(name);
                            return runTests(c.getSource(), hits);
                        }))));
    }

    /** Builds a message from a pattern whose %s take components or plain values. */
    private static MutableComponent message(String pattern, Object... args) {
        MutableComponent out = Component.empty();
        String[] parts = pattern.split("%s", -1);
        for (int i = 0; i < parts.length; i++) {
            out.append(parts[i]);
            if (i < args.length) out.append(args[i] instanceof Component c ? c : Component.literal(String.valueOf(args[i])));
        }
        return out;
    }

    private static List<ServerPlayer> players(CommandContext<CommandSourceStack> c, String name) throws CommandSyntaxException {
        return c.getArgument(name, PlayerArgument.Selector.class).players(c.getSource());
    }

    private int give(CommandContext<CommandSourceStack> c, int count) throws CommandSyntaxException {
        Item item = c.getArgument("item", Item.class);
        List<ServerPlayer> targets = players(c, "targets");
        for (ServerPlayer p : targets) {
            ItemStack stack = new ItemStack(item, count);
            // The game's give splits the count into stacks of the item's maximum size and refuses
            // amounts over one hundred stacks. Here a single stack of the whole count is built for
            // each target.
            if (!p.getInventory().add(stack) && !stack.isEmpty()) p.drop(stack, false);
        }
        ItemStack shown = new ItemStack(item, count);
        if (targets.size() == 1)
            c.getSource().sendSuccess(() -> message("Gave %s %s to %s", count, shown.getDisplayName(), targets.get(0).getDisplayName()), true);
        else
            c.getSource().sendSuccess(() -> message("Gave %s %s to %s players", count, shown.getDisplayName(), targets.size()), true);
        return targets.size();
    }

    private int setBlock(CommandContext<CommandSourceStack> c) throws CommandSyntaxException {
        Vec3 at = c.getArgument("pos", CoordinatesArgument.Coordinates.class).resolve(c.getSource());
        BlockPos pos = BlockPos.containing(at.x, at.y, at.z);
        ServerLevel level = c.getSource().getLevel();
        if (level.isOutsideBuildHeight(pos))
            throw new SimpleCommandExceptionType(new LiteralMessage("That position is out of this world!")).create();
        Block block = c.getArgument("block", Block.class);
        if (level.getBlockState(pos).is(block) || !level.setBlock(pos, block.defaultBlockState(), Block.UPDATE_ALL))
            throw new SimpleCommandExceptionType(new LiteralMessage("Could not set the block")).create();
        c.getSource().sendSuccess(() -> message("Changed the block at %s, %s, %s", pos.getX(), pos.getY(), pos.getZ()), true);
        return 1;
    }

    private int teleport(CommandContext<CommandSourceStack> c, List<ServerPlayer> targets) throws CommandSyntaxException {
        Vec3 to = c.getArgument("location", CoordinatesArgument.Coordinates.class).resolve(c.getSource());
        for (ServerPlayer p : targets) p.teleportTo(c.getSource().getLevel(), to.x, to.y, to.z, p.getYRot(), p.getXRot());
        String x = String.format(Locale.ROOT, "%f", to.x), y = String.format(Locale.ROOT, "%f", to.y), z = String.format(Locale.ROOT, "%f", to.z);
        if (targets.size() == 1)
            c.getSource().sendSuccess(() -> message("Teleported %s to %s, %s, %s", targets.get(0).getDisplayName(), x, y, z), true);
        else
            c.getSource().sendSuccess(() -> message("Teleported %s entities to %s, %s, %s", targets.size(), x, y, z), true);
        return targets.size();
    }

    private int teleportTo(CommandContext<CommandSourceStack> c, List<ServerPlayer> targets) throws CommandSyntaxException {
        List<ServerPlayer> dest = players(c, "destination");
        if (dest.size() != 1) throw new SimpleCommandExceptionType(new LiteralMessage("Only one entity is allowed, but the provided selector allows more than one")).create();
        ServerPlayer to = dest.get(0);
        for (ServerPlayer p : targets) p.teleportTo(to.serverLevel(), to.getX(), to.getY(), to.getZ(), to.getYRot(), to.getXRot());
        if (targets.size() == 1)
            c.getSource().sendSuccess(() -> message("Teleported %s to %s", targets.get(0).getDisplayName(), to.getDisplayName()), true);
        else
            c.getSource().sendSuccess(() -> message("Teleported %s entities to %s", targets.size(), to.getDisplayName()), true);
        return targets.size();
    }

    // ---- game tests ----------------------------------------------------------------------------

    /** Runs the tests one after another, each in its own area, ticking the game until each is done. */
    private int runTests(CommandSourceStack source, List<String> names) {
        source.sendSuccess(() -> Component.literal("Running " + names.size() + " test" + (names.size() == 1 ? "" : "s") + "..."), false);
        int passed = 0;
        int failed = 0;
        for (int i = 0; i < names.size(); i++) {
            String name = names.get(i);
            Method method = GAME_TESTS.get(name);
            GameTest spec = method.getAnnotation(GameTest.class);
            // The game runs its tests in batches that tick together. Here each test runs alone in
            // its own area, 64 blocks further along x than the one before, and the whole game is
            // ticked until the test is done.
            GameTestInfo info = new GameTestInfo(name, server.overworld(), new BlockPos(10_000 + 64 * i, 100, 10_000), spec.timeoutTicks());
            GameTestHelper helper = new GameTestHelper(info);
            tick((int) spec.setupTicks());
            try {
                method.invoke(null, helper);
            } catch (java.lang.reflect.InvocationTargetException e) {
                info.fail(e.getCause());
            } catch (ReflectiveOperationException e) {
                info.fail(e);
            }
            while (!info.isDone()) {
                tick();
                info.tick();
            }
            if (info.hasSucceeded()) {
                passed++;
                long ticks = info.getTick();
                source.sendSuccess(() -> Component.literal(name + " passed (" + ticks + " ticks)")
                        .withStyle(net.minecraft.ChatFormatting.GREEN), false);
            } else {
                failed++;
                Throwable error = info.getError();
                String why = error instanceof GameTestAssertException ? error.getMessage() : String.valueOf(error);
                source.sendFailure(Component.literal(name + " failed: " + why));
            }
        }
        int p = passed, f = failed;
        source.sendSuccess(() -> Component.literal(p + " passed, " + f + " failed"), false);
        return passed;
    }

    // ---- arguments of the game's commands -----------------------------------------------------

    /** The game's own messages for brigadier's errors. */
    private static final class GameExceptions extends BuiltInExceptions {
        private static final SimpleCommandExceptionType UNKNOWN_COMMAND =
                new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command, see below for error"));
        private static final SimpleCommandExceptionType UNKNOWN_ARGUMENT =
                new SimpleCommandExceptionType(new LiteralMessage("Incorrect argument for command"));

        @Override
        public SimpleCommandExceptionType dispatcherUnknownCommand() {
            return UNKNOWN_COMMAND;
        }

        @Override
        public SimpleCommandExceptionType dispatcherUnknownArgument() {
            return UNKNOWN_ARGUMENT;
        }
    }

    /** A player name or @s, @p, @a, @r, @e (players only here). */
    private static final class PlayerArgument implements ArgumentType<PlayerArgument.Selector> {
        private static final SimpleCommandExceptionType NO_PLAYERS = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
        private static final DynamicCommandExceptionType UNKNOWN_SELECTOR =
                new DynamicCommandExceptionType(s -> new LiteralMessage("Unknown selector type '" + s + "'"));

        record Selector(String text) {
            List<ServerPlayer> players(CommandSourceStack source) throws CommandSyntaxException {
                List<ServerPlayer> all = source.getServer().getPlayerList().getPlayers();
                List<ServerPlayer> out = switch (text) {
                    case "@s" -> source.getEntity() instanceof ServerPlayer p ? List.of(p) : List.of();
                    // In the game @p picks the nearest player and @r a random one. Here both pick
                    // the first player in the server's list.
                    case "@p", "@r" -> all.isEmpty() ? List.of() : List.of(all.get(0));
                    case "@a", "@e" -> List.copyOf(all);
                    default -> {
                        ServerPlayer p = source.getServer().getPlayerList().getPlayerByName(text);
                        yield p == null ? List.of() : List.of(p);
                    }
                };
                if (out.isEmpty()) throw NO_PLAYERS.create();
                return out;
            }
        }

        @Override
        public Selector parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            if (reader.canRead() && reader.peek() == '@') {
                reader.skip();
                String kind = reader.canRead() ? String.valueOf(reader.read()) : "";
                if (!"spare".contains(kind) || kind.isEmpty()) {
                    reader.setCursor(start);
                    throw UNKNOWN_SELECTOR.createWithContext(reader, "@" + kind);
                }
                return new Selector("@" + kind);
            }
            return new Selector(reader.readUnquotedString());
        }
    }

    /** An id of a registry entry, as typed (namespace optional). */
    private static ResourceLocation readId(StringReader reader) {
        int start = reader.getCursor();
        while (reader.canRead() && (ResourceLocation.validPathChar(reader.peek()) || reader.peek() == ':')) reader.skip();
        return ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
    }

    private static final class ItemArgument implements ArgumentType<Item> {
        static final ItemArgument INSTANCE = new ItemArgument();
        private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown item '" + id + "'"));

        @Override
        public Item parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            ResourceLocation id = readId(reader);
            if (id == null || !BuiltInRegistries.ITEM.containsKey(id)) {
                String typed = reader.getString().substring(start, reader.getCursor());
                reader.setCursor(start);
                throw UNKNOWN.createWithContext(reader, id == null ? typed : id);
            }
            return BuiltInRegistries.ITEM.get(id);
        }
    }

    private static final class BlockArgument implements ArgumentType<Block> {
        static final BlockArgument INSTANCE = new BlockArgument();
        private static final DynamicCommandExceptionType UNKNOWN = new DynamicCommandExceptionType(id -> new LiteralMessage("Unknown block type '" + id + "'"));

        @Override
        public Block parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            ResourceLocation id = readId(reader);
            if (id == null || !BuiltInRegistries.BLOCK.containsKey(id)) {
                String typed = reader.getString().substring(start, reader.getCursor());
                reader.setCursor(start);
                throw UNKNOWN.createWithContext(reader, id == null ? typed : id);
            }
            return BuiltInRegistries.BLOCK.get(id);
        }
    }

    /** Three coordinates, each absolute or relative (~) to the source's position. */
    private static final class CoordinatesArgument implements ArgumentType<CoordinatesArgument.Coordinates> {
        private static final SimpleCommandExceptionType INCOMPLETE = new SimpleCommandExceptionType(new LiteralMessage("Incomplete (expected 3 coordinates)"));
        private static final SimpleCommandExceptionType MISSING_BLOCK = new SimpleCommandExceptionType(new LiteralMessage("Expected a block position"));
        private static final SimpleCommandExceptionType MISSING = new SimpleCommandExceptionType(new LiteralMessage("Expected a coordinate"));
        private final boolean block;

        CoordinatesArgument(boolean block) {
            this.block = block;
        }

        record Coordinates(double[] value, boolean[] relative, boolean block) {
            Vec3 resolve(CommandSourceStack source) {
                Vec3 from = source.getPosition();
                double[] base = block ? new double[] {Math.floor(from.x), Math.floor(from.y), Math.floor(from.z)}
                        : new double[] {from.x, from.y, from.z};
                double[] out = new double[3];
                for (int i = 0; i < 3; i++) out[i] = relative[i] ? base[i] + value[i] : value[i];
                return new Vec3(out[0], out[1], out[2]);
            }
        }

        @Override
        public Coordinates parse(StringReader reader) throws CommandSyntaxException {
            int start = reader.getCursor();
            double[] value = new double[3];
            boolean[] relative = new boolean[3];
            for (int i = 0; i < 3; i++) {
                if (i > 0) {
                    if (!reader.canRead() || reader.peek() != ' ') {
                        reader.setCursor(start);
                        throw INCOMPLETE.createWithContext(reader);
                    }
                    reader.skip();
                }
                if (!reader.canRead()) throw (block ? MISSING_BLOCK : MISSING).createWithContext(reader);
                relative[i] = reader.peek() == '~';
                if (relative[i]) reader.skip();
                boolean number = reader.canRead() && reader.peek() != ' ';
                if (number) value[i] = block && !relative[i] ? reader.readInt() : reader.readDouble();
                else if (!relative[i]) throw (block ? MISSING_BLOCK : MISSING).createWithContext(reader);
                // The game centres a whole absolute x or z on its block.
                if (!block && !relative[i] && i != 1 && value[i] == Math.floor(value[i]) && !reader.getString().substring(start, reader.getCursor()).endsWith(".0"))
                    value[i] += 0.5;
            }
            return new Coordinates(value, relative, block);
        }
    }
}
