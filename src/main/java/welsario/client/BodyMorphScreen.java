/*
 * Client editor that lets a player holding the morph scroll pick a nearby player and drag sliders
 * to set that player's body-morph progress rows, sending each change to the server as a request
 * packet. Replies arrive through the receiver set up in register(), which opens or retargets the
 * screen or stores acknowledgement state on it. Rows are re-read from BodyMorphEditor on every
 * tick, rebuild() recreates all widgets when the target, page or morph type changes, and
 * updateWidgets() pulls server values back into the widgets unless an edit is in flight. Slider
 * edits are buffered in pendingRow/pendingUnits and sent by flushCommittedInput() on release,
 * scrolling, retargeting, closing or when the tick cooldown runs out. Everything is laid out in a
 * fixed 420x251 space that is scaled down and centred, so mouse positions are converted into that
 * space first.
 */
package welsario.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import java.util.stream.IntStream;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.client.rendering.v1.ColorProviderRegistry;
import net.fabricmc.fabric.api.networking.v1.PacketByteBufs;
import net.minecraft.class_1657;
import net.minecraft.class_2540;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_357;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_4587;
import net.minecraft.class_490;
import net.minecraft.class_5676;
import net.minecraft.class_742;
import net.minecraft.class_7919;
import net.onixary.shapeShifterCurseFabric.player_form.utils.FormUtils;

import org.joml.Quaternionf;

import welsario.entities.kobold.KoboldAppearance;
import welsario.entities.kobold.KoboldMorph;
import welsario.entities.player.bodymorph.BodyMorphEditor;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.items.morph.BodyMorphScroll;

public final class BodyMorphScreen extends class_437 {
   /**
    * Only a region of this texture is sampled, for the left preview frame; the right panel is
    * filled with flat colour instead.
    */
   private static final class_2960 FRAME = new class_2960("shape-shifter-curse", "textures/gui/v2_form_color_select_menu.png");
   /**
    * Logical layout size; scale() shrinks it to fit small windows but never enlarges it.
    */
   private static final int WIDTH = 420;
   private static final int HEIGHT = 251;
   /** Slider rows shown per page. */
   private static final int VISIBLE = 4;

   /**
    * Vertical step between visible rows: sliders sit at 61 + k*44 and their labels at 37 + k*44
    * for page slot k.
    */
   private static final int ROW_HEIGHT = 44;
   private static final int ICON_SIZE = 22;

   /**
    * Player whose morph is being edited; replaced only by select() when the server answers with
    * result 1.
    */
   private UUID targetId;
   /**
    * Index into rows of the top visible row, kept in [0, max(0, rows.size() - VISIBLE)] by
    * scrollRows().
    */
   private int firstRow;
   /**
    * Ticks left before method_25393 may flush a buffered edit again; each flush resets it to 3, so
    * a continuous drag sends at most one tick-driven request every three ticks.
    */
   private int cooldown;
   /** Ticks during which widgets keep their local values instead of resyncing from the server. */
   private int settle;
   /**
    * Wire row of the edit not yet sent, or -1 when nothing is buffered; pendingUnits holds its
    * value.
    */
   private int pendingRow = -1;
   private int pendingUnits;
   /**
    * Preview yaw in degrees; tilt is kept in [-45, 45] and zoom in [0.5, 2.5] by the mouse
    * handlers.
    */
   private float rotation = 155.0F;
   private float tilt;
   private float zoom = 1.0F;
   private boolean rotating;
   /**
    * Chosen once in method_25426 from the target's current form and kept when the screen is
    * re-initialised.
    */
   private BodyMorphEditor.Target morphTarget;
   /**
    * While true the morph-type options are shown and the sliders are hidden and disabled.
    */
   private boolean chooseMorph;
   /**
    * Slider under the left button at press time; updateWidgets never overwrites its value with
    * server data.
    */
   private BodyMorphScreen.MorphSlider draggingSlider;
   private List<BodyMorphEditor.Row> rows = List.of();
   private final List<BodyMorphScreen.MorphSlider> sliders = new ArrayList<>();
   private class_4185 targetButton;
   private class_4185 previousRows;
   private class_4185 nextRows;
   private class_5676<Integer> paletteButton;
   /**
    * Empty text means the render falls back to the controls hint.
    */
   private class_2561 status = class_2561.method_43473();

