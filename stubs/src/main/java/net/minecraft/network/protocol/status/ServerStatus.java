// Stand-in for Minecraft's server status: the player counts that a ping reports.
package net.minecraft.network.protocol.status;

public final class ServerStatus {
	private ServerStatus() {
	}

	public record Players(int max, int online) {
	}
}
