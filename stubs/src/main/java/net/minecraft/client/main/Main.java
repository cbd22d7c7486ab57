// Stand-in for the Minecraft client's main class: opens the multiplayer screen, runs frames, saves the last one, then reads narrations and takes clicks.
package net.minecraft.client.main;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;
import net.minecraft.client.input.MouseButtonEvent;

public final class Main {
	private static final int HEIGHT = 360;

	private Main() {
	}

	/**
	 * Options: --width N, --seconds S, --screenshot FILE, and --click X,Y[,BUTTON] as often as wanted.
	 */
	public static void main(String[] args) throws Exception {
		// The default width here is 480, where Minecraft's client defaults its window width to
		// 854.
		int width = 480;
		int seconds = 3;
		String screenshot = null;
		List<String> clicks = new ArrayList<>();
		for (int i = 0; i < args.length; i += 2) {
			switch (args[i]) {
				case "--width" -> width = Integer.parseInt(args[i + 1]);
				case "--seconds" -> seconds = Integer.parseInt(args[i + 1]);
				case "--screenshot" -> screenshot = args[i + 1];
				case "--click" -> clicks.add(args[i + 1]);
				// An unknown option throws here, unlike Minecraft's client, whose option parser
				// ignores unrecognized arguments.
				default -> throw new IllegalArgumentException("Unknown option " + args[i]);
			}
		}

		Minecraft minecraft = Minecraft.getInstance();
		JoinMultiplayerScreen screen = new JoinMultiplayerScreen(width, HEIGHT);
		ServerSelectionList list = screen.serverSelectionList;
		BufferedImage frame;
		long end = System.currentTimeMillis() + seconds * 1000L;
		do {
			minecraft.runAllTasks();
			frame = new BufferedImage(width, HEIGHT, BufferedImage.TYPE_INT_ARGB);
			GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(frame);
			graphics.fill(0, 0, width, HEIGHT, 0xff1e1e1e);
			graphics.centeredText(minecraft.font, "Play Multiplayer", width / 2, 12, 0xffffffff);
			list.extractContents(graphics, -1, -1, 0.0F);
			Thread.sleep(50L);
		} while (System.currentTimeMillis() < end);
		if (screenshot != null) {
			ImageIO.write(frame, "png", new File(screenshot));
		}

		// As the screen does when its servers change.
		list.refreshEntries();
		for (ServerSelectionList.Entry entry : list.children()) {
			System.out.println(entry.getNarration().getString());
		}

		for (String click : clicks) {
			String[] parts = click.split(",");
			int button = parts.length > 2 ? Integer.parseInt(parts[2]) : 0;
			boolean consumed = list.mouseClicked(new MouseButtonEvent(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]), button), false);
			System.out.println("Click " + click + ": " + (consumed ? "consumed" : "passed"));
		}
	}
}
