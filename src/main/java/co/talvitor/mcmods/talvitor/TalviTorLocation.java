/*
 * Fixed table of selectable server locations, each with a display label, host address and optional
 * flag image size in pixels. AUTO is the first entry and the only one with no flag code and zero
 * flag size. Panel code indexes LOCATIONS by button position.
 */
package co.talvitor.mcmods.talvitor;

import net.minecraft.resources.Identifier;

public record TalviTorLocation(String label, String address, String flagCode, int flagWidth, int flagHeight) {
	public static final TalviTorLocation AUTO =
		new TalviTorLocation("Auto", "mod.server.example", null, 0, 0);

	public static final TalviTorLocation[] LOCATIONS = {
		AUTO,
		new TalviTorLocation("EU Central", "central.eu.edge.example", "eu", 40, 27),
		new TalviTorLocation("US West", "west.us.edge.example", "us", 40, 21),
		new TalviTorLocation("US East", "east.us.edge.example", "us", 40, 21),
		new TalviTorLocation("AU Sydney", "sydney.au.edge.example", "au", 40, 20),
		new TalviTorLocation("SG Singapore", "sg.sg.edge.example", "sg", 40, 27)
	};

	/**
	 * Returns null when there is no flag code, which in this table means AUTO; otherwise builds a
	 * path from the code, so "us" gives talvitor:textures/gui/flags/us.png.
	 */
	public Identifier flagTexture() {
		if (this.flagCode == null) {
			return null;
		}

		return Identifier.fromNamespaceAndPath("talvitor", "textures/gui/flags/" + this.flagCode + ".png");
	}
}
