// Stand-in for Minecraft's network event loop holder: the stand-in pinger works on the caller's thread, so it holds nothing.
package net.minecraft.server.network;

public final class EventLoopGroupHolder {
	private static final EventLoopGroupHolder REMOTE = new EventLoopGroupHolder();

	private EventLoopGroupHolder() {
	}

	public static EventLoopGroupHolder remote(boolean nativeTransport) {
		return REMOTE;
	}
}
