// Stand-in for Minecraft's Util: the desktop browser is not rebuilt, so opening a link prints it.
package net.minecraft.util;

public final class Util {
	private static final OS PLATFORM = new OS();

	private Util() {
	}

	public static OS getPlatform() {
		return PLATFORM;
	}

	public static final class OS {
		public void openUri(String uri) {
			System.out.println("Opening URL " + uri);
		}
	}
}
