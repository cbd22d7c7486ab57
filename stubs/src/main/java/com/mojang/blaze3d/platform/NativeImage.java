// Stand-in for Blaze3D's native image: a decoded PNG held as a BufferedImage.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class NativeImage {
	private final BufferedImage image;

	private NativeImage(BufferedImage image) {
		this.image = image;
	}

	public static NativeImage read(InputStream stream) throws IOException {
		BufferedImage image = ImageIO.read(stream);
		if (image == null) {
			throw new IOException("Not an image");
		}
		return new NativeImage(image);
	}

	public int getWidth() {
		return this.image.getWidth();
	}

	public int getHeight() {
		return this.image.getHeight();
	}

	public BufferedImage image() {
		return this.image;
	}

	/**
	 * Only flushes the BufferedImage; the game's NativeImage frees native pixel memory on close.
	 */
	public void close() {
		this.image.flush();
	}
}
