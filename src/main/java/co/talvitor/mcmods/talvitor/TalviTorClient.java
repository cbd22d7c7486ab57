/*
 * Fabric client entry point whose initializer performs no setup.
 */
package co.talvitor.mcmods.talvitor;

import net.fabricmc.api.ClientModInitializer;

public final class TalviTorClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
	}
}
