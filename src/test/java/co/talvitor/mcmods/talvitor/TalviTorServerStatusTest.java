/*
 * Tests how TalviTorServerStatus picks the location for PLAY from pinged latencies, and how it
 * reports the main server's state. Each test fills AnsweringPinger's answers: a ping in ms, -1 for
 * no answer, or no entry for an unresolved address. Through refresh(), each test then calls
 * refreshNow and settle() before it reads the status.
 */
package co.talvitor.mcmods.talvitor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.server.network.EventLoopGroupHolder;

class TalviTorServerStatusTest {
	/**
	 * JUnit makes a new instance for each test method by default, so each test starts with no
	 * answers and a fresh status.
	 */
	private final AnsweringPinger pinger = new AnsweringPinger();
	private final TalviTorServerStatus status = new TalviTorServerStatus();

	private void refresh() throws InterruptedException {
		this.status.refreshNow(this.pinger);
		AnsweringPinger.settle();
	}

	@Test
	void playGoesToTheLowestPingWithTiesToTheLowerIndex() throws InterruptedException {
		// US West and US East tie at 30 ms, and West wins at the lower index (2 against 3). Index
		// 4 answers at 90 ms. Index 5 never answers, so it reads "pinging". Index 1 has no entry,
		// so it does not resolve and reads "offline".
		this.pinger.answers.put("west.us.edge.example", 30L);
		this.pinger.answers.put("east.us.edge.example", 30L);
		this.pinger.answers.put("sydney.au.edge.example", 90L);
		this.pinger.answers.put("sg.sg.edge.example", -1L);
		refresh();

		assertEquals("US West", this.status.playLocation().label());
		assertTrue(this.status.isBestLocation(2));
		assertFalse(this.status.isBestLocation(3));
		assertEquals("west.us.edge.example", this.status.playInfo().ip);
		assertEquals("east.us.edge.example", this.status.connectInfo(3).ip);
		assertEquals("90 ms", this.status.pingText(4));
		assertEquals("pinging", this.status.pingText(5));
		assertEquals("offline", this.status.pingText(1));
	}

	@Test
	void euCentralLosesANearTieButNotAWiderGap() throws InterruptedException {
		// EU Central at 40 ms loses to US West at 55 ms but beats it at 65 ms, so here a 15 ms
		// lead is not enough and a 25 ms lead is.
		this.pinger.answers.put("central.eu.edge.example", 40L);
		this.pinger.answers.put("west.us.edge.example", 55L);
		refresh();
		assertEquals("US West", this.status.playLocation().label());

		this.pinger.answers.put("west.us.edge.example", 65L);
		refresh();
		assertEquals("EU Central", this.status.playLocation().label());
	}

	@Test
	void playFallsBackToAutoWhenNoLocationAnswers() throws InterruptedException {
		refresh();
		assertEquals(TalviTorLocation.AUTO, this.status.playLocation());
		assertEquals(TalviTorLocation.AUTO.address(), this.status.playInfo().ip);
	}

	@Test
	void anUnresolvedMainServerIsTimedOutUntilAPingSucceeds() throws InterruptedException {
		refresh();
		assertTrue(this.status.timedOut());
		assertEquals("Unable to resolve server", this.status.motdText().getString());
		assertEquals("Players: --", this.status.playerCountText());

		this.pinger.answers.put(TalviTorServerStatus.MAIN_ADDRESS, 20L);
		refresh();
		assertFalse(this.status.timedOut());
		assertEquals("Welcome", this.status.motdText().getString());
		assertEquals("12 online", this.status.playerCountText());
	}

	@Test
	void aConnectionThatFailsWithAnExceptionIsOfflineAndTimedOut() throws InterruptedException {
		// Throws an unchecked exception rather than UnknownHostException, which leads to a
		// different MOTD than the unresolved case.
		this.status.refreshNow(new ServerStatusPinger() {
			@Override
			public void pingServer(ServerData info, Runnable onPersistentDataChange, Runnable onSuccess, EventLoopGroupHolder eventLoopGroupHolder) {
				throw new IllegalStateException("Connection refused: " + info.ip);
			}
		});
		AnsweringPinger.settle();
		assertEquals("offline", this.status.pingText(0));
		assertTrue(this.status.timedOut());
		assertEquals("Can't connect to server", this.status.motdText().getString());
	}

	@Test
	void aMainServerPendingTenSecondsIsTimedOut() throws InterruptedException {
		this.pinger.answers.put(TalviTorServerStatus.MAIN_ADDRESS, -1L);
		refresh();
		assertFalse(this.status.timedOut());
		assertEquals("Pinging mod.server-host.example...", this.status.motdText().getString());

		// The test really sleeps for the ten-second pending limit, so it takes at least that long.
		Thread.sleep(10_000L);
		assertTrue(this.status.timedOut());
	}
}
