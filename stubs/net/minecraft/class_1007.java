package net.minecraft;

// Stand-in for Minecraft's player entity renderer (class_1007); not the game's code, only what ssc-extras uses.
// One for each player model ("default" and "slim" arms), with the cape as its first feature; its texture is the player's skin. Before a render the model
// shows the skin layers the player shows, leans when sneaking and holds each arm as its hand's item asks; in first
// person an arm is drawn alone (method_4220, method_4221).
public class class_1007 extends class_922<class_742, class_591<class_742>> {
	public class_1007(class_5617.class_5618 context, boolean slim) {
		super(context, new class_591<>(context.method_32167(slim ? class_5602.PLAYER_SLIM : class_5602.field_27577), slim), 0.5F);
		this.method_4046(new class_972(this));
	}

	// The generic members (method_3931, method_4054, method_4058, method_4042) hand on to the player's own, as the game's bridges do
	public class_2960 method_3931(class_742 player) { return this.method_4216(player); }

	public class_2960 method_4216(class_742 player) { return player.method_3117(); }

	public void method_4054(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		this.method_4215(player, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	public void method_4215(class_742 player, float yaw, float tickDelta, class_4587 matrices, class_4597 vertexConsumers, int light) {
		this.setModelPose(player);
		super.method_4054(player, yaw, tickDelta, matrices, vertexConsumers, light);
	}

	private void setModelPose(class_742 player) {
		class_591<class_742> model = this.method_4038();
		model.method_2805(true);
		model.field_3394.field_3665 = player.method_7348(class_1664.field_7563);
		model.field_3483.field_3665 = player.method_7348(class_1664.field_7564);
		model.field_3482.field_3665 = player.method_7348(class_1664.field_7566);
		model.field_3479.field_3665 = player.method_7348(class_1664.field_7565);
		model.field_3484.field_3665 = player.method_7348(class_1664.field_7568);
		model.field_3486.field_3665 = player.method_7348(class_1664.field_7570);
		model.field_3400 = player.method_5715();
		model.field_3395 = method_4210(player, class_1268.field_5808);
		model.field_3399 = method_4210(player, class_1268.field_5810);
	}

	// An empty hand hangs free; a hand holding something holds it
	private static class_572.class_573 method_4210(class_742 player, class_1268 hand) {
		return player.method_5998(hand).method_7960() ? class_572.class_573.field_3409 : class_572.class_573.field_3410;
	}

	protected void method_4058(class_742 player, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
		this.method_4212(player, matrices, animationProgress, bodyYaw, tickDelta);
	}

	// The player turns to its body's yaw (class_922)
	protected void method_4212(class_742 player, class_4587 matrices, float animationProgress, float bodyYaw, float tickDelta) {
		super.method_4058(player, matrices, animationProgress, bodyYaw, tickDelta);
	}

	protected void method_4042(class_742 player, class_4587 matrices, float amount) {
		this.method_4217(player, matrices, amount);
	}

	// A player is drawn at its model's size
	protected void method_4217(class_742 player, class_4587 matrices, float amount) {
		super.method_4042(player, matrices, amount);
	}

	public void method_4220(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
		this.method_23205(matrices, vertexConsumers, light, player, this.method_4038().field_3401, this.method_4038().field_3486);
	}

	public void method_4221(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player) {
		this.method_23205(matrices, vertexConsumers, light, player, this.method_4038().field_27433, this.method_4038().field_3484);
	}

	// The arm and its sleeve alone, at rest, in the player's skin
	private void method_23205(class_4587 matrices, class_4597 vertexConsumers, int light, class_742 player, class_630 arm, class_630 sleeve) {
		class_591<class_742> model = this.method_4038();
		this.setModelPose(player);
		model.field_3400 = false;
		model.method_17087(player, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
		arm.field_3654 = 0.0F;
		arm.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23572(player.method_3117())), light, class_4608.field_21444);
		sleeve.field_3654 = 0.0F;
		sleeve.method_22698(matrices, vertexConsumers.getBuffer(class_1921.method_23580(player.method_3117())), light, class_4608.field_21444);
	}
}
