/*
 * Decides which IntLevel a player's mind needs for an action on an item, block, entity, recipe or
 * screen, using rule tables read from JSON plus tags and class checks. The static rules field
 * starts from the bundled defaults. The server's reload listener replaces it whole, and on the
 * client receive replaces it with the JSON that encode produced. required walks a fixed chain:
 * exact overrides, recipe rules, override tags, registered adapters, requirement tags, then
 * built-in fallbacks through recipe, block and craftItem. modLevel is the last-resort level for a
 * namespace.
 */
package welsario.player;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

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
import net.minecraft.class_1874;
import net.minecraft.class_2195;
import net.minecraft.class_2244;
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
import net.minecraft.class_3300;
import net.minecraft.class_3708;
import net.minecraft.class_3715;
import net.minecraft.class_3716;
import net.minecraft.class_3830;
import net.minecraft.class_3865;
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

import welsario.mixin.MentalScreenHandlerAccessor;

/** Datapacks own item, recipe, block, screen and mod knowledge across all players. */
public final class MentalRequirements {
  /**
   * Four lookup tables: mods keyed by namespace, overrides keyed by a "kind/action/id" string, and
   * recipes and screens keyed by identifier. parse fills the maps in place, so an instance is
   * built up first and then published through the rules field.
   */
  private record Rules(Map<String, IntLevel> mods, Map<String, IntLevel> overrides,
      Map<class_2960, IntLevel> recipes, Map<class_2960, IntLevel> screens) {}

  /**
   * Only the reload listener, receive and resetClient assign this, and each builds a fresh Rules
   * before the assignment; nothing else in this class writes to the published maps.
   */
  private static Rules rules = defaults();
  /**
   * Insertion-ordered, so adapters run in registration order inside required.
   */
  private static final Map<class_2960, Function<MentalContext, IntLevel>> ADAPTERS = new LinkedHashMap<>();

  private MentalRequirements() {}

  /**
   * Each id may register only once; a second call with the same id throws and keeps the first
   * adapter.
   */
  public static void registerAdapter(class_2960 id, Function<MentalContext, IntLevel> adapter) {
    if (ADAPTERS.putIfAbsent(id, adapter) != null) {
      throw new IllegalArgumentException("Duplicate mental adapter: " + id);
    }
  }

  /**
   * A namespace with no mods entry gets SUB_PAR, and that becomes the fallback level for unlisted
   * screens, entities, blocks, items and recipe types across this class.
   */
  public static IntLevel modLevel(String namespace) {
    return rules.mods.getOrDefault(namespace, IntLevel.SUB_PAR);
  }

  /**
   * An unlisted screen id falls back to its namespace's level; for example, with mods {"foo":
   * "regular"}, any unlisted foo screen resolves to REGULAR.
   */
  public static IntLevel screen(class_2960 id) {
    return rules.screens.getOrDefault(id, modLevel(id.method_12836()));
  }

  public static IntLevel screen(class_1703 handler) {
    var type = ((MentalScreenHandlerAccessor) handler).welsaRio$nullableType();
    var id = type == null ? null : class_7923.field_41187.method_10221(type);
    // A handler whose accessor yields no type, or whose type has no registry id, requires FERAL
    // without touching the tables.
    return id == null ? IntLevel.FERAL : screen(id);
  }

  public static boolean morphscaleArmor(class_1799 stack) {
    // The morph-scale condition is reached only for class_1738 items, because && short-circuits,
    // and it is called with null as its first argument.
    return stack.method_7909() instanceof class_1738 && IsMorphScaleItemCondition.MSI_condition(null, stack);
  }

