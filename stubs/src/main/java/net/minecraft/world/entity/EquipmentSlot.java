// Stand-in for Minecraft 1.21.1's net.minecraft.world.entity.EquipmentSlot (Mojang names), written for Mike Skills from its callers.
package net.minecraft.world.entity;

public enum EquipmentSlot {
    MAINHAND, OFFHAND, FEET, LEGS, CHEST, HEAD, BODY
}
