/*
 * Tests the server-list panel's layout and drawing. The layout test runs at widths 256, 300 and
 * 480 and checks how many location buttons share a row and where the action row ends. The render
 * test pings two addresses through AnsweringPinger and draws the panel at width 480 into an image.
 * It then searches each button's bounds for the text colour expected there.
 */
package co.talvitor.mcmods.talvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.util.Arrays;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

import org.junit.jupiter.api.Test;

class TalviTorServerListPanelTest {
	@Test
	void layoutTakesOneTwoOrThreeColumnsInsideTheEntryHeight() {
		int[][] widthsAndColumns = {{256, 1}, {300, 2}, {480, 3}};
		for (int[] widthAndColumns : widthsAndColumns) {
			int width = widthAndColumns[0];
			TalviTorServerListPanel.Layout layout = TalviTorServerListPanel.layout(0, 40, width);
			TalviTorServerListPanel.ButtonBounds[] buttons = layout.buttons();
			// Buttons at the first button's y form the first row, so their count is the column
			// count.
			long columns = Arrays.stream(buttons).filter(button -> button.y() == buttons[0].y()).count();
			TalviTorServerListPanel.ButtonBounds vote = layout.voteButton();

			assertEquals(widthAndColumns[1], columns, "columns at width " + width);
			assertEquals(layout.y() + layout.height() - 8, vote.y() + vote.height(), "action row bottom at width " + width);
			// The entry height runs from the entry's top at y = 40 to 5 pixels below the panel's
			// bottom.
			assertEquals(layout.y() + layout.height() + 5 - 40, TalviTorServerListPanel.entryHeight(width), "entry height at width " + width);
			assertEquals(layout.x() + layout.width() - 8, vote.x() + vote.width(), "action row end at width " + width);
		}
	}

	@Test
	void renderDrawsEachLabelInsideItsButton() throws InterruptedException {
		AnsweringPinger pinger = new AnsweringPinger();
		pinger.answers.put(TalviTorServerStatus.MAIN_ADDRESS, 20L);
		pinger.answers.put("east.us.edge.example", 30L);
		TalviTorServerStatus status = new TalviTorServerStatus();
		status.refreshNow(pinger);
		AnsweringPinger.settle();
		TalviTorServerListPanel.Layout layout = TalviTorServerListPanel.layout(0, 0, 480);
		BufferedImage image = new BufferedImage(480, 200, BufferedImage.TYPE_INT_ARGB);

		TalviTorServerListPanel.render(new GuiGraphicsExtractor(image), Minecraft.getInstance().font, layout, status, -1, -1);

		for (int i = 0; i < layout.buttons().length; i++) {
			// US East answers fastest, so its label takes the best location's colour.
			assertTrue(hasColor(image, layout.buttons()[i], i == 3 ? 0xffffe7a3 : 0xffe6eaf0), "label of location " + i);
		}
		assertTrue(hasColor(image, layout.playButton(), 0xffffffff), "PLAY");
		assertTrue(hasColor(image, layout.playerCountButton(), 0xffc9d0da), "player count");
		assertTrue(hasColor(image, layout.storeButton(), 0xffe6eaf0), "Store");
		assertTrue(hasColor(image, layout.voteButton(), 0xffe6eaf0), "Vote");
		// The MOTD has no button, so bounds are built from the content column's MOTD area just to
		// reuse hasColor.
		TalviTorServerListPanel.ButtonBounds motd = new TalviTorServerListPanel.ButtonBounds(layout.contentX(), layout.motdY(), layout.contentWidth(), layout.motdHeight());
		assertTrue(hasColor(image, motd, 0xffd8d1c3), "MOTD beside the logo");
	}

	/**
	 * Exact ARGB match scanned column by column; returns true on the first hit, and false when the
	 * box has no match or has zero width or height.
	 */
	private static boolean hasColor(BufferedImage image, TalviTorServerListPanel.ButtonBounds bounds, int color) {
		for (int x = bounds.x(); x < bounds.x() + bounds.width(); x++) {
			for (int y = bounds.y(); y < bounds.y() + bounds.height(); y++) {
				if (image.getRGB(x, y) == color) {
					return true;
				}
			}
		}
		return false;
	}
}
