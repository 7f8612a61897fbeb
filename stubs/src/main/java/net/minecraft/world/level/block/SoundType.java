// Stand-in for Minecraft 1.21.1's net.minecraft.world.level.block.SoundType (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.level.block;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** The sounds of a block: break, step, place (block.<name>.<action>). */
public class SoundType {
    public static final SoundType ANCIENT_DEBRIS = of("ancient_debris", 1.0f, 1.0f);
    public static final SoundType ANVIL = of("anvil", 0.3f, 1.0f);
    public static final SoundType AZALEA_LEAVES = of("azalea_leaves", 1.0f, 1.0f);
    public static final SoundType BAMBOO_WOOD = of("bamboo_wood", 1.0f, 1.0f);
    public static final SoundType CALCITE = of("calcite", 1.0f, 1.0f);
    public static final SoundType CHERRY_LEAVES = of("cherry_leaves", 1.0f, 1.0f);
    public static final SoundType CHERRY_WOOD = of("cherry_wood", 1.0f, 1.0f);
    public static final SoundType DEEPSLATE = of("deepslate", 1.0f, 1.0f);
    public static final SoundType EMPTY = of("empty", 1.0f, 1.0f);
    public static final SoundType GLASS = of("glass", 1.0f, 1.0f);
    public static final SoundType GRASS = of("grass", 1.0f, 1.0f);
    public static final SoundType GRAVEL = of("gravel", 1.0f, 1.0f);
    public static final SoundType LANTERN = of("lantern", 1.0f, 1.0f);
    public static final SoundType LILY_PAD = of("lily_pad", 1.0f, 1.0f);
    public static final SoundType METAL = of("metal", 1.0f, 1.0f);
    public static final SoundType MOSS = of("moss", 1.0f, 1.0f);
    public static final SoundType MUD = of("mud", 1.0f, 1.0f);
    public static final SoundType MUDDY_MANGROVE_ROOTS = of("muddy_mangrove_roots", 1.0f, 1.0f);
    public static final SoundType NETHER_GOLD_ORE = of("nether_gold_ore", 1.0f, 1.0f);
    public static final SoundType POWDER_SNOW = of("powder_snow", 1.0f, 1.0f);
    public static final SoundType ROOTED_DIRT = of("rooted_dirt", 1.0f, 1.0f);
    public static final SoundType SAND = of("sand", 1.0f, 1.0f);
    public static final SoundType SOUL_SAND = of("soul_sand", 1.0f, 1.0f);
    public static final SoundType SOUL_SOIL = of("soul_soil", 1.0f, 1.0f);
    public static final SoundType SPORE_BLOSSOM = of("spore_blossom", 1.0f, 1.0f);
    public static final SoundType STEM = of("stem", 1.0f, 1.0f);
    public static final SoundType STONE = of("stone", 1.0f, 1.0f);
    public static final SoundType SUSPICIOUS_GRAVEL = of("suspicious_gravel", 1.0f, 1.0f);
    public static final SoundType SUSPICIOUS_SAND = of("suspicious_sand", 1.0f, 1.0f);
    public static final SoundType WOOD = of("wood", 1.0f, 1.0f);

    private final float volume;
    private final float pitch;
    private final SoundEvent breakSound;
    private final SoundEvent stepSound;
    private final SoundEvent placeSound;

    /**
     * Takes three sounds; the game's constructor also takes hit and fall sounds.
     */
    public SoundType(float volume, float pitch, SoundEvent breakSound, SoundEvent stepSound, SoundEvent placeSound) {
        this.volume = volume;
        this.pitch = pitch;
        this.breakSound = breakSound;
        this.stepSound = stepSound;
        this.placeSound = placeSound;
    }

    private static SoundType of(String name, float volume, float pitch) {
        return new SoundType(volume, pitch, event(name, "break"), event(name, "step"), event(name, "place"));
    }

    private static SoundEvent event(String name, String action) {
        String path = name.equals("empty") ? "intentionally_empty" : "block." + name + "." + action;
        return SoundEvent.createVariableRangeEvent(ResourceLocation.withDefaultNamespace(path));
    }

    /**
     * Only the break sound has a getter in this stub; the game's class also exposes volume, pitch
     * and the step, place, hit and fall sounds.
     */
    public SoundEvent getBreakSound() { return breakSound; }
}
