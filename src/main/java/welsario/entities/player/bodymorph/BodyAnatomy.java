/*
 * Builds one View per defined body part by merging native parts from registered providers with
 * morph entries from BodyMorphState. Providers run in registration order, so later ones overwrite
 * shared sites. A stored morph wins only if its shape supports the site and no native pad or
 * native paw claw blocks it. Scopes form a per-thread stack through previous; resolve caches on
 * the outermost adjacent scope for the same player, so scopes must close in reverse order of
 * begin, as try-with-resources ensures.
 */
package welsario.entities.player.bodymorph;

import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.class_1657;
import net.minecraft.class_2960;

/** Resolves player body anatomy from native providers and morph state, with optional per-scope caching. */
public final class BodyAnatomy {
	/** Native state of one body part, before morph state is applied. */
	public record NativePart(class_2960 shape, float morph, float growth, BodyPart.Attachment attachment) {
		/**
		 * Non-finite values throw; the rest are clamped to 0..1, so 1.5 becomes 1 and -0.2 becomes
		 * 0.
		 */
		public NativePart {
			Objects.requireNonNull(shape);
			Objects.requireNonNull(attachment);
			if (!Float.isFinite(morph) || !Float.isFinite(growth)) throw new IllegalArgumentException("Non-finite anatomy");
			morph = Math.max(0, Math.min(1, morph));
			growth = Math.max(0, Math.min(1, growth));
		}
	}

	/** Supplies native body parts for a player. */
	@FunctionalInterface
	public interface Provider {
		Map<class_2960, NativePart> parts(class_1657 player);
	}

	/** Effective body part after morph state is applied over native anatomy. */
	public record View(BodyPart definition, class_2960 shape, float morph, float growth,
			BodyPart.Attachment attachment, BodyMorphState.Appearance appearance, boolean inherited) {
		/**
		 * A shaped part with zero growth does not count as present.
		 */
		public boolean present() {
			return shape != null && growth > 0;
		}
	}

	/**
	 * Insertion order decides which provider wins a shared site in resolveUncached.
	 */
	private static final Map<class_2960, Provider> PROVIDERS = new LinkedHashMap<>();

	/**
	 * The anatomy map is filled lazily by resolve and never cleared, so state changes made while a
	 * scope is open are not seen by later resolves for that player until it closes.
	 */
	public static final class Scope implements AutoCloseable {
		private final Scope previous;
		private final class_1657 player;
		private Map<class_2960, View> anatomy;

		private Scope(class_1657 player) {
			this.player = player;
			// Opening pushes this scope as current; close restores previous, or removes the thread
			// value at the bottom of the stack.
			this.previous = CURRENT.get();
			CURRENT.set(this);
		}

		@Override
		public void close() {
			if (previous == null) CURRENT.remove();
			else CURRENT.set(previous);
		}
	}

	private static final ThreadLocal<Scope> CURRENT = new ThreadLocal<>();

	private BodyAnatomy() {
	}

	/**
	 * Opens a scope in which anatomy resolution for the player is cached. Nested scopes for the
	 * same player share the outermost one's cache.
	 */
	public static Scope begin(class_1657 player) {
		return new Scope(player);
	}

	/**
	 * A duplicate id throws and the first provider stays registered.
	 */
	public static void register(class_2960 id, Provider provider) {
		if (PROVIDERS.putIfAbsent(id, provider) != null)
			throw new IllegalArgumentException("Duplicate anatomy provider: " + id);
	}

	public static Map<class_2960, View> resolve(class_1657 player) {
		var scope = CURRENT.get();
		// Scopes match by player reference; the walk climbs consecutive scopes for that player so
		// nested ones share the outermost cache, while a scope for another player leads to an
		// uncached resolve.
		if (scope != null && scope.player == player) {
			while (scope.previous != null && scope.previous.player == player) scope = scope.previous;
			if (scope.anatomy == null) scope.anatomy = resolveUncached(player);
			return scope.anatomy;
		}
		return resolveUncached(player);
	}

	private static Map<class_2960, View> resolveUncached(class_1657 player) {
		var inherited = new LinkedHashMap<class_2960, NativePart>();
		for (var provider : PROVIDERS.values()) inherited.putAll(provider.parts(player));
		var nativeClawedPaws = new HashSet<class_2960>();
		// Collects paws that have a grown native site for which clawPaw returns a paw.
		inherited.forEach((site, part) -> {
			var paw = BodyParts.clawPaw(site);
			if (paw != null && part.growth() > 0) nativeClawedPaws.add(paw);
		});
		var result = new LinkedHashMap<class_2960, View>();
		var state = BodyMorphState.get(player);
		for (var definition : BodyParts.definitions()) {
			var base = inherited.get(definition.id());
			var entry = state.entry(definition.id());
			var shape = entry == null ? null : BodyMorphs.shape(entry.shape());
			// A stored entry is active only when its shape is registered and supports this site.
			boolean active = shape != null && shape.supports(player, definition.id());
			// A grown native pad blocks a morphed pad, and a morphed claw is dropped when its paw
			// already has a native claw.
			if (definition.kind() == BodyPart.Kind.PAD && base != null && base.growth() > 0) active = false;
			if (active && definition.kind() == BodyPart.Kind.CLAW
					&& nativeClawedPaws.contains(BodyParts.clawPaw(definition.id()))) active = false;
			// Active entries supply shape, progress and growth scaled by MAX_PROGRESS; otherwise
			// native values apply, or a null shape and zeros where no provider covers the site.
			// Attachment follows the native part whenever one exists, and inherited is the inverse
			// of active.
			result.put(definition.id(), new View(definition,
					active ? entry.shape() : base == null ? null : base.shape(),
					active ? entry.progress() / (float) BodyMorphState.MAX_PROGRESS
							: base == null ? 0 : base.morph(),
					active ? entry.growth() / (float) BodyMorphState.MAX_PROGRESS
							: base == null ? 0 : base.growth(),
					base == null ? definition.attachment() : base.attachment(),
					state.appearance(definition.id()), !active));
		}
		// The same read-only map is handed to every caller within a scope.
		return Collections.unmodifiableMap(result);
	}

	public static View part(class_1657 player, class_2960 part) {
		return resolve(player).get(part);
	}

	/**
	 * Keeps views under any root per BodyParts.contains, in resolve order; empty roots give an
	 * empty list.
	 */
	public static List<View> group(class_1657 player, Collection<class_2960> roots) {
		return resolve(player).values().stream()
				.filter(view -> roots.stream().anyMatch(root -> BodyParts.contains(root, view.definition.id())))
				.toList();
	}
}
