// Stand-in for the host class net.minecraft.entity.EntityLivingBase, written from this project's calls, not the host's code.
package net.minecraft.entity;

import net.minecraft.entity.ai.attributes.IAttribute;
import net.minecraft.entity.ai.attributes.IAttributeInstance;
import net.minecraft.entity.ai.attributes.ModifiableAttributeInstance;
import net.minecraft.inventory.EntityEquipmentSlot;
import net.minecraft.item.ItemStack;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraft.potion.Potion;
import net.minecraft.potion.PotionEffect;
import net.minecraft.util.DamageSource;
import net.minecraft.util.EnumHand;
import net.minecraft.world.World;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

public abstract class EntityLivingBase extends Entity {
    private Map<String, IAttributeInstance> attributes;
    protected final Map<Potion, PotionEffect> field_70713_bf = new LinkedHashMap<>();
    private float health;
    public int field_70725_aQ;
    public float field_70721_aZ;
    public float field_184618_aE;
    public float field_184619_aG;
    public float field_70761_aq;
    public float field_70760_ar;
    public float field_70759_as;
    public float field_70758_at;
    public float field_70702_br;
    public float field_191988_bg;
    protected boolean field_70703_bu;

    public EntityLivingBase(World world) {
        super(world);
        this.func_110147_ax();
        this.health = func_110138_aP();
    }

    protected void func_110147_ax() {
        func_110148_a(SharedMonsterAttributes.field_111267_a);
        func_110148_a(SharedMonsterAttributes.field_111263_d);
    }

    // Attributes: a lookup always gives an instance, made at the attribute's default on first use.
    public IAttributeInstance func_110148_a(IAttribute attribute) {
        if (attributes == null) attributes = new HashMap<>();
        IAttributeInstance instance = attributes.get(attribute.func_111108_a());
        if (instance == null) {
            instance = new ModifiableAttributeInstance(attribute);
            attributes.put(attribute.func_111108_a(), instance);
        }
        return instance;
    }

    public Random func_70681_au() {
        return field_70146_Z;
    }

    @Override
    public boolean func_70067_L() {
        return !field_70128_L;
    }

    @Override
    public boolean func_70104_M() {
        return func_70089_S() && !func_175149_v() && !func_70617_f_();
    }

    // Health and damage

    public float func_110143_aJ() {
        return health;
    }

    public void func_70606_j(float value) {
        this.health = Math.max(0.0F, Math.min(value, func_110138_aP()));
    }

    public float func_110138_aP() {
        return (float) func_110148_a(SharedMonsterAttributes.field_111267_a).func_111126_e();
    }

    @Override
    public boolean func_70089_S() {
        return !field_70128_L && health > 0.0F;
    }

    // The hurt and damage events may change or cancel the amount; a death posts the death event, which may cancel the death.
    @Override
    public boolean func_70097_a(DamageSource source, float amount) {
        // Unlike the game, no attack event is posted first, and invulnerability ticks, armor,
        // potion and absorption reductions are skipped.
        super.func_70097_a(source, amount);
        if (field_70170_p != null && field_70170_p.field_72995_K) return false;
        if (health <= 0.0F || field_70128_L) return false;
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) return true;
        LivingDamageEvent damage = new LivingDamageEvent(this, source, hurt.getAmount());
        if (MinecraftForge.EVENT_BUS.post(damage) || damage.getAmount() <= 0.0F) return true;
        func_70606_j(health - damage.getAmount());
        if (health <= 0.0F && !MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this, source))) func_70645_a(source);
        return true;
    }

    /**
     * Empty here; the game's version posts the death event and drops loot.
     */
    public void func_70645_a(DamageSource cause) {
    }

    /**
     * At 20 ticks the game also drops experience and shows death particles; here the entity is
     * only removed.
     */
    protected void func_70609_aI() {
        ++field_70725_aQ;
        if (field_70725_aQ == 20) func_70106_y();
    }

    // Ticking

    @Override
    public void func_70071_h_() {
        super.func_70071_h_();
        this.func_70636_d();
        if (health <= 0.0F) func_70609_aI();
    }

    /**
     * Only last-tick values are copied; the game also moves the entity by its inputs, jumps and
     * pushes nearby entities.
     */
    public void func_70636_d() {
        this.field_70760_ar = field_70761_aq;
        this.field_70758_at = field_70759_as;
        this.field_184618_aE = field_70721_aZ;
    }

    // Movement inputs

    public void func_70659_e(float speed) {
        this.func_191989_p(speed);
    }

    public void func_191989_p(float forward) {
        this.field_191988_bg = forward;
    }

    public void func_184646_p(float strafe) {
        this.field_70702_br = strafe;
    }

    public void func_70637_d(boolean jumping) {
        this.field_70703_bu = jumping;
    }

    protected void func_85033_bc() {
        if (field_70170_p == null) return;
        for (Entity other : field_70170_p.func_72839_b(this, func_174813_aQ())) {
            if (other.func_70104_M()) other.func_70108_f(this);
        }
    }

    /**
     * Always false, where the game checks for a ladder or vine at the entity's position.
     */
    public boolean func_70617_f_() {
        return false;
    }

    // Potions

    public void func_70690_d(PotionEffect effect) {
        PotionEffect old = field_70713_bf.get(effect.func_188419_a());
        if (old == null) {
            field_70713_bf.put(effect.func_188419_a(), effect);
        } else {
            old.func_76452_a(effect);
        }
    }

    public PotionEffect func_70660_b(Potion potion) {
        return field_70713_bf.get(potion);
    }

    public void func_184589_d(Potion potion) {
        field_70713_bf.remove(potion);
    }

    // Equipment

    public abstract ItemStack func_184582_a(EntityEquipmentSlot slot);

    public abstract void func_184201_a(EntityEquipmentSlot slot, ItemStack stack);

    public ItemStack func_184586_b(EnumHand hand) {
        return func_184582_a(hand == EnumHand.MAIN_HAND ? EntityEquipmentSlot.MAINHAND : EntityEquipmentSlot.OFFHAND);
    }

    public ItemStack func_184614_ca() {
        return func_184582_a(EntityEquipmentSlot.MAINHAND);
    }

    public ItemStack func_184592_cb() {
        return func_184582_a(EntityEquipmentSlot.OFFHAND);
    }

    // NBT

    @Override
    public void func_70014_b(NBTTagCompound compound) {
        compound.func_74776_a("Health", health);
        compound.func_74777_a("DeathTime", (short) field_70725_aQ);
        if (!field_70713_bf.isEmpty()) {
            NBTTagList effects = new NBTTagList();
            for (PotionEffect effect : field_70713_bf.values()) {
                effects.func_74742_a(effect.func_82719_a(new NBTTagCompound()));
            }
            compound.func_74782_a("ActiveEffects", effects);
        }
    }

    @Override
    public void func_70037_a(NBTTagCompound compound) {
        if (compound.func_150297_b("Health", 99)) this.health = compound.func_74760_g("Health");
        this.field_70725_aQ = compound.func_74765_d("DeathTime");
        field_70713_bf.clear();
        NBTTagList effects = compound.func_150295_c("ActiveEffects", 10);
        for (int i = 0; i < effects.func_74745_c(); i++) {
            PotionEffect effect = PotionEffect.func_82722_b(effects.func_150305_b(i));
            if (effect != null) field_70713_bf.put(effect.func_188419_a(), effect);
        }
    }
}