  public static IntLevel required(MentalContext ctx) {
    var stack = ctx.stack();
    // Outside CRAFT such armor needs only FERAL, and this is decided before any override table or
    // tag is consulted.
    if (morphscaleArmor(stack) && ctx.action() != MentalContext.Action.CRAFT) {
      return IntLevel.FERAL;
    }
    // The kind follows the first non-null of recipe, block and entity; a context with none of them
    // counts as an item.
    var kind = ctx.recipe() != null ? "recipes" : ctx.block() != null ? "blocks"
        : ctx.entity() != null ? "entities" : "items";
    // Exact override key; for example, a block context with action USE and id minecraft:chest
    // looks up "blocks/use/minecraft:chest".
    var exact = rules.overrides.get(kind + "/" + ctx.action().name().toLowerCase(Locale.ROOT) + "/" + ctx.id());
    if (exact != null) {
      return exact;
    }
    // The recipe table is checked only for recipe contexts, after exact overrides and before any
    // tag.
    if (ctx.recipe() != null && rules.recipes.containsKey(ctx.id())) {
      return rules.recipes.get(ctx.id());
    }
    // Override tags outrank adapters, while the requirements tags further down apply only when no
    // adapter answered.
    var taggedOverride = tagged(ctx, "overrides");
    if (taggedOverride != null) {
      return taggedOverride;
    }
    IntLevel integrationLevel = null;
    // Every adapter runs; null answers are skipped and non-null ones are folded together with
    // IntLevel.higher.
    for (var adapter : ADAPTERS.values()) {
      var value = adapter.apply(ctx);
      if (value != null) {
        integrationLevel = integrationLevel == null ? value : IntLevel.higher(integrationLevel, value);
      }
    }
    if (integrationLevel != null) {
      return integrationLevel;
    }

    var tagged = tagged(ctx, "requirements");
    if (tagged != null) {
      return tagged;
    }

    if (ctx.recipe() != null) {
      return recipe(ctx);
    }
    if (ctx.block() != null) {
      return block(ctx.block());
    }
    if (ctx.entity() != null) {
      // Two entity classes need SIMPLE and four others need DUMB; any other entity takes the level
      // of its id's namespace.
      return ctx.entity() instanceof class_1646 || ctx.entity() instanceof class_3989 ? IntLevel.SIMPLE
          : ctx.entity() instanceof class_1429 || ctx.entity() instanceof class_1690
              || ctx.entity() instanceof class_1533 || ctx.entity() instanceof class_1531
              ? IntLevel.DUMB : modLevel(ctx.id().method_12836());
    }
    if (stack.method_7960()) {
      return IntLevel.FERAL;
    }
    // Books stay SIMPLE for READ and USE even in a REGULAR namespace, because this check runs
    // before modLevel is consulted.
    if ((ctx.action() == MentalContext.Action.READ || ctx.action() == MentalContext.Action.USE)
        && MentalProgression.isBook(stack)) {
      return IntLevel.SIMPLE;
    }
    var item = stack.method_7909();
    // Outside crafting, a stack passing method_19267 needs only FERAL; craftItem and recipe handle
    // the same check separately for crafting.
    if (stack.method_19267() && ctx.action() != MentalContext.Action.CRAFT) {
      return IntLevel.FERAL;
    }
    var modLevel = modLevel(ctx.id().method_12836());
    // Checked before the class_1747 branch and for every action, including CRAFT, so this case
    // always yields DUMB.
    if (item instanceof class_1798 s && s.method_7711() instanceof class_2302) {
      return IntLevel.DUMB;
    }
    // Outside crafting, a class_1747 item is judged by block() on its block's default state.
    if (ctx.action() != MentalContext.Action.CRAFT && item instanceof class_1747 block) {
      return block(block.method_7711().method_9564());
    }
    // Exact getClass comparisons, so subclasses of these five item classes don't match here and
    // continue to the later checks.
    if (ctx.action() != MentalContext.Action.CRAFT && (item.getClass() == class_1810.class
        || item.getClass() == class_1743.class || item.getClass() == class_1821.class
        || item.getClass() == class_1794.class || item.getClass() == class_1829.class)) {
      return IntLevel.DUMB;
    }
    // A REGULAR namespace outranks both the craftItem shortcuts and the class list below.
    if (modLevel == IntLevel.REGULAR) {
      return modLevel;
    }
    if (ctx.action() == MentalContext.Action.CRAFT) {
      return craftItem(stack);
    }
    // This instanceof list also matches subclasses, unlike the exact class check above; anything
    // else takes its namespace's level.
    return item instanceof class_1831 || item instanceof class_1829 || item instanceof class_1819
        || item instanceof class_1820
        || item instanceof class_1787 || item instanceof class_1755 || item instanceof class_1804
        || item instanceof class_1752 || item instanceof class_1786
        || item instanceof class_1738 ? IntLevel.DUMB : modLevel;
  }

  /**
   * Walks IntLevel constants from last declared to first, so when a stack or block carries tags
   * for several levels, the latest-declared level wins; returns null when nothing matches. Tag ids
   * take the form ssc-extras:mental/<group>/<action>/<name>, with the action lower-cased.
   */
  private static IntLevel tagged(MentalContext ctx, String group) {
    var action = ctx.action().name().toLowerCase(Locale.ROOT);
    for (int index = IntLevel.values().length - 1; index >= 0; index--) {
      var level = IntLevel.values()[index];
      // REGULAR can be reached through three tag names; every other level uses only its own id.
      var names = level == IntLevel.REGULAR ? new String[] { "regular", "steam_age", "futuristic" }
          : new String[] { level.id() };
      for (var name : names) {
        var id = new class_2960("ssc-extras", "mental/" + group + "/" + action + "/" + name);
        // For each name the stack is tested before the block; an empty stack is skipped, so only
        // the block can match.
        if (!ctx.stack().method_7960() && ctx.stack().method_31573(class_6862.method_40092(class_7924.field_41197, id))) {
          return level;
        }
        if (ctx.block() != null && ctx.block().method_26164(class_6862.method_40092(class_7924.field_41254, id))) {
          return level;
        }
      }
    }
    return null;
  }

