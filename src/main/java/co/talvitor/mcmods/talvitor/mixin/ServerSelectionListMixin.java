/*
 * Mixin into the multiplayer server list that keeps one featured entry per list instance and
 * inserts it ahead of the normal entries whenever refreshEntries rebuilds them. Because the entry
 * is created once in the constructor and then reused, its ping state survives list refreshes.
 */
package co.talvitor.mcmods.talvitor.mixin;

import java.util.ArrayList;
import java.util.Collection;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.multiplayer.JoinMultiplayerScreen;
import net.minecraft.client.gui.screens.multiplayer.TalviTorFeaturedServerEntry;
import net.minecraft.client.gui.screens.multiplayer.ServerSelectionList;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ServerSelectionList.class)
public abstract class ServerSelectionListMixin {
	@Unique
	private TalviTorFeaturedServerEntry talviTor$featuredEntry;

	@Inject(method = "<init>", at = @At("TAIL"))
	private void talviTor$initFeaturedEntry(JoinMultiplayerScreen screen, Minecraft client, int width, int height, int y, int itemHeight, CallbackInfo ci) {
		// Created at the constructor's tail, so it exists before any refreshEntries call prepends
		// it.
		this.talviTor$featuredEntry = new TalviTorFeaturedServerEntry(screen);
	}

	// Places the featured entry at the top of the server list.
	@ModifyArg(
		method = "refreshEntries",
		at = @At(
			value = "INVOKE",
			target = "Lnet/minecraft/client/gui/screens/multiplayer/ServerSelectionList;replaceEntries(Ljava/util/Collection;)V"
		)
	)
	private Collection<ServerSelectionList.Entry> talviTor$prependFeaturedEntry(Collection<ServerSelectionList.Entry> entries) {
		// A new list is returned rather than changing the passed collection, with capacity for the
		// one extra entry.
		ArrayList<ServerSelectionList.Entry> withFeaturedEntry = new ArrayList<>(entries.size() + 1);
		withFeaturedEntry.add(this.talviTor$featuredEntry);
		withFeaturedEntry.addAll(entries);
		return withFeaturedEntry;
	}
}
