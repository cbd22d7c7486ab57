// Stand-in for Minecraft's texture manager: registered textures, else images read from assets/<namespace>/<path>.
package net.minecraft.client.renderer.texture;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.mojang.blaze3d.platform.NativeImage;

import net.minecraft.resources.Identifier;

public class TextureManager {
	private final Map<Identifier, DynamicTexture> textures = new ConcurrentHashMap<>();

	public void register(Identifier id, DynamicTexture texture) {
		this.textures.put(id, texture);
	}

	public DynamicTexture getTexture(Identifier id) {
		return this.textures.computeIfAbsent(id, key -> {
			try (InputStream stream = TextureManager.class.getClassLoader().getResourceAsStream("assets/" + key.namespace() + "/" + key.path())) {
				return new DynamicTexture(key::toString, NativeImage.read(stream));
			} catch (IOException exception) {
				// An image that fails to read throws here, where Minecraft's texture manager logs
				// it and falls back to its missing texture.
				throw new UncheckedIOException(exception);
			}
		});
	}
}
