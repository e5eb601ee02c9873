package net.miterix.continuum.api;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.neoforged.bus.api.Event;
import net.miterix.continuum.PhoenixContinuum;
import net.miterix.continuum.data.ContinuumBody;
import net.miterix.continuum.pdim.PdimAuto;
import net.miterix.continuum.pdim.PdimWeather;

import org.jetbrains.annotations.Nullable;

/**
 * Planetary-dimension worldgen + arrival-behaviour API. A PDIM's body gets a {@code Spec} that decides:
 * <ul>
 *   <li><b>Terrain</b>: a {@link Spec#voidWorld() void} super-flat, a <b>flat</b> layer stack
 *       (vanilla {@code minecraft:flat}), a <b>noise</b> dimension, a fully custom generator, or an
 *       <b>auto</b> spec completed from the body's data ({@link Spec#auto()}).</li>
 *   <li><b>Arrival</b>: {@link Spec#arrival()} — a void platform, the surface, or a fixed arrival height.
 *       Derived from the generator by default (void → platform, otherwise surface).</li>
 *   <li>An optional <b>plot structure</b>, plot radius / protection and a fixed spawn point.</li>
 *   <li><b>Mob spawning</b>, <b>fall damage</b>, an <b>oxygen-gear</b> requirement, a GregTech ore
 *       source dimension and the weather mode.</li>
 * </ul>
 * <p>Defined per body {@link #of(ResourceLocation) here}, or per class via {@link #where predicate}
 * rules ({@link #forType} / {@link #forSystem} / {@link #forAll}) applied in order to the generated
 * {@link ContinuumBody} — an explicit per-body spec always wins.
 */
public final class PdimWorldgen {

	private PdimWorldgen() {
	}

	/** Event for registering specs and rules. */
	public static final class Collect extends Event {
	}

	/** Where the player lands after warping in. */
	public enum Arrival { PLATFORM, SURFACE, FIXED }

	/**
	 * Insertion order is kept, so all() lists specs in the order their ids were first passed to
	 * of(). Every access goes through a synchronized static method, which serializes use of this
	 * map.
	 */
	private static final Map<ResourceLocation, Spec> SPECS = new LinkedHashMap<>();
	private static final Gson GSON = new Gson();

	/** Fetch (or create) the spec for planet-dimension body {@code body}. */
	public static synchronized Spec of(ResourceLocation body) {
		// Returns the live registered spec, so later changes to it show up in every later
		// resolve(). A repeated id returns the same object.
		return SPECS.computeIfAbsent(body, Spec::new);
	}

	/**
	 * A name without namespace gets {@code phoenix_continuum}, as in {@link #forSystem}. A malformed
	 * id makes ResourceLocation.parse throw here rather than at resolve time.
	 */
	public static Spec of(String body) {
		return of(ResourceLocation.parse(body.contains(":") ? body : "phoenix_continuum:" + body));
	}

	@Nullable
	public static synchronized Spec get(ResourceLocation body) {
		return SPECS.get(body);
	}

	public static synchronized Collection<Spec> all() {
		// The list is a snapshot the caller can iterate without holding the lock. The Spec objects
		// in it are still the live registered ones.
		return List.copyOf(SPECS.values());
	}

	/** A per-class rule: a predicate tested against the generated body and a mutator for the spec. */
	private record Rule(Predicate<ContinuumBody> test, Consumer<Spec> configure) {}

	/**
	 * Order matters: resolve() applies rules in registration order, so a later matching rule
	 * overrides an earlier one.
	 */
	private static final List<Rule> RULES = new ArrayList<>();

	/** Register a per-class rule — evaluated in order against each generated body that has no
	 *  explicit {@link #of spec}. */
	public static synchronized void where(Predicate<ContinuumBody> test, Consumer<Spec> configure) {
		RULES.add(new Rule(test, configure));
	}

	/** Apply {@code configure} to every body whose type name equals {@code type}, ignoring case. */
	public static void forType(String type, Consumer<Spec> configure) {
		where(body -> body.type().name().equalsIgnoreCase(type), configure);
	}

