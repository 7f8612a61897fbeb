// Stand-in for NeoForge's net.neoforged.neoforge.event.entity.player.ItemFishedEvent, written for Mike Skills from its callers.
package net.neoforged.neoforge.event.entity.player;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.ICancellableEvent;

import java.util.List;

/**
 * Posted when a player reels in a catch. The player is the hook's owner; listeners may change {@link #getDrops()}
 * (the host gives out what is left) or cancel the event.
 */
public class ItemFishedEvent extends PlayerEvent implements ICancellableEvent {
    private final NonNullList<ItemStack> stacks = NonNullList.create();
    private final FishingHook hook;
    /**
     * NeoForge's getRodDamage and damageRodBy are absent here.
     */
    private final int rodDamage;

    public ItemFishedEvent(List<ItemStack> stacks, int rodDamage, FishingHook hook) {
        super(hook.getPlayerOwner());
        this.stacks.addAll(stacks);
        this.rodDamage = rodDamage;
        this.hook = hook;
    }

    public NonNullList<ItemStack> getDrops() {
        return stacks;
    }

    public FishingHook getHookEntity() {
        return hook;
    }
}
