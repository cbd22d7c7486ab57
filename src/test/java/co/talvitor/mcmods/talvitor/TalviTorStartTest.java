/*
 * Runs the whole launch through Launch.main in a 480-wide window for one second, with stdout
 * captured and a screenshot saved. PLAY is clicked twice, the second time with an extra ",1". A
 * local socket answers for AU Sydney, so PLAY should pick that location. The test then compares
 * the printed lines, less Mixin's log lines, and samples two pixels of the saved frame.
 */
package co.talvitor.mcmods.talvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;

import javax.imageio.ImageIO;

import net.fabricmc.loader.launch.Launch;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the mod as the README does. src/test/resources/hosts points the AU Sydney name at a
 * listener here; every other name does not resolve.
 */
class TalviTorStartTest {
	@Test
	void theFeaturedEntryComesFirstAndPlayJoinsTheLocationThatAnswers(@TempDir Path dir) throws Exception {
		Path screenshot = dir.resolve("panel.png");
		TalviTorServerListPanel.Layout layout = TalviTorServerListPanel.layout(0, 32, 480);
		// The x,y of PLAY's top-left corner, in the form the --click option takes.
		String play = layout.playButton().x() + "," + layout.playButton().y();
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Kept so the finally block restores System.out even when the launch throws.
		PrintStream stdout = System.out;
		try (ServerSocket sydney = answering("127.0.0.5", "3 50 Sydney")) {
			System.setOut(new PrintStream(printed, true));
			Launch.main(new String[] {"--width", "480", "--seconds", "1", "--screenshot", screenshot.toString(), "--click", play, "--click", play + ",1"});
		} finally {
			System.setOut(stdout);
		}

		assertEquals(List.of(
			"TalviTor featured server, play via AU Sydney",
			"Scanning for games on your local network",
			"Connecting to AU Sydney (sydney.au.edge.example)",
			"Click " + play + ": consumed",
			"Click " + play + ",1: passed"
		), printed.toString().lines().filter(line -> !line.contains("[mixin/")).toList());
		BufferedImage frame = ImageIO.read(screenshot.toFile());
		// The panel's gold edge, and the bundled logo, since the remote one cannot be had.
		assertEquals(0xffe1b85a, frame.getRGB(layout.x(), layout.y() + 5));
		assertEquals(0xffffffff, frame.getRGB(layout.logoX() + 17, layout.logoY() + 17));
	}

	private static ServerSocket answering(String address, String line) throws IOException {
		// Port 25565 on the given loopback address, with a backlog of 50. Each accepted connection
		// gets the line once and is then closed.
		ServerSocket server = new ServerSocket(25565, 50, InetAddress.getByName(address));
		Thread thread = new Thread(() -> {
			while (true) {
				try (Socket socket = server.accept()) {
					socket.getOutputStream().write((line + "\n").getBytes(StandardCharsets.UTF_8));
				} catch (IOException exception) {
					// When the try-with-resources in the test closes the server socket, accept
					// throws and the thread ends here.
					return;
				}
			}
		});
		// As a daemon, a thread still blocked in accept cannot keep the JVM running.
		thread.setDaemon(true);
		thread.start();
		return server;
	}
}