	/** Apply {@code configure} to every body of the named system ({@code "my_system"} or {@code
	 *  "phoenix_continuum:my_system"}; a name without namespace gets {@code phoenix_continuum}). */
	public static void forSystem(String system, Consumer<Spec> configure) {
		// The id is parsed once, at registration. For example "moon" becomes
		// phoenix_continuum:moon, while "other:moon" is kept as given.
		ResourceLocation id = ResourceLocation.parse(system.contains(":") ? system : "phoenix_continuum:" + system);
		where(body -> body.system().equals(id), configure);
	}

	/** Apply {@code configure} to every generated body — a catch-all base layer (an explicit
	 *  {@link #of spec} still wins). */
	public static void forAll(Consumer<Spec> configure) {
		where(body -> true, configure);
	}

	public static synchronized int ruleCount() {
		return RULES.size();
	}

	/**
	 * Resolve the spec for a generated {@code body}: an explicit {@link #of spec} always wins (used as a copy);
	 * otherwise a <b>fresh default</b> spec is built and every matching {@link #where rule} is applied to
	 * it in order (first applied, later overriding). An auto spec is then completed from the body. Returns
	 * a fresh object each call, so rules never accumulate.
	 */
	public static synchronized Spec resolve(ResourceLocation body, @Nullable ContinuumBody data) {
		// An explicit spec is copied so that PdimAuto and the caller can never mutate the
		// registered one.
		Spec own = SPECS.get(body);
		Spec spec = own != null ? own.copy() : new Spec(body);
		// Rules run only for bodies without an explicit spec. With null data, rules and auto
		// completion are both skipped and the default or copied spec comes back as is.
		if (own == null && data != null) {
			for (Rule rule : RULES) {
				// Every rule mutates the same fresh spec. For example forAll(s -> s.mobs(false))
				// followed by forType("gas", s -> s.mobs(true)) leaves mobs on for gas bodies
				// only.
				if (rule.test().test(data)) rule.configure().accept(spec);
			}
		}
		// Auto completion runs after the rules, so an auto() set by a rule still applies. A rule
		// that calls a terrain method after auto() clears the flag again.
		if (spec.auto && data != null) PdimAuto.apply(spec, data);
		return spec;
	}

	/**
	 * Registered body specs are kept; only the rules go.
	 */
	public static synchronized void clearRules() {
		RULES.clear();
	}

	/** Remove every registered body spec and per-class rule. */
	public static synchronized void clear() {
		SPECS.clear();
		RULES.clear();
	}

	/** Remove a registered body spec. */
	public static synchronized void remove(ResourceLocation body) {
		SPECS.remove(body);
	}

	/** Builder for one body's worldgen + arrival + systems. */
	public static final class Spec {
		// generator
		private final ResourceLocation body;
		private ResourceLocation dimensionType = PhoenixContinuum.id("pdim");
		/**
		 * Each spec gets its own generator object, so no two specs ever share mutable JSON.
		 */
		private JsonObject generator = voidGenerator();
		/**
		 * Null means arrival() derives the behaviour from the terrain.
		 */
		@Nullable private Arrival arrival;
		/**
		 * Only read when arrival is FIXED.
		 */
		private int fixedY = 80;
		private boolean voidWorld = true, auto;
		/** Plot structure template id. */
		@Nullable private ResourceLocation plotStructure;
		// systems / mechanics
		private boolean mobs = true, fallDamage, plots = true;
		/** A fixed player spawn point in the dimension; null when unset. */
		@Nullable private int[] spawn;
		@Nullable private String oxygenGear;
		private int plotRadius;
		private boolean protectPlots;
		@Nullable private ResourceLocation gtOresFrom;
		private PdimWeather.Mode weather = PdimWeather.Mode.NORMAL;
		private PdimWeather.Cycle weatherCycle = PdimWeather.Cycle.DEFAULT;

		Spec(ResourceLocation body) {
			this.body = body;
		}

