/*
 * A bone that holds a pose, its cubes and its child bones; in this stub the pivot and hidden flag
 * have no setter and stay zero and false, whereas GeckoLib's bones take pivots from the model file
 * and can be hidden.
 */
package software.bernie.geckolib.cache.object;

import java.util.ArrayList;
import java.util.List;

// Stand-in for GeckoLib 4's GeoBone; not GeckoLib's code, only what ssc-extras uses.
// A named bone with its pivot, its pose (rotation in radians, position offset, scale), hidden flag, cubes and child bones.
public class GeoBone {
	private final String name;
	private final List<GeoCube> cubes = new ArrayList<>();
	private final List<GeoBone> children = new ArrayList<>();
	private float pivotX;
	private float pivotY;
	private float pivotZ;
	private float rotX;
	private float rotY;
	private float rotZ;
	private float posX;
	private float posY;
	private float posZ;
	private float scaleX = 1.0F;
	private float scaleY = 1.0F;
	private float scaleZ = 1.0F;
	private boolean hidden;

	public GeoBone(GeoBone parent, String name) {
		this.name = name;
		if (parent != null) parent.children.add(this);
	}

	public String getName() { return name; }
	public List<GeoCube> getCubes() { return cubes; }
	public List<GeoBone> getChildBones() { return children; }

	public float getRotX() { return rotX; }
	public float getRotY() { return rotY; }
	public float getRotZ() { return rotZ; }
	public void setRotX(float value) { this.rotX = value; }
	public void setRotY(float value) { this.rotY = value; }
	public void setRotZ(float value) { this.rotZ = value; }

	public float getPosX() { return posX; }
	public float getPosY() { return posY; }
	public float getPosZ() { return posZ; }
	public void setPosX(float value) { this.posX = value; }
	public void setPosY(float value) { this.posY = value; }
	public void setPosZ(float value) { this.posZ = value; }

	public float getScaleX() { return scaleX; }
	public float getScaleY() { return scaleY; }
	public float getScaleZ() { return scaleZ; }
	public void setScaleX(float value) { this.scaleX = value; }
	public void setScaleY(float value) { this.scaleY = value; }
	public void setScaleZ(float value) { this.scaleZ = value; }

	public float getPivotX() { return pivotX; }
	public float getPivotY() { return pivotY; }
	public float getPivotZ() { return pivotZ; }

	public boolean isHidden() { return hidden; }

	public void updatePosition(float x, float y, float z) {
		this.posX = x;
		this.posY = y;
		this.posZ = z;
	}

	public void updateRotation(float x, float y, float z) {
		this.rotX = x;
		this.rotY = y;
		this.rotZ = z;
	}
}
