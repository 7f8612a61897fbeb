// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.player.Player (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;
import java.util.OptionalInt;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.projectile.FishingHook;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A player: profile, inventory (main hand = selected hotbar slot), open menu, fishing hook. */
public abstract class Player extends LivingEntity {
    /** The hook this player has cast, or null. */
    public FishingHook fishing;
    /** The open menu, or null when none is open. */
    public AbstractContainerMenu containerMenu;

    private final Inventory inventory;
    private final GameProfile gameProfile;
    private int containerCounter;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        this.inventory = new Inventory(this);
        setUUID(gameProfile.getId());
    }

    @Override protected void registerAttributes() {
        super.registerAttributes();
        addAttribute(Attributes.ATTACK_DAMAGE, 1.0);
    }

    public GameProfile getGameProfile() { return gameProfile; }
    public Inventory getInventory() { return inventory; }

    @Override public Component getName() { return Component.literal(gameProfile.getName()); }

    /** What the player sees: one line of output. */
    public void showLine(String line) { System.out.println(line); }

    /** overlay: action bar, else chat. */
    public void displayClientMessage(Component message, boolean overlay) {
        showLine((overlay ? "[action bar] " : "[chat] ") + message.getString());
    }

    public boolean hasPermissions(int level) { return false; }

    /** Opens the provider's menu (closing any open one); returns its container id. */
    public OptionalInt openMenu(MenuProvider provider) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != null) closeContainer();
        // Ids cycle 1 to 100 as in Minecraft's ServerPlayer; its plain Player opens no menu.
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, inventory, this);
        if (menu == null) return OptionalInt.empty();
        containerMenu = menu;
        showLine("[screen] " + provider.getDisplayName().getString());
        return OptionalInt.of(containerCounter);
    }

    public void closeContainer() {
        AbstractContainerMenu menu = containerMenu;
        // Left null here; Minecraft falls back to the player's inventory menu, never null.
        containerMenu = null;
        if (menu != null) menu.removed(this);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    @Override public ItemStack getItemBySlot(EquipmentSlot slot) {
        return slot == EquipmentSlot.MAINHAND ? inventory.getSelected() : super.getItemBySlot(slot);
    }

    @Override public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        if (slot == EquipmentSlot.MAINHAND) inventory.setItem(inventory.selected, stack);
        else super.setItemSlot(slot, stack);
    }
}
