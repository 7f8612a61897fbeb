// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.LivingEntity (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An entity with health, attributes, effects, equipment and sleep. */
public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yHeadRot;

    private final Map<Holder<Attribute>, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private float health;
    private boolean dead;
    private BlockPos sleepingPos;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        registerAttributes();
        this.health = getMaxHealth();
    }

    /** The attributes this kind of entity has, with base values. */
    protected void registerAttributes() {
        // Only two attributes are set here, while Minecraft gives living entities many more, such
        // as movement speed and knockback resistance.
        addAttribute(Attributes.MAX_HEALTH, 20.0);
        addAttribute(Attributes.ARMOR, 0.0);
    }

    protected void addAttribute(Holder<Attribute> attribute, double base) {
        attributes.put(attribute, new AttributeInstance(attribute, base));
    }

    /** The entity's instance of the attribute, or null if it has none. */
    public AttributeInstance getAttribute(Holder<Attribute> attribute) { return attributes.get(attribute); }

    public double getAttributeValue(Holder<Attribute> attribute) {
        AttributeInstance a = attributes.get(attribute);
        // A missing attribute yields its default here, while Minecraft throws instead.
        return a == null ? attribute.value().getDefaultValue() : a.getValue();
    }

    public float getMaxHealth() { return (float) getAttributeValue(Attributes.MAX_HEALTH); }
    public float getHealth() { return health; }
    public void setHealth(float h) { this.health = Math.max(0f, Math.min(getMaxHealth(), h)); }
    public boolean isDeadOrDying() { return health <= 0f; }

    @Override public boolean isAlive() { return super.isAlive() && !isDeadOrDying(); }

    /** Lowers health by amount; at 0 the entity dies. */
    @Override public boolean hurt(DamageSource source, float amount) {
        if (!isAlive()) return false;
        if (isSleeping()) stopSleeping();
        // The full amount is taken, with none of the armor, invulnerability ticks or knockback of
        // Minecraft's hurt.
        setHealth(health - amount);
        if (isDeadOrDying()) die(source);
        return true;
    }

    /** Dies: players stay in the level, other entities are removed. */
    public void die(DamageSource source) {
        if (dead) return;
        dead = true;
        health = 0f;
        // The entity is removed at once here, while Minecraft removes non-players after a
        // twenty-tick death animation.
        if (!(this instanceof Player)) remove(RemovalReason.KILLED);
    }

    public boolean addEffect(MobEffectInstance effect) {
        MobEffectInstance old = activeEffects.get(effect.getEffect());
        // An equal or higher amplifier always replaces the old effect here, even with a shorter
        // duration, while Minecraft keeps the longer one.
        if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
        activeEffects.put(effect.getEffect(), effect);
        return true;
    }

    @Override public void tick() {
        super.tick();
        for (Iterator<MobEffectInstance> it = new ArrayList<>(activeEffects.values()).iterator(); it.hasNext(); ) {
            MobEffectInstance e = it.next();
            if (!e.tick()) activeEffects.remove(e.getEffect());
        }
    }

    public ItemStack getItemBySlot(EquipmentSlot slot) { return equipment.getOrDefault(slot, ItemStack.EMPTY); }
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) { equipment.put(slot, stack == null ? ItemStack.EMPTY : stack); }

    public ItemStack getItemInHand(InteractionHand hand) {
        return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
    }

    public ItemStack getMainHandItem() { return getItemBySlot(EquipmentSlot.MAINHAND); }

    public boolean isSleeping() { return sleepingPos != null; }

    public void startSleeping(BlockPos pos) {
        this.sleepingPos = pos;
        setPos(pos.getX() + 0.5, pos.getY() + 0.6875, pos.getZ() + 0.5);
    }

    public void stopSleeping() { this.sleepingPos = null; }

    @Override public void setYHeadRot(float r) { this.yHeadRot = r; }

    @Override protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        if (tag.contains("Health", 99)) setHealth(tag.getFloat("Health"));
    }
}
