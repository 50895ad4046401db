/*
 * Draws a rigged drake golem mesh as a player model, and also for worker and shell entities. At
 * construction the mesh is loaded, each bone gets a fixed JointFrame (pivot, basis, scale), and
 * each bone is mapped either to an inherited player joint or to a fresh class_630. applyPose walks
 * the bones parent-first, builds a matrix for each bone and writes each joint's posed position,
 * Euler angles and scale. transform later rebuilds that matrix from the joint, so drawing and
 * attachment points follow the pose. Player rendering needs prepare before animate or drawing;
 * clear then drops the stored player, buffers and tail drag.
 */
package welsario.client;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.class_1297;
import net.minecraft.class_1306;
import net.minecraft.class_1921;
import net.minecraft.class_2960;
import net.minecraft.class_4050;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_4608;
import net.minecraft.class_630;
import net.minecraft.class_742;

import org.joml.Matrix3f;
import org.joml.Matrix4f;
import org.joml.Quaternionf;
import org.joml.Vector3f;

import welsario.client.bodymorph.BodyPartMaterials;
import welsario.entities.golem.DrakeGolem;
import welsario.entities.golem.DrakeGolemBody;
import welsario.entities.golem.DrakeWorkerEntity;
import welsario.entities.guardian.GuardianShellEntity;
import welsario.entities.petrification.Petrification;
import welsario.entities.player.bodymorph.BodyMorphState;
import welsario.events.farm.FarmPresentation;
import welsario.items.guardian.GuardianEquipment;

public final class DrakeGolemPlayerModel extends AuthoredPlayerModel {
   private final RiggedMesh mesh;
   private final RiggedMesh eyelessHead;
   private final MeshEmission glowMeshes;
   /**
    * Shared by every render path of this model; renderEquipment, renderShell and renderHand all
    * draw through it.
    */
   private final DrakeGolemGear gear = new DrakeGolemGear();
   private final DrakeGolemRestraints restraints;
   /**
    * Filled by the constructor for exactly four paw and hock bones; moldSurface returns null for
    * any other name.
    */
   private final Map<String, TrainerMeshMolds.Surface> moldSurfaces = new HashMap<>();
   /**
    * Keyed by bone name in mesh iteration order; six biped names point at inherited fields, and
    * every other bone gets its own empty class_630.
    */
   private final Map<String, class_630> joints = new LinkedHashMap<>();
   /**
    * World-from-rest matrix for each bone, rebuilt from scratch by every applyPose call.
    */
   private final Map<String, Matrix4f> transforms = new LinkedHashMap<>();
   private final Map<String, DrakeGolemPlayerModel.JointFrame> frames;
   /**
    * player and buffers are set by prepare and nulled by clear; renderMesh draws nothing while
    * either is null.
    */
   private class_742 player;
   private class_4597 buffers;
   private float delta;
   private FormTailPhysics.Drag tailDrag = FormTailPhysics.Drag.NONE;

   /**
    * Returns null for any bone other than the four prepared in the constructor.
    */
   public TrainerMeshMolds.Surface moldSurface(String bone) {
      return this.moldSurfaces.get(bone);
   }

   public DrakeGolemPlayerModel() {
      this(load());
   }

   private DrakeGolemPlayerModel(RiggedMesh mesh) {
      this(mesh, frames(mesh));
   }

