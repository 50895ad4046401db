package net.minecraft;

import java.util.List;

// Stand-in for Minecraft's path (class_11): the block positions to walk through, the current node and the target;
// not the game's code, only what ssc-extras uses. The stand-in navigation makes straight paths.
public class class_11 {
	private final List<class_2338> nodes;
	private final class_2338 target;
	private final boolean reachesTarget;
	private int currentNodeIndex;

	public class_11(List<class_2338> nodes, class_2338 target, boolean reachesTarget) {
		this.nodes = List.copyOf(nodes);
		this.target = target;
		this.reachesTarget = reachesTarget;
	}

	public int method_38() { return nodes.size(); }
	public int method_39() { return currentNodeIndex; }
	public void method_44() { currentNodeIndex++; }
	public boolean method_46() { return currentNodeIndex >= nodes.size(); }
	public class_2338 method_31031(int index) { return nodes.get(index); }
	public class_2338 method_31032() { return nodes.get(currentNodeIndex); }
	public boolean method_21655() { return reachesTarget; }
}
