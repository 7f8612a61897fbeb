// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.Attribute (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.ai.attributes;

/** A ranged numeric attribute (max health, attack damage, armor...). */
public class Attribute {
    private final String descriptionId;
    private final double defaultValue;
    private final double minValue;
    private final double maxValue;

    public Attribute(String descriptionId, double defaultValue, double minValue, double maxValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() { return defaultValue; }

    /**
     * Clamps as Minecraft's RangedAttribute does; its plain Attribute does not.
     */
    public double sanitizeValue(double v) {
        return Double.isNaN(v) ? minValue : Math.max(minValue, Math.min(maxValue, v));
    }
}