   public BodyMorphScreen(UUID target) {
      super(text("title"));
      this.targetId = target;
   }

   public static void register() {
      // Every scroll stack is tinted with the same constant colour, whatever tint index is asked
      // for.
      ColorProviderRegistry.ITEM.register((stack, tint) -> 7881376, BodyMorphScroll.ITEM);
      ClientPlayNetworking.registerGlobalReceiver(BodyMorphScroll.REPLY, (client, handler, buffer, sender) -> {
         // The reply is read as a UUID followed by one unsigned byte, so the server must write
         // them in that order.
         UUID target = buffer.method_10790();
         int result = buffer.readUnsignedByte();
         // 1 opens or retargets the editor, 0 denies access, other codes acknowledge an edit (3 = rejected)
         client.execute(() -> {
            // The handler body is run through client.execute so screen changes happen on the
            // client thread rather than the network thread.
            if (result == 1) {
               class_437 current = client.field_1755;
               if (current instanceof BodyMorphScreen screen) {
                  screen.select(target);
               } else {
                  client.method_1507(new BodyMorphScreen(target));
               }
            } else {
               class_437 current = client.field_1755;
               // Results other than 1 only matter if this screen is open and still editing the
               // same player; replies for any other player are ignored.
               if (current instanceof BodyMorphScreen screen && screen.targetId.equals(target)) {
                  if (result == 0) {
                     screen.method_25419();
                     if (client.field_1724 != null) {
                        client.field_1724.method_7353(text("denied"), true);
                     }
                  } else {
                     // Four ticks of settle keep updateWidgets from snapping widgets back to
                     // server values that may not yet include the acknowledged edit.
                     screen.settle = 4;
                     screen.status = result == 3 ? text("rejected") : class_2561.method_43473();
                  }
               }
            }
         });
      });
   }

   private static class_2561 text(String suffix) {
      return class_2561.method_43471("gui.ssc-extras.morph." + suffix);
   }

   /**
    * Smaller of the width and height fit with a 4-pixel margin per side, capped at 1; e.g. a
    * 300x200 window gives min(292/420, 192/251) = 0.695.
    */
   private float scale() {
      return Math.min(1.0F, Math.min((float)(this.field_22789 - 8) / WIDTH, (float)(this.field_22790 - 8) / HEIGHT));
   }

   private float left() {
      return (this.field_22789 - WIDTH * this.scale()) / 2.0F;
   }

   private float top() {
      return (this.field_22790 - HEIGHT * this.scale()) / 2.0F;
   }

   /**
    * Inverse of the translate-and-scale applied in method_25394, turning screen coordinates into
    * layout coordinates.
    */
   private double localX(double x) {
      return (x - this.left()) / this.scale();
   }

   private double localY(double y) {
      return (y - this.top()) / this.scale();
   }

   /**
    * Null when there is no world or the UUID is not a loaded player; callers treat that as
    * "unavailable".
    */
   private class_1657 target() {
      return this.field_22787 != null && this.field_22787.field_1687 != null
         ? this.field_22787.field_1687.method_18470(this.targetId)
         : null;
   }

   /**
    * Preview area in layout coordinates; its top edge moves down from 34 to 53 when the palette
    * button occupies 35 to 51.
    */
   private boolean viewport(double x, double y) {
      return x >= 20.0 && x < 162.0 && y >= (this.paletteButton == null ? 34 : 53) && y < 215.0;
   }

