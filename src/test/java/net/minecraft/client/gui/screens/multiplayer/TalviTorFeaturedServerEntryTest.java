/*
 * Tests the featured entry's click handling against a JoinMultiplayerScreen subclass. The subclass
 * supplies the test's AnsweringPinger and records the name of each server it is asked to join.
 * Standard output is captured around each test, because opened links show up as printed "Opening
 * URL" lines. openEntry builds the entry, lets its pings settle, and then places it at y 32 and
 * width 480, so the layout the test computes matches the entry's.
 */
package net.minecraft.client.gui.screens.multiplayer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import co.talvitor.mcmods.talvitor.AnsweringPinger;
import co.talvitor.mcmods.talvitor.TalviTorServerListPanel;
import co.talvitor.mcmods.talvitor.TalviTorServerStatus;

import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TalviTorFeaturedServerEntryTest {
	private final AnsweringPinger pinger = new AnsweringPinger();
	private final List<String> joined = new ArrayList<>();
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	/**
	 * Read when the test instance is built, before captureOutput replaces it, so restoreOutput can
	 * put back the original stream.
	 */
	private final PrintStream stdout = System.out;
	private TalviTorFeaturedServerEntry entry;
	private TalviTorServerListPanel.Layout layout;

	@BeforeEach
	void captureOutput() {
		System.setOut(new PrintStream(this.printed, true));
	}

	@AfterEach
	void restoreOutput() {
		System.setOut(this.stdout);
	}

	private void openEntry() throws InterruptedException {
		JoinMultiplayerScreen screen = new JoinMultiplayerScreen(480, 360) {
			@Override
			public ServerStatusPinger getPinger() {
				return TalviTorFeaturedServerEntryTest.this.pinger;
			}

			@Override
			public void join(ServerData server) {
				TalviTorFeaturedServerEntryTest.this.joined.add(server.name);
			}
		};
		this.entry = new TalviTorFeaturedServerEntry(screen);
		AnsweringPinger.settle();
		this.entry.setY(32);
		this.entry.setWidth(480);
		this.layout = TalviTorServerListPanel.layout(0, 32, 480);
	}

	private boolean click(TalviTorServerListPanel.ButtonBounds bounds, int button) {
		return this.entry.mouseClicked(new MouseButtonEvent(bounds.x() + 1, bounds.y() + 1, button), false);
	}

	@Test
	void clicksJoinOrOpenLinksWhileTheMainServerAnswers() throws InterruptedException {
		this.pinger.answers.put(TalviTorServerStatus.MAIN_ADDRESS, 20L);
		this.pinger.answers.put("east.us.edge.example", 30L);
		this.pinger.answers.put("sydney.au.edge.example", 50L);
		openEntry();

		// Button 1 is not consumed. Every button-0 click below is consumed, including those on the
		// player count and the logo's corner, though only PLAY, location 4 and the two links leave
		// a trace in joined or printed.
		assertFalse(click(this.layout.playButton(), 1));
		assertTrue(click(this.layout.playButton(), 0));
		assertTrue(click(this.layout.buttons()[4], 0));
		assertTrue(click(this.layout.storeButton(), 0));
		assertTrue(click(this.layout.voteButton(), 0));
		assertTrue(click(this.layout.playerCountButton(), 0));
		assertTrue(this.entry.mouseClicked(new MouseButtonEvent(this.layout.logoX(), this.layout.logoY(), 0), false));

		assertEquals(List.of("US East", "AU Sydney"), this.joined);
		assertEquals(List.of("Opening URL https://server-host.example/shop", "Opening URL https://server-host.example/vote"), this.printed.toString().lines().toList());
		assertEquals("TalviTor featured server, play via US East", this.entry.getNarration().getString());
	}

	@Test
	void onlyTheStatusPageOpensWhileTheMainServerIsTimedOut() throws InterruptedException {
		openEntry();

		assertTrue(click(this.layout.storeButton(), 0));
		// With no answers at all, the Store click opens only the status page, and PLAY joins the
		// Auto fallback, since no location answers.
		assertTrue(click(this.layout.playButton(), 0));

		assertEquals(List.of("Auto"), this.joined);
		assertEquals(List.of("Opening URL https://status.server-host.example/"), this.printed.toString().lines().toList());
	}
}
