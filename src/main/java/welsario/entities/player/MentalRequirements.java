/*
 * Works out which mental level a MentalContext action needs, and holds the rule tables that feed
 * that decision. The tables live in one static Rules value that is replaced whole, never edited in
 * place: bundled defaults.json at class load, the reload listener's merged files on data reload,
 * or the exact string from encode() when a client calls receive(). Adapters sit in a separate map
 * that no rule swap clears, so they survive every reload. required() is the single entry point,
 * and it hands off to tagged(), recipe(), block(), itemRequirement() and craftItem(). Namespaces
 * with no mods entry fall back to SUB_PAR.
 */
package welsario.entities.player;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;
import java.util.function.Function;

import net.fabricmc.fabric.api.resource.ResourceManagerHelper;
import net.fabricmc.fabric.api.resource.SimpleSynchronousResourceReloadListener;
import net.minecraft.class_1429;
import net.minecraft.class_1531;
import net.minecraft.class_1533;
import net.minecraft.class_1646;
import net.minecraft.class_1657;
import net.minecraft.class_1690;
import net.minecraft.class_1703;
import net.minecraft.class_1738;
import net.minecraft.class_1740;
import net.minecraft.class_1743;
import net.minecraft.class_1747;
import net.minecraft.class_1752;
import net.minecraft.class_1755;
import net.minecraft.class_1786;
import net.minecraft.class_1787;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1798;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1804;
import net.minecraft.class_1810;
import net.minecraft.class_1819;
import net.minecraft.class_1820;
import net.minecraft.class_1821;
import net.minecraft.class_1829;
import net.minecraft.class_1831;
import net.minecraft.class_1834;
import net.minecraft.class_1860;
import net.minecraft.class_1874;
import net.minecraft.class_2195;
import net.minecraft.class_2244;
import net.minecraft.class_2248;
import net.minecraft.class_2269;
import net.minecraft.class_2281;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2304;
import net.minecraft.class_2323;
import net.minecraft.class_2349;
import net.minecraft.class_2401;
import net.minecraft.class_2513;
import net.minecraft.class_2533;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3264;
import net.minecraft.class_3298;
import net.minecraft.class_3300;
import net.minecraft.class_3708;
import net.minecraft.class_3715;
import net.minecraft.class_3716;
import net.minecraft.class_3830;
import net.minecraft.class_3865;
import net.minecraft.class_3917;
import net.minecraft.class_3922;
import net.minecraft.class_3955;
import net.minecraft.class_3956;
import net.minecraft.class_3962;
import net.minecraft.class_3989;
import net.minecraft.class_5803;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.onixary.shapeShifterCurseFabric.additional_power.IsMorphScaleItemCondition;

import welsario.entities.player.diet.DietConditioning;
import welsario.mixin.MentalScreenHandlerAccessor;

/**
 * Mental knowledge gates. Exact per-entry overrides win, then recipe overrides and override tags,
 * then compatibility adapters, requirement tags, item/block/recipe rules, and finally namespace defaults.
 */
public final class MentalRequirements {
	/**
	 * Override keys take the form "kind/action/id", for example "items/use/" plus the context id,
	 * while recipe and screen keys are parsed ids.
	 */
	private record Rules(Map<String, IntLevel> mods, Map<String, IntLevel> overrides,
			Map<class_2960, IntLevel> recipes, Map<class_2960, IntLevel> screens) {
	}

	/**
	 * Readers see either the old table or the new one, because each load builds a complete Rules
	 * before it assigns it. If the bundled resource is missing, requireNonNull throws during class
	 * initialisation.
	 */
	private static Rules rules = defaults();
	/**
	 * Registration order is kept, but every adapter runs and the non-null results are folded with
	 * IntLevel.higher.
	 */
	private static final Map<class_2960, Function<MentalContext, IntLevel>> ADAPTERS = new LinkedHashMap<>();

	private MentalRequirements() {
	}

