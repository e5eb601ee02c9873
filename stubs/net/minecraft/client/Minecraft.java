// Stand-in for Minecraft's client (Minecraft): the single client object with its player, level, open screen, font, options, window and task queue.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.io.File;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.ItemRenderer;
import net.minecraft.client.sounds.SoundManager;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    public static final boolean ON_OSX = false;
    private static Minecraft instance;

    @Nullable
    public LocalPlayer player;
    @Nullable
    public ClientLevel level;
    @Nullable
    public Screen screen;
    public final Font font;
    public final Options options;
    public final KeyboardHandler keyboardHandler;
    public final GameRenderer gameRenderer;
    public final LevelRenderer levelRenderer;
    public final File gameDirectory;
    private final Window window;
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final ItemRenderer itemRenderer = new ItemRenderer();
    private final SoundManager soundManager = new SoundManager();
    private final Queue<Runnable> pendingTasks = new ConcurrentLinkedQueue<>();
    private final Thread gameThread;
    @Nullable
    private ClientPacketListener connection;
    private boolean singleplayerServer;
    private int fps = 60;

    public Minecraft(File gameDirectory, Window window) {
        this.gameDirectory = gameDirectory;
        this.window = window;
        this.font = new Font();
        this.options = new Options();
        this.keyboardHandler = new KeyboardHandler();
        this.gameRenderer = new GameRenderer();
        this.levelRenderer = new LevelRenderer();
        this.gameThread = Thread.currentThread();
        this.window.setGuiScale(window.calculateScale(options.guiScale().get(), isEnforceUnicode()));
        instance = this;
    }

    /** The client; made on first use (game folder ".", an 854x480 window) unless the host made one. */
    public static Minecraft getInstance() {
        if (instance == null) new Minecraft(new File("."), new Window(854, 480));
        return instance;
    }

    // ---- screens ------------------------------------------------------------------------------

    public void setScreen(@Nullable Screen newScreen) {
        Screen old = this.screen;
        // NeoForge: listeners see a screen about to open, and may swap or cancel it.
        if (newScreen != null) {
            net.neoforged.neoforge.client.event.ScreenEvent.Opening opening = net.neoforged.neoforge.common.NeoForge.EVENT_BUS
                    .post(new net.neoforged.neoforge.client.event.ScreenEvent.Opening(old, newScreen));
            if (opening.isCanceled()) return;
            newScreen = opening.getNewScreen();
        }
        if (old != null && newScreen != old) old.removed();
        this.screen = newScreen;
        if (newScreen != null) {
            newScreen.added();
            newScreen.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /** Resizes the window and lays the open screen out again (what a window resize does). */
    public void resizeDisplay() {
        window.setGuiScale(window.calculateScale(options.guiScale().get(), isEnforceUnicode()));
        if (screen != null) screen.resize(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    // ---- tasks --------------------------------------------------------------------------------

    /** Queues the task for the next runAllTasks (the client thread's task loop). */
    public void tell(Runnable task) {
        pendingTasks.add(task);
    }

    /** Runs the task now when on the client thread, otherwise queues it. */
    public void execute(Runnable task) {
        if (isSameThread()) task.run();
        else tell(task);
    }

    public boolean isSameThread() {
        return Thread.currentThread() == gameThread;
    }

    /** Runs every queued task, including ones queued while running. */
    public void runAllTasks() {
        Runnable task;
        while ((task = pendingTasks.poll()) != null) task.run();
    }

    // ---- parts --------------------------------------------------------------------------------

    public Window getWindow() {
        return window;
    }

    public boolean isEnforceUnicode() {
        return options.forceUnicodeFont().get();
    }

    public boolean hasSingleplayerServer() {
        return singleplayerServer;
    }

    /** Set by the host when it runs the integrated server. */
    public void setSingleplayerServer(boolean running) {
        this.singleplayerServer = running;
    }

    @Nullable
    public ClientPacketListener getConnection() {
        return connection;
    }

    public void setConnection(@Nullable ClientPacketListener connection) {
        this.connection = connection;
    }

    public int getFps() {
        return fps;
    }

    public RenderBuffers renderBuffers() {
        return renderBuffers;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ItemRenderer getItemRenderer() {
        return itemRenderer;
    }

    public boolean isPaused() {
        return screen != null && screen.isPauseScreen() && singleplayerServer;
    }

    public boolean isWindowActive() {
        return true;
    }
}
