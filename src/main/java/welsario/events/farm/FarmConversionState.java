/*
 * Keeps the farms' saved state as one record on the server's method_30002 world under the key
 * ssc_extras_farm, shared by every dimension, so entries carry their own world key. read rebuilds
 * six maps and sets from compound lists, skipping entries that lack the UUID they are keyed by
 * (plots have none), and method_75 writes them back under the same list names. Callers change the
 * maps directly and call method_80 themselves; an admission's running ritual is never written, so
 * after a reload it is null.
 */
package welsario.events.farm;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_18;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_2960;
import net.minecraft.class_4208;
import net.minecraft.class_5321;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

import welsario.events.NpcEvent;
import welsario.structures.farm.FarmSite;
import welsario.structures.farm.FarmStalls;

/** The farms' saved state: stalls, admissions in progress, broken guards, labour accounts and plots. */
public final class FarmConversionState extends class_18 {
    /** Where an admitted player stands in the farm's conversion. */
    public enum Stage { PEN, FITTING, CHAMBER, CARVING, SWITCHING }

    /** A player taken in by a farm and not yet settled in a stall. */
    public static final class Admission {
        /**
         * The farm and world the player was admitted in; the conversion only advances while the
         * player stands in this world.
         */
        public final FarmSite farm;
        public final class_5321<class_1937> world;
        /**
         * Fixed at creation and exposed through switchingCore.
         */
        private final boolean switching;
        /**
         * Saved by name; a name that no longer matches a constant reads back as PEN.
         */
        public Stage stage;
        /**
         * Marks a volunteer admission, captured with captureVolunteer and its guide instead of
         * plain capture.
         */
        public boolean trial;
        public UUID guide;
        /**
         * Ritual progress in ticks, saved so carving resumes at the same point after a suspension
         * or reload; deliveredToChamber resets it to zero.
         */
        public int ticks;
        /** The sealed core while a statue is carved, or the guardian core being moved. */
        public class_1799 core = class_1799.field_8037;
        /** The ritual now working on the player; not saved. */
        public NpcEvent ritual;

        public Admission(FarmSite farm, class_5321<class_1937> world, Stage stage, boolean switching) {
            this.farm = farm;
            this.world = world;
            this.stage = stage;
            this.switching = switching;
        }

        /** A guardian whose core moves into a drake model. */
        public boolean switchingCore() {
            return switching;
        }
    }

    /**
     * Keyed by the world and block position of a broken guard, holding the UUID saved as Body.
     */
    public final Map<class_4208, UUID> brokenGuards = new HashMap<>();
    /**
     * Stall claims and admissions are keyed by player UUID, so a player has at most one entry in
     * each.
     */
    public final Map<UUID, FarmStalls.Claim> stalls = new HashMap<>();
    public final Map<UUID, Admission> admissions = new HashMap<>();
    /**
     * Package-private: labour accounts, plot unlock progress per farm place and the escaped ids
     * are reached only from this package.
     */
    final Map<UUID, FarmLaborData> accounts = new HashMap<>();
    final Map<class_4208, FarmPlots.Progress> plots = new HashMap<>();
    final Set<UUID> escaped = new HashSet<>();

    public static FarmConversionState get(MinecraftServer server) {
        // Uses read when a saved record exists and the no-argument constructor otherwise.
        return server.method_30002().method_17983().method_17924(FarmConversionState::read, FarmConversionState::new, "ssc_extras_farm");
    }

    private static class_5321<class_1937> world(class_2487 tag) {
        class_2960 id = class_2960.method_12829(tag.method_10558("World"));
        // An id that method_12829 cannot parse falls back to field_25179 rather than failing the
        // whole load.
        return id == null ? class_1937.field_25179 : class_5321.method_29179(class_7924.field_41223, id);
    }

    private static class_2487 place(class_5321<class_1937> world, class_2338 pos) {
        class_2487 tag = new class_2487();
        tag.method_10582("World", world.method_29177().toString());
        // Positions are stored as the packed long from method_10063 and unpacked with
        // method_10092.
        tag.method_10544("Pos", pos.method_10063());
        return tag;
    }

    private static class_4208 place(class_2487 tag) {
        // Inverse of the writer above; stall and admission entries are written with it too but
        // read their positions from Pedestal and Farm instead.
        return class_4208.method_19443(world(tag), class_2338.method_10092(tag.method_10537("Pos")));
    }

    private static FarmSite farm(class_2487 tag) {
        return new FarmSite(class_2338.method_10092(tag.method_10537("Farm")));
    }

