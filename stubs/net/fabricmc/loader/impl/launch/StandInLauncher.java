package net.fabricmc.loader.impl.launch;

// Stand-in for Fabric Loader's launcher (Knot): sets up Mixin with the mod's configs, then starts the stand-in
// dedicated server through the transforming class loader. No game or mod class is loaded before Mixin is ready.
// Not Fabric's code.

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.service.MixinService;

import net.fabricmc.loader.impl.StandInFabricLoader;

public final class StandInLauncher {
	public static final String SERVER_MAIN = "net.minecraft.server.Main";
	private static TransformingClassLoader loader;
	private static boolean client;

	private StandInLauncher() {
	}

	/** Arguments are handed on to the server's main; {@code --client} also sets the client side and entrypoints. */
	public static void main(String[] args) throws Throwable {
		ClassLoader game = init(Arrays.asList(args).contains("--client"));
		Thread.currentThread().setContextClassLoader(game);
		try {
			Class.forName(SERVER_MAIN, true, game).getMethod("main", String[].class).invoke(null, (Object) args);
		} catch (InvocationTargetException failure) {
			Throwable cause = failure.getCause();
			System.err.println("The stand-in host stopped: " + cause.getMessage());
			cause.printStackTrace();
			System.exit(1);
		}
	}

	/**
	 * Sets Mixin up once per JVM for one side and returns the class loader of the game and mod classes.
	 * Tests choose the client side with {@code -Dfabric.standin.client=true}.
	 */
	public static synchronized ClassLoader init(boolean clientSide) {
		if (loader != null) {
			if (clientSide != client) {
				throw new IllegalStateException("Mixin is already set up for the " + (client ? "client" : "server")
						+ " side in this JVM; start with -Dfabric.standin.client=" + clientSide + " for the other side");
			}
			return loader;
		}
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null) {
			System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
		}
		if (System.getProperty("mixin.service") == null) System.setProperty("mixin.service", StandInMixinService.class.getName());
		TransformingClassLoader created = new TransformingClassLoader(StandInLauncher.class.getClassLoader());
		StandInMixinService.useLoader(created);
		StandInFabricLoader.INSTANCE.setClient(clientSide);
		MixinBootstrap.init();
		MixinEnvironment.getDefaultEnvironment().setSide(clientSide ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
		for (String config : StandInFabricLoader.INSTANCE.mixinConfigs(clientSide)) {
			Mixins.addConfiguration(config);
		}
		created.useTransformer(((StandInMixinService) MixinService.getService()).createTransformer());
		MixinExtrasBootstrap.init();
		StandInMixinService.gotoPhase(MixinEnvironment.Phase.DEFAULT);
		loader = created;
		client = clientSide;
		return created;
	}

	/** The transforming class loader, set up for the side of {@code fabric.standin.client} if nothing set it up yet. */
	public static synchronized ClassLoader gameClassLoader() {
		return loader != null ? loader : init(Boolean.getBoolean("fabric.standin.client"));
	}
}