		public ResourceLocation body() {
			return body;
		}

		/** Independent copy (so per-class rules never leak state across bodies). */
		Spec copy() {
			Spec c = new Spec(body);
			// The generator is a mutable JsonObject and is deep-copied. The other copied fields
			// are primitives, enums, strings or ResourceLocations.
			c.dimensionType = dimensionType; c.generator = generator.deepCopy();
			c.arrival = arrival; c.fixedY = fixedY; c.voidWorld = voidWorld; c.auto = auto;
			c.plotStructure = plotStructure; c.mobs = mobs; c.fallDamage = fallDamage; c.oxygenGear = oxygenGear;
			c.plotRadius = plotRadius; c.protectPlots = protectPlots; c.plots = plots;
			// The spawn array is cloned so the copy and the registered spec never share one point.
			c.spawn = spawn == null ? null : spawn.clone();
			c.gtOresFrom = gtOresFrom; c.weather = weather; c.weatherCycle = weatherCycle;
			return c;
		}

		// ---- settings and accessors ----

		@Nullable public ResourceLocation plotStructure() {
			return plotStructure;
		}

		public boolean isAuto() {
			return auto;
		}

		public Spec mobs(boolean spawn) {
			this.mobs = spawn;
			return this;
		}

		public boolean mobs() {
			return mobs;
		}

		/** Whether a player can take damage falling in this dimension (off by default). */
		public Spec fallDamage(boolean hurts) {
			this.fallDamage = hurts;
			return this;
		}

		public boolean fallDamage() {
			return fallDamage;
		}

		/** Require the named oxygen gear in this dimension. */
		public Spec requireOxygen(String gear) {
			this.oxygenGear = gear;
			return this;
		}

		/** No oxygen gear needed. */
		public Spec breathable() {
			this.oxygenGear = null;
			return this;
		}

		@Nullable public String oxygenGear() {
			return oxygenGear;
		}

		/** The plot radius in blocks; negative values clamp to 0. */
		public Spec plotRadius(int blocks) {
			// For example -5 becomes 0. Zero is also the default.
			this.plotRadius = Math.max(0, blocks);
			return this;
		}

		public int plotRadius() {
			return plotRadius;
		}

		/** Whether plots are enabled (on by default). */
		public Spec plots(boolean on) {
			this.plots = on;
			return this;
		}

		public boolean plots() {
			return plots;
		}

		/** Fix the player's spawn point to this absolute dimension position. */
		public Spec spawnAt(int x, int y, int z) {
			this.spawn = new int[]{ x, y, z };
			return this;
		}

		@Nullable public int[] spawn() {
			// A clone, so callers cannot alter the stored point.
			return spawn == null ? null : spawn.clone();
		}

		/** Forbid breaking/placing blocks within the plot. */
		public Spec protectPlots(boolean protect) {
			this.protectPlots = protect;
			return this;
		}

		public boolean protectPlots() {
			return protectPlots;
		}

		/** Take this body's GregTech ore distribution from a named dimension. */
		public Spec gtOres(String likeDimension) {
			this.gtOresFrom = ResourceLocation.parse(likeDimension);
			return this;
		}

		@Nullable public ResourceLocation gtOresFrom() {
			return gtOresFrom;
		}

		/** This body's default atmosphere {@link PdimWeather.Mode}, by name. */
		public Spec weather(String mode) {
			this.weather = PdimWeather.Mode.of(mode);
			return this;
		}

		public PdimWeather.Mode weather() {
			return weather;
		}

		/** Set cycle weather with the given intervals (seconds) and a storm chance clamped to 0..1. */
		public Spec weatherCycle(int clearMinSeconds, int clearMaxSeconds, int rainMinSeconds,
				int rainMaxSeconds, float stormChance) {
			// Calling this always switches the mode to CYCLE. A later weather(String) can change
			// the mode and leaves this cycle stored.
			this.weather = PdimWeather.Mode.CYCLE;
			// Seconds become ticks at 20 per second, so 30 s becomes 600 ticks.
			this.weatherCycle = new PdimWeather.Cycle(clearMinSeconds * 20, clearMaxSeconds * 20,
					rainMinSeconds * 20, rainMaxSeconds * 20, Math.max(0f, Math.min(1f, stormChance)));
			return this;
		}

