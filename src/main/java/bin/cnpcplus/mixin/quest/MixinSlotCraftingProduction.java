/*
 * Reports every crafted result taken from a crafting slot to QuestProductionProgress, along with
 * the player, the crafting grid and the stack taken.
 */
package bin.cnpcplus.mixin.quest;

import bin.cnpcplus.quest.QuestProductionProgress;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.InventoryCrafting;
import net.minecraft.inventory.SlotCrafting;
import net.minecraft.item.ItemStack;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(value = SlotCrafting.class, remap = false)
public abstract class MixinSlotCraftingProduction {

    /**
     * The slot's crafting grid, passed on so the recipe can be matched against its contents.
     */
    @Shadow @Final private InventoryCrafting field_75239_a;

    /**
     * Each take of a crafting result is one batch. It runs at HEAD, before the grid is used up,
     * so the recipe still matches; crafted() keeps only workbench and carpentry bench crafts.
     */
    @Inject(method = "func_190901_a", at = @At("HEAD"), require = 1)
    private void cnpcplus$produced(EntityPlayer player, ItemStack stack, CallbackInfoReturnable<ItemStack> cir) {
        // The last argument is the batch count, always 1 here because each take counts once.
        QuestProductionProgress.crafted(player, this.field_75239_a, stack, 1);
    }
}
