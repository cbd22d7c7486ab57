/*
 * Computes the pixel layout of a server-list panel and draws it: logo and MOTD in a top row, a
 * full-width play button, a grid of location buttons, and an action row. layout builds a Layout
 * from the entry position and width with the same width rules as desiredPanelHeight, so
 * entryHeight matches the drawn panel. render then draws from that Layout and a
 * TalviTorServerStatus, and ButtonBounds.contains gives hover states. Location buttons share
 * indexes with TalviTorLocation.LOCATIONS.
 */
package co.talvitor.mcmods.talvitor;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix3x2fStack;

public final class TalviTorServerListPanel {
	private static final int MAX_PANEL_WIDTH = 456;
	private static final int PANEL_PADDING = 8;
	private static final int PLAY_BUTTON_HEIGHT = 24;
	private static final int BUTTON_HEIGHT = 18;
	private static final int ACTION_BUTTON_HEIGHT = 17;
	private static final int BUTTON_GAP = 4;
	private static final float MOTD_TEXT_SCALE = 0.85F;
	private static final Identifier[] PINGING_SPRITES = {
		Identifier.withDefaultNamespace("server_list/pinging_1"),
		Identifier.withDefaultNamespace("server_list/pinging_2"),
		Identifier.withDefaultNamespace("server_list/pinging_3"),
		Identifier.withDefaultNamespace("server_list/pinging_4"),
		Identifier.withDefaultNamespace("server_list/pinging_5")
	};

	private TalviTorServerListPanel() {
	}

	/**
	 * The extra 8 covers the 3-pixel top offset used by layout plus a margin; width 500 gives a
	 * 456-wide panel, 3 columns, 2 rows, height 149, entry 157.
	 */
	public static int entryHeight(int availableWidth) {
		return desiredPanelHeight(availableWidth) + 8;
	}

	public static Layout layout(int x, int y, int availableWidth) {
		int panelWidth = panelWidth(availableWidth);
		// Centres the panel; with availableWidth 500 the panel is 456 wide and starts 22 pixels
		// in.
		int panelX = x + (availableWidth - panelWidth) / 2;
		int panelY = y + 3;
		int panelHeight = desiredPanelHeight(availableWidth);
		int innerX = panelX + PANEL_PADDING;
		int innerWidth = panelWidth - PANEL_PADDING * 2;
		int logoSize = panelWidth < 360 ? 30 : 34;
		int topRowY = panelY + PANEL_PADDING;
		// Always 34, so a 30-pixel logo on narrow panels sits 2 pixels lower inside the row.
		int topRowHeight = Math.max(logoSize, 34);
		int logoX = innerX;
		int logoY = topRowY + (topRowHeight - logoSize) / 2;
		int contentX = logoX + logoSize + PANEL_PADDING;
		// Floored at 120, so on a narrow panel the content area could extend past the padding.
		int contentWidth = Math.max(120, innerX + innerWidth - contentX);
		int playY = topRowY + topRowHeight + 6;
		ButtonBounds playButton = new ButtonBounds(innerX, playY, innerWidth, PLAY_BUTTON_HEIGHT);
		int columns = columnsFor(panelWidth);
		// Ceiling division: 6 locations give 2 rows at 3 columns, 3 rows at 2, and 6 rows at 1.
		int rows = (TalviTorLocation.LOCATIONS.length + columns - 1) / columns;
		// On a 456-wide panel innerWidth is 440, giving (440 - 8) / 3 = 144 per button.
		int buttonWidth = Math.max(64, (innerWidth - (columns - 1) * BUTTON_GAP) / columns);
		int buttonBlockHeight = rows * BUTTON_HEIGHT + (rows - 1) * BUTTON_GAP;
		int buttonsY = playY + PLAY_BUTTON_HEIGHT + 6;
		ButtonBounds[] buttons = new ButtonBounds[TalviTorLocation.LOCATIONS.length];

		for (int i = 0; i < buttons.length; i++) {
			// Buttons fill left to right, then wrap to the next row.
			int column = i % columns;
			int row = i / columns;
			int buttonX = innerX + column * (buttonWidth + BUTTON_GAP);
			int buttonY = buttonsY + row * (BUTTON_HEIGHT + BUTTON_GAP);
			buttons[i] = new ButtonBounds(buttonX, buttonY, buttonWidth, BUTTON_HEIGHT);
		}

		int actionY = buttonsY + buttonBlockHeight + 6;
		// The status page button covers the whole action row and shares its y with the three
		// smaller buttons; drawActionButtons draws either it or the other three.
		ButtonBounds statusPageButton = new ButtonBounds(innerX, actionY, innerWidth, ACTION_BUTTON_HEIGHT);
		int actionButtonWidth = (innerWidth - BUTTON_GAP * 2) / 3;
		ButtonBounds playerCountButton = new ButtonBounds(innerX, actionY, actionButtonWidth, ACTION_BUTTON_HEIGHT);
		ButtonBounds storeButton = new ButtonBounds(
			playerCountButton.x() + playerCountButton.width() + BUTTON_GAP,
			actionY,
			actionButtonWidth,
			ACTION_BUTTON_HEIGHT
		);
		int voteX = storeButton.x() + storeButton.width() + BUTTON_GAP;
		// Vote takes the remaining width, so rounding pixels go to it: innerWidth 225 gives 72, 72
		// and 73.
		ButtonBounds voteButton = new ButtonBounds(voteX, actionY, innerX + innerWidth - voteX, ACTION_BUTTON_HEIGHT);

		// The MOTD area reuses the top row: motdY is topRowY and motdHeight is topRowHeight.
		return new Layout(
			panelX,
			panelY,
			panelWidth,
			panelHeight,
			logoX,
			logoY,
			logoSize,
			logoSize,
			contentX,
			topRowY,
			contentWidth,
			topRowY,
			topRowHeight,
			playButton,
			buttons,
			statusPageButton,
			playerCountButton,
			storeButton,
			voteButton
		);
	}

