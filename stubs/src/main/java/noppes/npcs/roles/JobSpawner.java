// Stand-in for the host class noppes.npcs.roles.JobSpawner, written from this project's calls, not the host's code.
package noppes.npcs.roles;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.EntityLiving;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.entity.EntityNPCInterface;

public class JobSpawner extends JobInterface {
    private static final String SPAWNER_TAG = "NpcSpawnerId";

    private NBTTagCompound[] compounds = new NBTTagCompound[6];
    public List<EntityLivingBase> spawned = new ArrayList<>();
    public int spawnType = 0;
    public boolean doesntDie = false;
    private int number = 0;

    public JobSpawner(EntityNPCInterface npc) {
        super(npc);
    }

    public NBTTagCompound writeToNBT(NBTTagCompound compound) {
        for (int i = 0; i < 6; i++) {
            if (compounds[i] != null) compound.func_74782_a("SpawnerNBT" + (i + 1), compounds[i].func_74737_b());
        }
        compound.func_74768_a("SpawnerNumber", number);
        compound.func_74768_a("SpawnerType", spawnType);
        compound.func_74757_a("SpawnerDoesntDie", doesntDie);
        return compound;
    }

    public void readFromNBT(NBTTagCompound compound) {
        for (int i = 0; i < 6; i++) {
            String key = "SpawnerNBT" + (i + 1);
            compounds[i] = compound.func_150297_b(key, Constants.NBT.TAG_COMPOUND) ? compound.func_74775_l(key).func_74737_b() : null;
        }
        number = compound.func_74762_e("SpawnerNumber");
        spawnType = compound.func_74762_e("SpawnerType");
        doesntDie = compound.func_74767_n("SpawnerDoesntDie");
    }

    // Strips what makes a saved entity unique to one place in one world.
    public void cleanCompound(NBTTagCompound compound) {
        compound.func_82580_o("UUIDMost");
        compound.func_82580_o("UUIDLeast");
        compound.func_82580_o("Pos");
        compound.func_82580_o("Motion");
        compound.func_82580_o("Rotation");
    }

    public void setJobCompound(int slot, NBTTagCompound compound) {
        if (slot < 1 || slot > 6) return;
        if (compound != null) {
            compound = compound.func_74737_b();
            cleanCompound(compound);
        }
        compounds[slot - 1] = compound;
    }

    public NBTTagCompound getTitles() {
        NBTTagCompound titles = new NBTTagCompound();
        for (int i = 0; i < 6; i++) {
            NBTTagCompound compound = compounds[i];
            if (compound == null) continue;
            String name = compound.func_74764_b("ClonedName") ? compound.func_74779_i("ClonedName") : compound.func_74779_i("id");
            titles.func_74778_a("Title" + (i + 1), name);
        }
        return titles;
    }

    public boolean isEmpty() {
        for (NBTTagCompound compound : compounds) {
            if (compound != null) return false;
        }
        return true;
    }

    public NBTTagCompound getCompound(int id) {
        for (int i = Math.max(1, id); i <= 6; i++) {
            if (compounds[i - 1] != null) {
                number = i;
                return compounds[i - 1];
            }
        }
        return null;
    }

    public void checkSpawns() {
        Iterator<EntityLivingBase> it = spawned.iterator();
        while (it.hasNext()) {
            EntityLivingBase entity = it.next();
            if (entity.field_70128_L || !entity.func_70089_S()) it.remove();
        }
    }

    private EntityLivingBase spawnEntity(NBTTagCompound compound) {
        if (compound == null || npc.field_70170_p.field_72995_K) return null;
        Entity entity = EntityList.func_75615_a(compound.func_74737_b(), npc.field_70170_p);
        if (!(entity instanceof EntityLivingBase)) return null;
        entity.func_70012_b(npc.field_70165_t, npc.field_70163_u, npc.field_70161_v,
                npc.field_70177_z, 0.0F);
        entity.getEntityData().func_74778_a(SPAWNER_TAG, npc.func_110124_au().toString());
        if (entity instanceof EntityNPCInterface) {
            ((EntityNPCInterface) entity).ais.setStartPos(new net.minecraft.util.math.BlockPos(entity));
        }
        if (!npc.field_70170_p.func_72838_d(entity)) return null;
        EntityLivingBase living = (EntityLivingBase) entity;
        if (living instanceof EntityLiving && npc.func_70638_az() != null) ((EntityLiving) living).func_70624_b(npc.func_70638_az());
        spawned.add(living);
        return living;
    }

    private List<EntityLivingBase> getNearbySpawned() {
        List<EntityLivingBase> list = new ArrayList<>();
        String id = npc.func_110124_au().toString();
        AxisAlignedBB box = npc.func_174813_aQ().func_72314_b(60, 60, 60);
        for (EntityLivingBase entity : npc.field_70170_p.func_72872_a(EntityLivingBase.class, box)) {
            if (entity.func_70089_S() && id.equals(entity.getEntityData().func_74779_i(SPAWNER_TAG))) list.add(entity);
        }
        return list;
    }

    public boolean aiShouldExecute() {
        if (isEmpty() || npc.isKilled()) return false;
        checkSpawns();
        return npc.func_70638_az() != null || spawnType != 0;
    }

    public void aiStartExecuting() {
        if (spawned.isEmpty()) spawned = getNearbySpawned();
    }

    public void aiUpdateTask() {
        checkSpawns();
        if (!spawned.isEmpty()) return;
        if (spawnType == 1) {
            if (number > 0 && !doesntDie) {
                npc.func_70106_y();
                return;
            }
            for (int i = 1; i <= 6; i++) {
                if (compounds[i - 1] != null) spawnEntity(compounds[i - 1]);
            }
            number = 6;
            return;
        }
        NBTTagCompound compound = spawnType == 2 ? randomCompound() : getCompound(number + 1);
        if (compound == null && doesntDie) compound = getCompound(1);
        if (compound == null) {
            if (!doesntDie) npc.func_70106_y();
            return;
        }
        spawnEntity(compound);
    }

    private NBTTagCompound randomCompound() {
        List<NBTTagCompound> list = new ArrayList<>();
        for (NBTTagCompound compound : compounds) {
            if (compound != null) list.add(compound);
        }
        return list.isEmpty() ? null : list.get(npc.func_70681_au().nextInt(list.size()));
    }

    public void killed() {
        reset();
    }

    public void reset() {
        number = 0;
        for (EntityLivingBase entity : spawned) entity.func_70106_y();
        spawned = new ArrayList<>();
    }

    public void delete() {
        reset();
    }
}
