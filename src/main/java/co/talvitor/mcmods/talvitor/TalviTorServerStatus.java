/*
 * Keeps live ping results for one main address and for each entry of TalviTorLocation.LOCATIONS,
 * stored in ServerData objects that are reset and then filled in by asynchronous pings. refreshNow
 * starts a round of pings on a small daemon thread pool, and tick repeats it every 15 seconds.
 * Each result is written back through client.execute, so state changes are applied on the client
 * thread. Readers such as motdText, pingText and timedOut use the same ServerData, while
 * bestLocationIndex and effectivePing pick the location the play button joins.
 */
package co.talvitor.mcmods.talvitor;

import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.network.EventLoopGroupHolder;

/**
 * Ping state for the main address and for each TalviTorLocation.LOCATIONS entry. A ping of -2
 * means pending; any other negative value means unreachable.
 */
public final class TalviTorServerStatus {
	public static final String MAIN_ADDRESS = "mod.server-host.example";

	private static final int EU_CENTRAL_INDEX = 1;
	private static final long EU_CENTRAL_PING_BIAS_MILLIS = 20L;
	private static final long REFRESH_INTERVAL_MILLIS = 15_000L;
	private static final long MAIN_STATUS_TIMEOUT_MILLIS = 10_000L;
	private static final Component PINGING_MOTD = Component.literal("Pinging mod.server-host.example...");
	private static final AtomicInteger THREAD_COUNTER = new AtomicInteger();
	/**
	 * Three daemon threads run the blocking ping calls off the caller's thread; being daemons,
	 * they do not keep the JVM alive on exit.
	 */
	private static final ExecutorService PING_EXECUTOR = Executors.newFixedThreadPool(3, task -> {
		Thread thread = new Thread(task, "TalviTor server ping " + THREAD_COUNTER.incrementAndGet());
		thread.setDaemon(true);
		return thread;
	});

	private final ServerData motdInfo;
	private final ServerData[] locationInfos;
	private long lastRefreshMillis;
	private long mainPingStartedMillis;
	/**
	 * Sticky flag: set on failure or timeout, and cleared only by a successful main ping or by
	 * timedOut seeing the SUCCESSFUL state.
	 */
	private boolean mainUnavailable;

	public TalviTorServerStatus() {
		this.motdInfo = new ServerData("TalviTor", MAIN_ADDRESS, ServerData.Type.OTHER);
		// locationInfos[i] always mirrors LOCATIONS[i], so an index from a button or from
		// bestLocationIndex works for both arrays.
		this.locationInfos = new ServerData[TalviTorLocation.LOCATIONS.length];
		for (int i = 0; i < TalviTorLocation.LOCATIONS.length; i++) {
			TalviTorLocation location = TalviTorLocation.LOCATIONS[i];
			this.locationInfos[i] = new ServerData(location.label(), location.address(), ServerData.Type.OTHER);
		}
	}

	public void refreshNow(ServerStatusPinger pinger) {
		long now = System.currentTimeMillis();
		// Both timestamps are set before the pings start, so tick waits a full interval even if
		// these pings never finish.
		this.lastRefreshMillis = now;
		this.mainPingStartedMillis = now;
		ping(pinger, this.motdInfo, PINGING_MOTD, () -> this.mainUnavailable = false, () -> this.mainUnavailable = true);
		for (ServerData info : this.locationInfos) {
			ping(pinger, info, Component.empty(), () -> {
			}, () -> {
			});
		}
	}

	public void tick(ServerStatusPinger pinger) {
		// Runs whenever the caller ticks; e.g. last refresh at 0 ms, a tick at 15 000 ms starts
		// the next round.
		if (System.currentTimeMillis() - this.lastRefreshMillis >= REFRESH_INTERVAL_MILLIS) {
			refreshNow(pinger);
		}
	}

	public Component motdText() {
		if (this.motdInfo.motd == null || this.motdInfo.motd.getString().isBlank()) {
			return PINGING_MOTD;
		}
		return this.motdInfo.motd;
	}

	public Component buttonText(int index) {
		TalviTorLocation location = TalviTorLocation.LOCATIONS[index];
		return Component.literal(location.label());
	}

	public Component playButtonText() {
		return Component.literal("PLAY");
	}

	public long ping(int index) {
		return effectivePing(index);
	}

	public String pingText(int index) {
		return formatPing(effectivePing(index));
	}

	public String playerCountText() {
		ServerStatus.Players players = this.motdInfo.players;
		if (players == null) {
			return "Players: --";
		}

		return players.online() + " online";
	}

