// Stand-in for the host class noppes.npcs.entity.EntityNPCInterface, written from this project's calls, not the host's code.
package noppes.npcs.entity;

import java.util.HashMap;

import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityCreature;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.SharedMonsterAttributes;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EntityDamageSource;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.BossInfo;
import net.minecraft.world.BossInfoServer;
import net.minecraft.world.World;

import noppes.npcs.Server;
import noppes.npcs.ai.CombatHandler;
import noppes.npcs.ai.EntityAIFollow;
import noppes.npcs.ai.EntityAILook;
import noppes.npcs.ai.EntityAIReturn;
import noppes.npcs.ai.selector.NPCAttackSelector;
import noppes.npcs.ai.target.EntityAIClosestTarget;
import noppes.npcs.api.entity.ICustomNpc;
import noppes.npcs.api.wrapper.NPCWrapper;
import noppes.npcs.client.RenderChatMessages;
import noppes.npcs.constants.EnumPacketClient;
import noppes.npcs.controllers.data.Dialog;
import noppes.npcs.controllers.data.DialogOption;
import noppes.npcs.controllers.data.Faction;
import noppes.npcs.controllers.data.Line;
import noppes.npcs.entity.data.DataAI;
import noppes.npcs.entity.data.DataAdvanced;
import noppes.npcs.entity.data.DataDisplay;
import noppes.npcs.entity.data.DataInventory;
import noppes.npcs.entity.data.DataScript;
import noppes.npcs.entity.data.DataStats;
import noppes.npcs.roles.JobInterface;
import noppes.npcs.roles.RoleFollower;
import noppes.npcs.roles.RoleInterface;

public abstract class EntityNPCInterface extends EntityCreature {
    private static final DataParameter<Boolean> Walking = EntityDataManager.func_187226_a(EntityNPCInterface.class, DataSerializers.field_187198_h);
    protected static DataParameter<Integer> Animation = EntityDataManager.func_187226_a(EntityNPCInterface.class, DataSerializers.field_187192_b);

    public DataDisplay display;
    public DataStats stats;
    public DataAI ais;
    public DataAdvanced advanced;
    public DataInventory inventory;
    public DataScript script;
    public CombatHandler combatHandler;
    public RoleInterface roleInterface;
    public JobInterface jobInterface;
    public HashMap<Integer, DialogOption> dialogs = new HashMap<>();
    public BossInfoServer bossInfo;
    public RenderChatMessages messages;
    public ICustomNpc wrappedNPC;

    public boolean updateClient;
    public boolean hasDied;
    public long killedtime;
    public int currentAnimation;
    public int animationStart;

    private boolean wasKilled;
    private Faction faction;

    public EntityNPCInterface(World world) {
        super(world);
        display = new DataDisplay(this);
        stats = new DataStats(this);
        ais = new DataAI(this);
        advanced = new DataAdvanced(this);
        inventory = new DataInventory(this);
        script = new DataScript(this);
        combatHandler = new CombatHandler(this);
        wrappedNPC = new NPCWrapper<>(this);
        bossInfo = new BossInfoServer(new TextComponentString(""), BossInfo.Color.PURPLE, BossInfo.Overlay.PROGRESS);
        updateHitbox();
        updateTasks();
    }

    protected void func_70088_a() {
        super.func_70088_a();
        this.field_70180_af.func_187214_a(Walking, false);
        this.field_70180_af.func_187214_a(Animation, 0);
    }

    public void func_70071_h_() {
        super.func_70071_h_();
        if (wasKilled != isKilled()) {
            wasKilled = isKilled();
            updateHitbox();
        }
    }

    public void func_70636_d() {
        if (!field_70170_p.field_72995_K) combatHandler.update();
        super.func_70636_d();
    }

    /**
     * This stub hands every target, null included, straight to the vanilla setter. CustomNPCs
     * fires its target and target-lost script events here and can turn the change down.
     */
    public void func_70624_b(EntityLivingBase target) {
        super.func_70624_b(target);
    }

    public void onAttack(EntityLivingBase entity) {
        if (entity == null || entity == this || isKilled()) return;
        func_70624_b(entity);
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        if (field_70170_p.field_72995_K || isKilled()) return false;
        amount = stats.resistances.applyResistance(source, amount);
        boolean hit = super.func_70097_a(source, amount);
        Entity attacker = source.func_76346_g();
        if (hit && attacker instanceof EntityLivingBase && attacker != this) {
            combatHandler.damage((EntityLivingBase) attacker, amount);
            if (func_70638_az() == null) onAttack((EntityLivingBase) attacker);
        }
        return hit;
    }