	/** Adds a mental rule for a compatible/add-on mod before any built-in baseline is reached. */
	public static void registerAdapter(class_2960 id, Function<MentalContext, IntLevel> adapter) {
		// On a duplicate id the first adapter stays registered and the call throws.
		if (ADAPTERS.putIfAbsent(id, adapter) != null) {
			throw new IllegalArgumentException("Duplicate mental adapter: " + id);
		}
	}

	public static IntLevel modLevel(String namespace) {
		return rules.mods.getOrDefault(namespace, IntLevel.SUB_PAR);
	}

	/**
	 * Falls back to the namespace level of the screen id when no exact screen entry exists.
	 */
	public static IntLevel screen(class_2960 id) {
		return rules.screens.getOrDefault(id, modLevel(id.method_12836()));
	}

	public static IntLevel screen(class_1703 handler) {
		// A handler whose accessor gives a null type, or a type with no registry id, needs only
		// FERAL.
		class_3917<?> type = ((MentalScreenHandlerAccessor) handler).welsaRio$nullableType();
		class_2960 id = type == null ? null : class_7923.field_41187.method_10221(type);
		return id == null ? IntLevel.FERAL : screen(id);
	}

	/** Armor matched by the morph scale item condition. */
	public static boolean morphscaleArmor(class_1799 stack) {
		// Both tests must pass: the item must be a class_1738, and MSI_condition is called with a
		// null first argument.
		return stack.method_7909() instanceof class_1738 && IsMorphScaleItemCondition.MSI_condition(null, stack);
	}

	public static IntLevel required(MentalContext context) {
		return required(context, null);
	}

	/**
	 * With a null player the diet shortcut near the end is skipped, so only the stack-based rules
	 * apply.
	 */
	public static IntLevel required(MentalContext context, class_1657 player) {
		class_1799 stack = context.stack();
		if (morphscaleArmor(stack) && context.action() != MentalContext.Action.CRAFT) {
			return IntLevel.FERAL;
		}
		// The first non-null of recipe, block and entity picks the kind, so a context holding both
		// a recipe and a stack is keyed under "recipes".
		String kind = context.recipe() != null ? "recipes" : context.block() != null ? "blocks"
				: context.entity() != null ? "entities" : "items";
		IntLevel exact = rules.overrides.get(kind + "/" + context.action().name().toLowerCase(Locale.ROOT) + "/"
				+ context.id());
		if (exact != null) {
			return exact;
		}
		// A recipe entry is consulted only for recipe contexts, and it is keyed by the context id.
		if (context.recipe() != null && rules.recipes.containsKey(context.id())) {
			return rules.recipes.get(context.id());
		}
		IntLevel taggedOverride = tagged(context, "overrides");
		if (taggedOverride != null) {
			return taggedOverride;
		}
		// A non-null result from any adapter ends the search here, ahead of requirement tags and
		// every built-in rule.
		IntLevel integration = null;
		for (Function<MentalContext, IntLevel> adapter : ADAPTERS.values()) {
			IntLevel value = adapter.apply(context);
			if (value != null) {
				integration = integration == null ? value : IntLevel.higher(integration, value);
			}
		}
		if (integration != null) {
			return integration;
		}
		IntLevel tagged = tagged(context, "requirements");
		if (tagged != null) {
			return tagged;
		}
		if (context.recipe() != null) {
			return recipe(context);
		}
		if (context.block() != null) {
			return block(context.block());
		}
		if (context.entity() != null) {
			// Traders need Simple; a few plain entity kinds need Dumb; the rest follow their mod's level.
			if (context.entity() instanceof class_1646 || context.entity() instanceof class_3989) {
				return IntLevel.SIMPLE;
			}
			if (context.entity() instanceof class_1429 || context.entity() instanceof class_1690
					|| context.entity() instanceof class_1533 || context.entity() instanceof class_1531) {
				return IntLevel.DUMB;
			}
			return modLevel(context.id().method_12836());
		}
		// This point is reached only when there is no recipe, block or entity, so an empty stack
		// needs FERAL.
		if (stack.method_7960()) {
			return IntLevel.FERAL;
		}
		if ((context.action() == MentalContext.Action.READ || context.action() == MentalContext.Action.USE)
				&& MentalProgression.isBook(stack)) {
			return IntLevel.SIMPLE;
		}
		// Outside crafting, stacks for which method_19267 is true need FERAL.
		if (stack.method_19267() && context.action() != MentalContext.Action.CRAFT) {
			return IntLevel.FERAL;
		}
		IntLevel standard = itemRequirement(context);
		// Anything the player's diet counts as food can be used at Feral and read at Simple.
		if (player != null && (context.action() == MentalContext.Action.USE
				|| context.action() == MentalContext.Action.READ && !IntLevel.SIMPLE.permits(standard))
				&& DietConditioning.food(player, stack) != null) {
			return context.action() == MentalContext.Action.USE ? IntLevel.FERAL : IntLevel.SIMPLE;
		}
		return standard;
	}