	/**
	 * Besides answering, this updates mainUnavailable from the main ServerData's current state, so
	 * the flag follows a response only while this keeps being called.
	 */
	public boolean timedOut() {
		if (this.motdInfo.state() == ServerData.State.SUCCESSFUL) {
			this.mainUnavailable = false;
			return false;
		}

		if (this.motdInfo.state() == ServerData.State.UNREACHABLE) {
			this.mainUnavailable = true;
		}

		// Example: a ping started at 1 000 ms that is still pending with no players at 11 000 ms
		// is treated as unavailable.
		if (this.motdInfo.state() == ServerData.State.PINGING
			&& this.motdInfo.ping == -2L
			&& this.motdInfo.players == null
			&& System.currentTimeMillis() - this.mainPingStartedMillis >= MAIN_STATUS_TIMEOUT_MILLIS) {
			this.mainUnavailable = true;
		}

		return this.mainUnavailable;
	}

	public boolean isBestLocation(int index) {
		return index == bestLocationIndex();
	}

	public TalviTorLocation playLocation() {
		int bestIndex = bestLocationIndex();
		if (bestIndex >= 0) {
			return TalviTorLocation.LOCATIONS[bestIndex];
		}

		// No location has a non-negative effective ping yet, because all are pending or offline,
		// so the AUTO location is used instead.
		return TalviTorLocation.AUTO;
	}

	public ServerData playInfo() {
		TalviTorLocation location = playLocation();
		return new ServerData(location.label(), location.address(), ServerData.Type.OTHER);
	}

	public ServerData connectInfo(int index) {
		TalviTorLocation location = TalviTorLocation.LOCATIONS[index];
		return new ServerData(location.label(), location.address(), ServerData.Type.OTHER);
	}

	private int bestLocationIndex() {
		int bestIndex = -1;
		long bestPing = Long.MAX_VALUE;
		// Strict < keeps the lowest index on an exact tie; pending (-2) and offline (-1) entries
		// are skipped.
		for (int i = 0; i < this.locationInfos.length; i++) {
			long ping = effectivePing(i);
			if (ping >= 0 && ping < bestPing) {
				bestPing = ping;
				bestIndex = i;
			}
		}

		return bestIndex;
	}

	// Near-ties with the EU central location are resolved in favour of the other locations.
	private long effectivePing(int index) {
		// Example: with pings 40, 30 and 55 and index 1 at 30, 40 is within 20 of 30, so index 1
		// counts as 50 and index 0 wins with 40. If the others were 60 and 70, index 1 would keep
		// 30 and win.
		long ping = this.locationInfos[index].ping;
		if (index != EU_CENTRAL_INDEX || !shouldBiasEuCentralPing(ping)) {
			return ping;
		}

		return ping + EU_CENTRAL_PING_BIAS_MILLIS;
	}

	private boolean shouldBiasEuCentralPing(long euCentralPing) {
		if (euCentralPing < 0) {
			return false;
		}

		for (int i = 0; i < this.locationInfos.length; i++) {
			if (i == EU_CENTRAL_INDEX) {
				continue;
			}

			long otherPing = this.locationInfos[i].ping;
			// Only reachable locations count; a gap of exactly 20 ms does not trigger the
			// handicap.
			if (otherPing >= 0 && Math.abs(otherPing - euCentralPing) < EU_CENTRAL_PING_BIAS_MILLIS) {
				return true;
			}
		}

		return false;
	}

	private static void ping(ServerStatusPinger pinger, ServerData info, Component pendingLabel, Runnable onSuccess, Runnable onFailure) {
		// Resetting to -2, the pending label, no players and PINGING is what formatPing, motdText,
		// playerCountText and timedOut recognise as an ongoing ping.
		info.ping = -2L;
		info.motd = pendingLabel;
		info.players = null;
		info.setState(ServerData.State.PINGING);
		Minecraft client = Minecraft.getInstance();
		boolean useNativeTransport = client.options.useNativeTransport();
		PING_EXECUTOR.execute(() -> {
			try {
				pinger.pingServer(info, () -> {
				}, () -> client.execute(() -> {
					// Posted with client.execute, like both failure paths, so updates from pool
					// threads are applied on the client thread.
					info.setState(ServerData.State.SUCCESSFUL);
					onSuccess.run();
				}), EventLoopGroupHolder.remote(useNativeTransport));
			} catch (UnknownHostException exception) {
				client.execute(() -> {
					info.ping = -1L;
					info.motd = Component.literal("Unable to resolve server");
					info.setState(ServerData.State.UNREACHABLE);
					onFailure.run();
				});
			} catch (Exception exception) {
				// A refused or dropped connection; also shown as "offline".
				client.execute(() -> {
					info.ping = -1L;
					info.motd = Component.literal("Can't connect to server");
					info.setState(ServerData.State.UNREACHABLE);
					onFailure.run();
				});
			}
		});
	}

	private static String formatPing(long ping) {
		// Example: -2 gives pinging, -1 gives offline and 37 gives 37 ms.
		if (ping == -2L) {
			return "pinging";
		}

		if (ping < 0L) {
			return "offline";
		}

		return ping + " ms";
	}
}
