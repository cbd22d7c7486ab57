/*
 * Custom server-list row that draws a featured server panel and turns clicks on it into joins or
 * opened web pages. It owns one TalviTorServerStatus, starts pinging on construction and advances
 * the status every frame in extractContent. It passes the status and a Layout computed from the
 * current content bounds to TalviTorServerListPanel for drawing, and mouseClicked hit-tests that
 * same Layout.
 */
package net.minecraft.client.gui.screens.multiplayer;

import co.talvitor.mcmods.talvitor.TalviTorLocation;
import co.talvitor.mcmods.talvitor.TalviTorLogo;
import co.talvitor.mcmods.talvitor.TalviTorServerListPanel;
import co.talvitor.mcmods.talvitor.TalviTorServerStatus;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

public final class TalviTorFeaturedServerEntry extends ServerSelectionList.Entry {
	private static final String STORE_URL = "https://server-host.example/shop";
	private static final String VOTE_URL = "https://server-host.example/vote";
	private static final String STATUS_URL = "https://status.server-host.example/";

	private final JoinMultiplayerScreen screen;
	private final TalviTorServerStatus status;

	public TalviTorFeaturedServerEntry(JoinMultiplayerScreen screen) {
		this.screen = screen;
		this.status = new TalviTorServerStatus();
		TalviTorLogo.ensureLoaded(Minecraft.getInstance());
		this.status.refreshNow(screen.getPinger());
	}

	@Override
	public void setWidth(int width) {
		super.setWidth(width);
		super.setHeight(TalviTorServerListPanel.entryHeight(width));
	}

	@Override
	public void setHeight(int height) {
		// The passed height is ignored; the row height is always derived from the width, so the
		// list cannot resize it on its own.
		super.setHeight(TalviTorServerListPanel.entryHeight(this.getWidth()));
	}

	public int getHeight() {
		return TalviTorServerListPanel.entryHeight(this.getWidth());
	}

	@Override
	public void extractContent(GuiGraphicsExtractor graphics, int mouseX, int mouseY, boolean hovered, float delta) {
		// Ticking here ties refreshes to rendering, while tick itself limits them to one round per
		// 15 seconds.
		this.status.tick(this.screen.getPinger());
		TalviTorServerListPanel.Layout layout = layout();
		TalviTorServerListPanel.render(graphics, Minecraft.getInstance().font, layout, this.status, mouseX, mouseY);
	}

	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		// Only the left button is handled; any other button is passed on by returning false.
		if (event.button() != 0) {
			return false;
		}

		TalviTorServerListPanel.Layout layout = layout();
		if (layout.playButton().contains(event.x(), event.y())) {
			join();
			return true;
		}

		TalviTorServerListPanel.ButtonBounds[] buttons = layout.buttons();
		// Button i joins LOCATIONS[i] directly, bypassing the best-location choice made for the
		// play button.
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i].contains(event.x(), event.y())) {
				this.screen.join(this.status.connectInfo(i));
				return true;
			}
		}

		// The status page button responds only while the main ping counts as timed out or
		// unreachable.
		if (this.status.timedOut() && layout.statusPageButton().contains(event.x(), event.y())) {
			openLink(STATUS_URL);
			return true;
		}

		if (layout.storeButton().contains(event.x(), event.y())) {
			openLink(STORE_URL);
			return true;
		}

		if (layout.voteButton().contains(event.x(), event.y())) {
			openLink(VOTE_URL);
			return true;
		}

		if (layout.playerCountButton().contains(event.x(), event.y())) {
			return true;
		}

		return true;
	}

	@Override
	protected boolean matches(ServerSelectionList.Entry other) {
		// Identity match, since the list holds only this one featured entry instance.
		return other == this;
	}

	public void join() {
		this.screen.join(this.status.playInfo());
	}

	@Override
	public Component getNarration() {
		TalviTorLocation location = this.status.playLocation();
		return Component.literal("TalviTor featured server, play via " + location.label());
	}

	private TalviTorServerListPanel.Layout layout() {
		return TalviTorServerListPanel.layout(this.getContentX(), this.getContentY(), this.getContentWidth());
	}

	private static void openLink(String url) {
		Util.getPlatform().openUri(url);
	}
}
