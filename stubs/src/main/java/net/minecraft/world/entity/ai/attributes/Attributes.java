// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.ai.attributes.Attributes (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only these three of Minecraft's many attributes exist in this stub.
 */
public final class Attributes {
    public static final Holder<Attribute> ARMOR = register("generic.armor", new Attribute("attribute.name.generic.armor", 0.0, 0.0, 30.0));
    public static final Holder<Attribute> ATTACK_DAMAGE = register("generic.attack_damage", new Attribute("attribute.name.generic.attack_damage", 2.0, 0.0, 2048.0));
    public static final Holder<Attribute> MAX_HEALTH = register("generic.max_health", new Attribute("attribute.name.generic.max_health", 20.0, 1.0, 1024.0));

    private Attributes() {}

    private static Holder<Attribute> register(String id, Attribute attribute) {
        return new Holder.Reference<>(ResourceKey.create(Registries.ATTRIBUTE, ResourceLocation.withDefaultNamespace(id)), attribute);
    }
}
