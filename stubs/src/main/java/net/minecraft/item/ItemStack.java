// Stand-in for the host class net.minecraft.item.ItemStack, written from this project's calls, not the host's code.
package net.minecraft.item;

import net.minecraft.block.Block;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.util.ResourceLocation;
import net.minecraft.world.World;

public final class ItemStack {
    public static final ItemStack field_190927_a = new ItemStack((Item) null);

    private final Item item;
    private int count;
    private int damage;
    private NBTTagCompound tag;

    public ItemStack(Block block) {
        this(block, 1);
    }

    public ItemStack(Block block, int count) {
        this(block, count, 0);
    }

    public ItemStack(Block block, int count, int meta) {
        this(Item.func_150898_a(block), count, meta);
    }

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this(item, count, 0);
    }

    public ItemStack(Item item, int count, int meta) {
        this.item = item;
        this.count = count;
        this.damage = Math.max(0, meta);
    }

    public ItemStack(NBTTagCompound compound) {
        item = compound.func_150297_b("id", 8) ? Item.func_111206_d(compound.func_74779_i("id")) : Item.AIR;
        count = compound.func_74771_c("Count");
        damage = Math.max(0, compound.func_74765_d("Damage"));
        if (compound.func_150297_b("tag", 10)) tag = compound.func_74775_l("tag");
    }

    public boolean func_190926_b() {
        // Unlike Minecraft, a damage above 65535 does not make the stack empty here.
        return this == field_190927_a || item == null || item == Item.AIR || count <= 0;
    }

    public NBTTagCompound func_77955_b(NBTTagCompound nbt) {
        ResourceLocation name = item == null ? null : item.getRegistryName();
        nbt.func_74778_a("id", name == null ? "minecraft:air" : name.toString());
        nbt.func_74774_a("Count", (byte) count);
        nbt.func_74777_a("Damage", (short) damage);
        if (tag != null) nbt.func_74782_a("tag", tag);
        return nbt;
    }

    public Item func_77973_b() {
        return func_190926_b() ? Item.AIR : item;
    }

    public int func_190916_E() {
        return func_190926_b() ? 0 : count;
    }

    public void func_190920_e(int size) {
        count = size;
    }

    public void func_190917_f(int quantity) {
        func_190920_e(count + quantity);
    }

    public void func_190918_g(int quantity) {
        func_190917_f(-quantity);
    }

    public int func_77976_d() {
        return func_77973_b().getItemStackLimit(this);
    }

    public boolean func_77984_f() {
        if (func_190926_b() || item.getMaxDamage(this) <= 0) return false;
        return tag == null || !tag.func_74767_n("Unbreakable");
    }

    public int func_77960_j() {
        return damage;
    }

    public int func_77952_i() {
        return damage;
    }

    public void func_77964_b(int meta) {
        damage = Math.max(0, meta);
    }

    public int func_77958_k() {
        return func_77973_b().getMaxDamage(this);
    }

    public boolean func_77942_o() {
        return !func_190926_b() && tag != null;
    }

    public NBTTagCompound func_77978_p() {
        return tag;
    }

    public void func_77982_d(NBTTagCompound nbt) {
        tag = nbt;
    }

    public NBTTagList func_77986_q() {
        return tag != null ? tag.func_150295_c("ench", 10) : new NBTTagList();
    }

    public String func_82833_r() {
        // Minecraft also tries a LocName translation key under display; this stub does not.
        if (tag != null && tag.func_150297_b("display", 10)) {
            NBTTagCompound display = tag.func_74775_l("display");
            if (display.func_150297_b("Name", 8)) return display.func_74779_i("Name");
        }
        return func_77973_b().func_77653_i(this);
    }

    /**
     * Empty here; Minecraft adds the amount to the player's crafting statistics and calls the
     * item's creation hook.
     */
    public void func_77980_a(World world, EntityPlayer player, int amount) {
    }

    public ItemStack func_77979_a(int amount) {
        int taken = Math.min(amount, count);
        ItemStack part = func_77946_l();
        part.func_190920_e(taken);
        func_190918_g(taken);
        return part;
    }

    public ItemStack func_77946_l() {
        ItemStack copy = new ItemStack(item, count, damage);
        if (tag != null) copy.tag = tag.func_74737_b();
        return copy;
    }

    public boolean func_77969_a(ItemStack other) {
        return !other.func_190926_b() && item == other.item && damage == other.damage;
    }

    private boolean isItemStackEqual(ItemStack other) {
        if (count != other.count || item != other.item || damage != other.damage) return false;
        if (tag == null && other.tag != null) return false;
        return tag == null || tag.equals(other.tag);
    }

    public static boolean func_77989_b(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        return !a.func_190926_b() && !b.func_190926_b() && a.isItemStackEqual(b);
    }

    public static boolean func_77970_a(ItemStack a, ItemStack b) {
        if (a.func_190926_b() && b.func_190926_b()) return true;
        if (a.func_190926_b() || b.func_190926_b()) return false;
        if (a.tag == null && b.tag != null) return false;
        return a.tag == null || a.tag.equals(b.tag);
    }

    public static boolean func_179545_c(ItemStack a, ItemStack b) {
        if (a == b) return true;
        return !a.func_190926_b() && !b.func_190926_b() && a.func_77969_a(b);
    }

    public String toString() {
        return count + "x" + func_77973_b().func_77658_a() + "@" + damage;
    }
}
