// Stand-in for the host class noppes.npcs.client.EntityUtil, written from this project's calls, not the host's code.
package noppes.npcs.client;

import net.minecraft.entity.EntityLivingBase;

public class EntityUtil {
    // Copies the pose used for drawing.
    public static void Copy(EntityLivingBase copied, EntityLivingBase entity) {
        // Copies only the rotation fields; the CustomNPCs method copies more of the entity's
        // state.
        entity.field_70177_z = copied.field_70177_z;
        entity.field_70126_B = copied.field_70126_B;
        entity.field_70125_A = copied.field_70125_A;
        entity.field_70127_C = copied.field_70127_C;
        entity.field_70761_aq = copied.field_70761_aq;
        entity.field_70760_ar = copied.field_70760_ar;
        entity.field_70759_as = copied.field_70759_as;
        entity.field_70758_at = copied.field_70758_at;
    }
}