   /**
    * Switches to a new player without sending anything: a buffered edit is discarded rather than
    * applied to the new target, and drag state is cleared.
    */
   private void select(UUID target) {
      this.pendingRow = -1;
      this.draggingSlider = null;
      this.rotating = false;
      this.targetId = target;
      this.status = class_2561.method_43473();
      this.settle = 0;
      this.refreshRows();
      this.rebuild();
   }

   /**
    * Runs on opening and again on resize; morphTarget is only guessed the first time, KOBOLD if
    * the target's form counts as a kobold form, otherwise DRAKE.
    */
   protected void method_25426() {
      class_1657 player = this.target();
      if (this.morphTarget == null) {
         this.morphTarget = player != null && KoboldMorph.active(FormUtils.getPlayerForm(player))
            ? BodyMorphEditor.Target.KOBOLD
            : BodyMorphEditor.Target.DRAKE;
      }
      this.refreshRows();
      this.rebuild();
   }

   private void refreshRows() {
      class_1657 player = this.target();
      this.rows = player == null ? List.of() : BodyMorphEditor.rows(player, this.morphTarget);
   }

   /**
    * Removes every child and adds them again, so slider objects are recreated from the current
    * firstRow and rows.
    */
   private void rebuild() {
      this.method_37067();
      this.sliders.clear();
      this.paletteButton = null;
      this.button(20, 17, 14, 14, class_2561.method_43470("<"), () -> this.cycleTarget(-1));
      this.targetButton = this.button(35, 17, 112, 14, class_2561.method_43473(), () -> {
         if (this.field_22787.field_1724 != null) {
            // The name button asks the server to make the local player the target; the screen only
            // switches once a result-1 reply arrives.
            request(this.field_22787.field_1724.method_5667(), BodyMorphScroll.SELECT, 0);
         }
      });
      this.button(148, 17, 14, 14, class_2561.method_43470(">"), () -> this.cycleTarget(1));
      this.button(20, 220, 142, 14, text("reset_view"), () -> {
         this.rotation = 155.0F;
         this.tilt = 0.0F;
         this.zoom = 1.0F;
      });
      // The morph-type selector exists only when the kobold group is available; otherwise only
      // drake rows are edited.
      if (KoboldMorph.GROUP != null) {
         this.button(273, 17, 123, 16, text("target_" + this.morphTarget.name().toLowerCase(Locale.ROOT)).method_27661().method_27693(" ▾"), () -> {
            // Flushed first because rebuild() replaces the slider that owns the pending edit.
            this.flushCommittedInput();
            this.draggingSlider = null;
            this.chooseMorph = !this.chooseMorph;
            this.rebuild();
         });
      }
      if (this.chooseMorph) {
         int y = 34;
         for (BodyMorphEditor.Target option : BodyMorphEditor.Target.values()) {
            this.button(273, y, 123, 17, text("target_" + option.name().toLowerCase(Locale.ROOT)), () -> {
               // Changing morph type starts at the first page and drops settle and status so the
               // new rows sync straight away.
               this.morphTarget = option;
               this.chooseMorph = false;
               this.firstRow = 0;
               this.settle = 0;
               this.status = class_2561.method_43473();
               this.refreshRows();
               this.rebuild();
            });
            y += 17;
         }
      }

      // At most VISIBLE sliders for the current page; e.g. firstRow 4 with six rows creates
      // sliders for rows 4 and 5 at y 61 and 105.
      for (int i = this.firstRow; i < Math.min(this.rows.size(), this.firstRow + VISIBLE); i++) {
         BodyMorphScreen.MorphSlider slider = new BodyMorphScreen.MorphSlider(i, 176, 61 + (i - this.firstRow) * ROW_HEIGHT, 220);
         this.sliders.add(this.method_37063(slider));
      }

      this.previousRows = this.button(176, 220, 20, 14, class_2561.method_43470("<"), () -> this.scrollRows(-VISIBLE));
      // The palette cycler appears only for the kobold target with a loaded player and the
      // selector closed; its values run 0..count() inclusive, where 0 is the natural entry shown
      // by paletteLabel.
      if (this.morphTarget == BodyMorphEditor.Target.KOBOLD && !this.chooseMorph && this.target() != null) {
         this.paletteButton = this.method_37063(
            class_5676.method_32606(this::paletteLabel)
               .method_32620(IntStream.rangeClosed(0, KoboldAppearance.count()).boxed().toList())
               .method_32619(BodyMorphState.get(this.target()).koboldPalette())
               .method_32617(20, 35, 142, 16, text("scale_palette"), (button, choice) -> {
                  this.flushCommittedInput();
                  // Settle stops the next updateWidgets from reverting the button to the old
                  // palette before the server reports the new one.
                  this.settle = 4;
                  request(this.targetId, BodyMorphEditor.KOBOLD_PALETTE, choice);
               })
         );
         this.paletteButton.method_47400(class_7919.method_47407(text("scale_palette_help")));
      }

      this.nextRows = this.button(252, 220, 20, 14, class_2561.method_43470(">"), () -> this.scrollRows(VISIBLE));
      this.button(302, 220, 94, 14, class_2561.method_43471("gui.done"), this::method_25419);
      this.updateWidgets();
   }

