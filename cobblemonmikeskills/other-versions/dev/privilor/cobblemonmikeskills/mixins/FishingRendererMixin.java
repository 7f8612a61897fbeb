/*
 * Mirrors the fishing line's hand side in class_906's render when the owner's stack holds a
 * class_1787 subclass other than class_1802.field_8378. storeContext caches the owner at the head
 * of each render call, and negateIfHoldingRod reads it later in that same call, so it depends on
 * that order.
 */
package dev.privilor.cobblemonmikeskills.mixins;

import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1787;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_906;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_906.class)
public class FishingRendererMixin {

    /**
     * Shared by both injections and overwritten on every render call, so it holds only the owner
     * of the bobber being drawn now.
     */
    private class_1657 owner;

    @Inject(method = "render", at = @At("HEAD"))
    private void storeContext(class_1536 fishingBobberEntity, float yaw, float tickDelta, class_4587 matrixStack, class_4597 vertexConsumerProvider, int light, CallbackInfo ci) {
        owner = fishingBobberEntity.method_6947();
    }

    // Flips the line's hand side when the main hand holds a non-vanilla fishing rod
    @ModifyVariable(
            method = "render",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/PlayerEntity;getHandSwingProgress(F)F"),
            index = 12)
    private int negateIfHoldingRod(int value){
        class_1799 itemStack = owner.method_6047();
        // For example, if local 12 is 1 and the stack holds such a subclass, -1 is returned.
        // field_8378 itself or any other item leaves 1 unchanged.
        if (itemStack.method_7909() != class_1802.field_8378 && class_1787.class.isAssignableFrom(itemStack.method_7909().getClass()))
            return -value;
        return value;
    }
}
