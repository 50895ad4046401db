package welsario.events.drakes;

import welsario.entities.player.PlayerBrain;

/** Player brain for feral control: the look is free and independent. */
interface FeralBrain extends PlayerBrain {
    /**
     * Both look flags are fixed to true for every feral brain.
     */
    @Override
    default boolean freeLook() {
        return true;
    }

    @Override
    default boolean independentLook() {
        return true;
    }
}
