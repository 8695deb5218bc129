// Stand-in for the host class net.minecraft.entity.Entity, written from this project's calls, not the host's code.
package net.minecraft.entity;

import net.minecraft.block.material.EnumPushReaction;
import net.minecraft.command.ICommandSender;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagDouble;
import net.minecraft.nbt.NBTTagFloat;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.nbt.NBTTagString;
import net.minecraft.network.datasync.EntityDataManager;
import net.minecraft.scoreboard.Team;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumFacing;
import net.minecraft.util.ResourceLocation;
import net.minecraft.util.math.AxisAlignedBB;
import net.minecraft.util.math.BlockPos;
import net.minecraft.util.math.MathHelper;
import net.minecraft.util.math.Vec3d;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import net.minecraft.world.World;
import net.minecraftforge.common.capabilities.Capability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

public abstract class Entity implements ICommandSender {
    private static int field_70152_a;

    private int field_145783_c;
    public World field_70170_p;
    public double field_70169_q;
    public double field_70167_r;
    public double field_70166_s;
    public double field_70165_t;
    public double field_70163_u;
    public double field_70161_v;
    public double field_70159_w;
    public double field_70181_x;
    public double field_70179_y;
    public float field_70177_z;
    public float field_70125_A;
    public float field_70126_B;
    public float field_70127_C;
    public double field_70142_S;
    public double field_70137_T;
    public double field_70136_U;
    public boolean field_70122_E;
    public boolean field_70133_I;
    public boolean field_70128_L;
    public float field_70130_N = 0.6F;
    public float field_70131_O = 1.8F;
    public float field_70143_R;
    public float field_70138_W;
    public int field_70173_aa;
    public int field_71093_bK;
    public int field_190534_ay = -1;
    protected Random field_70146_Z = new Random();
    protected EntityDataManager field_70180_af;
    protected UUID field_96093_i = UUID.randomUUID();

    private AxisAlignedBB field_70121_D = new AxisAlignedBB(0, 0, 0, 0, 0, 0);
    private Entity field_184245_j;
    private final List<Entity> field_184244_h = new ArrayList<>();
    private final Set<String> field_184236_aF = new LinkedHashSet<>();
    private String customName = "";
    private boolean isImmuneToFire;
    private boolean invisible;
    private boolean isAddedToWorld;
    private NBTTagCompound customEntityData;
    private final Map<Capability<?>, Object> capabilities = new HashMap<>();

    // Every call to attackEntityFrom, as {DamageSource, Float}, so a test can read what hit this entity.
    public final List<Object[]> attacks = new ArrayList<>();

    public Entity(World world) {
        this.field_145783_c = field_70152_a++;
        this.field_70170_p = world;
        if (world != null && world.field_73011_w != null) this.field_71093_bK = world.field_73011_w.getDimension();
        // No entries are registered in the data manager before func_70088_a here. The host first
        // adds the flags, air, custom name, silent and no-gravity entries.
        this.field_70180_af = new EntityDataManager(this);
        this.func_70107_b(0.0D, 0.0D, 0.0D);
        this.func_70088_a();
    }

    protected void func_70088_a() {
    }

    protected void func_70037_a(NBTTagCompound compound) {
    }

    protected void func_70014_b(NBTTagCompound compound) {
    }

    public int func_145782_y() {
        return field_145783_c;
    }

    public UUID func_110124_au() {
        return field_96093_i;
    }

    public String func_189512_bd() {
        return field_96093_i.toString();
    }

    public World func_130014_f_() {
        return field_70170_p;
    }

    public MinecraftServer func_184102_h() {
        return field_70170_p == null ? null : field_70170_p.func_73046_m();
    }

    public EntityDataManager func_184212_Q() {
        return field_70180_af;
    }

    public Set<String> func_184216_O() {
        return field_184236_aF;
    }

    // Life

    public void func_70106_y() {
        this.field_70128_L = true;
    }

    public boolean func_70089_S() {
        return !field_70128_L;
    }

    public void func_70071_h_() {
        this.func_70030_z();
    }

    public void func_70030_z() {
        this.field_70169_q = field_70165_t;
        this.field_70167_r = field_70163_u;
        this.field_70166_s = field_70161_v;
        this.field_70126_B = field_70177_z;
        this.field_70127_C = field_70125_A;
        // Burning only counts down here. The host also deals fire damage every 20 ticks, and for
        // fire-immune entities it drops the count by 4 a tick.
        if (field_190534_ay > 0) --field_190534_ay;
    }