	private static IntLevel itemRequirement(MentalContext context) {
		class_1799 stack = context.stack();
		class_1792 item = stack.method_7909();
		IntLevel mod = modLevel(context.id().method_12836());
		// This check runs even while crafting, ahead of the REGULAR-namespace shortcut.
		if (item instanceof class_1798 lectern && lectern.method_7711() instanceof class_2302) {
			return IntLevel.DUMB;
		}
		// Placing a block item needs what the block itself needs.
		if (context.action() != MentalContext.Action.CRAFT && item instanceof class_1747 placeable) {
			// The block's default state from method_9564 is judged, not any state it would be
			// placed in.
			return block(placeable.method_7711().method_9564());
		}
		// Exact class equality is used, so subclasses of these items skip this rule and reach the
		// instanceof list further down.
		if (context.action() != MentalContext.Action.CRAFT
				&& (item.getClass() == class_1810.class || item.getClass() == class_1743.class
						|| item.getClass() == class_1821.class || item.getClass() == class_1794.class
						|| item.getClass() == class_1829.class)) {
			return IntLevel.DUMB;
		}
		// A REGULAR namespace returns before the craft check, so crafting its items never reaches
		// craftItem.
		if (mod == IntLevel.REGULAR) {
			return mod;
		}
		// Crafting is judged by the output; otherwise tools, weapons and armor need Dumb.
		if (context.action() == MentalContext.Action.CRAFT) {
			return craftItem(stack);
		}
		if (item instanceof class_1831 || item instanceof class_1829 || item instanceof class_1819
				|| item instanceof class_1820 || item instanceof class_1787 || item instanceof class_1755
				|| item instanceof class_1804 || item instanceof class_1752 || item instanceof class_1786
				|| item instanceof class_1738) {
			return IntLevel.DUMB;
		}
		return mod;
	}

	/** Probes tags from highest to lowest, so a weaker tag cannot hide a stricter one. */
	private static IntLevel tagged(MentalContext context, String group) {
		String action = context.action().name().toLowerCase(Locale.ROOT);
		// Walks IntLevel.values() from the last constant to the first and returns the first level
		// with a matching tag.
		for (int index = IntLevel.values().length - 1; index >= 0; index--) {
			IntLevel level = IntLevel.values()[index];
			// REGULAR probes three tag names, for example
			// "ssc-extras:mental/requirements/use/steam_age". Every other level probes its own id.
			String[] names = level == IntLevel.REGULAR
					? new String[] { "regular", "steam_age", "futuristic" }
					: new String[] { level.id() };
			for (String name : names) {
				class_2960 id = new class_2960("ssc-extras", "mental/" + group + "/" + action + "/" + name);
				// The item tag is tested only for a non-empty stack, and the block tag only when a
				// block state is present.
				if (!context.stack().method_7960()
						&& context.stack().method_31573(class_6862.method_40092(class_7924.field_41197, id))) {
					return level;
				}
				if (context.block() != null
						&& context.block().method_26164(class_6862.method_40092(class_7924.field_41254, id))) {
					return level;
				}
			}
		}
		return null;
	}

