/*
 * Adds four things to the clone-save dialog: a rider-copy toggle, a label saying whether the
 * captured NPC has riders, a status line and a copy-and-edit button. Flipping the toggle stores
 * the choice on the held item and disables the toggle. It then sends a PacketWandNpc with action
 * 5, tagged with a nanoTime request id. cnpcplus$receive accepts only the reply carrying that id,
 * swaps in the new compound and re-enables the controls. Copy-and-edit passes a server clone's
 * name straight to CloneEditorClient, or first saves a renamed client copy and edits that.
 */
package bin.cnpcplus.mixin.wand;

import bin.cnpcplus.clone.CloneEditorClient;
import bin.cnpcplus.clone.CloneMounts;
import bin.cnpcplus.craftingview.network.CraftingViewNetwork;
import bin.cnpcplus.wand.PacketWandNpc;
import bin.cnpcplus.wand.client.PreviewReceiver;

import java.util.List;

import net.minecraft.client.gui.GuiButton;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.text.translation.I18n;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.client.controllers.ClientCloneController;
import noppes.npcs.client.gui.GuiNpcMobSpawnerAdd;
import noppes.npcs.client.gui.util.GuiNPCInterface;
import noppes.npcs.client.gui.util.GuiNpcButton;
import noppes.npcs.client.gui.util.GuiNpcLabel;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(value = GuiNpcMobSpawnerAdd.class, remap = false)
public abstract class MixinGuiNpcMobSpawnerAddRiders extends GuiNPCInterface implements PreviewReceiver {

    @Shadow
    private NBTTagCompound compound;

    @Shadow
    private static boolean serverSide;

    @Shadow
    private static int tab;

    /**
     * Id of the outstanding request. 0 means nothing is pending, so unsolicited or stale replies
     * are ignored.
     */
    @Unique
    private long cnpcplus$request;

    /**
     * True when the last reply carried no snapshot. It selects the failure text shown on label 92.
     */
    @Unique
    private boolean cnpcplus$failed;

    @Inject(method = "func_73866_w_",
            at = @At("TAIL"),
            require = 1)
    private void cnpcplus$riderControls(CallbackInfo ci) {
        closeOnEsc = true;
        NBTTagCompound source = compound.func_74775_l(CloneMounts.SOURCE);
        addLabel(new GuiNpcLabel(90, "cnpcplus.clone.copyRiders", guiLeft + 4, guiTop + 124));
        // The toggle starts from the Riders flag stored in the captured source tag, where value 1
        // means yes.
        addButton(new GuiNpcButton(90, guiLeft + 100, guiTop + 119, 66, 20, new String[] {"gui.no", "gui.yes"}, source.func_74767_n("Riders") ? 1 : 0));
        // Without a stored source UUID the toggle stays disabled.
        getButton(90).setEnabled(source.func_186855_b("UUID"));
        addLabel(new GuiNpcLabel(91, hasRiders() ? "cnpcplus.clone.ridersYes" : "cnpcplus.clone.ridersNo", guiLeft + 4, guiTop + 148));
        // Empty status line that cnpcplus$receive fills in when a recapture fails.
        addLabel(new GuiNpcLabel(92, "", guiLeft + 4, guiTop + 168));
        addButton(new GuiNpcButton(91, guiLeft + 170, guiTop + 70, 82, 20, "cnpcplus.clone.copyAndEdit"));
    }

    @Inject(method = "buttonEvent",
            at = @At("HEAD"),
            cancellable = true,
            require = 1)
    private void cnpcplus$toggleRiders(GuiButton raw, CallbackInfo ci) {
        // Button 91 is copy-and-edit. Every path through it cancels the original handler, so the
        // dialog's own button logic never runs for it.
        if (raw.field_146127_k == 91) {
            String original = getTextField(0).func_146179_b().trim();
            // A blank name does nothing.
            if (original.isEmpty()) {
                ci.cancel();
                return;
            }
            if (serverSide) {
                CloneEditorClient.begin(true, tab, original, null);
            } else {
                // A client copy gets a free name by appending '+' until the name is unused. For
                // example, 'Guard' becomes 'Guard+', or 'Guard++' if 'Guard+' already exists.
                String backup = original + "+";
                List<String> names = ClientCloneController.Instance.getClones(tab);
                while (names.contains(backup)) backup += "+";
                NBTTagCompound copy = compound.func_74737_b();
                // The stored clone receives its own copy, so the compound handed to the editor is
                // not shared with it.
                ClientCloneController.Instance.addClone(copy.func_74737_b(), backup, tab);
                // Reading the clone back confirms the save. If it is missing, no editor is opened.
                if (ClientCloneController.Instance.getCloneData(null, backup, tab) == null) {
                    ci.cancel();
                    return;
                }
                CloneEditorClient.begin(false, tab, backup, copy);
            }
            ci.cancel();
            return;
        }
        // Any button other than 90 falls through to the original handler.
        if (raw.field_146127_k != 90) return;
        GuiNpcButton button = (GuiNpcButton) raw;
        NBTTagCompound settings = new NBTTagCompound();
        settings.func_74757_a(CloneMounts.COPY_RIDERS, button.getValue() == 1);
        // The choice is saved on the main-hand item before the request is sent.
        CloneMounts.setCopyRiders(player.func_184614_ca(), settings.func_74767_n(CloneMounts.COPY_RIDERS));
        // The nanoTime value is the request id that cnpcplus$receive compares against the reply.
        cnpcplus$request = System.nanoTime();
        cnpcplus$failed = false;
        // The toggle stays disabled until the matching reply arrives, so requests cannot overlap.
        getButton(90).setEnabled(false);
        getLabel(92).label = "";
        // Entity id -1 with action 5 asks for a recapture, and the rider setting travels in the
        // snapshot field.
        PacketWandNpc packet = new PacketWandNpc(-1, 5, cnpcplus$request, 0, "");
        packet.snapshot = settings;
        CraftingViewNetwork.CHANNEL.sendToServer(packet);
        ci.cancel();
    }

    @Override
    public void cnpcplus$receive(PacketWandNpc packet) {
        // Ignores other actions, replies when nothing is pending, and replies to an older request
        // id.
        if (packet.action != 5 || cnpcplus$request == 0L || packet.request != cnpcplus$request) return;
        cnpcplus$request = 0L;
        // A null snapshot marks the recapture as failed, and the old compound is kept.
        cnpcplus$failed = packet.snapshot == null;
        if (!cnpcplus$failed) {
            compound = packet.snapshot.func_74737_b();
            getLabel(91).label = I18n.func_74838_a(hasRiders() ? "cnpcplus.clone.ridersYes" : "cnpcplus.clone.ridersNo");
        }
        // Button 0 and the toggle are re-enabled whether the recapture succeeded or failed.
        getButton(0).setEnabled(true);
        getButton(90).setEnabled(true);
        getLabel(92).label = cnpcplus$failed ? I18n.func_74838_a("cnpcplus.clone.recaptureFailed") : "";
    }

    @Unique
    private boolean hasRiders() {
        NBTTagCompound source = compound.func_74775_l(CloneMounts.SOURCE);
        // The NPC counts as having riders if the source tag records HasRiders or the compound
        // holds a non-empty Passengers list of compounds.
        return source.func_74767_n("HasRiders") || !compound.func_150295_c("Passengers", Constants.NBT.TAG_COMPOUND).func_82582_d();
    }
}
