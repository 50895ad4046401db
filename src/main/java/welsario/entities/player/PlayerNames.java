/*
 * Resolves the name shown for a player from registered providers ordered by priority, falling back
 * to the account name. register keeps PROVIDERS sorted, and resolve takes the first provider that
 * returns non-blank text. name substitutes that text for the caller's original unless the fallback
 * won. refresh compares the current display name with a copy cached on the player through State,
 * and broadcasts a player-list update only when the name changed.
 */
package welsario.entities.player;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Function;

import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2703;
import net.minecraft.class_2960;
import net.minecraft.class_3222;

public final class PlayerNames {
    private static final class_2960 ACCOUNT = new class_2960("minecraft", "account");
    /**
     * Shared static list that register re-sorts on every insert. resolve depends on this order.
     */
    private static final List<Provider> PROVIDERS = new ArrayList<>();

    private PlayerNames() {}

    public interface State {
        class_2561 welsaRio$lastDisplayName();

        void welsaRio$lastDisplayName(class_2561 text);
    }

    public record Name(class_2960 source, class_2561 text) {}

    private record Provider(
            class_2960 id,
            int priority,
            Function<class_1657, class_2561> resolve
    ) {}

    public static void register(
            class_2960 source,
            int priority,
            Function<class_1657, class_2561> provider
    ) {
        // Provider ids must be unique. A second registration under the same id throws and leaves
        // the list unchanged.
        if (PROVIDERS.stream().anyMatch(p -> p.id.equals(source))) {
            throw new IllegalArgumentException("Duplicate player name provider: " + source);
        }
        PROVIDERS.add(new Provider(source, priority, provider));
        // Sorts by higher priority first, breaking ties by id string. For example, a provider at
        // 10 is asked before one at 5, and two providers at 5 are asked in alphabetical id order.
        PROVIDERS.sort(Comparator.comparingInt(Provider::priority)
                .reversed()
                .thenComparing(p -> p.id.toString()));
    }

    public static Name resolve(class_1657 player) {
        for (Provider provider : PROVIDERS) {
            var text = provider.resolve.apply(player);

            // Null or blank text, for example only spaces, moves on to the next provider instead
            // of ending the search.
            if (text != null && !text.getString().isBlank()) {
                return new Name(provider.id, text.method_27661());
            }
        }

        // The fallback is tagged with ACCOUNT so name and overridden can tell that no provider
        // supplied a name.
        return new Name(ACCOUNT, class_2561.method_43470(player.method_7334().getName()));
    }

    public static class_2561 name(class_1657 player, class_2561 original, boolean decorated) {
        var resolved = resolve(player);

        // When only the fallback matched, the caller's original text is returned unchanged, with
        // no team decoration applied.
        if (resolved.source.equals(ACCOUNT)) {
            return original;
        }

        var result = decorated
                ? class_268.method_1142(player.method_5781(), resolved.text.method_27661())
                : resolved.text.method_27661();

        if (decorated) {
            // Only decorated results get a restyle: the resolved text's style is merged through
            // method_27702 with the original's style.
            return result.method_10862(resolved.text.method_10866().method_27702(original.method_10866()));
        }

        return result;
    }

    public static boolean overridden(class_1657 player) {
        return !resolve(player).source.equals(ACCOUNT);
    }

    public static void refresh(class_3222 player) {
        var state = (State) player;
        var displayName = player.method_5476();

        // Returns without sending anything when the display name equals the cached one, so
        // repeated calls with the same name are cheap.
        if (displayName.equals(state.welsaRio$lastDisplayName())) {
            return;
        }

        // The cache is updated before the packet is sent, so the next call with this name returns
        // early.
        state.welsaRio$lastDisplayName(displayName.method_27661());
        player.method_5682().method_3760().method_14581(
                new class_2703(class_2703.class_5893.field_29139, player)
        );
    }
}
