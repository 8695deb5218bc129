/*
 * A four-slot campfire block entity that cooks one item stack per slot and throws the result out
 * as an item entity. place puts the held item in the first free slot when it matches a type-2
 * station recipe or, with no such match, has a vanilla smelting result. Each server tick advances
 * every filled slot until it reaches its cook time, then spawns the output and frees the slot. The
 * per-slot arrays are parallel by index, are saved to NBT and are sent whole to clients for
 * display.
 */
package bin.cnpcplus.station;

import java.util.Arrays;
import java.util.UUID;

import net.minecraft.entity.item.EntityItem;
import net.minecraft.entity.player.EntityPlayer;
import net.minecraft.inventory.ItemStackHelper;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.network.NetworkManager;
import net.minecraft.network.play.server.SPacketUpdateTileEntity;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.util.EnumHand;
import net.minecraft.util.ITickable;
import net.minecraft.util.NonNullList;

public final class CampfireTile extends TileEntity implements ITickable {
   public final NonNullList<ItemStack> items;
   /**
    * Ticks cooked so far, one per slot.
    */
   private final int[] progress;
   /**
    * Station recipe id per slot, or -1 for vanilla smelting or no recipe yet.
    */
   private final int[] recipes;
   /**
    * Player who placed each stack, used to find the recipe for that player and to tag the output.
    */
   private final UUID[] owners;

   public CampfireTile() {
      this.items = NonNullList.func_191197_a(4, ItemStack.field_190927_a);
      this.progress = new int[4];
      this.recipes = new int[]{-1, -1, -1, -1};
      this.owners = new UUID[4];
   }

   public boolean place(EntityPlayer player, EnumHand hand) {
      ItemStack held = player.func_184586_b(hand);
      if (held.func_190926_b()) {
         return false;
      } else {
         StationRecipe recipe = StationRecipes.find(2, new ItemStack[]{held}, player);
         boolean custom = false;
         // custom tells whether any station recipe matches the item regardless of player, while
         // recipe is the match for this player, which may be null.
         for (StationRecipe stationRecipe : StationRecipes.list(2, this.field_145850_b.field_72995_K)) {
            if (stationRecipe.matchesInputs(new ItemStack[]{held})) {
               custom = true;
               break;
            }
         }

         // A custom match needs a recipe for this player, and an item with no custom match needs a
         // non-empty smelting result; otherwise nothing is placed.
         if ((!custom || recipe != null) && (custom || !FurnaceRecipes.func_77602_a().func_151395_a(held).func_190926_b())) {
            for(int slot = 0; slot < 4; ++slot) {
               if (this.items.get(slot).func_190926_b()) {
                  if (!this.field_145850_b.field_72995_K) {
                     // The slot takes the recipe's input count, or 1 for vanilla smelting, and the
                     // held stack shrinks by that amount except in creative mode.
                     int count = recipe == null ? 1 : recipe.inputs[0].func_190916_E();
                     this.items.set(slot, held.func_77946_l());
                     this.items.get(slot).func_190920_e(count);
                     if (!player.field_71075_bZ.field_75098_d) {
                        held.func_190918_g(count);
                     }

                     this.owners[slot] = player.func_110124_au();
                     this.recipes[slot] = recipe == null ? -1 : recipe.id;
                     this.progress[slot] = 0;
                     this.func_70296_d();
                     // Block update with flag 3 so clients receive the new slot contents through
                     // the update packet below.
                     this.field_145850_b.func_184138_a(this.field_174879_c, this.field_145850_b.func_180495_p(this.field_174879_c), this.field_145850_b.func_180495_p(this.field_174879_c), 3);
                  }

                  // Clients return true as well without changing anything, so both sides agree the
                  // click was used; false means every slot is full.
                  return true;
               }
            }

            return false;
         } else {
            return false;
         }
      }
   }

