/*
 * Makes BossBarData.sync follow player membership and visibility of a server boss bar. The third
 * argument is true on removal, and otherwise it is the negation of field_186764_j or of the new
 * visible flag.
 */
package bin.cnpcplus.mixin.bossbar;

import bin.cnpcplus.bossbar.BossBarData;

import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.world.BossInfoServer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(BossInfoServer.class)
public abstract class MixinServerBossRgb {

    @Shadow private boolean field_186764_j;

    @Inject(method = "addPlayer", at = @At("TAIL"), require = 1)
    private void cnpcplus$add(EntityPlayerMP player, CallbackInfo ci) {
        BossBarData.sync((BossInfoServer) (Object) this, player, !field_186764_j);
    }

    @Inject(method = "removePlayer", at = @At("TAIL"), require = 1)
    private void cnpcplus$remove(EntityPlayerMP player, CallbackInfo ci) {
        BossBarData.sync((BossInfoServer) (Object) this, player, true);
    }

    @Inject(method = "setVisible", at = @At("HEAD"), require = 1)
    private void cnpcplus$visible(boolean visible, CallbackInfo ci) {
        // Runs at HEAD, so field_186764_j still holds the old value; if it equals the new one
        // nothing changes and no sync is sent.
        if (visible == field_186764_j) return;
        BossInfoServer self = (BossInfoServer) (Object) this;
        // Each player from func_186757_c is re-synced with !visible; for example,
        // setVisible(false) on a shown bar syncs every player with true.
        for (EntityPlayerMP player : self.func_186757_c()) {
            BossBarData.sync(self, player, !visible);
        }
    }
}