	public static void render(
		GuiGraphicsExtractor graphics,
		Font font,
		Layout layout,
		TalviTorServerStatus status,
		int mouseX,
		int mouseY
	) {
		int right = layout.x() + layout.width();
		int bottom = layout.y() + layout.height();

		// Later fills paint over earlier ones, so the background goes first and the 3-pixel gold
		// bar on the left edge goes on top of the outline.
		graphics.fillGradient(layout.x(), layout.y(), right, bottom, 0xe018202a, 0xe00d1118);
		graphics.outline(layout.x(), layout.y(), layout.width(), layout.height(), 0x66ffffff);
		graphics.fill(layout.x(), layout.y(), layout.x() + 3, bottom, 0xffe1b85a);

		renderLogo(graphics, font, layout);
		drawMotd(graphics, font, status.motdText(), layout);
		drawPlayButton(graphics, font, layout.playButton(), status, mouseX, mouseY);
		drawLocationButtons(graphics, font, layout, status, mouseX, mouseY);
		drawActionButtons(graphics, font, layout, status, mouseX, mouseY);
	}

	private static void renderLogo(GuiGraphicsExtractor graphics, Font font, Layout layout) {
		Identifier textureId = TalviTorLogo.textureId();
		int logoRight = layout.logoX() + layout.logoWidth();
		int logoBottom = layout.logoY() + layout.logoHeight();

		// Falls back to a dark box labelled "PV" when there is no texture or its size is not
		// positive.
		if (textureId == null || TalviTorLogo.width() <= 0 || TalviTorLogo.height() <= 0) {
			graphics.fill(layout.logoX(), layout.logoY(), logoRight, logoBottom, 0xff111820);
			graphics.outline(layout.logoX(), layout.logoY(), layout.logoWidth(), layout.logoHeight(), 0x55ffffff);
			graphics.centeredText(font, "PV", layout.logoX() + layout.logoWidth() / 2, layout.logoY() + layout.logoHeight() / 2 - 4, 0xffe1b85a);
			return;
		}

		int imageWidth = TalviTorLogo.width();
		int imageHeight = TalviTorLogo.height();
		// Fits the image inside the logo box without changing its aspect: a 200x100 image in a
		// 34x34 box scales by 0.17 to 34x17 and is offset 8 pixels down.
		float scale = Math.min((float) layout.logoWidth() / imageWidth, (float) layout.logoHeight() / imageHeight);
		int drawWidth = Math.max(1, Math.round(imageWidth * scale));
		int drawHeight = Math.max(1, Math.round(imageHeight * scale));
		int drawX = layout.logoX() + (layout.logoWidth() - drawWidth) / 2;
		int drawY = layout.logoY() + (layout.logoHeight() - drawHeight) / 2;
		// The whole image is sampled and stretched to drawWidth by drawHeight, since the region
		// and texture sizes both equal the image size.
		graphics.blit(
			RenderPipelines.GUI_TEXTURED,
			textureId,
			drawX,
			drawY,
			0.0F,
			0.0F,
			drawWidth,
			drawHeight,
			imageWidth,
			imageHeight,
			imageWidth,
			imageHeight
		);
	}

