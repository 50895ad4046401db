package welsario.events.drakes;

import net.minecraft.class_1308;
import net.minecraft.class_1309;

/** Who is petting a drake (a player or a stable drake), and how long until it wants petting again. */
public final class DrakeAttention {
    static final long COOLDOWN = 2400L;

    private DrakeAttention() {
    }

    /** Kept by a mixin on living entities; petting is tracked data so the client poses the petter's arm. */
    public interface State {
        class_1308 welsaRio$petter();

        void welsaRio$petter(class_1308 petter);

        long welsaRio$petUntil();

        void welsaRio$petUntil(long time);

        boolean welsaRio$petting();

        void welsaRio$petting(boolean petting);
    }

    /** The actor may pet the candidate: nobody else is at it, and its last petting is long enough ago. */
    public static boolean available(class_1309 candidate, class_1308 actor) {
        State state = (State) candidate;
        class_1308 petter = state.welsaRio$petter();
        if (petter == actor) return true;
        return (petter == null || !petter.method_5805()) && candidate.method_37908().method_8510() >= state.welsaRio$petUntil();
    }

    public static void finish(class_1309 drake, class_1308 actor, boolean petted) {
        State state = (State) drake;
        if (state.welsaRio$petter() != actor) return;
        state.welsaRio$petter(null);
        state.welsaRio$petUntil(petted ? drake.method_37908().method_8510() + COOLDOWN : 0L);
    }
}
