package welsario.player;

import net.minecraft.class_1937;
import net.minecraft.class_243;

/** Feature-supplied behaviour that drives a player's body while it holds control. */
public interface PlayerBrain {
  /** The world in which this brain was created; control stops when the player's world differs. */
  class_1937 world();

  /** Called once per server tick while this brain owns the body. */
  void think();

  /** Movement intent requested for the current tick. Zero requests no movement. */
  class_243 movement();

  /** Cleanup owned by the feature that started it and any autonomous state it spawned. */
  void stop();

  /** Whether this brain may control facing and the server-authoritative position flags. */
  default boolean freeLook() {
    // Without free look, look() ignores requests and syncPosition sends yaw and pitch as absolute.
    return false;
  }
}