   /**
    * frames must be computed before super runs because root builds the inherited attachment parts
    * from them.
    */
   private DrakeGolemPlayerModel(RiggedMesh mesh, Map<String, DrakeGolemPlayerModel.JointFrame> frames) {
      super(root(mesh, frames));
      this.mesh = mesh;
      this.frames = frames;
      this.eyelessHead = load("drake_golem_eyeless");
      // Four emission textures in loop order: drake_golem_runes_off_emission.png,
      // drake_golem_emission.png, drake_golem_weathered_runes_off_emission.png,
      // drake_golem_weathered_emission.png. These are the same names renderGeometry builds from
      // its stem.
      ArrayList glowTextures = new ArrayList();
      boolean[] weatheredOptions;
      int weatheredCount = (weatheredOptions = new boolean[]{false, true}).length;

      for(int weatheredIndex = 0; weatheredIndex < weatheredCount; ++weatheredIndex) {
         boolean weathered = weatheredOptions[weatheredIndex];
         boolean[] activeOptions;
         int activeCount = (activeOptions = new boolean[]{false, true}).length;

         for(int activeIndex = 0; activeIndex < activeCount; ++activeIndex) {
            boolean active = activeOptions[activeIndex];
            glowTextures.add(
               DrakeGolem.id("textures/golem/drake_golem" + (weathered ? "_weathered" : "") + (active ? "" : "_runes_off") + "_emission.png")
            );
         }
      }

      // Covers the parts of both the normal and the eyeless mesh, so the swapped-in eyeless head
      // also has glow variants when renderGeometry looks them up.
      this.glowMeshes = new MeshEmission(
         Stream.concat(mesh.bones.values().stream(), this.eyelessHead.bones.values().stream()).flatMap(bone -> bone.parts().stream()).toList(),
         glowTextures
      );

      class_630 joint;
      // The switch ties the six biped bones to the inherited fields, so posing those bones moves
      // the fields that the superclass and method_17138 work with.
      for(RiggedMesh.Bone bone : mesh.bones.values()) {
         Map jointMap = this.joints;
         String boneName = bone.name();
         switch(bone.name()) {
            case "bipedHead":
               joint = this.field_3398;
               break;
            case "bipedBody":
               joint = this.field_3391;
               break;
            case "bipedRightArm":
               joint = this.field_3401;
               break;
            case "bipedLeftArm":
               joint = this.field_27433;
               break;
            case "bipedRightLeg":
               joint = this.field_3392;
               break;
            case "bipedLeftLeg":
               joint = this.field_3397;
               break;
            default:
               joint = new class_630(List.of(), Map.of());
         }

         jointMap.put(boneName, joint);
      }

      // Each of these bones must exist in the mesh; a missing one throws when its parts are read.
      Iterator moldBones = List.of("left_front_paw", "right_front_paw", "left_hock", "right_hock").iterator();

      while(moldBones.hasNext()) {
         String name = (String)moldBones.next();
         this.moldSurfaces.put(name, TrainerMeshMolds.prepare(mesh.bones.get(name).parts()));
      }

      // Built after joints are filled, and before the initial pose, so the restraints see a
      // complete model.
      this.restraints = new DrakeGolemRestraints(this);
      // Puts every joint into the rest pose with no body drop, so the joints hold valid positions
      // before any animation runs.
      this.applyPose(Map.of(), 0.0F);
   }

