// Stand-in for Minecraft 1.21.1's net.minecraft.world.effect.MobEffectInstance (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.effect;

import net.minecraft.core.Holder;

/** An effect on an entity: amplifier and remaining duration in ticks. */
public class MobEffectInstance {
    private final Holder<MobEffect> effect;
    private int duration;
    private final int amplifier;
    private final boolean ambient;
    private final boolean visible;
    private final boolean showIcon;

    public MobEffectInstance(Holder<MobEffect> effect, int duration, int amplifier, boolean ambient, boolean visible, boolean showIcon) {
        this.effect = effect;
        this.duration = duration;
        this.amplifier = amplifier;
        this.ambient = ambient;
        this.visible = visible;
        this.showIcon = showIcon;
    }

    public Holder<MobEffect> getEffect() { return effect; }
    public int getAmplifier() { return amplifier; }

    /** One tick passes; false once the effect has run out. */
    public boolean tick() {
        // Vanilla treats -1 as endless; here it ends on the first tick.
        if (duration > 0) duration--;
        return duration > 0;
    }

    @Override public String toString() {
        return effect.unwrapKey().map(k -> k.location().toString()).orElse("?") + " x " + (amplifier + 1) + ", Duration: " + duration;
    }
}