    public boolean isAddedToWorld() {
        return isAddedToWorld;
    }

    public void onAddedToWorld() {
        this.isAddedToWorld = true;
    }

    public void onRemovedFromWorld() {
        this.isAddedToWorld = false;
    }

    // Position and box

    public void func_70107_b(double x, double y, double z) {
        this.field_70165_t = x;
        this.field_70163_u = y;
        this.field_70161_v = z;
        float w = field_70130_N / 2.0F;
        this.func_174826_a(new AxisAlignedBB(x - w, y, z - w, x + w, y + field_70131_O, z + w));
    }

    public AxisAlignedBB func_174813_aQ() {
        return field_70121_D;
    }

    public void func_174826_a(AxisAlignedBB box) {
        this.field_70121_D = box;
    }

    public void func_174829_m() {
        AxisAlignedBB box = func_174813_aQ();
        this.field_70165_t = (box.field_72340_a + box.field_72336_d) / 2.0D;
        this.field_70163_u = box.field_72338_b;
        this.field_70161_v = (box.field_72339_c + box.field_72334_f) / 2.0D;
    }

    protected void func_70105_a(float width, float height) {
        if (width != field_70130_N || height != field_70131_O) {
            this.field_70130_N = width;
            this.field_70131_O = height;
            // The min corner stays put even when the box narrows. The host recentres a narrower
            // box: going from width 0.6 to 0.4 at x 0 gives -0.2 to 0.2 there, but -0.3 to 0.1
            // here.
            AxisAlignedBB box = func_174813_aQ();
            this.func_174826_a(new AxisAlignedBB(box.field_72340_a, box.field_72338_b, box.field_72339_c,
                    box.field_72340_a + width, box.field_72338_b + height, box.field_72339_c + width));
        }
    }

    protected void func_70101_b(float yaw, float pitch) {
        this.field_70177_z = yaw % 360.0F;
        this.field_70125_A = pitch % 360.0F;
    }

    public void func_70080_a(double x, double y, double z, float yaw, float pitch) {
        this.field_70169_q = this.field_70142_S = this.field_70165_t = x;
        this.field_70167_r = this.field_70137_T = this.field_70163_u = y;
        this.field_70166_s = this.field_70136_U = this.field_70161_v = z;
        this.field_70126_B = this.field_70177_z = yaw;
        this.field_70127_C = this.field_70125_A = pitch;
        this.func_70107_b(x, y, z);
    }

    public void func_70012_b(double x, double y, double z, float yaw, float pitch) {
        this.func_70080_a(x, y, z, yaw, pitch);
    }

    public void func_70634_a(double x, double y, double z) {
        this.func_70012_b(x, y, z, field_70177_z, field_70125_A);
    }

    public BlockPos func_180425_c() {
        return new BlockPos(this);
    }

    public Vec3d func_174791_d() {
        return new Vec3d(field_70165_t, field_70163_u, field_70161_v);
    }

    public float func_70047_e() {
        return field_70131_O * 0.85F;
    }

    public Vec3d func_174824_e(float partialTicks) {
        // partialTicks is ignored, so the current position is always used; the host blends from
        // the previous tick's position when it is not 1.
        return new Vec3d(field_70165_t, field_70163_u + func_70047_e(), field_70161_v);
    }

    public Vec3d func_70040_Z() {
        return Vec3d.func_189986_a(field_70125_A, field_70177_z);
    }

    public EnumFacing func_174811_aO() {
        return EnumFacing.func_176731_b(MathHelper.func_76128_c(field_70177_z * 4.0F / 360.0F + 0.5D) & 3);
    }

    // Distances

    public double func_70068_e(Entity other) {
        return func_70092_e(other.field_70165_t, other.field_70163_u, other.field_70161_v);
    }

