package net.fabricmc.fabric.api.client.render.fluid.v1;

// Stand-in for Fabric API's FluidRenderHandler (how a fluid is drawn); not Fabric's code, only what ssc-extras uses.
public interface FluidRenderHandler {
}
