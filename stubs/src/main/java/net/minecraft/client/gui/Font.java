// Stand-in for Minecraft's font: measures and wraps text with the Java2D font that GuiGraphicsExtractor draws with.
package net.minecraft.client.gui;

import java.awt.FontMetrics;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class Font {
	public final int lineHeight = 9;
	final java.awt.Font awtFont = new java.awt.Font(java.awt.Font.SANS_SERIF, java.awt.Font.PLAIN, 9);
	private final FontMetrics metrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(this.awtFont);

	public int width(String text) {
		return this.metrics.stringWidth(text);
	}

	/**
	 * Wraps at spaces into lines no wider than maxWidth; a word wider than that keeps a line of its own.
	 */
	public List<FormattedCharSequence> split(Component text, int maxWidth) {
		List<FormattedCharSequence> lines = new ArrayList<>();
		String line = "";
		for (String word : text.getString().split(" ")) {
			String joined = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && this.width(joined) > maxWidth) {
				lines.add(new FormattedCharSequence(line));
				joined = word;
			}
			line = joined;
		}
		if (!line.isEmpty()) {
			lines.add(new FormattedCharSequence(line));
		}
		return lines;
	}

	/**
	 * The longest start of the text that is no wider than maxWidth.
	 */
	public String plainSubstrByWidth(String text, int maxWidth) {
		int end = 0;
		while (end < text.length() && this.width(text.substring(0, end + 1)) <= maxWidth) {
			end++;
		}
		return text.substring(0, end);
	}
}
