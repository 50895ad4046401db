/*
 * Hands out short serials such as 07C to owners and keeps them unique across the world. The
 * instance lives in GuardianWorldState. The first time reserve runs, it builds its index lazily
 * from guardian cores and farm stalls. allocate then returns an owner's existing serial, adopts a
 * stored one if it is free, or issues a new one. read and write move the owner map through NBT.
 */
package welsario.entities.golem;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_5819;
import net.minecraft.server.MinecraftServer;

import welsario.events.farm.FarmConversionState;
import welsario.events.guardian.GuardianWorldState;

/** World-persistent serial designations: each owner keeps one serial, and a
    serial already in use is never issued again. */
public final class GolemDesignations
{
    /**
     * Matches a trailing serial of two or more digits and a capital letter, preceded by the start,
     * a space or '#'. "Drake #07C" yields 07C, while "X07C" yields nothing.
     */
    private static final Pattern SERIAL = Pattern.compile("(?:^|[ #])([0-9]{2,}[A-Z])$");

    private final Set<String> used = new HashSet<>();
    private final Map<UUID, String> byOwner = new HashMap<>();
    private int nextFree;
    private boolean indexed;

    public static String serial(String designation)
    {
        Matcher match = SERIAL.matcher(designation);
        return match.find() ? match.group(1) : "";
    }

    public static String reserve(MinecraftServer server, UUID reserved, String stored, class_5819 random)
    {
        GuardianWorldState state = GuardianWorldState.get(server);
        GolemDesignations designations = state.designations;
        int before = designations.byOwner.size();
        if (!designations.indexed)
        {
            for (GuardianWorldState.Core core : state.cores.values())
            {
                if (!core.destroyed) designations.remember(core.owner, serial(core.name));
            }
            FarmConversionState.get(server).stalls.forEach(
                    (owner, stall) -> designations.remember(owner, serial(stall.designation())));
            // Serials of destroyed cores are marked used too, so they are never reissued, though
            // only live cores claim an owner.
            for (GuardianWorldState.Core core : state.cores.values())
            {
                String number = serial(core.name);
                if (!number.isEmpty()) designations.used.add(number);
            }
            designations.indexed = true;
        }
        String designation = designations.allocate(reserved, stored, random);
        // The world state is flagged through method_80 only when a new owner entry was added.
        if (designations.byOwner.size() != before) state.method_80();
        return designation;
    }

    String allocate(UUID reserved, String stored, class_5819 random)
    {
        String existing = byOwner.get(reserved);
        if (existing != null) return existing;
        if (!remember(reserved, serial(stored)))
        {
            // Starts from a random value in 0..2599, and on a collision scans upward from
            // nextFree, which only grows.
            String next = format(random.method_43048(2600));
            while (!used.add(next)) next = format(nextFree++);
            byOwner.put(reserved, next);
        }
        return byOwner.get(reserved);
    }

    private boolean remember(UUID owner, String serial)
    {
        if (serial.isEmpty()) return false;
        boolean added = used.add(serial);
        // A serial already in use is refused, so a stored serial held by another owner falls
        // through to a fresh one.
        if (added) byOwner.putIfAbsent(owner, serial);
        return added;
    }

    private static String format(int value)
    {
        // Example: 53 gives 02B (53/26=2, 53%26=1), 2599 gives 99Z, and values past 2599 give
        // three digits.
        return String.format(Locale.ROOT, "%02d%c", value / 26, (char) ('A' + value % 26));
    }

    public void read(class_2499 values)
    {
        for (int i = 0; i < values.size(); i++)
        {
            class_2487 value = values.method_10602(i);
            if (value.method_25928("Owner"))
                remember(value.method_25926("Owner"), serial(value.method_10558("Serial")));
        }
    }

    public class_2499 write()
    {
        class_2499 values = new class_2499();
        byOwner.forEach((owner, serial) -> {
            class_2487 value = new class_2487();
            value.method_25927("Owner", owner);
            value.method_10582("Serial", serial);
            values.add(value);
        });
        return values;
    }
}
