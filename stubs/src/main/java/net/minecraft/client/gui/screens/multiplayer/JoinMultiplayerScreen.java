// Stand-in for Minecraft's multiplayer screen: its pinger and server list; the game server is not rebuilt, so joining prints.
package net.minecraft.client.gui.screens.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.multiplayer.ServerStatusPinger;

public class JoinMultiplayerScreen {
	private final ServerStatusPinger pinger = new ServerStatusPinger();
	public final ServerSelectionList serverSelectionList;

	/**
	 * Makes the pinger, then the list below a 32-pixel title bar, then fills the list.
	 */
	public JoinMultiplayerScreen(int width, int height) {
		this.serverSelectionList = new ServerSelectionList(this, Minecraft.getInstance(), width, height - 64, 32, 36);
		this.serverSelectionList.refreshEntries();
	}

	public ServerStatusPinger getPinger() {
		return this.pinger;
	}

	public void join(ServerData server) {
		System.out.println("Connecting to " + server.name + " (" + server.ip + ")");
	}
}