		public PdimWeather.Cycle weatherCycle() {
			return weatherCycle;
		}

		public ResourceLocation dimensionType() {
			return dimensionType;
		}

		public JsonObject generator() {
			// A copy, so callers cannot change this spec's terrain through the returned object.
			return generator.deepCopy();
		}

		public int fixedY() {
			return fixedY;
		}

		public boolean isVoid() {
			return voidWorld;
		}

		/** The arrival behaviour — explicit if set, else platform for the void, surface for anything real. */
		public Arrival arrival() {
			// With no arrive call, flat(...) gives SURFACE and voidWorld() gives PLATFORM. Terrain
			// methods never touch arrival, so an explicit choice survives them.
			return arrival != null ? arrival : (voidWorld ? Arrival.PLATFORM : Arrival.SURFACE);
		}

		// ---- terrain generators ----------------------------------------------------------------

		/**
		 * Complete this spec from the body's data when it is resolved ({@link PdimAuto}). A later terrain
		 * call ({@link #voidWorld}, {@link #flat}, {@link #noise}, {@link #generator}) turns this off again.
		 */
		public Spec auto() {
			// The current generator is left in place; PdimAuto completes the spec only during
			// resolve().
			this.auto = true;
			return this;
		}

		/** Set this body's plot structure template. */
		public Spec plotStructure(ResourceLocation template) {
			this.plotStructure = template;
			return this;
		}

		public Spec plotStructure(String template) {
			return plotStructure(ResourceLocation.parse(template));
		}

		/** Pure void: an empty super-flat generator. */
		public Spec voidWorld() {
			this.generator = voidGenerator();
			this.voidWorld = true;
			this.auto = false;
			return this;
		}

		/** A real flat world from {@code minecraft:flat} {@code layers} ({@code "block"} or
		 *  {@code "block*count"}), with {@code biome}. */
		public Spec flat(String biome, String... layers) {
			JsonArray layerArr = new JsonArray();
			for (String layer : layers) {
				String block = layer;
				int height = 1;
				// Only a '*' after at least one character splits the entry. "minecraft:stone*3"
				// gives height 3, while "minecraft:dirt" or a leading '*' gives height 1 with the
				// whole text as the block. A non-numeric count throws NumberFormatException.
				int star = layer.indexOf('*');
				if (star > 0) {
					block = layer.substring(0, star);
					height = Integer.parseInt(layer.substring(star + 1).trim());
				}
				JsonObject l = new JsonObject();
				l.addProperty("block", block.trim());
				l.addProperty("height", height);
				layerArr.add(l);
			}
			JsonObject settings = new JsonObject();
			settings.addProperty("biome", biome);
			// Features are on here, unlike the void generator.
			settings.addProperty("features", true);
			settings.addProperty("lakes", false);
			settings.add("layers", layerArr);
			settings.add("structure_overrides", new JsonArray());
			JsonObject gen = new JsonObject();
			gen.addProperty("type", "minecraft:flat");
			gen.add("settings", settings);
			return custom(gen);
		}

		/** A single-biome noise dimension: {@code settings} noise settings over one fixed {@code biome}. */
		public Spec noise(String settings, String biome) {
			JsonObject biomeSource = new JsonObject();
			biomeSource.addProperty("type", "minecraft:fixed");
			biomeSource.addProperty("biome", biome);
			return noise(settings, biomeSource);
		}

