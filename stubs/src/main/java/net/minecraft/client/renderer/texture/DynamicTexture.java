// Stand-in for Minecraft's dynamic texture: an image that code hands to the texture manager.
package net.minecraft.client.renderer.texture;

import java.util.function.Supplier;

import com.mojang.blaze3d.platform.NativeImage;

public class DynamicTexture {
	private final NativeImage pixels;

	public DynamicTexture(Supplier<String> label, NativeImage pixels) {
		this.pixels = pixels;
	}

	public NativeImage getPixels() {
		return this.pixels;
	}
}
