// Stand-in for Minecraft's server list widget: rows the width of the list, stacked from its top.
package net.minecraft.client.gui.screens.multiplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class ServerSelectionList {
	private final int width;
	private final int y;
	private final int itemHeight;
	private final Entry header = new Header();
	private final List<Entry> children = new ArrayList<>();

	public ServerSelectionList(JoinMultiplayerScreen screen, Minecraft minecraft, int width, int height, int y, int itemHeight) {
		this.width = width;
		this.y = y;
		this.itemHeight = itemHeight;
	}

	/**
	 * Refills the list with its own entries; the stand-in has no saved servers, only the header.
	 */
	public void refreshEntries() {
		this.replaceEntries(List.of(this.header));
	}

	protected void replaceEntries(Collection<Entry> entries) {
		this.children.clear();
		this.children.addAll(entries);
		for (Entry entry : entries) {
			entry.setHeight(this.itemHeight);
		}
	}

	public List<Entry> children() {
		return this.children;
	}

	/**
	 * Places each row below the one before it, then has it draw itself.
	 */
	public void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
		int rowY = this.y;
		for (Entry entry : this.children) {
			entry.setY(rowY);
			entry.setWidth(this.width);
			entry.extractContent(graphics, mouseX, mouseY, entry.contains(mouseX, mouseY), delta);
			rowY += entry.getHeight();
		}
	}

	/**
	 * Hands the click to the row under it, as placed by the last frame.
	 */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (Entry entry : this.children) {
			if (entry.contains(event.x(), event.y())) {
				return entry.mouseClicked(event, doubleClick);
			}
		}
		return false;
	}

	public abstract static class Entry {
		private int y;
		private int width;
		private int height;

		public void setWidth(int width) {
			this.width = width;
		}

		public void setHeight(int height) {
			this.height = height;
		}

		public void setY(int y) {
			this.y = y;
		}

		public int getWidth() {
			return this.width;
		}

		public int getHeight() {
			return this.height;
		}

		/**
		 * Rows start at the list's left edge, which is the screen's.
		 */
		public int getContentX() {
			return 0;
		}

		public int getContentY() {
			return this.y;
		}

		public int getContentWidth() {
			return this.width;
		}

		public abstract void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta);

		public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
			return false;
		}

		protected boolean matches(Entry other) {
			return false;
		}

		public abstract Component getNarration();

		private boolean contains(double x, double y) {
			return x >= 0 && x < this.width && y >= this.y && y < this.y + this.getHeight();
		}
	}

	/**
	 * The list's own header row, over the servers found on the local network.
	 */
	private static final class Header extends Entry {
		private static final String TEXT = "Scanning for games on your local network";

		@Override
		public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
			Font font = Minecraft.getInstance().font;
			graphics.centeredText(font, TEXT, this.getContentWidth() / 2, this.getContentY() + (this.getHeight() - font.lineHeight) / 2, 0xffffffff);
		}

		@Override
		public Component getNarration() {
			return Component.literal(TEXT);
		}
	}
}
