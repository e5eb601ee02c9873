/*
 * Declares four key mappings under one category and registers them in the key-mapping event.
 * pressed tests a raw key event's codes against one of them, so rebound keys are honoured.
 */
package net.miterix.continuum.client;

import com.mojang.blaze3d.platform.InputConstants;

import net.minecraft.client.KeyMapping;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.settings.KeyConflictContext;

import org.lwjgl.glfw.GLFW;

public final class ContinuumKeys {
	private static final String CATEGORY = "key.categories.phoenix_continuum";
	/**
	 * The GUI conflict context keeps these active only while a screen is open, so they can share
	 * keys such as Q with in-world bindings.
	 */
	public static final KeyMapping CYCLE_QUALITY = new KeyMapping("key.phoenix_continuum.cycle_quality",
			KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_Q, CATEGORY);
	public static final KeyMapping TOGGLE_STYLE = new KeyMapping("key.phoenix_continuum.toggle_style",
			KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_C, CATEGORY);
	public static final KeyMapping TOGGLE_ORBITS = new KeyMapping("key.phoenix_continuum.toggle_orbits",
			KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_P, CATEGORY);
	public static final KeyMapping OPEN_HISTORY = new KeyMapping("key.phoenix_continuum.open_history",
			KeyConflictContext.GUI, InputConstants.Type.KEYSYM, GLFW.GLFW_KEY_H, CATEGORY);

	private ContinuumKeys() {
	}

	/**
	 * Hooked to the mod bus by ContinuumClientSetup.init; the mappings must be registered here
	 * before they can be rebound or matched.
	 */
	public static void register(RegisterKeyMappingsEvent event) {
		event.register(CYCLE_QUALITY);
		event.register(TOGGLE_STYLE);
		event.register(TOGGLE_ORBITS);
		event.register(OPEN_HISTORY);
	}

	/**
	 * getKey turns the key and scan codes into an input key. isActiveAndMatches requires both that
	 * the GUI context is active and that the mapping is currently bound to that key.
	 */
	public static boolean pressed(KeyMapping key, int keyCode, int scanCode) {
		return key.isActiveAndMatches(InputConstants.getKey(keyCode, scanCode));
	}
}