    public double func_70092_e(double x, double y, double z) {
        double dx = field_70165_t - x;
        double dy = field_70163_u - y;
        double dz = field_70161_v - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double func_174818_b(BlockPos pos) {
        return pos.func_177954_c(field_70165_t, field_70163_u, field_70161_v);
    }

    // Riding

    public boolean func_184205_a(Entity vehicle, boolean force) {
        // force is ignored, and any number of riders fit. Unless forced, the host also needs the
        // rider's ride cooldown to be over and room on the vehicle, which holds one passenger by
        // default.
        for (Entity e = vehicle; e != null; e = e.field_184245_j) {
            if (e == this) return false;
        }
        if (vehicle == field_184245_j) return false;
        if (func_184218_aH()) func_184210_p();
        this.field_184245_j = vehicle;
        vehicle.func_184200_o(this);
        return true;
    }

    public void func_184210_p() {
        if (field_184245_j != null) {
            Entity vehicle = field_184245_j;
            this.field_184245_j = null;
            vehicle.func_184225_p(this);
        }
    }

    public void func_184226_ay() {
        for (int i = field_184244_h.size() - 1; i >= 0; --i) {
            field_184244_h.get(i).func_184210_p();
        }
    }

    protected void func_184200_o(Entity passenger) {
        field_184244_h.add(passenger);
    }

    protected void func_184225_p(Entity passenger) {
        field_184244_h.remove(passenger);
    }

    public List<Entity> func_184188_bt() {
        return field_184244_h.isEmpty() ? Collections.<Entity>emptyList() : field_184244_h;
    }

    public Entity func_184187_bx() {
        return field_184245_j;
    }

    public boolean func_184218_aH() {
        return field_184245_j != null;
    }

    public boolean func_184207_aI() {
        return !field_184244_h.isEmpty();
    }

    public Entity func_184208_bv() {
        Entity e = this;
        while (e.func_184218_aH()) e = e.func_184187_bx();
        return e;
    }

    // Collision and state

    public AxisAlignedBB func_70046_E() {
        return null;
    }

    public boolean func_70067_L() {
        return false;
    }

    public boolean func_70104_M() {
        return false;
    }

    /**
     * This is empty here; the host pushes the two entities apart unless one rides the other or
     * either has noClip.
     */
    public void func_70108_f(Entity other) {
    }

    public float func_70111_Y() {
        return 0.0F;
    }

    public EnumPushReaction func_184192_z() {
        return EnumPushReaction.NORMAL;
    }

    public boolean func_70090_H() {
        return false;
    }

    public boolean func_180799_ab() {
        return false;
    }

    public boolean func_82150_aj() {
        return invisible;
    }

    public boolean func_175149_v() {
        return false;
    }

    public boolean func_70045_F() {
        return isImmuneToFire;
    }

    public void func_70015_d(int seconds) {
        // Fire protection never reduces this here, so 8 seconds is always 160 ticks; the host
        // shortens it for living entities by their enchantment.
        int ticks = seconds * 20;
        if (field_190534_ay < ticks) this.field_190534_ay = ticks;
    }

    public boolean func_70097_a(DamageSource source, float amount) {
        attacks.add(new Object[] {source, amount});
        return false;
    }

    // Names

    public String func_70005_c_() {
        if (func_145818_k_()) return customName;
        String s = func_70022_Q();
        // The key is returned untranslated and built from the registry id string; the host
        // translates a key built from the entity's translation name.
        return "entity." + (s == null ? "generic" : s) + ".name";
    }

    public ITextComponent func_145748_c_() {
        // This is plain text only; the host also applies team formatting and adds a hover event
        // and an insertion.
        return new TextComponentString(func_70005_c_());
    }

    public boolean func_145818_k_() {
        return !customName.isEmpty();
    }

    public Team func_96124_cp() {
        return field_70170_p == null ? null : field_70170_p.func_96441_U().func_96509_i(func_189512_bd());
    }

    public void func_145747_a(ITextComponent component) {
    }

    public boolean func_70003_b(int permissionLevel, String commandName) {
        return true;
    }

    // Forge extras

    public NBTTagCompound getEntityData() {
        if (customEntityData == null) customEntityData = new NBTTagCompound();
        return customEntityData;
    }

    public boolean hasCapability(Capability<?> capability, EnumFacing facing) {
        return capabilities.containsKey(capability);
    }

    @SuppressWarnings("unchecked")
    public <T> T getCapability(Capability<T> capability, EnumFacing facing) {
        return (T) capabilities.get(capability);
    }

    // Stand-in only: attaches a capability value, as the host's capability event would.
    public <T> void attachCapability(Capability<T> capability, T value) {
        capabilities.put(capability, value);
    }

    // NBT

    public final String func_70022_Q() {
        ResourceLocation key = EntityList.func_191301_a(this);
        return key == null ? null : key.toString();
    }

    public boolean func_184198_c(NBTTagCompound compound) {
        String id = func_70022_Q();
        if (field_70128_L || id == null) return false;
        compound.func_74778_a("id", id);
        func_189511_e(compound);
        return true;
    }

    public boolean func_70039_c(NBTTagCompound compound) {
        String id = func_70022_Q();
        if (field_70128_L || id == null || func_184218_aH()) return false;
        compound.func_74778_a("id", id);
        func_189511_e(compound);
        return true;
    }

    public NBTTagCompound func_189511_e(NBTTagCompound compound) {
        compound.func_74782_a("Pos", doubles(field_70165_t, field_70163_u, field_70161_v));
        compound.func_74782_a("Motion", doubles(field_70159_w, field_70181_x, field_70179_y));
        NBTTagList rotation = new NBTTagList();
        rotation.func_74742_a(new NBTTagFloat(field_70177_z));
        rotation.func_74742_a(new NBTTagFloat(field_70125_A));
        compound.func_74782_a("Rotation", rotation);
        compound.func_74776_a("FallDistance", field_70143_R);
        // The host also writes Air, Invulnerable, PortalCooldown, CustomNameVisible, Silent,
        // NoGravity, Glowing and Forge capabilities, none of which are written here.
        compound.func_74777_a("Fire", (short) field_190534_ay);
        compound.func_74757_a("OnGround", field_70122_E);
        compound.func_74768_a("Dimension", field_71093_bK);
        compound.func_186854_a("UUID", field_96093_i);
        if (func_145818_k_()) compound.func_74778_a("CustomName", customName);
        if (invisible) compound.func_74757_a("Invisible", true);
        if (!field_184236_aF.isEmpty()) {
            NBTTagList tags = new NBTTagList();
            for (String tag : field_184236_aF) tags.func_74742_a(new NBTTagString(tag));
            compound.func_74782_a("Tags", tags);
        }
        if (customEntityData != null) compound.func_74782_a("ForgeData", customEntityData);
        func_70014_b(compound);
        if (func_184207_aI()) {
            NBTTagList passengers = new NBTTagList();
            for (Entity passenger : func_184188_bt()) {
                NBTTagCompound tag = new NBTTagCompound();
                if (passenger.func_184198_c(tag)) passengers.func_74742_a(tag);
            }
            if (!passengers.func_82582_d()) compound.func_74782_a("Passengers", passengers);
        }
        return compound;
    }

    public void func_70020_e(NBTTagCompound compound) {
        NBTTagList pos = compound.func_150295_c("Pos", 6);
        NBTTagList motion = compound.func_150295_c("Motion", 6);
        NBTTagList rotation = compound.func_150295_c("Rotation", 5);
        // Motion is kept as read; the host zeroes any component larger than 10 in size, so 12.0
        // loads as 0 there.
        this.field_70159_w = motion.func_150309_d(0);
        this.field_70181_x = motion.func_150309_d(1);
        this.field_70179_y = motion.func_150309_d(2);
        this.field_70165_t = field_70169_q = field_70142_S = pos.func_150309_d(0);
        this.field_70163_u = field_70167_r = field_70137_T = pos.func_150309_d(1);
        this.field_70161_v = field_70166_s = field_70136_U = pos.func_150309_d(2);
        this.field_70177_z = field_70126_B = rotation.func_150308_e(0);
        this.field_70125_A = field_70127_C = rotation.func_150308_e(1);
        this.field_70143_R = compound.func_74760_g("FallDistance");
        this.field_190534_ay = compound.func_74765_d("Fire");
        this.field_70122_E = compound.func_74767_n("OnGround");
        if (compound.func_74764_b("Dimension")) this.field_71093_bK = compound.func_74762_e("Dimension");
        if (compound.func_186855_b("UUID")) this.field_96093_i = compound.func_186857_a("UUID");
        this.customName = compound.func_74779_i("CustomName");
        this.invisible = compound.func_74767_n("Invisible");
        field_184236_aF.clear();
        NBTTagList tags = compound.func_150295_c("Tags", 8);
        for (int i = 0; i < tags.func_74745_c(); i++) field_184236_aF.add(tags.func_150307_f(i));
        if (compound.func_150297_b("ForgeData", 10)) customEntityData = compound.func_74775_l("ForgeData");
        this.func_70107_b(field_70165_t, field_70163_u, field_70161_v);
        this.func_70101_b(field_70177_z, field_70125_A);
        func_70037_a(compound);
    }

    private static NBTTagList doubles(double... values) {
        NBTTagList list = new NBTTagList();
        for (double v : values) list.func_74742_a(new NBTTagDouble(v));
        return list;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Entity && ((Entity) o).field_145783_c == field_145783_c;
    }

    @Override
    public int hashCode() {
        return field_145783_c;
    }
}
