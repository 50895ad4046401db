package net.fabricmc.loader.impl.launch;

import org.spongepowered.asm.service.IMixinServiceBootstrap;

// Stand-in for Fabric Loader's Mixin service bootstrap: names the stand-in service. Not Fabric's code.
public class StandInMixinServiceBootstrap implements IMixinServiceBootstrap {
	@Override
	public String getName() {
		return StandInMixinService.NAME;
	}

	@Override
	public String getServiceClassName() {
		return StandInMixinService.class.getName();
	}

	@Override
	public void bootstrap() {
	}
}
