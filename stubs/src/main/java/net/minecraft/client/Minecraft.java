// Stand-in for the Minecraft client: its font, options, textures and the task queue that the frame loop drains.
package net.minecraft.client;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.texture.TextureManager;

public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public final Font font = new Font();
	public final Options options = new Options();
	private final TextureManager textureManager = new TextureManager();
	private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	/**
	 * Queues the task for the render thread.
	 */
	public void execute(Runnable task) {
		this.tasks.add(task);
	}

	/**
	 * Runs the queued tasks; the frame loop calls this once a frame.
	 */
	public void runAllTasks() {
		for (Runnable task = this.tasks.poll(); task != null; task = this.tasks.poll()) {
			task.run();
		}
	}

	public TextureManager getTextureManager() {
		return this.textureManager;
	}
}
