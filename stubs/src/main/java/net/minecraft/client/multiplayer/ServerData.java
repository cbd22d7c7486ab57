// Stand-in for Minecraft's server entry data: name, address and what the last ping found.
package net.minecraft.client.multiplayer;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.status.ServerStatus;

public class ServerData {
	public final String name;
	public final String ip;
	public Component motd;
	public long ping;
	public ServerStatus.Players players;
	private State state;

	public ServerData(String name, String ip, Type type) {
		this.name = name;
		this.ip = ip;
	}

	public State state() {
		return this.state;
	}

	public void setState(State state) {
		this.state = state;
	}

	public enum Type {
		OTHER
	}

	public enum State {
		PINGING,
		UNREACHABLE,
		SUCCESSFUL
	}
}