   private class_4185 button(int x, int y, int width, int height, class_2561 label, Runnable action) {
      return this.method_37063(class_4185.method_46430(label, b -> action.run()).method_46434(x, y, width, height).method_46431());
   }

   /**
    * Runs after each rebuild and on each tick; the name is trimmed to 104 pixels and the page
    * buttons are enabled only when rows exist beyond that edge.
    */
   private void updateWidgets() {
      class_1657 player = this.target();
      this.targetButton
         .method_25355(player == null ? text("unavailable") : class_2561.method_43470(this.field_22793.method_27523(player.method_7334().getName(), 104)));
      this.previousRows.field_22763 = this.firstRow > 0;
      this.nextRows.field_22763 = this.firstRow + VISIBLE < this.rows.size();
      if (this.paletteButton != null) {
         this.paletteButton.field_22763 = player != null && KoboldMorph.supported(player);
         if (player != null && this.settle == 0) {
            this.paletteButton.method_32605(BodyMorphState.get(player).koboldPalette());
         }
      }

      for (BodyMorphScreen.MorphSlider slider : this.sliders) {
         // If the row list shrank since rebuild(), sliders past its end are disabled rather than
         // read out of range.
         if (slider.index >= this.rows.size()) {
            slider.field_22763 = false;
         } else {
            BodyMorphEditor.Row row = this.rows.get(slider.index);
            slider.field_22763 = row.editable() && !this.chooseMorph;
            slider.field_22764 = !this.chooseMorph;
            // Server units replace the slider value unless it is being dragged, its wire row is
            // still waiting to be sent, or the settle window is running.
            if (slider != this.draggingSlider && this.pendingRow != this.morphTarget.wireRow(slider.index) && this.settle == 0) {
               slider.synchronize(row.units());
            }

            // Tooltip hint: the row's reason key when it cannot be edited, a shared "linked" note
            // for the drake limb and quad rows, a separate note for pads, otherwise "live".
            class_2561 hint = !row.editable()
               ? text(row.reason())
               : (
                  this.morphTarget == BodyMorphEditor.Target.DRAKE && Set.of("arms", "hands", "legs", "feet", "quad").contains(row.id())
                     ? text("linked")
                     : (row.id().equals("pads") ? text("pads") : text("live"))
               );
            slider.method_47400(class_7919.method_47407(row.target().method_27661().method_10852(class_2561.method_43470("\n")).method_10852(hint)));
         }
      }
   }

   private class_2561 paletteLabel(int choice) {
      // The choice is resolved through the target's UUID, so the preset shown for a choice can
      // differ between players; choice 0 is wrapped in the "natural" format.
      KoboldAppearance.Preset color = KoboldAppearance.preset(KoboldAppearance.palette(this.targetId, choice));
      class_2561 label = text("palette." + color.id());
      return choice == 0 ? class_2561.method_43469("gui.ssc-extras.morph.palette.natural", label) : label;
   }

