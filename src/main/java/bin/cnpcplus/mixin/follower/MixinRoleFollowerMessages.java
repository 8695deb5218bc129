/*
 * Ties FollowerMessages to the RoleFollower lifecycle. Settings are loaded after the stock NBT
 * fields are read, and written into the compound that writeToNBT returns, so they travel with the
 * role's saved data. The farewell chat call inside aiShouldExecute is replaced by
 * FollowerMessages.say, which receives the role's farewell text.
 */
package bin.cnpcplus.mixin.follower;

import bin.cnpcplus.follower.FollowerMessages;

import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.ITextComponent;

import noppes.npcs.roles.RoleFollower;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/** Persists the follower message settings and routes the farewell line through {@link FollowerMessages}. */
@Mixin(value = RoleFollower.class, remap = false)
public abstract class MixinRoleFollowerMessages {

    @Inject(method = "readFromNBT", at = @At("TAIL"), require = 1)
    private void cnpcplus$load(NBTTagCompound compound, CallbackInfo ci) {
        // The double cast is needed because the compiler sees the mixin type; at runtime this is
        // the RoleFollower.
        FollowerMessages.load((RoleFollower) (Object) this, compound);
    }

    @Inject(method = "writeToNBT", at = @At("RETURN"), require = 1)
    private void cnpcplus$save(NBTTagCompound compound, CallbackInfoReturnable<NBTTagCompound> cir) {
        // Injecting at RETURN and using getReturnValue writes into the compound the stock method
        // hands back, after its own fields are in it.
        FollowerMessages.get((RoleFollower) (Object) this).write(cir.getReturnValue());
    }

    /** Sends the farewell line through {@link FollowerMessages#say} instead of the direct chat message. */
    @Redirect(method = "aiShouldExecute", at = @At(value = "INVOKE", target = "Lnet/minecraft/entity/player/EntityPlayer;func_145747_a(Lnet/minecraft/util/text/ITextComponent;)V"), require = 1)
    private void cnpcplus$farewell(EntityPlayer player, ITextComponent original) {
        RoleFollower role = (RoleFollower) (Object) this;
        // Players that are not server players get no message, and the original component is
        // dropped either way.
        if (player instanceof EntityPlayerMP) {
            FollowerMessages.say(role, (EntityPlayerMP) player, role.dialogFarewell);
        }
    }

}
