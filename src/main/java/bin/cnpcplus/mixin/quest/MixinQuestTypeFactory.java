/*
 * After Quest.setType returns, types 4, 6 and 7 get this mod's objective objects in place of
 * whatever setType assigned. The new objective receives the quest's id. All other types keep
 * setType's result unchanged.
 */
package bin.cnpcplus.mixin.quest;

import bin.cnpcplus.quest.QuestAreaKill;
import bin.cnpcplus.quest.QuestCraft;
import bin.cnpcplus.quest.QuestExplore;

import noppes.npcs.controllers.data.Quest;
import noppes.npcs.quests.QuestInterface;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Creates the custom quest objectives when a quest's type is set. */
@Mixin(value = Quest.class, remap = false)
public abstract class MixinQuestTypeFactory {

    @Shadow public int id;
    @Shadow public int type;
    @Shadow public QuestInterface questInterface;

    /**
     * Injecting at RETURN makes these assignments the last word over setType's own body.
     */
    @Inject(method = "setType", remap = false, require = 1, at = @At("RETURN"))
    private void cnpcplus$createCustomType(int type, CallbackInfo ci) {
        if (type == 4) {
            questInterface = new QuestAreaKill();
        } else if (type == 6) {
            questInterface = new QuestCraft();
        } else if (type == 7) {
            questInterface = new QuestExplore();
        }
        // questId is set only when one of the three objectives was just created here.
        if (type == 4
                || type == 6
                || type == 7) {
            // The new objective carries the owning quest's id.
            questInterface.questId = id;
        }
    }
}
