/*
 * Checks that the logo is downloaded only once across two ensureLoaded calls, is registered under
 * a fixed texture id, and is drawn into the server-list panel at its own aspect ratio. The test
 * encodes a 60 by 30 red PNG in memory and serves it through a URL handler that counts
 * connections. After each load call, settle() waits and runs the tasks handed to the render
 * thread. The test then renders the panel at width 480 and samples pixels at the logo's centre
 * column.
 */
package co.talvitor.mcmods.talvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class TalviTorLogoTest {
	@Test
	void theDownloadedLogoRegistersOnceAndDrawsAtItsOwnAspectRatio() throws Exception {
		BufferedImage served = new BufferedImage(60, 30, BufferedImage.TYPE_INT_ARGB);
		Graphics2D graphics = served.createGraphics();
		graphics.setColor(Color.RED);
		graphics.fillRect(0, 0, 60, 30);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(served, "png", png);
		// Counts connections opened to https URLs, so the assertion below can show that the second
		// ensureLoaded downloaded nothing. The factory set next may be installed only once per
		// JVM, so no other test in the same JVM can set one.
		AtomicInteger downloads = new AtomicInteger();
		// Serves the logo URL from memory, in place of the network.
		URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
			@Override
			protected URLConnection openConnection(URL url) {
				downloads.incrementAndGet();
				return new URLConnection(url) {
					@Override
					public void connect() {
					}

					@Override
					public InputStream getInputStream() {
						return new ByteArrayInputStream(png.toByteArray());
					}
				};
			}
		});

		Minecraft minecraft = Minecraft.getInstance();
		TalviTorLogo.ensureLoaded(minecraft);
		AnsweringPinger.settle();
		TalviTorLogo.ensureLoaded(minecraft);
		AnsweringPinger.settle();

		assertEquals(1, downloads.get());
		assertEquals(Identifier.fromNamespaceAndPath("talvitor", "dynamic/isotype"), TalviTorLogo.textureId());
		TalviTorServerListPanel.Layout layout = TalviTorServerListPanel.layout(0, 0, 480);
		BufferedImage frame = new BufferedImage(480, 200, BufferedImage.TYPE_INT_ARGB);
		TalviTorServerListPanel.render(new GuiGraphicsExtractor(frame), minecraft.font, layout, new TalviTorServerStatus(), -1, -1);
		// The 34-pixel box holds the 2:1 logo 34 wide and 17 high, 8 below its top.
		int centreX = layout.logoX() + 17;
		// Rows 8 and 24 are the first and last of the logo's 17 rows (8 + 17 - 1 = 24). Rows 7 and
		// 25 must lie outside the logo, which shows it was not stretched to the 34-pixel box.
		assertEquals(0xffff0000, frame.getRGB(centreX, layout.logoY() + 8));
		assertEquals(0xffff0000, frame.getRGB(centreX, layout.logoY() + 24));
		assertNotEquals(0xffff0000, frame.getRGB(centreX, layout.logoY() + 7));
		assertNotEquals(0xffff0000, frame.getRGB(centreX, layout.logoY() + 25));
	}
}