   public void func_73660_a() {
      if (!this.field_145850_b.field_72995_K) {
         for(int slot = 0; slot < 4; ++slot) {
            ItemStack input = this.items.get(slot);
            if (!input.func_190926_b()) {
               // The owner counts only while online and in this world; otherwise the recipe is
               // looked up with a null player.
               EntityPlayer player = this.owners[slot] == null ? null : this.field_145850_b.func_73046_m().func_184103_al().func_177451_a(this.owners[slot]);
               if (player != null && player.field_70170_p != this.field_145850_b) {
                  player = null;
               }

               boolean custom = this.recipes[slot] >= 0 || StationRecipes.hasMatch(2, new ItemStack[]{input});
               StationRecipe recipe = custom ? StationRecipes.find(2, new ItemStack[]{input}, player) : null;
               // A slot with a stored recipe or a custom match cooks only while find returns a
               // recipe, so it waits without progress when none is found.
               if (!custom || recipe != null) {
                  // A different recipe for the same input restarts cooking from zero.
                  if (recipe != null && this.recipes[slot] != recipe.id) {
                     this.progress[slot] = 0;
                     this.recipes[slot] = recipe.id;
                  }

                  ++this.progress[slot];
                  // Vanilla items cook for 600 ticks, custom ones for recipe.time; the tile is
                  // marked dirty on every tick that is still cooking.
                  if (this.progress[slot] < (recipe == null ? 600 : recipe.time)) {
                     this.func_70296_d();
                  } else {
                     ItemStack output = recipe == null ? FurnaceRecipes.func_77602_a().func_151395_a(input).func_77946_l() : recipe.outputs[0].func_77946_l();
                     // Each coordinate is the block centre plus a random offset from -0.4 to 0.4.
                     double x = this.field_174879_c.func_177958_n() + 0.5D + (this.field_145850_b.field_73012_v.nextFloat() * 0.8F - 0.4F);
                     double y = this.field_174879_c.func_177956_o() + 0.5D + (this.field_145850_b.field_73012_v.nextFloat() * 0.8F - 0.4F);
                     double z = this.field_174879_c.func_177952_p() + 0.5D + (this.field_145850_b.field_73012_v.nextFloat() * 0.8F - 0.4F);
                     EntityItem drop = new EntityItem(this.field_145850_b, x, y, z, output);
                     drop.func_174869_p();
                     float speed = 0.05F;
                     drop.field_70159_w = this.field_145850_b.field_73012_v.nextGaussian() * speed;
                     // Gaussian spread with a 0.05 scale on each axis, plus 0.2 upward so the item
                     // pops out.
                     drop.field_70181_x = this.field_145850_b.field_73012_v.nextGaussian() * speed + 0.2D;
                     drop.field_70179_y = this.field_145850_b.field_73012_v.nextGaussian() * speed;
                     // The drop records the owner, the recipe id or "vanilla", and the block
                     // position as a long.
                     if (this.owners[slot] != null) {
                        NBTTagCompound compound = new NBTTagCompound();
                        compound.func_186854_a("Owner", this.owners[slot]);
                        compound.func_74778_a("Recipe", recipe == null ? "vanilla" : Integer.toString(recipe.id));
                        compound.func_74772_a("Position", this.field_174879_c.func_177986_g());
                        drop.getEntityData().func_74782_a("CNPCPlusCampfireProduction", compound);
                     }

                     // The slot is only cleared once the drop has actually spawned
                     if (this.field_145850_b.func_72838_d(drop)) {
                        this.items.set(slot, ItemStack.field_190927_a);
                        this.owners[slot] = null;
                        this.recipes[slot] = -1;
                        this.progress[slot] = 0;
                        this.field_145850_b.func_184138_a(this.field_174879_c, this.field_145850_b.func_180495_p(this.field_174879_c), this.field_145850_b.func_180495_p(this.field_174879_c), 3);
                        this.func_70296_d();
                     }
                  }
               }
            }
         }

      }
   }

   /**
    * Owners are saved under per-index keys and only for filled owner slots, so a missing key reads
    * back as no owner.
    */
   public NBTTagCompound func_189515_b(NBTTagCompound compound) {
      super.func_189515_b(compound);
      ItemStackHelper.func_191282_a(compound, this.items);
      compound.func_74783_a("CookingProgress", this.progress);
      compound.func_74783_a("CNPCPlusRecipes", this.recipes);

      for(int i = 0; i < 4; ++i) {
         if (this.owners[i] != null) {
            compound.func_186854_a("CNPCPlusOwner" + i, this.owners[i]);
         }
      }

      return compound;
   }

   public void func_145839_a(NBTTagCompound compound) {
      super.func_145839_a(compound);
      this.items.clear();
      ItemStackHelper.func_191283_b(compound, this.items);
      Arrays.fill(this.progress, 0);
      Arrays.fill(this.recipes, -1);
      // Missing arrays read as empty and leave the defaults of 0 progress and -1 recipe; at most
      // four values of a longer saved array are copied.
      int[] saved = compound.func_74759_k("CookingProgress");
      int[] savedRecipes = compound.func_74759_k("CNPCPlusRecipes");
      System.arraycopy(saved, 0, this.progress, 0, Math.min(saved.length, 4));
      System.arraycopy(savedRecipes, 0, this.recipes, 0, Math.min(savedRecipes.length, 4));

      for(int i = 0; i < 4; ++i) {
         this.owners[i] = compound.func_186855_b("CNPCPlusOwner" + i) ? compound.func_186857_a("CNPCPlusOwner" + i) : null;
      }

   }

   /**
    * The update tag is the full save data, so clients hold items, progress, recipes and owners
    * too.
    */
   public NBTTagCompound func_189517_E_() {
      return this.func_189515_b(new NBTTagCompound());
   }

   public SPacketUpdateTileEntity func_189518_D_() {
      return new SPacketUpdateTileEntity(this.field_174879_c, 0, this.func_189517_E_());
   }

   /**
    * Clients rebuild all slot state from the packet through the same reader used for loading from
    * disk.
    */
   public void onDataPacket(NetworkManager net, SPacketUpdateTileEntity packet) {
      this.func_145839_a(packet.func_148857_g());
   }
}