   private void cycleTarget(int direction) {
      this.flushCommittedInput();
      // Candidates are living players within 128 blocks (16384 is 128 squared) of the local
      // player, sorted case-insensitively by name.
      List<class_742> players = this.field_22787
         .field_1687
         .method_18456()
         .stream()
         .filter(p -> p.method_5805() && p.method_5858(this.field_22787.field_1724) <= 16384.0)
         .sorted(Comparator.comparing(p -> p.method_7334().getName(), String.CASE_INSENSITIVE_ORDER))
         .toList();
      // If the current target is not in the list the index stays 0; e.g. with three players and
      // index 0, direction -1 gives floorMod(-1, 3) = 2, the last one.
      if (!players.isEmpty()) {
         int index = 0;

         for (int i = 0; i < players.size(); i++) {
            if (players.get(i).method_5667().equals(this.targetId)) {
               index = i;
            }
         }

         // Only a selection request is sent; the target actually changes when the reply arrives.
         request(players.get(Math.floorMod(index + direction, players.size())).method_5667(), BodyMorphScroll.SELECT, 0);
      }
   }

   private void scrollRows(int amount) {
      this.flushCommittedInput();
      this.draggingSlider = null;
      // With six rows the upper bound is 2, so paging forward from 0 lands on 2 and the last page
      // still shows four rows.
      this.firstRow = class_3532.method_15340(this.firstRow + amount, 0, Math.max(0, this.rows.size() - VISIBLE));
      this.rebuild();
   }

   /**
    * Packet layout: target UUID, row as a single byte, then units as an int.
    */
   private static void request(UUID target, int row, int units) {
      class_2540 buffer = PacketByteBufs.create();
      buffer.method_10797(target);
      buffer.writeByte(row);
      buffer.writeInt(units);
      ClientPlayNetworking.send(BodyMorphScroll.REQUEST, buffer);
   }

   private void flushCommittedInput() {
      // After sending, cooldown delays the next tick-driven flush and settle keeps widgets from
      // reverting to pre-edit server values.
      if (pendingRow >= 0) { request(targetId, pendingRow, pendingUnits); pendingRow=-1; cooldown=3; settle=4; }
   }

   public void method_25393() {
      // The editor stays open only while the local player is alive and holds the scroll in either
      // hand.
      if (this.field_22787.field_1724 != null
         && this.field_22787.field_1724.method_5805()
         && (
            this.field_22787.field_1724.method_6047().method_31574(BodyMorphScroll.ITEM)
               || this.field_22787.field_1724.method_6079().method_31574(BodyMorphScroll.ITEM)
         )) {
         if (this.cooldown > 0) {
            this.cooldown--;
         }

         if (this.settle > 0) {
            this.settle--;
         }

         // Drag changes are sent here at most once per cooldown period rather than on every value
         // change.
         if (this.cooldown == 0) {
            this.flushCommittedInput();
         }

         // Rows are re-read every tick so sliders track server state from other edits.
         this.refreshRows();
         this.updateWidgets();
      } else {
         // The buffered edit is cleared first so closing the screen for a lost scroll does not
         // send it through the close override's flush.
         this.pendingRow = -1;
         this.method_25419();
      }
   }

   public boolean method_25421() {
      return false;
   }

   @Override
   public void method_25419() {
      // Flushing before closing makes sure the last slider change is sent.
      this.flushCommittedInput();
      super.method_25419();
   }