		/**
		 * A noise dimension with an arbitrary {@code biome_source}. {@code biomeSource} may be any of:
		 * <ul>
		 *   <li>a {@code Map} or {@link JsonElement} object;</li>
		 *   <li>a raw JSON-object <b>string</b>.</li>
		 * </ul>
		 * {@code settings} is the noise-settings id (e.g. {@code minecraft:overworld}).
		 */
		public Spec noise(String settings, Object biomeSource) {
			JsonObject gen = new JsonObject();
			gen.addProperty("type", "minecraft:noise");
			gen.addProperty("settings", settings);
			// asObject copies or parses its input, so later changes to the caller's object never
			// reach this spec.
			gen.add("biome_source", asObject(biomeSource));
			return custom(gen);
		}

		/** Overworld noise settings with the vanilla overworld multi-noise biome preset. */
		public Spec overworldLike() {
			JsonObject biome = new JsonObject();
			biome.addProperty("type", "minecraft:multi_noise");
			biome.addProperty("preset", "minecraft:overworld");
			return noise("minecraft:overworld", biome);
		}

		/**
		 * A fully-<b>custom</b> generator from a JSON object (anything accepted by {@link #asObject}),
		 * including its biome source.
		 */
		public Spec generator(Object json) {
			return custom(asObject(json));
		}

		// Accepts a JsonElement (copied), JSON text or a Map; the result must be a JSON object.
		private static JsonObject asObject(Object value) {
			JsonElement element;
			// A JsonElement is deep-copied, text is parsed by Gson (malformed text throws), and a
			// Map is converted by Gson. Null or any other type ends in IllegalArgumentException.
			if (value instanceof JsonElement j) element = j.deepCopy();
			else if (value instanceof CharSequence s) element = JsonParser.parseString(s.toString());
			else if (value instanceof Map<?, ?> m) element = GSON.toJsonTree(m);
			else throw new IllegalArgumentException("Expected a JSON object, JSON text or an object, got " + value);
			// JSON arrays and primitives are rejected even though they parse.
			if (!element.isJsonObject()) {
				throw new IllegalArgumentException("Expected a JSON object");
			}
			return element.getAsJsonObject();
		}

		/** Accept {@code generator} verbatim as a non-void terrain. */
		private Spec custom(JsonObject gen) {
			// Stored without copying. Every caller here passes a freshly built object.
			this.generator = gen;
			// Clearing voidWorld switches the default arrival to SURFACE. Clearing auto keeps
			// PdimAuto from completing this explicit terrain.
			this.voidWorld = false;
			this.auto = false;
			return this;
		}

		public Spec dimensionType(ResourceLocation id) {
			this.dimensionType = id;
			return this;
		}

		public Spec dimensionType(String id) {
			return dimensionType(ResourceLocation.parse(id));
		}

		/** Warp to ground level. */
		public Spec arriveOnSurface() {
			this.arrival = Arrival.SURFACE;
			return this;
		}

		/** Warp to a floating void platform (explicit override of the {@link #voidWorld} default). */
		public Spec arriveOnPlatform() {
			this.arrival = Arrival.PLATFORM;
			return this;
		}

		/** Warp to a fixed arrival height. */
		public Spec arriveAt(int y) {
			this.arrival = Arrival.FIXED;
			// fixedY stays set if a later call picks another arrival; it is just no longer read.
			this.fixedY = y;
			return this;
		}

		/** This spec as dimension JSON: the dimension type id plus a copy of {@link #generator()}. */
		public JsonObject toDimensionJson() {
			JsonObject json = new JsonObject();
			json.addProperty("type", dimensionType.toString());
			// Copied so the returned JSON is independent of this spec.
			json.add("generator", generator.deepCopy());
			return json;
		}

	}

	/** Bare {@code minecraft:flat} generator with no layers over {@code the_void}. */
	private static JsonObject voidGenerator() {
		JsonObject settings = new JsonObject();
		// No layers and no features, so every chunk is empty air.
		settings.addProperty("biome", "minecraft:the_void");
		settings.addProperty("features", false);
		settings.addProperty("lakes", false);
		settings.add("layers", new JsonArray());
		settings.add("structure_overrides", new JsonArray());
		JsonObject gen = new JsonObject();
		gen.addProperty("type", "minecraft:flat");
		gen.add("settings", settings);
		return gen;
	}

}
