/*
 * Keeps all crate records in one saved data object per server, with a map from crate UUID to
 * record and a map from a packed player's UUID to its crate UUID. add and remove keep both maps in
 * step and mark the data dirty. read rebuilds records through add, and method_75 writes them as an
 * Occupants list.
 */
package welsario.items.statue;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1937;
import net.minecraft.class_243;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

public final class StatueWorldState extends class_18 {
    /**
     * Saved by ordinal and read back by index, so reordering or inserting values changes what
     * saved data means.
     */
    public enum Status { PACKED, RELEASED, DESTROYED }

    /**
     * One packed body. body holds a serialized mob and stays empty for players, while pose, mode
     * and yaw are what finish restores.
     */
    public static final class Occupant {
        public UUID id;
        /** Collision size of the packed body. */
        public float width;
        public float height;
        public UUID entity;
        public boolean player;
        public class_2487 body = new class_2487();
        public class_2487 pose = new class_2487();
        public class_5321<class_1937> world = class_1937.field_25179;
        public class_243 position = class_243.field_1353;
        /**
         * UUID of the entity carrying the crate, or null when the spot is fixed.
         */
        public UUID holder;
        /** Where the crate was last seen: item, entity or block. */
        public String location = "item";
        public String mode = "survival";
        public String name = "";
        public float yaw;
        public Status status = Status.PACKED;
    }

    /**
     * Only records with player set get an entry in players.
     */
    private final Map<UUID, Occupant> occupants = new HashMap<>();
    private final Map<UUID, UUID> players = new HashMap<>();

    /**
     * Fetched from method_17983 under the ssc_extras_statue_crates key, loaded with read or
     * created empty.
     */
    public static StatueWorldState get(MinecraftServer server) {
        return server.method_30002().method_17983()
                .method_17924(StatueWorldState::read, StatueWorldState::new, "ssc_extras_statue_crates");
    }

    public Occupant get(UUID id) {
        return occupants.get(id);
    }

    /**
     * A player with no mapping passes null to get, and the HashMap answers null.
     */
    public Occupant player(UUID player) {
        return get(players.get(player));
    }

    public boolean isEmpty() {
        return occupants.isEmpty();
    }

    public void add(Occupant occupant) {
        occupants.put(occupant.id, occupant);
        if (occupant.player)
            players.put(occupant.entity, occupant.id);
        method_80();
    }

    public void remove(Occupant occupant) {
        occupants.remove(occupant.id);
        // The two-argument remove drops the player entry only while it still points to this crate.
        if (occupant.player)
            players.remove(occupant.entity, occupant.id);
        method_80();
    }

    public static StatueWorldState read(class_2487 tag) {
        StatueWorldState state = new StatueWorldState();
        class_2499 list = tag.method_10554("Occupants", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 n = list.method_10602(i);
            // Entries without an Id or Entity UUID are skipped.
            if (!n.method_25928("Id") || !n.method_25928("Entity"))
                continue;
            Occupant o = new Occupant();
            o.id = n.method_25926("Id");
            o.entity = n.method_25926("Entity");
            o.player = n.method_10577("Player");
            o.holder = n.method_25928("Holder") ? n.method_25926("Holder") : null;
            class_2960 id = class_2960.method_12829(n.method_10558("World"));
            // A null result from method_12829 keeps the default dimension.
            if (id != null)
                o.world = class_5321.method_29179(class_7924.field_41223, id);
            o.position = new class_243(n.method_10574("X"), n.method_10574("Y"), n.method_10574("Z"));
            o.body = n.method_10562("Body");
            o.pose = n.method_10562("Pose");
            o.location = n.method_10558("Location");
            o.mode = n.method_10558("Mode");
            o.name = n.method_10558("Name");
            o.yaw = n.method_10583("Yaw");
            o.width = n.method_10583("Width");
            o.height = n.method_10583("Height");
            int status = n.method_10550("Status");
            // Out-of-range values are clamped: -1 reads as PACKED and 7 as DESTROYED.
            o.status = Status.values()[Math.max(0, Math.min(2, status))];
            state.add(o);
        }
        // Each add marked the data dirty, so method_78(false) clears that right after loading.
        state.method_78(false);
        return state;
    }

    /**
     * Writes every record. Holder is written only when it is not null, which read handles with its
     * own check.
     */
    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 list = new class_2499();
        for (Occupant o : occupants.values()) {
            class_2487 n = new class_2487();
            n.method_25927("Id", o.id);
            n.method_25927("Entity", o.entity);
            n.method_10556("Player", o.player);
            if (o.holder != null)
                n.method_25927("Holder", o.holder);
            n.method_10582("World", o.world.method_29177().toString());
            n.method_10549("X", o.position.field_1352);
            n.method_10549("Y", o.position.field_1351);
            n.method_10549("Z", o.position.field_1350);
            n.method_10566("Body", o.body);
            n.method_10566("Pose", o.pose);
            n.method_10582("Location", o.location);
            n.method_10582("Mode", o.mode);
            n.method_10582("Name", o.name);
            n.method_10548("Yaw", o.yaw);
            n.method_10548("Width", o.width);
            n.method_10548("Height", o.height);
            n.method_10569("Status", o.status.ordinal());
            list.add(n);
        }
        tag.method_10566("Occupants", list);
        return tag;
    }
}
