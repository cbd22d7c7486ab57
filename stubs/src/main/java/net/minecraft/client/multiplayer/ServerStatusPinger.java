// Stand-in for Minecraft's status pinger: asks the game server's stand-in for one line "ONLINE MAX MOTD..." over TCP.
package net.minecraft.client.multiplayer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;
import net.minecraft.server.network.EventLoopGroupHolder;

public class ServerStatusPinger {
	/**
	 * Works on the caller's thread. A name that does not resolve throws; a server that refuses or
	 * stays silent leaves ping -1 and no callback; an answer sets ping, players and MOTD, then
	 * runs onSuccess. The state is left to the caller.
	 */
	public void pingServer(ServerData info, Runnable onPersistentDataChange, Runnable onSuccess, EventLoopGroupHolder eventLoopGroupHolder) throws UnknownHostException {
		int colon = info.ip.lastIndexOf(':');
		String host = colon < 0 ? info.ip : info.ip.substring(0, colon);
		int port = colon < 0 ? 25565 : Integer.parseInt(info.ip.substring(colon + 1));
		InetAddress address = InetAddress.getByName(host);
		long started = System.currentTimeMillis();
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(address, port), 3000);
			socket.setSoTimeout(15000);
			String[] status = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8)).readLine().split(" ", 3);
			info.ping = System.currentTimeMillis() - started;
			info.players = new ServerStatus.Players(Integer.parseInt(status[1]), Integer.parseInt(status[0]));
			info.motd = Component.literal(status.length > 2 ? status[2] : "");
		} catch (IOException | RuntimeException exception) {
			info.ping = -1L;
			info.motd = Component.literal("Can't connect to server");
			return;
		}
		onSuccess.run();
	}
}
