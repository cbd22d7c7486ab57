// Stand-in for Minecraft's GUI drawing context: draws for real into a BufferedImage with Java2D, every call through pose().
package net.minecraft.client.gui;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.client.Minecraft;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;

public class GuiGraphicsExtractor {
	private final Graphics2D graphics;
	private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

	public GuiGraphicsExtractor(BufferedImage image) {
		this.graphics = image.createGraphics();
	}

	public Matrix3x2fStack pose() {
		return this.pose;
	}

	public void fill(int x1, int y1, int x2, int y2, int color) {
		this.applyPose().setColor(new Color(color, true));
		this.graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * Fills from the top colour at y1 to the bottom colour at y2.
	 */
	public void fillGradient(int x1, int y1, int x2, int y2, int topColor, int bottomColor) {
		this.applyPose().setPaint(new GradientPaint(0, y1, new Color(topColor, true), 0, y2, new Color(bottomColor, true)));
		this.graphics.fillRect(x1, y1, x2 - x1, y2 - y1);
	}

	/**
	 * A one-pixel border just inside the box.
	 */
	public void outline(int x, int y, int width, int height, int color) {
		this.fill(x, y, x + width, y + 1, color);
		this.fill(x, y + height - 1, x + width, y + height, color);
		this.fill(x, y + 1, x + 1, y + height - 1, color);
		this.fill(x + width - 1, y + 1, x + width, y + height - 1, color);
	}

	/**
	 * y is the top of the line; the shadow is the colour at a quarter brightness, one pixel down and right.
	 */
	public void text(Font font, String text, int x, int y, int color, boolean shadow) {
		this.applyPose().setFont(font.awtFont);
		if (shadow) {
			this.graphics.setColor(new Color((color & 0xfcfcfc) >> 2 | color & 0xff000000, true));
			this.graphics.drawString(text, x + 1, y + 8);
		}
		this.graphics.setColor(new Color(color, true));
		this.graphics.drawString(text, x, y + 7);
	}

	public void text(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
		this.text(font, text.text(), x, y, color, shadow);
	}

	public void centeredText(Font font, String text, int x, int y, int color) {
		this.text(font, text, x - font.width(text) / 2, y, color, true);
	}

	/**
	 * Draws the region at u, v of a texture of textureWidth by textureHeight, scaled to width by height at x, y.
	 */
	public void blit(
		RenderPipeline pipeline,
		Identifier texture,
		int x,
		int y,
		float u,
		float v,
		int width,
		int height,
		int regionWidth,
		int regionHeight,
		int textureWidth,
		int textureHeight
	) {
		BufferedImage image = Minecraft.getInstance().getTextureManager().getTexture(texture).getPixels().image();
		float scaleX = (float) image.getWidth() / textureWidth;
		float scaleY = (float) image.getHeight() / textureHeight;
		this.applyPose().drawImage(
			image,
			x,
			y,
			x + width,
			y + height,
			Math.round(u * scaleX),
			Math.round(v * scaleY),
			Math.round((u + regionWidth) * scaleX),
			Math.round((v + regionHeight) * scaleY),
			null
		);
	}

	/**
	 * The host's sprite art is not shipped: a plain grey box stands in for it.
	 */
	public void blitSprite(RenderPipeline pipeline, Identifier sprite, int x, int y, int width, int height) {
		this.fill(x, y, x + width, y + height, 0xff8b8b8b);
	}

	private Graphics2D applyPose() {
		this.graphics.setTransform(new AffineTransform(this.pose.m00, this.pose.m01, this.pose.m10, this.pose.m11, this.pose.m20, this.pose.m21));
		return this.graphics;
	}
}