	private static IntLevel block(class_2680 state) {
		class_2248 block = state.method_26204();
		class_2960 id = class_7923.field_41175.method_10221(block);
		IntLevel mod = modLevel(id.method_12836());
		// The simple_building tag comes before the namespace check, so it gives DUMB even inside a
		// REGULAR namespace.
		if (state.method_26164(class_6862.method_40092(class_7924.field_41254,
				new class_2960("ssc-extras", "mental/simple_building")))) {
			return IntLevel.DUMB;
		}
		if (mod == IntLevel.REGULAR) {
			return mod;
		}
		if (block instanceof class_2323 || block instanceof class_2533 || block instanceof class_2349
				|| block instanceof class_2281 || block instanceof class_3708 || block instanceof class_2244
				|| block instanceof class_2269 || block instanceof class_2401 || block instanceof class_3922
				|| block instanceof class_2302 || block instanceof class_2513 || block instanceof class_2195
				|| block instanceof class_3830 || block instanceof class_2282 || block instanceof class_5803) {
			return IntLevel.DUMB;
		}
		if (block instanceof class_2304 || block instanceof class_3962 || block instanceof class_3865
				|| block instanceof class_3716 || block instanceof class_3715) {
			return IntLevel.SIMPLE;
		}
		return mod;
	}

	/**
	 * The checks run in order and the first match gives SIMPLE. Otherwise the level comes from the
	 * namespace of the item's registry id, which may differ from the context id.
	 */
	private static IntLevel craftItem(class_1799 stack) {
		if (stack.method_19267()) {
			return IntLevel.SIMPLE;
		}
		class_1792 item = stack.method_7909();
		if (item instanceof class_1738 armor && armor.method_7686() == class_1740.field_7897) {
			return IntLevel.SIMPLE;
		}
		// Tools of the basic materials are simple crafts.
		if (item instanceof class_1831 tool
				&& (tool.method_8022() == class_1834.field_8922
						|| tool.method_8022() == class_1834.field_8927)) {
			return IntLevel.SIMPLE;
		}
		if (stack.method_31573(class_6862.method_40092(class_7924.field_41197,
				new class_2960("ssc-extras", "mental/simple_crafts")))) {
			return IntLevel.SIMPLE;
		}
		return modLevel(class_7923.field_41178.method_10221(item).method_12836());
	}

	private static IntLevel recipe(MentalContext context) {
		class_1860<?> recipe = context.recipe();
		class_2960 type = class_7923.field_41188.method_10221(recipe.method_17716());
		IntLevel output = craftItem(context.stack());
		// For class_1874 recipes, type field_17549 gives DUMB, otherwise a method_19267 output
		// gives SIMPLE, else SUB_PAR. Other recipes get SIMPLE for a "minecraft" type namespace,
		// or else the level of that type's namespace.
		IntLevel machine = recipe instanceof class_1874 ? recipe.method_17716() == class_3956.field_17549
				? IntLevel.DUMB : context.stack().method_19267() ? IntLevel.SIMPLE : IntLevel.SUB_PAR
				: type.method_12836().equals("minecraft") ? IntLevel.SIMPLE : modLevel(type.method_12836());
		IntLevel origin = modLevel(context.id().method_12836());
		// A recipe whose own namespace is REGULAR raises the machine level to at least REGULAR.
		if (origin == IntLevel.REGULAR) {
			machine = IntLevel.higher(machine, origin);
		}
		// Crafting with redstone needs Regular, except packing nine single pieces into one block.
		if (recipe instanceof class_3955 && recipe.method_8117().stream()
				.anyMatch(ingredient -> ingredient.method_8093(class_1802.field_8725.method_7854()))) {
			// The exemption requires all of these: id minecraft:redstone_block, an output of
			// exactly one field_8793, exactly nine ingredients, and every ingredient listing
			// exactly one field_8725 stack.
			boolean packing = context.id().equals(new class_2960("minecraft", "redstone_block"))
					&& context.stack().method_31574(class_1802.field_8793)
					&& context.stack().method_7947() == 1 && recipe.method_8117().size() == 9
					&& recipe.method_8117().stream().allMatch(ingredient -> ingredient.method_8105().length == 1
							&& ingredient.method_8105()[0].method_31574(class_1802.field_8725));
			if (!packing) {
				return IntLevel.REGULAR;
			}
		}
		// This runs after the redstone rule but before the output comparison, so it can lower a
		// higher craftItem result to DUMB.
		if (recipe.method_17716() == class_3956.field_17549 && context.stack().method_19267()) {
			return IntLevel.DUMB;
		}
		return IntLevel.higher(machine, output);
	}

