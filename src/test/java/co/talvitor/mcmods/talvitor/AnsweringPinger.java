package co.talvitor.mcmods.talvitor;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.network.EventLoopGroupHolder;

/**
 * A pinger whose answers the test sets: a ping in ms for each address. A negative one never
 * answers, and an address with none does not resolve.
 */
public final class AnsweringPinger extends ServerStatusPinger {
	public final Map<String, Long> answers = new ConcurrentHashMap<>();

	@Override
	public void pingServer(ServerData info, Runnable onPersistentDataChange, Runnable onSuccess, EventLoopGroupHolder eventLoopGroupHolder) throws UnknownHostException {
		Long ping = this.answers.get(info.ip);
		if (ping == null) {
			throw new UnknownHostException(info.ip);
		}
		if (ping >= 0) {
			info.ping = ping;
			info.players = new ServerStatus.Players(100, 12);
			info.motd = Component.literal("Welcome");
			onSuccess.run();
		}
	}

	/**
	 * Lets the queued pings land, and runs what they hand to the render thread.
	 */
	public static void settle() throws InterruptedException {
		for (int i = 0; i < 10; i++) {
			Thread.sleep(30L);
			Minecraft.getInstance().runAllTasks();
		}
	}
}