	private static void drawMotd(GuiGraphicsExtractor graphics, Font font, Component motd, Layout layout) {
		int availableHeight = layout.motdHeight();
		if (availableHeight <= 0) {
			return;
		}

		// Counts lines at their scaled height; a 34-pixel row with a lineHeight of 9 fits 34 /
		// 7.65, which is 4 lines.
		int maxLines = Math.max(1, (int) (availableHeight / (font.lineHeight * MOTD_TEXT_SCALE)));
		// The wrap width is widened by 1/0.85 because the pose scale shrinks the text afterwards.
		int scaledWidth = Math.max(1, (int) (layout.contentWidth() / MOTD_TEXT_SCALE));
		List<FormattedCharSequence> lines = font.split(motd, scaledWidth);
		int visibleLines = Math.min(lines.size(), maxLines);
		if (visibleLines == 0) {
			return;
		}

		// Centres the visible lines vertically against the logo rectangle.
		int textY = Math.round(layout.logoY() + (layout.logoHeight() - visibleLines * font.lineHeight * MOTD_TEXT_SCALE) / 2.0F);
		Matrix3x2fStack pose = graphics.pose();
		// The push/pop pair keeps the translate and scale from affecting later draws.
		pose.pushMatrix();
		pose.translate(layout.contentX(), textY);
		pose.scale(MOTD_TEXT_SCALE);

		for (int i = 0; i < visibleLines; i++) {
			FormattedCharSequence sequence = lines.get(i);
			// Line offsets are in unscaled units because the pose already applies the 0.85 scale.
			graphics.text(font, sequence, 0, i * font.lineHeight, 0xffd8d1c3, false);
		}

		pose.popMatrix();
	}

	private static void drawActionButtons(
		GuiGraphicsExtractor graphics,
		Font font,
		Layout layout,
		TalviTorServerStatus status,
		int mouseX,
		int mouseY
	) {
		// After a timeout only the full-width status page button is drawn; otherwise a
		// non-interactive player count sits beside Store and Vote.
		if (status.timedOut()) {
			drawActionButton(graphics, font, layout.statusPageButton(), "Status Page", mouseX, mouseY, true);
			return;
		}

		drawActionButton(graphics, font, layout.playerCountButton(), status.playerCountText(), mouseX, mouseY, false);
		drawActionButton(graphics, font, layout.storeButton(), "Store", mouseX, mouseY, true);
		drawActionButton(graphics, font, layout.voteButton(), "Vote", mouseX, mouseY, true);
	}

	private static void drawActionButton(
		GuiGraphicsExtractor graphics,
		Font font,
		ButtonBounds bounds,
		String label,
		int mouseX,
		int mouseY,
		boolean interactive
	) {
		// Non-interactive buttons never show hover and use a dimmer border and text colour.
		boolean hovered = interactive && bounds.contains(mouseX, mouseY);
		int top = hovered ? 0xff202a38 : 0xff141b25;
		int bottom = hovered ? 0xff182231 : 0xff0e141d;
		int border = interactive ? 0x887a8798 : 0x554f5a68;
		int color = interactive ? 0xffe6eaf0 : 0xffc9d0da;
		String visibleLabel = trimToWidth(font, label, bounds.width() - PANEL_PADDING);
		int textX = bounds.x() + (bounds.width() - font.width(visibleLabel)) / 2;
		int textY = bounds.y() + (bounds.height() - font.lineHeight) / 2 + 1;
		drawFrame(graphics, bounds, top, bottom, border);
		graphics.text(font, visibleLabel, textX, textY, color, true);
	}