	private static Rules defaults() {
		try (InputStreamReader reader = new InputStreamReader(
				Objects.requireNonNull(MentalRequirements.class
						.getResourceAsStream("/data/ssc-extras/mental/defaults.json")),
				StandardCharsets.UTF_8)) {
			// Parses into a fresh empty Rules, so only keys present in the file are set.
			return parse(JsonParser.parseReader(reader).getAsJsonObject(), empty());
		} catch (IOException error) {
			throw new UncheckedIOException(error);
		}
	}

	private static Rules empty() {
		return new Rules(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
	}

	private static Rules parse(JsonObject json, Rules target) {
		read(json, "mods", target.mods, Function.identity());
		read(json, "overrides", target.overrides, Function.identity());
		read(json, "recipes", target.recipes, class_2960::new);
		read(json, "screens", target.screens, class_2960::new);
		return target;
	}

	private static <K> void read(JsonObject json, String key, Map<K, IntLevel> target,
			Function<String, K> convert) {
		// A missing section is skipped. Entries overwrite same-key values already present, which
		// is how later files override earlier ones.
		if (!json.has(key)) {
			return;
		}
		for (java.util.Map.Entry<String, JsonElement> entry : json.getAsJsonObject(key).entrySet()) {
			target.put(convert.apply(entry.getKey()), IntLevel.fromId(entry.getValue().getAsString()));
		}
	}

	public static String encode() {
		JsonObject json = new JsonObject();
		// All four sections are written, even when empty, and each one reads back through parse in
		// receive.
		write(json, "mods", rules.mods);
		write(json, "overrides", rules.overrides);
		write(json, "recipes", rules.recipes);
		write(json, "screens", rules.screens);
		return json.toString();
	}

	private static void write(JsonObject json, String key, Map<?, IntLevel> values) {
		JsonObject map = new JsonObject();
		values.forEach((id, value) -> map.addProperty(id.toString(), value.id()));
		json.add(key, map);
	}

	public static void receive(String json) {
		// Parses onto empty tables rather than onto the defaults, so the client holds exactly what
		// the server sent.
		rules = parse(JsonParser.parseString(json).getAsJsonObject(), empty());
	}

	public static void resetClient() {
		rules = defaults();
	}

	public static void register() {
		ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(
				new SimpleSynchronousResourceReloadListener() {
					@Override
					public class_2960 getFabricId() {
						return new class_2960("ssc-extras", "mental_requirements");
					}

					@Override
					public void method_14491(class_3300 manager) {
						// Starts from the bundled defaults, so they apply even when no data files
						// are present.
						Rules next = defaults();
						// The TreeMap sorts the matched files by id before they are applied.
						TreeMap<class_2960, class_3298> resources = new TreeMap<>(manager.method_14488("mental",
								id -> id.method_12832().endsWith(".json")));
						class_2960 defaultsId = new class_2960("ssc-extras", "mental/defaults.json");
						// A data-pack copy of defaults.json is removed from the sorted map and
						// parsed first, whatever its sort position.
						class_3298 base = resources.remove(defaultsId);
						if (base != null) {
							try (BufferedReader reader = base.method_43039()) {
								parse(JsonParser.parseReader(reader).getAsJsonObject(), next);
							} catch (IOException error) {
								throw new UncheckedIOException(error);
							}
						}
						// Remaining files are applied in resource id order after the defaults, so later
						// entries override earlier ones.
						for (java.util.Map.Entry<class_2960, class_3298> entry : resources.entrySet()) {
							try (BufferedReader reader = entry.getValue().method_43039()) {
								parse(JsonParser.parseReader(reader).getAsJsonObject(), next);
							} catch (IOException | RuntimeException error) {
								throw new IllegalArgumentException("Invalid mental requirements: "
										+ entry.getKey(), error);
							}
						}
						rules = next;
					}
				});
	}
}
