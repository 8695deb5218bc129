/*
 * Extends the follower setup screen with two extra text fields for the hire-limit and dismiss
 * messages. When the screen is initialised, the hire and farewell fields (ids 3 and 4) are added
 * again at their usual spot. Fields 410 and 411 follow in a second column with their labels,
 * filled from the role's current FollowerMessages settings. Before the stock save runs, the text
 * of 410 and 411 is stored back into FollowerMessages for the same role, so save relies on init
 * having created those fields.
 */
package bin.cnpcplus.mixin.follower;

import bin.cnpcplus.follower.FollowerMessages;

import net.minecraft.inventory.Container;

import noppes.npcs.client.gui.roles.GuiNpcFollowerSetup;
import noppes.npcs.client.gui.util.GuiContainerNPCInterface2;
import noppes.npcs.client.gui.util.GuiNpcLabel;
import noppes.npcs.client.gui.util.GuiNpcTextField;
import noppes.npcs.entity.EntityNPCInterface;
import noppes.npcs.roles.RoleFollower;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Adds the hire-limit and dismiss message fields beside the hire/farewell lines. */
@Mixin(value = GuiNpcFollowerSetup.class, remap = false)
public abstract class MixinGuiNpcFollowerMessages extends GuiContainerNPCInterface2 {

    /**
     * The target screen's role; both injections read it, so the fields shown and the settings
     * saved belong to the same follower role.
     */
    @Shadow
    private RoleFollower role;

    /**
     * Exists only because the superclass has no no-arg constructor; the mixin itself is never
     * constructed.
     */
    protected MixinGuiNpcFollowerMessages(EntityNPCInterface npc, Container container) {
        super(npc, container);
    }

    @Inject(method = "func_73866_w_", at = @At("TAIL"), require = 1)
    private void cnpcplus$fields(CallbackInfo ci) {
        FollowerMessages.Settings messages = FollowerMessages.get(this.role);
        // Fields 3/4 sit at relative x 100..240; the added fields start at 246.
        addTextField(new GuiNpcTextField(3, this, this.field_146289_q, this.field_147003_i + 100, this.field_147009_r + 6, 140, 20, this.role.dialogHire));
        addTextField(new GuiNpcTextField(4, this, this.field_146289_q, this.field_147003_i + 100, this.field_147009_r + 30, 140, 20, this.role.dialogFarewell));
        addTextField(new GuiNpcTextField(410, this, this.field_146289_q, this.field_147003_i + 246, this.field_147009_r + 6, 140, 20, messages.limit));
        addTextField(new GuiNpcTextField(411, this, this.field_146289_q, this.field_147003_i + 246, this.field_147009_r + 30, 140, 20, messages.dismiss));
        addLabel(new GuiNpcLabel(410, "cnpcplus.follower.limitText", this.field_147003_i + 246, this.field_147009_r - 4));
        addLabel(new GuiNpcLabel(411, "cnpcplus.follower.dismissText", this.field_147003_i + 246, this.field_147009_r + 53));
    }

    @Inject(method = "save", at = @At("HEAD"), require = 1)
    private void cnpcplus$save(CallbackInfo ci) {
        FollowerMessages.put(this.role, new FollowerMessages.Settings(
                getTextField(410).func_146179_b(),
                getTextField(411).func_146179_b()));
    }

}