   @Override
   public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
      this.method_25420(context);
      // Children are positioned in layout coordinates, so the mouse is converted here and again
      // passed to super.
      int mx = (int)this.localX(mouseX);
      int my = (int)this.localY(mouseY);
      class_4587 matrices = context.method_51448();
      matrices.method_22903();
      matrices.method_46416(this.left(), this.top(), 0.0F);
      matrices.method_22905(this.scale(), this.scale(), 1.0F);
      context.method_25293(FRAME, 0, 0, 169, 237, 0.0F, 0.0F, 169, 213, 420, 427);
      context.method_25294(169, 14, 403, 237, -15396839);
      context.method_49601(169, 14, 234, 223, -7637167);
      context.method_27535(this.field_22793, text(KoboldMorph.GROUP != null ? "morph_target" : "target_drake"), 177, 21, 14994571);
      // The clip rectangle is given in real screen pixels, matching the preview area 20..162 by
      // 34..215 after scaling.
      context.method_44379((int)(this.left() + 20.0F * this.scale()), (int)(this.top() + 34.0F * this.scale()), (int)(this.left() + 162.0F * this.scale()), (int)(this.top() + 215.0F * this.scale()));

      try {
         if (this.target() != null) {
            this.drawPlayer(context, this.target());
         }
      } finally {
         // Popped in finally so the clip never outlives the preview, even when drawing the player
         // throws.
         context.method_44380();
      }

      // Labels stop while the selector is open; each row's icons and labels sit 24 pixels above
      // its slider.
      for (int i = this.firstRow; !this.chooseMorph && i < Math.min(this.rows.size(), this.firstRow + VISIBLE); i++) {
         BodyMorphEditor.Row row = this.rows.get(i);
         int y = 37 + (i - this.firstRow) * ROW_HEIGHT;
         // The quad row uses its own biped/quad keys; other rows use the from/to keys built from
         // the row id.
         class_2561 from = class_2561.method_43471(
            row.id().equals("quad") ? "hud.ssc-extras.quad.biped" : "hud.ssc-extras.body." + row.id() + ".from"
         );
         class_2561 to = class_2561.method_43471(row.id().equals("quad") ? "hud.ssc-extras.quad.quad" : "hud.ssc-extras.body." + row.id() + ".to");
         if (this.morphTarget == BodyMorphEditor.Target.KOBOLD && row.id().equals("arms")) {
            to = text("kobold_part.arms");
         }
         // Blending is turned on only for the two icons and switched off again right after.
         RenderSystem.enableBlend();
         RenderSystem.defaultBlendFunc();
         GaugeGlyphs.icon(row.id(), false).draw(context, 176, y, ICON_SIZE);
         GaugeGlyphs.icon(row.id(), true).draw(context, 374, y, ICON_SIZE);
         RenderSystem.disableBlend();
         this.endpoint(context, from, 202, y + 1, false);
         context.method_27534(this.field_22793, class_2561.method_43470("→"), 286, y + 1, 15261933);
         this.endpoint(context, to, 294, y + 1, true);
         // Target line is trimmed to 168 pixels and drawn in a dimmer colour for rows that cannot
         // be edited.
         context.method_25300(
            this.field_22793,
            this.field_22793
               .method_27523(class_2561.method_43469("gui.ssc-extras.morph.target", row.target()).getString(), 168),
            286,
            y + 13,
            row.editable() ? 12294609 : 8946060
         );
      }

