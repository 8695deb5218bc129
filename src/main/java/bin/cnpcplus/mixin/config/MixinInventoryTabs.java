/*
 * Hooks the tab registry's post-init handler so that, after tab buttons are added to a screen, the
 * player inventory screen loses the faction and quest tabs whose config options are off. Any other
 * screen is left untouched.
 */
package bin.cnpcplus.mixin.config;

import bin.cnpcplus.config.CnpcPlusConfig;

import micdoodle8.mods.galacticraft.api.client.tabs.InventoryTabFactions;
import micdoodle8.mods.galacticraft.api.client.tabs.InventoryTabQuests;
import micdoodle8.mods.galacticraft.api.client.tabs.TabRegistry;

import net.minecraft.client.gui.inventory.GuiInventory;
import net.minecraftforge.client.event.GuiScreenEvent;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = TabRegistry.class, remap = false)
public abstract class MixinInventoryTabs {

    @Inject(method = "guiPostInit", at = @At("RETURN"), require = 1)
    private void cnpcplus$filterInventoryTabs(GuiScreenEvent.InitGuiEvent.Post event, CallbackInfo ci) {
        if (!(event.getGui() instanceof GuiInventory)) {
            return;
        }
        // Options are refreshed on each inventory init, before the checks below read them.
        CnpcPlusConfig.refreshInventoryOptions();
        // A button is removed only if it is one of these two tab types and its own option is off;
        // every other button stays.
        event.getButtonList().removeIf(button -> (button instanceof InventoryTabFactions
                && !CnpcPlusConfig.showInventoryFactionTab())
                || (button instanceof InventoryTabQuests && !CnpcPlusConfig.showInventoryQuestTab()));
    }
}
