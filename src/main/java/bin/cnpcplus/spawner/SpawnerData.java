/*
 * Stores an ordered list of spawn entries for each JobSpawner, keyed by slot number, and converts
 * it to and from NBT. Each Entry names a clone by tab and name, or carries its own compound.
 * resolve turns an Entry into spawn data. get creates the map for a job on first use, and read and
 * putInline load data into it, including six fixed slots from an older layout. write produces the
 * list form, which read accepts back under the same tag.
 */
package bin.cnpcplus.spawner;

import java.util.Collections;
import java.util.Map;
import java.util.NavigableMap;
import java.util.TreeMap;
import java.util.WeakHashMap;

import net.minecraft.nbt.NBTTagCompound;
import net.minecraft.nbt.NBTTagList;
import net.minecraftforge.common.util.Constants;

import noppes.npcs.controllers.ServerCloneController;
import noppes.npcs.roles.JobSpawner;

public final class SpawnerData {
   public static final String KEY = "CNPCPlusSpawnerEntries";
   public static final String TITLES = "CNPCPlusSpawnerTitles";
   /**
    * Maps are held per job instance, and a job with no strong references elsewhere can drop out of
    * this map together with its entries; the synchronized wrapper guards only the map of jobs, not
    * the slot maps it hands out.
    */
   private static final Map<JobSpawner, NavigableMap<Integer, SpawnerData.Entry>> DATA = Collections.synchronizedMap(new WeakHashMap<>());

   private SpawnerData() {
   }

   /**
    * The lock makes the check and the creation of a new empty TreeMap one step. Callers change the
    * returned map directly.
    */
   public static NavigableMap<Integer, SpawnerData.Entry> get(JobSpawner job) {
      synchronized(DATA) {
         return DATA.computeIfAbsent(job, k -> new TreeMap<>());
      }
   }

   /**
    * Entries come out in ascending slot order. The inline compound is copied in only when full is
    * true.
    */
   public static NBTTagList write(JobSpawner job, boolean full) {
      NBTTagList list = new NBTTagList();
      for (Map.Entry<Integer, SpawnerData.Entry> entry : get(job).entrySet()) {
         list.func_74742_a(entry.getValue().write(entry.getKey(), full));
      }

      return list;
   }

   public static void read(JobSpawner job, NBTTagCompound compound, String tag) {
      boolean legacy;
      // Type 9 is an NBT list. With no list under the tag, only the main key falls back to the
      // older layout; any other tag leaves the map untouched.
      if (!compound.func_150297_b(tag, 9)) {
         if (!KEY.equals(tag)) {
            return;
         }

         // Older data stored up to six spawn compounds under SpawnerNBT1..6
         legacy = false;

         for(int i = 1; i <= 6; ++i) {
            legacy |= compound.func_150297_b("SpawnerNBT" + i, Constants.NBT.TAG_COMPOUND);
         }

         // With none of the six legacy compounds present, the map keeps its current contents
         // instead of being cleared.
         if (!legacy) {
            return;
         }

         get(job).clear();

         // A missing SpawnerNBT slot reads as an empty compound with no "id", so putInline removes
         // that slot rather than storing it.
         for(int slot = 1; slot <= 6; ++slot) {
            putInline(job, slot, compound.func_74775_l("SpawnerNBT" + slot));
         }

      } else {
         NavigableMap<Integer, SpawnerData.Entry> entries = get(job);
         entries.clear();
         NBTTagList list = compound.func_150295_c(tag, Constants.NBT.TAG_COMPOUND);

         // At most the first 4096 compounds are read. An entry without "Slot" reads as 0 and is
         // dropped like any slot outside 1 to 1000000 or any name longer than 256 characters.
         for(int i = 0; i < list.func_74745_c() && i < 4096; ++i) {
            NBTTagCompound entry = list.func_150305_b(i);
            int slot = entry.func_74762_e("Slot");
            int tab = entry.func_74762_e("Tab");
            String name = entry.func_74779_i("Name");
            if (slot >= 1 && slot <= 1000000 && name.length() <= 256) {
               entries.put(slot, new SpawnerData.Entry(tab, name, entry.func_150297_b("Inline", Constants.NBT.TAG_COMPOUND) ? entry.func_74775_l("Inline").func_74737_b() : null));
            }
         }

      }
   }

   /**
    * Slots outside 1 to 1000000 are ignored. Data without an "id" clears the slot. Otherwise the
    * entry gets tab 0 and a name taken from ClonedName, then Name, then the id when the chosen
    * name is empty.
    */
   public static void putInline(JobSpawner job, int slot, NBTTagCompound compound) {
      if (slot >= 1 && slot <= 1000000) {
         if (compound != null && compound.func_74764_b("id")) {
            String name = compound.func_74764_b("ClonedName") ? compound.func_74779_i("ClonedName") : compound.func_74779_i("Name");
            get(job).put(slot, new SpawnerData.Entry(0, name.isEmpty() ? compound.func_74779_i("id") : name, compound.func_74737_b()));
         } else {
            get(job).remove(slot);
         }

      }
   }

   public static final class Entry {
      public final int tab;
      public final String name;
      private final NBTTagCompound inline;
      private NBTTagCompound cached;

      public Entry(int tab, String name, NBTTagCompound inline) {
         this.tab = tab;
         this.name = name;
         this.inline = inline;
      }

      /**
       * Inline data is always returned as a copy. Otherwise the clone is looked up once for tabs 1
       * to 9, and the result or an empty compound is kept in cached, so later changes to that
       * clone are not seen by this Entry. The result is null when no "id" is present.
       */
      public NBTTagCompound resolve() {
         if (this.inline != null) {
            return this.inline.func_74737_b();
         } else {
            // Clone data is looked up once; a failed lookup is cached as an empty compound
            if (this.cached == null) {
               this.cached = this.tab >= 1 && this.tab <= 9 && ServerCloneController.Instance != null ? ServerCloneController.Instance.getCloneData(null, this.name, this.tab) : null;
               if (this.cached == null) {
                  this.cached = new NBTTagCompound();
               }
            }

            return this.cached.func_74764_b("id") ? this.cached.func_74737_b() : null;
         }
      }

      /**
       * Slot, Tab and Name are always written, so the output can be read back by SpawnerData.read.
       */
      NBTTagCompound write(int slot, boolean full) {
         NBTTagCompound compound = new NBTTagCompound();
         compound.func_74768_a("Slot", slot);
         compound.func_74768_a("Tab", this.tab);
         compound.func_74778_a("Name", this.name);
         if (full && this.inline != null) {
            compound.func_74782_a("Inline", this.inline.func_74737_b());
         }

         return compound;
      }
   }
}