    // The melee hit: the NPC's attack damage, as a mob's hit; true when it landed.
    public boolean func_70652_k(Entity entity) {
        return entity.func_70097_a(new EntityDamageSource("mob", this), (float) func_110148_a(SharedMonsterAttributes.field_111264_e).func_111126_e());
    }

    public void func_70645_a(DamageSource source) {
        func_70624_b(null);
        combatHandler.reset();
        super.func_70645_a(source);
        if (!field_70170_p.field_72995_K) {
            if (roleInterface != null) roleInterface.killed();
            if (jobInterface != null) jobInterface.killed();
        }
    }

    protected void func_70609_aI() {
        if (stats.spawnCycle == 3 || stats.spawnCycle == 4) {
            super.func_70609_aI();
            return;
        }
        ++this.field_70725_aQ;
        if (field_70170_p.field_72995_K) return;
        if (!hasDied) func_70106_y();
        if (killedtime < System.currentTimeMillis()) reset();
    }

    public void func_70106_y() {
        if (field_70170_p.field_72995_K || stats.spawnCycle == 3 || stats.spawnCycle == 4) {
            delete();
            return;
        }
        hasDied = true;
        killedtime = System.currentTimeMillis() + Math.max(0, stats.respawnTime) * 1000L;
        func_70624_b(null);
        combatHandler.reset();
        if (roleInterface != null) roleInterface.killed();
        if (jobInterface != null) jobInterface.killed();
        updateHitbox();
    }

    public void delete() {
        if (roleInterface != null) roleInterface.delete();
        if (jobInterface != null) jobInterface.delete();
        super.func_70106_y();
    }

    public void reset() {
        hasDied = false;
        killedtime = 0;
        this.field_70725_aQ = 0;
        this.field_70128_L = false;
        combatHandler.reset();
        func_70624_b(null);
        func_70606_j(func_110138_aP());
        currentAnimation = ais.getAnimation();
        animationStart = this.field_70173_aa;
        func_70107_b(getStartXPos(), getStartYPos(), getStartZPos());
        if (roleInterface != null) roleInterface.reset();
        if (jobInterface != null) jobInterface.reset();
        updateHitbox();
        updateTasks();
    }

    public void updateTasks() {
        if (field_70170_p == null || field_70170_p.field_72995_K) return;
        field_70714_bg.field_75782_a.clear();
        field_70714_bg.func_75776_a(2, new EntityAIReturn(this));
        field_70714_bg.func_75776_a(3, new EntityAIFollow(this));
        field_70714_bg.func_75776_a(5, new EntityAILook(this));
        // The target task picks the closest entity its attack selector accepts and drops a target that died or left.
        field_70715_bh.field_75782_a.clear();
        field_70715_bh.func_75776_a(1, new EntityAIClosestTarget(this, EntityLivingBase.class, 0, false, new NPCAttackSelector(this)));
    }

    public void updateHitbox() {
        float scale = (display == null ? 5 : display.getSize()) / 5.0F;
        this.field_70130_N = 0.6F * scale;
        this.field_70131_O = 1.8F * scale;
        if (isKilled() && stats != null && stats.hideKilledBody) {
            this.field_70130_N = 0.00001F;
            this.field_70131_O = 0.00001F;
        }
        double half = this.field_70130_N / 2.0D;
        func_174826_a(new AxisAlignedBB(this.field_70165_t - half, this.field_70163_u, this.field_70161_v - half,
                this.field_70165_t + half, this.field_70163_u + this.field_70131_O, this.field_70161_v + half));
    }

    public boolean func_70104_M() {
        return !isKilled() && super.func_70104_M();
    }

    public EnumPushReaction func_184192_z() {
        return super.func_184192_z();
    }

    public void func_70014_b(NBTTagCompound compound) {
        super.func_70014_b(compound);
        display.writeToNBT(compound);
        stats.writeToNBT(compound);
        ais.writeToNBT(compound);
        script.writeToNBT(compound);
        advanced.writeToNBT(compound);
        inventory.writeToNBT(compound);
        compound.func_74772_a("KilledTime", killedtime);
        compound.func_74757_a("HasDied", hasDied);
        compound.func_74768_a("Faction", getFaction().id);
    }

