package net.fabricmc.loader.impl.launch;

// Stand-in for Fabric Loader's game class loader (Knot): defines the game, mod and library stand-in classes
// itself, each passed through the Mixin transformer; everything else (JDK, Mixin, ASM, JUnit, Gson, the loader)
// comes from the parent. Not Fabric's code.

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

public final class TransformingClassLoader extends ClassLoader {
	public static final String NAME = "mixin-transforming";
	/** Packages whose classes go through Mixin; {@code fabric.standin.transformedPackages} (comma separated) adds more. */
	private static final List<String> DEFAULT_PACKAGES = List.of("net.minecraft.", "com.mojang.", "welsario.",
			"net.fabricmc.fabric.", "dev.onyxstudios.cca.", "net.onixary.", "io.github.apace100.", "software.bernie.",
			"squeek.appleskin.", "virtuoel.pehkui.", "io.wispforest.", "dev.emi.trinkets.", "dev.kosmx.playerAnim.",
			"com.eliotlash.mclib.");

	static {
		registerAsParallelCapable();
	}

	private final List<String> packages = new ArrayList<>(DEFAULT_PACKAGES);
	private volatile IMixinTransformer transformer;

	public TransformingClassLoader(ClassLoader parent) {
		super(NAME, parent);
		for (String extra : System.getProperty("fabric.standin.transformedPackages", "").split(",")) {
			if (!extra.isBlank()) packages.add(extra.trim().endsWith(".") ? extra.trim() : extra.trim() + ".");
		}
	}

	void useTransformer(IMixinTransformer transformer) {
		this.transformer = transformer;
	}

	/**
	 * Only the name prefix decides here, while Fabric Loader's Knot decides by the code source a
	 * class comes from. So here a class in a listed package is transformed whichever jar holds it,
	 * and any other class comes from the parent untransformed.
	 */
	public boolean transforms(String name) {
		for (String prefix : packages) {
			if (name.startsWith(prefix)) return true;
		}
		return false;
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		synchronized (getClassLoadingLock(name)) {
			Class<?> type = findLoadedClass(name);
			if (type == null && transforms(name)) type = defineOwn(name);
			if (type == null) {
				try {
					type = getParent().loadClass(name);
				} catch (ClassNotFoundException missing) {
					type = generate(name, missing);
				}
			}
			if (resolve) resolveClass(type);
			return type;
		}
	}

	private Class<?> defineOwn(String name) throws ClassNotFoundException {
		if (StandInMixinService.invalid(name)) throw new ClassNotFoundException(name + " (marked invalid by Mixin)");
		byte[] bytes;
		try (InputStream in = getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
			if (in == null) return null;
			bytes = in.readAllBytes();
		} catch (IOException error) {
			throw new UncheckedIOException("Cannot read class " + name, error);
		}
		IMixinTransformer active = transformer;
		if (active != null) bytes = active.transformClassBytes(name, name, bytes);
		return define(name, bytes);
	}

	private Class<?> generate(String name, ClassNotFoundException missing) throws ClassNotFoundException {
		IMixinTransformer active = transformer;
		byte[] bytes = active != null ? active.transformClassBytes(name, name, null) : null;
		if (bytes == null) throw missing;
		return define(name, bytes);
	}

	private Class<?> define(String name, byte[] bytes) {
		int dot = name.lastIndexOf('.');
		if (dot > 0 && getDefinedPackage(name.substring(0, dot)) == null) {
			try {
				definePackage(name.substring(0, dot), null, null, null, null, null, null, null);
			} catch (IllegalArgumentException alreadyDefined) {
				// another thread defined it first
			}
		}
		Class<?> type = defineClass(name, bytes, 0, bytes.length);
		StandInMixinService.loaded(name);
		return type;
	}
}
