/*
 * Keeps every crate occupant, keyed by occupant id, in one saved data object that get(server)
 * fetches under the name ssc_extras_statue_crates. A second map indexes player occupants by player
 * UUID. add and remove keep both maps in step and flag the state as changed. read rebuilds both
 * maps from the Occupants list, and method_75 writes that list back.
 */
package welsario.statue;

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
	 * Saved by ordinal, so reordering these constants changes how saved records load.
	 */
	public enum Status { PACKED, RELEASED, DESTROYED }

	/**
	 * entity is the packed entity's UUID and holder is the current carrier, or null. body is empty
	 * for players, and pose is the saved petrification state.
	 */
	public static final class Occupant {
		public UUID id;
		public UUID entity;
		public UUID holder;
		public boolean player;
		public class_2487 body = new class_2487();
		public class_2487 pose = new class_2487();
		public class_5321<class_1937> world = class_1937.field_25179;
		public class_243 position = class_243.field_1353;
		public String location = "item";
		public String mode = "survival";
		public String name = "";
		public float yaw;
		public float width;
		public float height;
		public Status status = Status.PACKED;
	}

	private final Map<UUID, Occupant> occupants = new HashMap<>();
	/**
	 * Holds only player occupants, mapping each player UUID to one occupant id.
	 */
	private final Map<UUID, UUID> players = new HashMap<>();

	public static StatueWorldState get(MinecraftServer server) {
		return server.method_30002().method_17983().method_17924(StatueWorldState::read,
			StatueWorldState::new, "ssc_extras_statue_crates");
	}

	public Occupant get(UUID id) {
		return occupants.get(id);
	}

	/**
	 * An unknown player gives a null key, and get(null) then returns null.
	 */
	public Occupant player(UUID player) {
		return get(players.get(player));
	}

	public boolean isEmpty() {
		return occupants.isEmpty();
	}

	public void add(Occupant occupant) {
		occupants.put(occupant.id, occupant);
		if (occupant.player) players.put(occupant.entity, occupant.id);
		method_80();
	}

	public void remove(Occupant occupant) {
		occupants.remove(occupant.id);
		// The two-argument remove deletes the index entry only if it still points to this
		// occupant, so removing an old record leaves a newer link in place.
		if (occupant.player) players.remove(occupant.entity, occupant.id);
		method_80();
	}

	/**
	 * Skips entries without Id or Entity, and keeps the default world when World does not parse.
	 * The status index is clamped, so 7 becomes DESTROYED and -1 becomes PACKED.
	 */
	public static StatueWorldState read(class_2487 tag) {
		StatueWorldState state = new StatueWorldState();
		// 10 is the compound tag type
		class_2499 list = tag.method_10554("Occupants", 10);
		for (int i = 0; i < list.size(); i++) {
			class_2487 entry = list.method_10602(i);
			if (!entry.method_25928("Id") || !entry.method_25928("Entity")) continue;
			Occupant occupant = new Occupant();
			occupant.id = entry.method_25926("Id");
			occupant.entity = entry.method_25926("Entity");
			occupant.player = entry.method_10577("Player");
			occupant.holder = entry.method_25928("Holder") ? entry.method_25926("Holder") : null;
			class_2960 dimension = class_2960.method_12829(entry.method_10558("World"));
			if (dimension != null) occupant.world = class_5321.method_29179(class_7924.field_41223, dimension);
			occupant.position = new class_243(entry.method_10574("X"), entry.method_10574("Y"), entry.method_10574("Z"));
			occupant.body = entry.method_10562("Body");
			occupant.pose = entry.method_10562("Pose");
			occupant.location = entry.method_10558("Location");
			occupant.mode = entry.method_10558("Mode");
			occupant.name = entry.method_10558("Name");
			occupant.yaw = entry.method_10583("Yaw");
			occupant.width = entry.method_10583("Width");
			occupant.height = entry.method_10583("Height");
			int statusIndex = entry.method_10550("Status");
			occupant.status = Status.values()[Math.max(0, Math.min(Status.values().length - 1, statusIndex))];
			state.add(occupant);
		}
		// Loading is not a change, so clear the flag set by add()
		state.method_78(false);
		return state;
	}

	/**
	 * Writes each occupant as a compound under the keys read() expects. Holder is left out when it
	 * is null, and read() turns a missing Holder back into null.
	 */
	@Override
	public class_2487 method_75(class_2487 tag) {
		class_2499 list = new class_2499();
		for (Occupant occupant : occupants.values()) {
			class_2487 entry = new class_2487();
			entry.method_25927("Id", occupant.id);
			entry.method_25927("Entity", occupant.entity);
			entry.method_10556("Player", occupant.player);
			if (occupant.holder != null) entry.method_25927("Holder", occupant.holder);
			entry.method_10582("World", occupant.world.method_29177().toString());
			entry.method_10549("X", occupant.position.field_1352);
			entry.method_10549("Y", occupant.position.field_1351);
			entry.method_10549("Z", occupant.position.field_1350);
			entry.method_10566("Body", occupant.body);
			entry.method_10566("Pose", occupant.pose);
			entry.method_10582("Location", occupant.location);
			entry.method_10582("Mode", occupant.mode);
			entry.method_10582("Name", occupant.name);
			entry.method_10548("Yaw", occupant.yaw);
			entry.method_10548("Width", occupant.width);
			entry.method_10548("Height", occupant.height);
			entry.method_10569("Status", occupant.status.ordinal());
			list.add(entry);
		}
		tag.method_10566("Occupants", list);
		return tag;
	}
}