  /**
   * Order matters: the simple_building tag gives DUMB even in a REGULAR namespace, and a REGULAR
   * namespace in turn outranks the class lists below.
   */
  private static IntLevel block(class_2680 state) {
    var block = state.method_26204();
    var id = class_7923.field_41175.method_10221(block);
    var modLevel = modLevel(id.method_12836());
    if (state.method_26164(class_6862.method_40092(class_7924.field_41254,
        new class_2960("ssc-extras", "mental/simple_building")))) {
      return IntLevel.DUMB;
    }
    if (modLevel == IntLevel.REGULAR) {
      return modLevel;
    }
    return block instanceof class_2323 || block instanceof class_2533 || block instanceof class_2349
        || block instanceof class_2281 || block instanceof class_3708 || block instanceof class_2244
        || block instanceof class_2269 || block instanceof class_2401 || block instanceof class_3922
        || block instanceof class_2302 || block instanceof class_2513 || block instanceof class_2195
        || block instanceof class_3830 || block instanceof class_2282 || block instanceof class_5803
        ? IntLevel.DUMB : block instanceof class_2304 || block instanceof class_3962
        || block instanceof class_3865 || block instanceof class_3716 || block instanceof class_3715
        ? IntLevel.SIMPLE : modLevel;
  }

  /**
   * Crafting the result needs SIMPLE when method_19267 holds, for one armor material, for tools of
   * two tiers, or for items tagged mental/simple_crafts; otherwise it needs the level of the
   * item's registry namespace.
   */
  private static IntLevel craftItem(class_1799 stack) {
    if (stack.method_19267()) {
      return IntLevel.SIMPLE;
    }
    var item = stack.method_7909();
    if (item instanceof class_1738 armor && armor.method_7686() == class_1740.field_7897) {
      return IntLevel.SIMPLE;
    }
    if (item instanceof class_1831 tool && (tool.method_8022() == class_1834.field_8922
        || tool.method_8022() == class_1834.field_8927)) {
      return IntLevel.SIMPLE;
    }
    if (stack.method_31573(class_6862.method_40092(class_7924.field_41197,
        new class_2960("ssc-extras", "mental/simple_crafts")))) {
      return IntLevel.SIMPLE;
    }
    return modLevel(class_7923.field_41178.method_10221(item).method_12836());
  }

  private static IntLevel recipe(MentalContext ctx) {
    var recipe = ctx.recipe();
    var type = class_7923.field_41188.method_10221(recipe.method_17716());
    var output = craftItem(ctx.stack());
    // Machine level: class_1874 recipes need DUMB for type field_17549, otherwise SIMPLE or
    // SUB_PAR depending on method_19267 of the output; other recipe types need SIMPLE under the
    // minecraft namespace and their namespace level otherwise.
    var machine = recipe instanceof class_1874
        ? recipe.method_17716() == class_3956.field_17549 ? IntLevel.DUMB
            : ctx.stack().method_19267() ? IntLevel.SIMPLE : IntLevel.SUB_PAR
        : type.method_12836().equals("minecraft") ? IntLevel.SIMPLE
            : modLevel(type.method_12836());
    // A REGULAR namespace on the recipe id lifts the machine level whatever the recipe type.
    var origin = modLevel(ctx.id().method_12836());
    if (origin == IntLevel.REGULAR) {
      machine = IntLevel.higher(machine, origin);
    }
    // Crafting recipes with any ingredient that matches field_8725 need REGULAR, apart from the
    // single packing case checked next.
    if (recipe instanceof class_3955
        && recipe.method_8117().stream().anyMatch(i -> i.method_8093(class_1802.field_8725.method_7854()))) {
      // Packing requires all of these: recipe id minecraft:redstone_block, an output of exactly
      // one field_8793, nine ingredients, and each ingredient listing exactly one stack of
      // field_8725.
      var packing = ctx.id().equals(new class_2960("minecraft", "redstone_block"))
          && ctx.stack().method_31574(class_1802.field_8793) && ctx.stack().method_7947() == 1
          && recipe.method_8117().size() == 9 && recipe.method_8117().stream().allMatch(
          i -> i.method_8105().length == 1 && i.method_8105()[0].method_31574(class_1802.field_8725));
      if (!packing) {
        return IntLevel.REGULAR;
      }
    }
    // This early DUMB return skips the merge with the output level below.
    if (recipe.method_17716() == class_3956.field_17549 && ctx.stack().method_19267()) {
      return IntLevel.DUMB;
    }
    return IntLevel.higher(machine, output);
  }

