// Stand-in: a shared part of the stand-ins TileScripted and TileScriptedDoor (their script handler), written from this project's calls, not the host's code.
package noppes.npcs.blocks.tiles;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.ITickable;
import net.minecraftforge.common.util.Constants;
import net.minecraftforge.fml.common.eventhandler.Event;

import noppes.npcs.api.block.IBlock;
import noppes.npcs.api.wrapper.BlockWrapper;
import noppes.npcs.constants.EnumScriptType;
import noppes.npcs.controllers.IScriptBlockHandler;
import noppes.npcs.controllers.ScriptContainer;

// Each tile declares its own update (func_73660_a): the project's mixin injects into both classes.
abstract class TileScriptedBase extends TileEntity implements ITickable, IScriptBlockHandler {
    public List<ScriptContainer> scripts = new ArrayList<>();
    public String scriptLanguage = "ECMAScript";
    public boolean enabled = false;
    private IBlock block;

    public void func_145839_a(NBTTagCompound compound) {
        super.func_145839_a(compound);
        scripts.clear();
        NBTTagList list = compound.func_150295_c("Scripts", Constants.NBT.TAG_COMPOUND);
        for (int i = 0; i < list.func_74745_c(); i++) {
            ScriptContainer container = new ScriptContainer(this);
            container.readFromNBT(list.func_150305_b(i));
            scripts.add(container);
        }
        scriptLanguage = compound.func_74764_b("ScriptLanguage") ? compound.func_74779_i("ScriptLanguage") : "ECMAScript";
        enabled = compound.func_74767_n("ScriptEnabled");
    }

    public NBTTagCompound func_189515_b(NBTTagCompound compound) {
        super.func_189515_b(compound);
        NBTTagList list = new NBTTagList();
        for (ScriptContainer container : scripts) list.func_74742_a(container.writeToNBT(new NBTTagCompound()));
        compound.func_74782_a("Scripts", list);
        compound.func_74778_a("ScriptLanguage", scriptLanguage);
        compound.func_74757_a("ScriptEnabled", enabled);
        return compound;
    }

    public void runScript(EnumScriptType type, Event event) {
        if (!enabled || field_145850_b == null || field_145850_b.field_72995_K) return;
        for (ScriptContainer container : scripts) container.run(type, event);
    }

    public boolean getEnabled() {
        return enabled;
    }

    public String getLanguage() {
        return scriptLanguage;
    }

    public List<ScriptContainer> getScripts() {
        return scripts;
    }

    public IBlock getBlock() {
        if (block == null) block = new BlockWrapper(field_145850_b, field_174879_c);
        return block;
    }
}
