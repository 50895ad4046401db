package net.minecraft;

// Stand-in for Minecraft's land path node maker (class_14); not the game's code. Node types are not computed
// (null: no opinion); a successor node is valid while it has no negative penalty (path searching is not simulated,
// so nothing asks). The feet of a node stand at the bottom of its block.
public class class_14 extends class_8 {
	@Override
	public class_7 method_25(class_1922 world, int x, int y, int z, class_1308 mob) { return null; }

	protected boolean method_20536(class_9 node, class_9 successor) {
		return node != null && node.field_43 >= 0.0F;
	}

	protected boolean method_29579(class_9 xzNode, class_9 xNode, class_9 zNode, class_9 xzNext) {
		return xzNext != null && xNode != null && zNode != null && xzNext.field_43 >= 0.0F && xNode.field_43 >= 0.0F && zNode.field_43 >= 0.0F;
	}

	protected double method_37003(class_2338 pos) {
		return pos.method_10264();
	}
}