    public void func_70037_a(NBTTagCompound compound) {
        super.func_70037_a(compound);
        display.readToNBT(compound);
        stats.readToNBT(compound);
        ais.readToNBT(compound);
        script.readFromNBT(compound);
        advanced.readToNBT(compound);
        inventory.readEntityFromNBT(compound);
        killedtime = compound.func_74763_f("KilledTime");
        hasDied = compound.func_74767_n("HasDied");
        if (compound.func_150297_b("Faction", 99)) getFaction().id = compound.func_74762_e("Faction");
        updateHitbox();
        updateTasks();
    }

    public NBTTagCompound writeSpawnData() {
        NBTTagCompound compound = new NBTTagCompound();
        display.writeToNBT(compound);
        ais.writeToNBT(compound);
        advanced.writeToNBT(compound);
        inventory.writeToNBT(compound);
        compound.func_74776_a("MaxHealth", func_110138_aP());
        compound.func_74757_a("HasDied", hasDied);
        return compound;
    }

    public void readSpawnData(NBTTagCompound compound) {
        display.readToNBT(compound);
        ais.readToNBT(compound);
        advanced.readToNBT(compound);
        inventory.readEntityFromNBT(compound);
        hasDied = compound.func_74767_n("HasDied");
        updateHitbox();
    }

    public String func_70005_c_() {
        return display.name;
    }

    public boolean isKilled() {
        return hasDied || this.field_70128_L;
    }

    public boolean isAttacking() {
        return func_70638_az() != null;
    }

    /**
     * This always returns false in this stub. CustomNPCs returns true for a short time after a
     * player interacts with the NPC.
     */
    public boolean isInteracting() {
        return false;
    }

    public boolean isRemote() {
        return this.field_70170_p == null || this.field_70170_p.field_72995_K;
    }

    public boolean isFollower() {
        return roleInterface instanceof RoleFollower && ((RoleFollower) roleInterface).hasOwner();
    }

    public EntityLivingBase getOwner() {
        if (roleInterface instanceof RoleFollower) return ((RoleFollower) roleInterface).getOwner();
        return null;
    }

    public boolean hasOwner() {
        return getOwner() != null;
    }

    public Faction getFaction() {
        if (faction == null) faction = new Faction();
        return faction;
    }

    public double getStartXPos() {
        return ais.startPos[0] + 0.5D;
    }

    public double getStartYPos() {
        return ais.startPos[1];
    }

    public double getStartZPos() {
        return ais.startPos[2] + 0.5D;
    }

    public boolean isInRange(Entity entity, double range) {
        return entity != null && func_70068_e(entity) <= range * range;
    }

    public boolean isVeryNearAssignedPlace() {
        double dx = this.field_70165_t - getStartXPos();
        double dz = this.field_70161_v - getStartZPos();
        return dx * dx + dz * dz < 4.0D;
    }

    public void setCurrentAnimation(int animation) {
        currentAnimation = animation;
        animationStart = this.field_70173_aa;
        this.field_70180_af.func_187227_b(Animation, animation);
    }

    public void tpTo(EntityLivingBase owner) {
        if (owner == null) return;
        func_70107_b(owner.field_70165_t, owner.field_70163_u, owner.field_70161_v);
    }

    public Dialog getDialog(EntityPlayer player) {
        for (DialogOption option : dialogs.values()) {
            if (!option.hasDialog()) continue;
            Dialog dialog = option.getDialog();
            if (dialog != null && dialog.availability.isAvailable(player)) return dialog;
        }
        return null;
    }

    public void say(EntityPlayer player, Line line) {
        if (line == null || !(player instanceof EntityPlayerMP)) return;
        // The bubble's show flag has the client write the line to chat as well; without a bubble it goes to chat alone.
        if (line.getShowText()) {
            Server.sendData((EntityPlayerMP) player, EnumPacketClient.CHATBUBBLE, func_145782_y(), line.getText(), true);
        } else {
            Server.sendData((EntityPlayerMP) player, EnumPacketClient.CHAT, "\u00a7r" + func_70005_c_() + ": ", line.getText());
        }
    }
}