	private static void drawPlayButton(
		GuiGraphicsExtractor graphics,
		Font font,
		ButtonBounds bounds,
		TalviTorServerStatus status,
		int mouseX,
		int mouseY
	) {
		boolean hovered = bounds.contains(mouseX, mouseY);
		// Only the bottom gradient colour changes on hover.
		drawFrame(graphics, bounds, 0xff1f7f44, hovered ? 0xff2fa75c : 0xff176534, 0xff8af0a8);
		TalviTorLocation location = status.playLocation();
		Identifier flag = location.flagTexture();
		String label = status.playButtonText().getString();
		int textWidth = font.width(label);
		// Without a flag (the AUTO location) the label is centred alone.
		int flagWidth = flag == null ? 0 : 18;
		// Height follows the flag aspect with a floor of 8: a 40x21 flag at width 18 gives
		// round(9.45) = 9. flagWidth() is 0 only for AUTO, whose null flag skips this branch.
		int flagHeight = flag == null ? 0 : Math.max(8, Math.round(flagWidth * (float) location.flagHeight() / location.flagWidth()));
		int gap = flag == null ? 0 : 5;
		// Centres flag, gap and label together as one group.
		int startX = bounds.x() + (bounds.width() - flagWidth - gap - textWidth) / 2;
		int textY = bounds.y() + (bounds.height() - font.lineHeight) / 2 + 1;

		if (flag != null) {
			int flagY = bounds.y() + (bounds.height() - flagHeight) / 2;
			graphics.blit(
				RenderPipelines.GUI_TEXTURED,
				flag,
				startX,
				flagY,
				0.0F,
				0.0F,
				flagWidth,
				flagHeight,
				location.flagWidth(),
				location.flagHeight(),
				location.flagWidth(),
				location.flagHeight()
			);
			startX += flagWidth + gap;
		}

		graphics.text(font, label, startX, textY, 0xffffffff, true);
	}

	private static void drawLocationButtons(
		GuiGraphicsExtractor graphics,
		Font font,
		Layout layout,
		TalviTorServerStatus status,
		int mouseX,
		int mouseY
	) {
		for (int i = 0; i < layout.buttons().length; i++) {
			TalviTorLocation location = TalviTorLocation.LOCATIONS[i];
			ButtonBounds bounds = layout.buttons()[i];
			// The best location gets gold colours; hovering brightens both gradient stops but
			// keeps the border.
			boolean best = status.isBestLocation(i);
			boolean hovered = bounds.contains(mouseX, mouseY);
			int top = best ? 0xff4a3b16 : 0xff263244;
			int bottom = best ? 0xff342811 : 0xff1a2230;
			int border = best ? 0xffe1b85a : 0x887a8798;
			if (hovered) {
				top = best ? 0xff66501e : 0xff34445c;
				bottom = best ? 0xff463514 : 0xff243044;
			}

			drawFrame(graphics, bounds, top, bottom, border);
			drawLocationButtonContents(graphics, font, bounds, location, status, i, best ? 0xffffe7a3 : 0xffe6eaf0);
		}
	}

	private static void drawLocationButtonContents(
		GuiGraphicsExtractor graphics,
		Font font,
		ButtonBounds bounds,
		TalviTorLocation location,
		TalviTorServerStatus status,
		int index,
		int color
	) {
		int textX = bounds.x() + 6;
		if (location.flagTexture() != null) {
			int flagWidth = 16;
			// A 40x27 flag at width 16 gives round(10.8) = 11; a 40x20 flag gives 8.
			int flagHeight = Math.max(8, Math.round(flagWidth * (float) location.flagHeight() / location.flagWidth()));
			int flagX = bounds.x() + 5;
			int flagY = bounds.y() + (bounds.height() - flagHeight) / 2;
			graphics.blit(
				RenderPipelines.GUI_TEXTURED,
				location.flagTexture(),
				flagX,
				flagY,
				0.0F,
				0.0F,
				flagWidth,
				flagHeight,
				location.flagWidth(),
				location.flagHeight(),
				location.flagWidth(),
				location.flagHeight()
			);
			textX = flagX + flagWidth + 4;
		}

		// The ping area on the right is reserved first, and the label gets whatever width is left.
		long ping = status.ping(index);
		int rightPadding = 5;
		int textRight = bounds.x() + bounds.width() - rightPadding;
		// -2 marks a ping that is still in progress
		if (ping == -2L) {
			int iconX = bounds.x() + bounds.width() - 16;
			int iconY = bounds.y() + (bounds.height() - 8) / 2;
			graphics.blitSprite(RenderPipelines.GUI_TEXTURED, pingingSprite(), iconX, iconY, 10, 8);
			textRight = iconX - 4;
		} else {
			String pingText = status.pingText(index);
			int pingWidth = font.width(pingText);
			graphics.text(font, pingText, textRight - pingWidth, bounds.y() + (bounds.height() - font.lineHeight) / 2 + 1, 0xffc9d0da, true);
			// Leaves a 6-pixel gap between the label and the ping text.
			textRight -= pingWidth + 6;
		}

		// Kept at least 1 so trimToWidth gets a positive width.
		int maxWidth = Math.max(1, textRight - textX);
		String label = trimToWidth(font, location.label(), maxWidth);
		graphics.text(font, label, textX, bounds.y() + (bounds.height() - font.lineHeight) / 2 + 1, color, true);
	}