   /**
    * Default frame per bone: rest pivot, identity basis, unit scale. The body, the four limbs and
    * the head are then overridden below.
    */
   private static Map<String, DrakeGolemPlayerModel.JointFrame> frames(RiggedMesh mesh) {
      LinkedHashMap frames = new LinkedHashMap();
      Iterator iterator = mesh.bones.values().iterator();

      while(iterator.hasNext()) {
         RiggedMesh.Bone bone = (RiggedMesh.Bone)iterator.next();
         frames.put(
            bone.name(),
            new DrakeGolemPlayerModel.JointFrame(new Vector3f(bone.pivot()), new Quaternionf(), new Vector3f(1.0F))
         );
      }

      // Bounds of the first two body parts only, so bipedBody must have at least two parts.
      Vector3f[] torso = RiggedMesh.bounds(mesh.bones.get("bipedBody").parts().subList(0, 2));
      Vector3f center = new Vector3f(torso[0]).add(torso[1]).mul(0.5F);
      Vector3f size = new Vector3f(torso[1]).sub(torso[0]);
      // The pivot sits at the torso's x/y center and minimum z. The frame is turned a quarter turn
      // about X, which is why the y and z extents swap in the scale. For example, a size of (1.0,
      // 0.5, 1.5) gives a scale of (1.0/0.5, 1.5/0.75, 0.5/0.25) = (2, 2, 2).
      frames.put(
         "bipedBody",
         new DrakeGolemPlayerModel.JointFrame(
            new Vector3f(center.x, center.y, torso[0].z),
            new Quaternionf().rotationX(1.5707964F),
            new Vector3f(size.x / 0.5F, size.z / 0.75F, size.y / 0.25F)
         )
      );
      iterator = List.of("Left", "Right").iterator();

      while(iterator.hasNext()) {
         String side = (String)iterator.next();
         boolean[] frontOptions;
         int frontCount = (frontOptions = new boolean[]{true, false}).length;

         for(int frontIndex = 0; frontIndex < frontCount; ++frontIndex) {
            boolean front = frontOptions[frontIndex];
            // For side "Left", front gives bipedLeftArm with end bone left_forearm, and back gives
            // bipedLeftLeg with end bone left_hind_shin.
            String name = "biped" + side + (front ? "Arm" : "Leg");
            String end = side.toLowerCase(Locale.ROOT) + (front ? "_forearm" : "_hind_shin");
            RiggedMesh.Bone bone = mesh.bones.get(name);
            // The basis turns +Y to point from the limb's pivot toward its end bone's pivot, so
            // the limb's length runs along local Y.
            Quaternionf basis = new Quaternionf()
               .rotationTo(
                  new Vector3f(0.0F, 1.0F, 0.0F),
                  new Vector3f(mesh.bones.get(end).pivot()).sub(bone.pivot()).normalize()
               );
            // The conjugate brings mesh vertices into the limb's basis, where the axis-aligned
            // extent is measured.
            Quaternionf inverse = new Quaternionf(basis).conjugate();
            Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
            Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);

            for(RiggedMesh.Part part : bone.parts()) {
               // vertices are packed with a stride of 8 floats, position first
               for(int i = 0; i < part.vertices().length; i += 8) {
                  float[] vertices = part.vertices();
                  float x = vertices[i];
                  float y = vertices[i + 1];
                  float z = vertices[i + 2];
                  Vector3f point = new Vector3f(x, y, z).sub(bone.pivot()).rotate(inverse);
                  min.min(point);
                  max.max(point);
               }
            }

            // Divides the extent by (0.25, 0.75, 0.25). For example, an extent of (0.5, 1.5, 0.5)
            // gives a scale of (2, 2, 2).
            frames.put(name, new DrakeGolemPlayerModel.JointFrame(new Vector3f(bone.pivot()), basis, max.sub(min).div(0.25F, 0.75F, 0.25F)));
         }
      }