      // Page counter, e.g. six rows with firstRow 4 reads "5–6/6"; an empty row list reads
      // "0–0/0".
      context.method_27534(
         this.field_22793,
         class_2561.method_43470(Math.min(this.rows.size(), this.firstRow + 1) + "–" + Math.min(this.rows.size(), this.firstRow + VISIBLE) + "/" + this.rows.size()),
         224,
         223,
         12694477
      );
      context.method_27534(this.field_22793, this.status.getString().isEmpty() ? text("controls") : this.status, 210, 240, 13022416);
      super.method_25394(context, mx, my, delta);
      matrices.method_22909();
   }

   /**
    * Shrinks a label to fit 76 pixels and lowers it to stay centred on an 8-pixel line; e.g. width
    * 152 gives fit 0.5, y offset 2, and right-aligned text starting at x.
    */
   private void endpoint(class_332 context, class_2561 label, int x, int y, boolean right) {
      int width = this.field_22793.method_27525(label);
      float fit = Math.min(1.0F, 76.0F / Math.max(1, width));
      class_4587 matrices = context.method_51448();
      matrices.method_22903();
      matrices.method_46416(x + (right ? 76.0F - width * fit : 0.0F), y + (1.0F - fit) * 4.0F, 0.0F);
      matrices.method_22905(fit, fit, 1.0F);
      context.method_27535(this.field_22793, label, 0, 0, 15261933);
      matrices.method_22909();
   }

   /**
    * Temporarily gives the world entity the preview yaw and zero pitch so it faces the chosen
    * angle; finally restores all eight saved angles even if drawing throws.
    */
   private void drawPlayer(class_332 context, class_1657 player) {
      float body = player.field_6283;
      float previousBody = player.field_6220;
      float yaw = player.method_36454();
      float previousYaw = player.field_5982;
      float head = player.field_6241;
      float previousHead = player.field_6259;
      float pitch = player.method_36455();
      float previousPitch = player.field_6004;

      try {
         float rotation = this.rotation;
         player.field_6259 = rotation;
         player.field_6241 = rotation;
         player.field_6220 = rotation;
         player.field_6283 = rotation;
         player.method_36456(this.rotation);
         player.field_5982 = this.rotation;
         player.method_36457(0.0F);
         player.field_6004 = 0.0F;
         // Base size is 133 divided by height, capped at 65, then scaled by zoom; e.g. height 1.8
         // gives 65, height 3 gives 44.
         int size = Math.max(1, (int)(Math.min(65.0F, 133.0F / Math.max(1.8F, player.method_17682())) * this.zoom));
         class_490.method_48472(context, 91, 206, size, new Quaternionf().rotateZ((float) Math.PI).rotateX((float)Math.toRadians(this.tilt)), new Quaternionf().rotateX((float)Math.toRadians(this.tilt)), player);
      } finally {
         player.field_6283 = body;
         player.field_6220 = previousBody;
         player.field_6241 = head;
         player.field_6259 = previousHead;
         player.method_36456(yaw);
         player.field_5982 = previousYaw;
         player.method_36457(pitch);
         player.field_6004 = previousPitch;
      }
   }

   @Override
   public boolean method_25402(double x, double y, int button) {
      double mx = this.localX(x);
      double my = this.localY(y);
      // A left press in the preview starts rotating and clears focus so no widget receives the
      // drag.
      if (button == 0 && this.viewport(mx, my)) {
         this.rotating = true;
         this.method_25395(null);
         return true;
      } else {
         // Remembers which enabled slider is under the cursor so updateWidgets leaves it alone
         // during the drag.
         this.draggingSlider = button == 0 ? this.sliders.stream().filter(slider -> slider.field_22763 && slider.method_25405(mx, my)).findFirst().orElse(null) : null;
         return super.method_25402(mx, my, button);
      }
   }

   @Override
   public boolean method_25403(double x, double y, int button, double dx, double dy) {
      if (this.rotating && button == 0) {
         // Deltas are divided by scale so the speed follows layout pixels; yaw wraps to a degree
         // range and tilt is clamped to ±45.
         this.rotation = class_3532.method_15393(this.rotation - (float)(dx / this.scale()) * 1.2F);
         this.tilt = class_3532.method_15363(this.tilt - (float)(dy / this.scale()) * 0.6F, -45.0F, 45.0F);
         return true;
      } else {
         return super.method_25403(this.localX(x), this.localY(y), button, dx / this.scale(), dy / this.scale());
      }
   }

   @Override
   public boolean method_25406(double x, double y, int button) {
      this.rotating = false;
      this.draggingSlider = null;
      // Releasing the button sends the final value of a drag at once instead of waiting for the
      // tick cooldown.
      this.flushCommittedInput();
      return super.method_25406(this.localX(x), this.localY(y), button);
   }

   @Override
   public boolean method_25401(double x, double y, double amount) {
      double mx = this.localX(x);
      double my = this.localY(y);
      if (this.viewport(mx, my)) {
         // Each wheel notch multiplies zoom by 1.12, e.g. 1.0 becomes 1.12, kept in [0.5, 2.5].
         this.zoom = class_3532.method_15363(this.zoom * (float)Math.pow(1.12, amount), 0.5F, 2.5F);
         return true;
      } else {
         // Over the slider panel the wheel moves one row per notch instead of a whole page.
         if (mx >= 169.0 && mx < 403.0 && my >= 34.0 && my < 217.0) {
            this.scrollRows(amount > 0.0 ? -1 : 1);
            return true;
         }
         return super.method_25401(mx, my, amount);
      }
   }

    /**
     * Slider tied to a row index; its value is units divided by BodyMorphState.MAX_PROGRESS.
     */
    private final class MorphSlider extends class_357 {
      final int index;

      MorphSlider(int index, int x, int y, int width) {
         super(x, y, width, 13, class_2561.method_43473(), rows.get(index).units() / (double) BodyMorphState.MAX_PROGRESS);
         this.index = index;
         this.method_25346();
      }

      /**
       * Sets the value directly without method_25344, so server syncs never create a pending edit.
       */
      void synchronize(int units) {
         this.field_22753 = units / (double) BodyMorphState.MAX_PROGRESS;
         this.method_25346();
      }

      public void method_48579(class_332 context, int mouseX, int mouseY, float delta) {
         int x = this.method_46426();
         int y = this.method_46427();
         // Thumb centre runs from x+4 to x+width-4; e.g. width 220 at value 0.5 gives x+110.
         int thumb = x + 4 + (int)Math.round(this.field_22753 * (this.field_22758 - 8));
         context.method_25294(x, y, x + this.field_22758, y + this.field_22759, -14411219);
         context.method_25294(x + 1, y + 1, thumb, y + this.field_22759 - 1, this.field_22763 ? -10142336 : -13094850);
         context.method_49601(x, y, this.field_22758, this.field_22759, this.field_22763 && (this.method_49606() || this.method_25370()) ? -2835477 : -8953474);
         context.method_25294(thumb - 3, y + 1, thumb + 3, y + this.field_22759 - 1, this.field_22763 ? -4745776 : -10134420);
         context.method_27534(
            BodyMorphScreen.this.field_22793, this.method_25369(), x + this.field_22758 / 2, y + (this.field_22759 - 8) / 2, this.field_22763 ? -659974 : -7239784
         );
      }

      protected void method_25346() {
         // Label shows the value as a percentage with one decimal, using ROOT locale so the
         // decimal mark does not vary.
         this.method_25355(class_2561.method_43470(String.format(Locale.ROOT, "%.1f%%", this.field_22753 * 100.0)));
      }

      protected void method_25344() {
         if (this.index < BodyMorphScreen.this.rows.size()) {
            int wireRow = BodyMorphScreen.this.morphTarget.wireRow(this.index);
            // Only one row is buffered: moving a different slider sends the previous row's edit
            // first.
            if (BodyMorphScreen.this.pendingRow >= 0 && BodyMorphScreen.this.pendingRow != wireRow) {
               BodyMorphScreen.this.flushCommittedInput();
            }

            // The value is rounded to whole units and raised to the row minimum, then the slider
            // is snapped to that value; sending is left to flushCommittedInput.
            int units = Math.max(BodyMorphScreen.this.rows.get(this.index).minimum(), (int)Math.round(this.field_22753 * BodyMorphState.MAX_PROGRESS));
            this.field_22753 = units / (double) BodyMorphState.MAX_PROGRESS;
            BodyMorphScreen.this.pendingRow = wireRow;
            BodyMorphScreen.this.pendingUnits = units;
            BodyMorphScreen.this.status = class_2561.method_43473();
         }
      }
   }
}