	private static void drawFrame(
		GuiGraphicsExtractor graphics,
		ButtonBounds bounds,
		int topColor,
		int bottomColor,
		int borderColor
	) {
		graphics.fillGradient(bounds.x(), bounds.y(), bounds.x() + bounds.width(), bounds.y() + bounds.height(), topColor, bottomColor);
		graphics.outline(bounds.x(), bounds.y(), bounds.width(), bounds.height(), borderColor);
	}

	private static Identifier pingingSprite() {
		// Changes frame every 100 ms and loops every 500 ms; at 1234 ms it picks index 12 % 5 = 2,
		// pinging_3.
		return PINGING_SPRITES[(int) (System.currentTimeMillis() / 100L % PINGING_SPRITES.length)];
	}

	private static String trimToWidth(Font font, String text, int maxWidth) {
		if (font.width(text) <= maxWidth) {
			return text;
		}

		String ellipsis = "...";
		// Cuts the text to the width left after the ellipsis, so the result fits whenever maxWidth
		// is at least the ellipsis width.
		return font.plainSubstrByWidth(text, Math.max(0, maxWidth - font.width(ellipsis))) + ellipsis;
	}

	/**
	 * Must follow the same arithmetic as layout, or entryHeight and the drawn panel would
	 * disagree.
	 */
	private static int desiredPanelHeight(int availableWidth) {
		int panelWidth = panelWidth(availableWidth);
		int logoSize = panelWidth < 360 ? 30 : 34;
		int topRowHeight = Math.max(logoSize, 34);
		int columns = columnsFor(panelWidth);
		int rows = (TalviTorLocation.LOCATIONS.length + columns - 1) / columns;
		int buttonBlockHeight = rows * BUTTON_HEIGHT + (rows - 1) * BUTTON_GAP;

		return PANEL_PADDING * 2
			+ topRowHeight
			+ 6
			+ PLAY_BUTTON_HEIGHT
			+ 6
			+ buttonBlockHeight
			+ 6
			+ ACTION_BUTTON_HEIGHT;
	}

	private static int panelWidth(int availableWidth) {
		// Leaves an 8-pixel margin each side, caps at 456, and never goes below 240 even when less
		// space is given.
		return Math.max(240, Math.min(availableWidth - 16, MAX_PANEL_WIDTH));
	}

	/**
	 * With the 240 minimum width, a panel gets 1 column below 280, 2 from 280, and 3 from 390.
	 */
	private static int columnsFor(int panelWidth) {
		if (panelWidth >= 390) {
			return 3;
		}

		if (panelWidth >= 280) {
			return 2;
		}

		return 1;
	}

	/**
	 * Pixel positions for one frame. buttons is indexed like TalviTorLocation.LOCATIONS.
	 */
	public record Layout(
		int x,
		int y,
		int width,
		int height,
		int logoX,
		int logoY,
		int logoWidth,
		int logoHeight,
		int contentX,
		int contentY,
		int contentWidth,
		int motdY,
		int motdHeight,
		ButtonBounds playButton,
		ButtonBounds[] buttons,
		ButtonBounds statusPageButton,
		ButtonBounds playerCountButton,
		ButtonBounds storeButton,
		ButtonBounds voteButton
	) {
	}

	public record ButtonBounds(int x, int y, int width, int height) {
		/**
		 * Right and bottom edges are exclusive, so adjacent buttons never both contain a point; x
		 * 10 with width 20 covers 10 up to but not including 30.
		 */
		public boolean contains(double pointX, double pointY) {
			return pointX >= this.x && pointX < this.x + this.width && pointY >= this.y && pointY < this.y + this.height;
		}
	}
}