      ((DrakeGolemPlayerModel.JointFrame)frames.get("bipedHead")).scale().set(1.08F, 0.62F, 1.25F);
      // The head keeps its rest pivot and identity basis; only its scale is fixed above.
      return frames;
   }

   private static RiggedMesh load() {
      return load("drake_golem");
   }

   /**
    * Both the main rig and the eyeless rig load through here, so a missing file for either fails
    * construction with IllegalStateException.
    */
   private static RiggedMesh load(String name) {
      try {
         return RiggedMesh.load(DrakeGolem.id("golem/" + name + ".json"), DrakeGolem.id("textures/golem/"));
      } catch (IOException exception) {
         throw new IllegalStateException("Missing Drake Golem player rig", exception);
      }
   }

   /**
    * Builds the root class_630: every named child starts empty, then the entries for the player
    * joints are replaced by attachment parts built from their frames.
    */
   private static class_630 root(RiggedMesh mesh, Map<String, DrakeGolemPlayerModel.JointFrame> frames) {
      LinkedHashMap children = new LinkedHashMap();
      Iterator names = List.of(
            "head", "hat", "body", "right_arm", "left_arm", "right_leg", "left_leg", "ear", "cloak", "left_sleeve", "right_sleeve", "left_pants", "right_pants", "jacket"
         )
         .iterator();

      while(names.hasNext()) {
         String name = (String)names.next();
         children.put(name, new class_630(List.of(), Map.of()));
      }

      List nativeNames = List.of("body", "head", "left_arm", "right_arm", "left_leg", "right_leg");

      // Entry i of PLAYER_JOINTS lands under nativeNames entry i, so the two lists must follow the
      // same order and PLAYER_JOINTS may hold at most six names.
      for(int i = 0; i < PLAYER_JOINTS.size(); ++i) {
         String name = PLAYER_JOINTS.get(i);
         DrakeGolemPlayerModel.JointFrame frame = (DrakeGolemPlayerModel.JointFrame)frames.get(name);
         children.put((String)nativeNames.get(i), attachmentPart(mesh.bones.get(name).parts(), frame.pivot(), frame.basis(), frame.scale()));
      }

      return new class_630(List.of(), children);
   }

   @Override
   public void prepare(class_742 player, class_4597 buffers) {
      this.player = player;
      this.buffers = buffers;
   }

   /**
    * Reads this.player without a null check, so prepare must come first. In pose
    * class_4050.field_18078, or while Petrification.poseLocked holds, the tail physics is reset
    * and drag is cleared instead of sampled.
    */
   @Override
   public void animate(float delta) {
      this.delta = delta;
      if (!this.player.method_41328(class_4050.field_18078) && !Petrification.poseLocked(this.player)) {
         this.tailDrag = FormTailPhysics.sample(this.player, delta);
      } else {
         FormTailPhysics.reset(this.player);
         this.tailDrag = FormTailPhysics.Drag.NONE;
      }
   }

   @Override
   public void clear() {
      this.player = null;
      this.buffers = null;
      this.delta = 0.0F;
      this.tailDrag = FormTailPhysics.Drag.NONE;
   }

   public FormTailPhysics.Drag tailDrag() {
      return this.tailDrag;
   }

   @Override
   public float renderScale() {
      return 1.0666667F;
   }

   public RiggedMesh mesh() {
      return this.mesh;
   }

   /**
    * The restraints get the piece bits from GuardianEquipment.visuals with the bit of value 4
    * cleared during fitting or when the neck is hidden. That is the same bit renderResident sets
    * from commandCollar. fitCollar draws only when fitting and the neck is shown.
    */
   public void renderEquipment(class_742 wearer, class_4587 matrices, class_4597 buffers, int light) {
      this.gear.render(this, wearer, matrices, buffers, light);
      int pieces = GuardianEquipment.visuals(wearer);
      boolean fitting = FarmPresentation.action(wearer) == 10;
      boolean hideNeck = DrakeCameraControl.firstPersonBody(wearer);
      this.restraints.render(this, !fitting && !hideNeck ? pieces : pieces & -5, matrices, buffers, light);
      if (fitting && !hideNeck) {
         this.restraints
            .fitCollar(this, FarmPresentation.actionTicks(wearer, this.delta), matrices, buffers, light);
      }
   }

   public class_630 joint(String name) {
      return this.joints.get(name);
   }

   @Override
   public Map<String, class_630> poseJoints() {
      return Collections.unmodifiableMap(this.joints);
   }

   /**
    * Runs only when the body joint's three scale fields equal exactly the values checked, using
    * float ==. It re-expresses each player joint's current rotation and offset through its
    * JointFrame, then repeats the method_17138 pairings.
    */
   @Override
   public void onPoseRestored() {
      if (this.field_3391.field_37938 == 1.85F && this.field_3391.field_37939 == 0.85F && this.field_3391.field_37940 == 3.6F) {
         Iterator names = PLAYER_JOINTS.iterator();

         while(true) {
            while(names.hasNext()) {
               String name = (String)names.next();
               class_630 part = this.joints.get(name);
               Vector3f oldPivot = this.rest(name);
               DrakeGolemPlayerModel.JointFrame frame = this.frames.get(name);
               // Euler fields read in the same axis mapping applyPose writes: field_3654 is x,
               // field_3675 is y, field_3674 is z.
               Quaternionf rotation = new Quaternionf().rotationZYX(part.field_3674, part.field_3675, part.field_3654);
               // Position is taken before the next line because rotation.mul changes rotation in
               // place; swapping the two steps would rotate the offset by the basis as well.
               Vector3f position = new Vector3f(frame.pivot())
                  .sub(oldPivot)
                  .rotate(rotation)
                  .add(part.field_3657 / 16.0F, part.field_3656 / 16.0F, part.field_3655 / 16.0F);
               Vector3f angle = new Matrix3f().rotation(rotation.mul(frame.basis())).getEulerAnglesZYX(new Vector3f());
               // Mesh units are multiplied by 16 into joint units; for example, 0.25 becomes 4.
               part.method_2851(position.x * 16.0F, position.y * 16.0F, position.z * 16.0F);
               part.method_33425(angle.x, angle.y, angle.z);
               part.field_37938 = frame.scale().x;
               part.field_37939 = frame.scale().y;
               part.field_37940 = frame.scale().z;
            }

            this.field_3394.method_17138(this.field_3398);
            this.field_3483.method_17138(this.field_3391);
            this.field_3484.method_17138(this.field_27433);
            this.field_3486.method_17138(this.field_3401);
            this.field_3482.method_17138(this.field_3397);
            this.field_3479.method_17138(this.field_3392);
            return;
         }
      }
   }

   public int jointCount() {
      return this.joints.size();
   }

   public Vector3f rest(String name) {
      return new Vector3f(this.mesh.bones.get(name).pivot());
   }

   /**
    * Maps a rest-space point through the bone's current pose. JOML's transformPosition writes into
    * the given vector, so the caller's point is overwritten and returned.
    */
   public Vector3f posedPoint(String name, Vector3f point) {
      class_4587 matrices = new class_4587();
      this.transform(matrices, name);
      return matrices.method_23760().method_23761().transformPosition(point);
   }

   /**
    * applyPose stored the bone rotation multiplied by the frame basis; multiplying by the
    * conjugated basis removes it, leaving the bone's own rotation in mesh space.
    */
   public Quaternionf meshRotation(String name) {
      class_630 part = this.joints.get(name);
      return new Quaternionf()
         .rotationZYX(part.field_3674, part.field_3675, part.field_3654)
         .mul(new Quaternionf(this.frames.get(name).basis()).conjugate());
   }

   /**
    * Bones must iterate parents before children, because each child copies its parent's matrix
    * from transforms. Angles missing from rotations count as zero.
    */
   public void applyPose(Map<String, Vector3f> rotations, float bodyDrop) {
      this.transforms.clear();

      for(RiggedMesh.Bone bone : this.mesh.bones.values()) {
         Matrix4f matrix =
            bone.parent() == null
               ? new Matrix4f()
               : new Matrix4f(this.transforms.get(bone.parent()));
         // The drop is applied before the body's pivot rotation, and every descendant copies the
         // body matrix, so the whole body chain moves down with it.
         if (bone.name().equals("bipedBody")) {
            matrix.translate(0.0F, bodyDrop, 0.0F);
         }

         Vector3f pivot = bone.pivot();
         Vector3f angle = rotations.getOrDefault(bone.name(), new Vector3f());
         // Rotates about the bone's rest pivot, using z, y, x order to match the Euler read-back
         // below.
         matrix.translate(pivot).rotateZYX(angle.z, angle.y, angle.x).translate(-pivot.x, -pivot.y, -pivot.z);
         this.transforms.put(bone.name(), matrix);
         DrakeGolemPlayerModel.JointFrame frame = this.frames.get(bone.name());
         class_630 part = this.joints.get(bone.name());
         // The joint is placed at the posed frame pivot and given the matrix rotation combined
         // with the frame basis, so attachment parts built in frame space line up with the mesh.
         Vector3f position = matrix.transformPosition(new Vector3f(frame.pivot()));
         Vector3f rotation = new Matrix4f(matrix).rotate(frame.basis()).getEulerAnglesZYX(new Vector3f());
         part.method_2851(position.x * 16.0F, position.y * 16.0F, position.z * 16.0F);
         part.field_3654 = rotation.x;
         part.field_3675 = rotation.y;
         part.field_3674 = rotation.z;
         part.field_37938 = frame.scale().x;
         part.field_37939 = frame.scale().y;
         part.field_37940 = frame.scale().z;
      }

      // Runs after every bone is set, so each method_17138 call sees the finished pose of its
      // paired joint (head, body, left arm, right arm, left leg, right leg).
      this.field_3394.method_17138(this.field_3398);
      this.field_3483.method_17138(this.field_3391);
      this.field_3484.method_17138(this.field_27433);
      this.field_3486.method_17138(this.field_3401);
      this.field_3482.method_17138(this.field_3397);
      this.field_3479.method_17138(this.field_3392);
   }

   @Override
   public void method_17087(class_742 player, float limbAngle, float limbDistance, float age, float headYaw, float headPitch) {
      DrakeGolemAnimation.pose(this, player, limbAngle, limbDistance, age, headYaw, headPitch, this.delta, this.field_3447);
   }

   /**
    * Translating to the posed pivot, rotating, then translating by minus the frame pivot rebuilds
    * the bone's applyPose matrix. A point at the frame pivot lands at the posed position.
    */
   public void transform(class_4587 matrices, String name) {
      class_630 part = this.joints.get(name);
      Vector3f pivot = this.frames.get(name).pivot();
      matrices.method_46416(part.field_3657 / 16.0F, part.field_3656 / 16.0F, part.field_3655 / 16.0F);
      matrices.method_22907(this.meshRotation(name));
      matrices.method_46416(-pivot.x, -pivot.y, -pivot.z);
   }

   /**
    * Moves the origin onto the bone's rest pivot in posed space, so anything drawn at the origin
    * follows that joint.
    */
   public void atJoint(class_4587 matrices, String name) {
      this.transform(matrices, name);
      Vector3f pivot = this.rest(name);
      matrices.method_46416(pivot.x, pivot.y, pivot.z);
   }

   /**
    * Walks up the parent chain to the first player-joint bone; bones with no such ancestor return
    * null and are never drawn by renderGeometry.
    */
   private String owner(String name) {
      for(RiggedMesh.Bone bone = this.mesh.bones.get(name); bone != null; bone = this.mesh.bones.get(bone.parent())) {
         if (PLAYER_JOINTS.contains(bone.name())) {
            return bone.name();
         }
      }

      return null;
   }

   @Override
   public void method_2828(class_4587 matrices, class_4588 ignored, int light, int overlay, float red, float green, float blue, float alpha) {
      this.renderMesh(matrices, light, overlay, red, green, blue, alpha, null);
   }

   /**
    * arm null draws every visible bone; a bone name draws only the bones owned by that joint. With
    * no DrakeGolemBody state, the defaults are unweathered, runes active and core present.
    */
   private void renderMesh(
      class_4587 matrices, int light, int overlay, float red, float green, float blue, float alpha, String arm
   ) {
      if (this.player != null && this.buffers != null) {
         DrakeGolemBody state = DrakeGolemBody.get(this.player);
         boolean weathered = state != null && state.weathered();
         boolean active = state == null || state.runesOn();
         boolean core = state == null || state.corePresent();
         boolean hideHead = arm == null && DrakeCameraControl.firstPersonBody(this.player);
         this.renderGeometry(
            matrices,
            this.buffers,
            light,
            overlay,
            red,
            green,
            blue,
            alpha,
            arm,
            weathered,
            active,
            core,
            hideHead,
            BodyMorphState.get(this.player),
            state != null && state.eyeless()
         );
      }
   }

   /**
    * The tail drag is cleared so a value left by a player render does not reach the worker. Runes
    * count as active only when the worker is powered and not resting.
    */
   public void renderResident(DrakeWorkerEntity entity, float delta, class_4587 matrices, class_4597 buffers, int light) {
      this.method_2805(true);
      this.tailDrag = FormTailPhysics.Drag.NONE;
      DrakeGolemAnimation.resident(this, entity, delta);
      this.renderGeometry(
         matrices,
         buffers,
         light,
         class_4608.field_21444,
         1.0F,
         1.0F,
         1.0F,
         1.0F,
         null,
         false,
         !entity.resting() && entity.powered(),
         entity.corePresent(),
         false,
         null,
         entity.eyeless()
      );
      this.restraints.render(this, entity.commandCollar() ? 4 : 0, matrices, buffers, light);
   }

   /**
    * As in renderResident, the drag is cleared first. Runes are always drawn off, and the shell's
    * own gear and equipment bits replace the player lookups.
    */
   public void renderShell(GuardianShellEntity entity, float delta, class_4587 matrices, class_4597 buffers, int light) {
      this.field_3448 = false;
      this.method_2805(true);
      this.tailDrag = FormTailPhysics.Drag.NONE;
      DrakeGolemAnimation.shell(this, entity, delta);
      this.renderGeometry(
         matrices,
         buffers,
         light,
         class_4608.field_21444,
         1.0F,
         1.0F,
         1.0F,
         1.0F,
         null,
         entity.weathered(),
         false,
         entity.corePresent(),
         false,
         entity.bodyParts(),
         entity.drakeEyeless()
      );
      this.gear.render(this, entity.drakeGear(), matrices, buffers, light);
      this.restraints.render(this, entity.equipment(), matrices, buffers, light);
   }

   private void renderGeometry(
      class_4587 matrices,
      class_4597 buffers,
      int light,
      int overlay,
      float red,
      float green,
      float blue,
      float alpha,
      String arm,
      boolean weathered,
      boolean active,
      boolean core,
      boolean hideHead,
      BodyMorphState appearanceOwner,
      boolean eyeless
   ) {
      // Texture stem, for example: weathered with runes off gives drake_golem_weathered_runes_off,
      // which then gets .png or _emission.png added.
      String stem = "textures/golem/drake_golem" + (weathered ? "_weathered" : "") + (active ? "" : "_runes_off");
      class_2960 color = DrakeGolem.id(stem + ".png");
      class_2960 glow = DrakeGolem.id(stem + "_emission.png");
      Iterator bones = this.mesh.bones.values().iterator();

      while(bones.hasNext()) {
         RiggedMesh.Bone bone = (RiggedMesh.Bone)bones.next();
         String owner = this.owner(bone.name());
         // Skipped when there is no owner, when the owner joint's field_3665 is false, when the
         // owner is not the requested arm, or when the head is hidden and the bone is owned by the
         // head or is the neck.
         if (owner != null && this.joints.get(owner).field_3665 && (arm == null || owner.equals(arm)) && (!hideHead || !owner.equals("bipedHead") && !bone.name().equals("neck"))) {
            matrices.method_22903();
            this.transform(matrices, bone.name());
            // Only the head bone is swapped for the eyeless rig's head; other bones keep their own
            // parts.
            List parts = eyeless && bone.name().equals("bipedHead") ? this.eyelessHead.bones.get("bipedHead").parts() : bone.parts();
            Iterator partIterator = parts.iterator();

            while(partIterator.hasNext()) {
               RiggedMesh.Part part = (RiggedMesh.Part)partIterator.next();
               // Parts flagged as core are dropped when the core is absent.
               if (!part.core() || core) {
                  BodyMorphState.Appearance appearance = part.bodyPart() != null && appearanceOwner != null
                     ? BodyPartMaterials.appearance(appearanceOwner, part.bodyPart())
                     : BodyMorphState.Appearance.NATURAL;
                  class_2960 surface = BodyPartMaterials.texture(color, appearance);
                  class_1921 layer = BodyPartMaterials.layer(surface, alpha);
                  // Each colour is scaled by the appearance channel, with red, green and blue
                  // using 16, 8 and 0.
                  RiggedMesh.emit(part, matrices, null, buffers.getBuffer(layer), light,
                     red * BodyPartMaterials.channel(appearance, 16), green * BodyPartMaterials.channel(appearance, 8), blue * BodyPartMaterials.channel(appearance, 0), alpha, overlay);
                  // The emission pass runs only at exactly full alpha, and uses the glow variant
                  // of the part at the fixed light value.
                  if (alpha == 1.0F) {
                     RiggedMesh.emit(this.glowMeshes.part(part, glow), matrices, null,
                        buffers.getBuffer(class_1921.method_23026(glow)), 15728880, 1.0F, 1.0F, 1.0F, 1.0F, overlay);
                  }
               }
            }

            matrices.method_22909();
         }
      }
   }

   /**
    * Puts the origin at the chosen front paw's rest pivot.
    */
   public void method_2803(class_1306 arm, class_4587 matrices) {
      this.atJoint(matrices, arm == class_1306.field_6182 ? "left_front_paw" : "right_front_paw");
   }

   /**
    * Needs prepare first, since it reads this.player and this.buffers. Pose is rebuilt with zero
    * limb motion and the player's field_6012 as the age.
    */
   @Override
   public void renderHand(class_4587 matrices, int light, boolean left) {
      this.field_3449 = false;
      this.field_3400 = false;
      this.field_3447 = 0.0F;
      this.method_2805(true);
      DrakeGolemAnimation.pose(
         this, this.player, 0.0F, 0.0F, this.player.field_6012, 0.0F, 0.0F, 0.0F, 0.0F
      );
      String arm = left ? "bipedLeftArm" : "bipedRightArm";
      Vector3f pivot = this.rest(arm);
      matrices.method_22903();
      // Offsets the arm sideways by 5/16 (0.3125) in the direction of its side and up by 0.125. It
      // is then scaled to 0.75 and moved so the arm's rest pivot sits at the origin.
      matrices.method_46416((left ? 5 : -5) / 16.0F, 0.125F, 0.0F);
      matrices.method_22905(0.75F, 0.75F, 0.75F);
      matrices.method_46416(-pivot.x, -pivot.y, -pivot.z);
      this.renderMesh(matrices, light, class_4608.field_21444, 1.0F, 1.0F, 1.0F, 1.0F, arm);
      this.gear.paw(this, this.player, matrices, this.buffers, light, left, true);
      this.restraints.hand(this, left, GuardianEquipment.visuals(this.player), matrices, this.buffers, light);
      matrices.method_22909();
   }

   /**
    * Casts to class_742, so any other entity type throws ClassCastException.
    */
   public void method_2819(class_1297 entity, float limbAngle, float limbDistance, float age, float headYaw, float headPitch) {
      this.method_17087((class_742)entity, limbAngle, limbDistance, age, headYaw, headPitch);
   }

   /**
    * Fixed placement of one joint: pivot in mesh units, the basis that orients its attachment
    * part, and the scale copied onto the joint's scale fields.
    */
   private record JointFrame(Vector3f pivot, Quaternionf basis, Vector3f scale) {
   }
}