  /**
   * Reads the bundled defaults.json from the classpath; a missing resource throws from
   * requireNonNull, and an I/O error is rethrown unchecked.
   */
  private static Rules defaults() {
    try (var stream = new InputStreamReader(Objects.requireNonNull(MentalRequirements.class
        .getResourceAsStream("/data/ssc-extras/mental/defaults.json")), StandardCharsets.UTF_8)) {
      return parse(JsonParser.parseReader(stream).getAsJsonObject(), empty());
    } catch (IOException exception) {
      throw new UncheckedIOException(exception);
    }
  }

  private static Rules empty() {
    return new Rules(new HashMap<>(), new HashMap<>(), new HashMap<>(), new HashMap<>());
  }

  /**
   * Writes into target's maps and returns the same target, so later calls on one target overwrite
   * keys set earlier; a section missing from the JSON leaves its map unchanged.
   */
  private static Rules parse(JsonObject json, Rules target) {
    read(json, "mods", target.mods, Function.identity());
    read(json, "overrides", target.overrides, Function.identity());
    read(json, "recipes", target.recipes, class_2960::new);
    read(json, "screens", target.screens, class_2960::new);
    return target;
  }

  /**
   * Each value goes through IntLevel.fromId; recipe and screen keys go through the class_2960
   * string constructor, while mod and override keys stay strings.
   */
  private static <K> void read(JsonObject json, String key, Map<K, IntLevel> target,
      Function<String, K> convert) {
    if (!json.has(key)) {
      return;
    }
    for (var entry : json.getAsJsonObject(key).entrySet()) {
      target.put(convert.apply(entry.getKey()), IntLevel.fromId(entry.getValue().getAsString()));
    }
  }

  /**
   * Uses the same four section names and key strings that parse reads, so receive can rebuild the
   * tables from this string.
   */
  public static String encode() {
    var json = new JsonObject();
    write(json, "mods", rules.mods);
    write(json, "overrides", rules.overrides);
    write(json, "recipes", rules.recipes);
    write(json, "screens", rules.screens);
    return json.toString();
  }

  private static void write(JsonObject json, String key, Map<?, IntLevel> values) {
    var map = new JsonObject();
    values.forEach((id, value) -> map.addProperty(id.toString(), value.id()));
    json.add(key, map);
  }

  /**
   * Starts from empty maps, not the defaults, so a section missing from the received JSON leaves
   * that table empty.
   */
  public static void receive(String json) {
    rules = parse(JsonParser.parseString(json).getAsJsonObject(), empty());
  }

  /**
   * Discards any rules received from a server by reloading the bundled defaults.
   */
  public static void resetClient() {
    rules = defaults();
  }

  /**
   * On each server data reload, builds a fresh Rules from the bundled defaults. It then applies a
   * data pack copy of ssc-extras:mental/defaults.json, then every other .json under mental, so
   * later files overwrite earlier keys. rules is assigned only after all files have parsed.
   */
  public static void register() {
    ResourceManagerHelper.get(class_3264.field_14190).registerReloadListener(
        new SimpleSynchronousResourceReloadListener() {
          @Override
          public class_2960 getFabricId() {
            return new class_2960("ssc-extras", "mental_requirements");
          }

          @Override
          public void method_14491(class_3300 manager) {
            var next = defaults();
            // The TreeMap sorts resources by identifier, which fixes the order in which data pack
            // files overwrite one another.
            var resources = new TreeMap<>(manager.method_14488("mental", id -> id.method_12832().endsWith(".json")));
            var defaultsId = new class_2960("ssc-extras", "mental/defaults.json");
            // Removed from the map so the loop below doesn't parse it a second time.
            var defaultResource = resources.remove(defaultsId);
            if (defaultResource != null) {
              try (var stream = defaultResource.method_43039()) {
                parse(JsonParser.parseReader(stream).getAsJsonObject(), next);
              } catch (IOException exception) {
                throw new UncheckedIOException(exception);
              }
            }
            for (var entry : resources.entrySet()) {
              try (var stream = entry.getValue().method_43039()) {
                parse(JsonParser.parseReader(stream).getAsJsonObject(), next);
              } catch (IOException | RuntimeException exception) {
                throw new IllegalArgumentException("Invalid mental requirements: " + entry.getKey(), exception);
              }
            }
            rules = next;
          }
        });
  }
}
