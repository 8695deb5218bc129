/*
 * Hands ScriptMeasure three client font callbacks after each texture stitch: string width, text
 * height and width-bounded line wrapping. Each callback looks up the font renderer only when it is
 * called, and throws unless it runs on the client thread.
 */
package bin.cnpcplus.script.client;

import bin.cnpcplus.script.tools.ScriptMeasure;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.FontRenderer;
import net.minecraftforge.client.event.TextureStitchEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.common.eventhandler.SubscribeEvent;
import net.minecraftforge.fml.relauncher.Side;

@Mod.EventBusSubscriber(modid = "cnpcplus", value = Side.CLIENT)
public final class ScriptFontMetrics {
   private ScriptFontMetrics() {
   }

   private static FontRenderer font() {
      Minecraft mc = Minecraft.func_71410_x();
      if (!mc.func_152345_ab()) {
         throw new IllegalStateException("CNPCPLUS.THREAD.CLIENT_THREAD_ONLY");
      } else {
         return mc.field_71466_p;
      }
   }

   @SubscribeEvent
   public static void ready(TextureStitchEvent.Post event) {
      // Height counts newline-separated lines with trailing empty ones kept, so "a\n" is two lines
      // times the font height.
      ScriptMeasure.install(text -> font().func_78256_a(text), text -> text.split("\\n", -1).length * font().field_78288_b, (text, width) -> font().func_78271_c(text, width));
   }
}