    private static FarmConversionState read(class_2487 tag) {
        FarmConversionState state = new FarmConversionState();
        // Type 10 selects compound entries; guard entries lacking a Body UUID are dropped.
        class_2499 guards = tag.method_10554("BrokenGuards", 10);
        for (int i = 0; i < guards.size(); i++) {
            class_2487 nbt = guards.method_10602(i);
            if (nbt.method_25928("Body")) state.brokenGuards.put(place(nbt), nbt.method_25926("Body"));
        }
        class_2499 stalls = tag.method_10554("Stalls", 10);
        for (int i = 0; i < stalls.size(); i++) {
            class_2487 nbt = stalls.method_10602(i);
            // Stall, admission and account entries without an Owner UUID are skipped.
            if (!nbt.method_25928("Owner")) continue;
            state.stalls.put(nbt.method_25926("Owner"), new FarmStalls.Claim(farm(nbt), world(nbt),
                    nbt.method_10558("Designation"), class_2338.method_10092(nbt.method_10537("Pedestal"))));
        }
        class_2499 admissions = tag.method_10554("Admissions", 10);
        for (int i = 0; i < admissions.size(); i++) {
            class_2487 nbt = admissions.method_10602(i);
            if (!nbt.method_25928("Owner")) continue;
            Stage stage;
            try {
                stage = Stage.valueOf(nbt.method_10558("Stage"));
            } catch (IllegalArgumentException unknown) {
                // Example: a Stage string of SEALED, which matches no constant, restarts that
                // admission in PEN.
                stage = Stage.PEN;
            }
            Admission admission = new Admission(farm(nbt), world(nbt), stage, nbt.method_10577("Switching"));
            admission.trial = nbt.method_10577("Trial");
            if (nbt.method_25928("Guide")) admission.guide = nbt.method_25926("Guide");
            admission.ticks = nbt.method_10550("Ticks");
            // Core is written only for a non-empty stack, so an absent Core tag is the common case
            // here.
            admission.core = class_1799.method_7915(nbt.method_10562("Core"));
            state.admissions.put(nbt.method_25926("Owner"), admission);
        }
        class_2499 accounts = tag.method_10554("Accounts", 10);
        for (int i = 0; i < accounts.size(); i++) {
            class_2487 nbt = accounts.method_10602(i);
            if (nbt.method_25928("Owner")) state.accounts.put(nbt.method_25926("Owner"), FarmLaborData.read(nbt));
        }
        class_2499 plots = tag.method_10554("Plots", 10);
        for (int i = 0; i < plots.size(); i++) {
            FarmPlots.Progress progress = new FarmPlots.Progress();
            progress.unlocked = plots.method_10602(i).method_10550("Unlocked");
            // Plot entries need no owner; each is keyed by its World and Pos place and keeps only
            // the Unlocked count.
            state.plots.put(place(plots.method_10602(i)), progress);
        }
        class_2499 escaped = tag.method_10554("Escaped", 10);
        for (int i = 0; i < escaped.size(); i++) {
            // Escaped ids are wrapped in compounds under Id, matching the writer.
            if (escaped.method_10602(i).method_25928("Id")) state.escaped.add(escaped.method_10602(i).method_25926("Id"));
        }
        return state;
    }

    /**
     * Writes each collection under the list name read expects; Admission.ritual has no tag and is
     * left out.
     */
    @Override
    public class_2487 method_75(class_2487 tag) {
        class_2499 guards = new class_2499();
        brokenGuards.forEach((pos, body) -> {
            class_2487 nbt = place(pos.method_19442(), pos.method_19446());
            nbt.method_25927("Body", body);
            guards.add(nbt);
        });
        tag.method_10566("BrokenGuards", guards);
        class_2499 stallList = new class_2499();
        stalls.forEach((owner, claim) -> {
            // Pos holds the pedestal for stalls and the farm origin for admissions, and read
            // ignores it for both.
            class_2487 nbt = place(claim.world(), claim.pedestal());
            nbt.method_25927("Owner", owner);
            nbt.method_10544("Farm", claim.farm().origin().method_10063());
            nbt.method_10582("Designation", claim.designation());
            nbt.method_10544("Pedestal", claim.pedestal().method_10063());
            stallList.add(nbt);
        });
        tag.method_10566("Stalls", stallList);
        class_2499 admissionList = new class_2499();
        admissions.forEach((owner, admission) -> {
            class_2487 nbt = place(admission.world, admission.farm.origin());
            nbt.method_25927("Owner", owner);
            nbt.method_10544("Farm", admission.farm.origin().method_10063());
            nbt.method_10582("Stage", admission.stage.name());
            nbt.method_10556("Switching", admission.switchingCore());
            nbt.method_10556("Trial", admission.trial);
            if (admission.guide != null) nbt.method_25927("Guide", admission.guide);
            nbt.method_10569("Ticks", admission.ticks);
            if (!admission.core.method_7960()) nbt.method_10566("Core", admission.core.method_7953(new class_2487()));
            admissionList.add(nbt);
        });
        tag.method_10566("Admissions", admissionList);
        class_2499 accountList = new class_2499();
        accounts.forEach((owner, data) -> {
            class_2487 nbt = data.write();
            nbt.method_25927("Owner", owner);
            accountList.add(nbt);
        });
        tag.method_10566("Accounts", accountList);
        class_2499 plotList = new class_2499();
        plots.forEach((farm, progress) -> {
            class_2487 nbt = place(farm.method_19442(), farm.method_19446());
            nbt.method_10569("Unlocked", progress.unlocked);
            plotList.add(nbt);
        });
        tag.method_10566("Plots", plotList);
        class_2499 escapedList = new class_2499();
        for (UUID id : escaped) {
            class_2487 nbt = new class_2487();
            nbt.method_25927("Id", id);
            escapedList.add(nbt);
        }
        tag.method_10566("Escaped", escapedList);
        return tag;
    }
}
