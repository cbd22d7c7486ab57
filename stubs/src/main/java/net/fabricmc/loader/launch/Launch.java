// Stand-in for Fabric Loader: reads fabric.mod.json, applies its mixin configs with the real Mixin, calls the client entrypoints, then starts the game stand-in.
package net.fabricmc.loader.launch;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.fabricmc.api.ClientModInitializer;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Launch {
	private static final String[] PARENT_PACKAGES = {
		"java.", "javax.", "jdk.", "sun.", "org.spongepowered.", "org.objectweb.", "com.google.", "net.fabricmc."
	};

	private Launch() {
	}

	/**
	 * Takes the game stand-in's options (see net.minecraft.client.main.Main).
	 */
	public static void main(String[] args) throws Exception {
		JsonObject mod;
		try (Reader reader = new InputStreamReader(Launch.class.getClassLoader().getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
			mod = new Gson().fromJson(reader, JsonObject.class);
		}

		MixinBootstrap.init();
		for (JsonElement config : mod.getAsJsonArray("mixins")) {
			Mixins.addConfiguration(config.getAsString());
		}
		MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
		// Mixin applies nothing before the DEFAULT phase, and only its launchers may go there.
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);

		ClassLoader loader = new TransformingClassLoader(Launch.class.getClassLoader(), ((LaunchMixinService) MixinService.getService()).createTransformer());
		for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
			((ClientModInitializer) loader.loadClass(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
		}
		loader.loadClass("net.minecraft.client.main.Main").getMethod("main", String[].class).invoke(null, (Object) args);
	}

	/**
	 * Child first: defines every class itself from the parent's class files, passed through Mixin,
	 * but for the platform, Mixin and its libraries, and this loader.
	 */
	private static final class TransformingClassLoader extends ClassLoader {
		private final IMixinTransformer transformer;

		TransformingClassLoader(ClassLoader parent, IMixinTransformer transformer) {
			super(parent);
			this.transformer = transformer;
		}

		@Override
		protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
			synchronized (this.getClassLoadingLock(name)) {
				Class<?> loaded = this.findLoadedClass(name);
				if (loaded != null) {
					return loaded;
				}
				for (String prefix : PARENT_PACKAGES) {
					if (name.startsWith(prefix)) {
						return super.loadClass(name, resolve);
					}
				}
				try (InputStream stream = this.getParent().getResourceAsStream(name.replace('.', '/') + ".class")) {
					if (stream == null) {
						throw new ClassNotFoundException(name);
					}
					byte[] bytes = this.transformer.transformClassBytes(name, name, stream.readAllBytes());
					return this.defineClass(name, bytes, 0, bytes.length);
				} catch (IOException exception) {
					throw new ClassNotFoundException(name, exception);
				}
			}
		}
	}
}
