/*
 * Overrides class_1536's removeIfInvalid check at its start so that the original check is skipped
 * and false is returned whenever the player is not flagged by method_31481, passes method_5805,
 * holds a class_1787 item or subclass in either stack read, and method_5858 gives at most 1024.0.
 * In every other case the callback is left alone and the original check runs.
 */
package dev.privilor.cobblemonmikeskills.mixins;

import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1536;
import net.minecraft.class_1657;
import net.minecraft.class_1787;
import net.minecraft.class_1799;
import net.minecraft.class_1937;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1536.class)
public abstract class FishingBobberValidityMixin extends class_1297 {

    private FishingBobberValidityMixin(class_1299<?> type, class_1937 world) {
        super(type, world);
    }

    // Keeps the bobber valid while the owner holds any fishing rod subclass, not only the vanilla rod
    @Inject(method = "removeIfInvalid", at = @At("HEAD"), cancellable = true)
    private void removeIfInvalid(class_1657 playerEntity, CallbackInfoReturnable<Boolean> cir) {
        class_1799 mainHandStack = playerEntity.method_6047();
        class_1799 offHandStack = playerEntity.method_6079();
        // isAssignableFrom on the item's runtime class accepts class_1787 itself and every
        // subclass of it, where an equality check would accept only the exact class.
        boolean mainHandHasRod = class_1787.class.isAssignableFrom(mainHandStack.method_7909().getClass());
        boolean offHandHasRod = class_1787.class.isAssignableFrom(offHandStack.method_7909().getClass());

        if (!playerEntity.method_31481() && playerEntity.method_5805() && (mainHandHasRod || offHandHasRod) && this.method_5858(playerEntity) <= 1024.0) {
            // Setting a return value on this cancellable callback cancels the original method, so
            // false comes back without it running.
            cir.setReturnValue(false);
        }
    }
}
