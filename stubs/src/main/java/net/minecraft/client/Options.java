// Stand-in for Minecraft's options: the one setting that the mod reads, at its default.
package net.minecraft.client;

public class Options {
	private boolean useNativeTransport = true;

	public boolean useNativeTransport() {
		return this.useNativeTransport;
	}
}
