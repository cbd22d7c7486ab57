/*
 * Downloads a logo image once in the background and, on success, switches the logo from the
 * bundled texture to a dynamic texture registered on the client thread. ensureLoaded starts at
 * most one attempt, because updateFuture is never reset and updateFailed blocks retries.
 * textureId, width and height start as the bundled 1000x1000 logo and are read by renderers
 * through the getters. Any download or registration failure sets updateFailed and leaves the
 * bundled logo in place.
 */
package co.talvitor.mcmods.talvitor;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLConnection;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.Identifier;

public final class TalviTorLogo {
	private static final String LOGO_URL = "https://server.example/isotype.png";
	private static final Identifier BUNDLED_LOGO_TEXTURE = Identifier.fromNamespaceAndPath("talvitor", "textures/gui/isotype.png");
	private static final Identifier REMOTE_LOGO_TEXTURE = Identifier.fromNamespaceAndPath("talvitor", "dynamic/isotype");
	/**
	 * A single daemon thread runs downloads without keeping the JVM alive at exit.
	 */
	private static final ExecutorService LOGO_EXECUTOR = Executors.newSingleThreadExecutor(task -> {
		Thread thread = new Thread(task, "TalviTor logo update");
		thread.setDaemon(true);
		return thread;
	});
	private static volatile CompletableFuture<Void> updateFuture;
	private static volatile Identifier textureId = BUNDLED_LOGO_TEXTURE;
	private static volatile int width = 1000;
	private static volatile int height = 1000;
	private static volatile boolean updateFailed;

	private TalviTorLogo() {
	}

	public static synchronized void ensureLoaded(Minecraft client) {
		if (updateFuture != null || updateFailed) {
			return;
		}

		updateFuture = CompletableFuture
			.supplyAsync(TalviTorLogo::download, LOGO_EXECUTOR)
			.thenAccept(image -> client.execute(() -> register(client, image)))
			.exceptionally(throwable -> {
				updateFailed = true;
				return null;
			});
	}

	public static Identifier textureId() {
		return textureId;
	}

	public static int width() {
		return width;
	}

	public static int height() {
		return height;
	}

	private static NativeImage download() {
		try {
			URLConnection connection = URI.create(LOGO_URL).toURL().openConnection();
			// Timeouts of 3 s to connect and 5 s to read make a stalled server fail the attempt
			// instead of holding the worker thread.
			connection.setConnectTimeout(3000);
			connection.setReadTimeout(5000);
			try (InputStream stream = connection.getInputStream()) {
				return NativeImage.read(stream);
			}
		} catch (IOException exception) {
			// Wrapping the checked IOException lets the supplier throw it; exceptionally then
			// handles it.
			throw new CompletionException(exception);
		}
	}

	private static void register(Minecraft client, NativeImage image) {
		try {
			DynamicTexture texture = new DynamicTexture(() -> "TalviTor logo", image);
			client.getTextureManager().register(REMOTE_LOGO_TEXTURE, texture);
			width = image.getWidth();
			height = image.getHeight();
			// Written after width and height, so a renderer that reads textureId first and then
			// the size sees the remote size along with the remote id.
			textureId = REMOTE_LOGO_TEXTURE;
		} catch (RuntimeException exception) {
			// No texture took the image, so it is closed here to free its native memory.
			image.close();
			updateFailed = true;
		}
	}
}
