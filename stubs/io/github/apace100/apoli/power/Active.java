package io.github.apace100.apoli.power;

// Stand-in for Apoli's Active; not Apoli's code: a power used with a key.
public interface Active {
	void onUse();

	Key getKey();

	void setKey(Key key);

	class Key {
		public String key = "none";
	}
}
