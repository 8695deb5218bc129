// Stand-in for the host class noppes.npcs.client.TextBlockClient, written from this project's calls, not the host's code.
package noppes.npcs.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.command.ICommandSender;
import net.minecraft.util.text.ITextComponent;
import net.minecraft.util.text.TextComponentString;
import noppes.npcs.NoppesStringUtils;

public class TextBlockClient {
    private ICommandSender sender;
    public int color = 0xE0E0E0;
    public List<ITextComponent> lines = new ArrayList<>();

    public TextBlockClient(ICommandSender sender, String text, int lineWidth, int color, Object... obs) {
        this(text, lineWidth, false, obs);
        this.color = color;
        this.sender = sender;
    }

    // Splits the text at newlines, then wraps each paragraph at spaces to the line width.
    public TextBlockClient(String text, int lineWidth, boolean mcFont, Object... obs) {
        text = NoppesStringUtils.formatText(text, obs);
        Minecraft mc = Minecraft.func_71410_x();
        boolean useMc = mcFont && mc != null && mc.field_71466_p != null;
        for (String paragraph : text.split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : paragraph.split(" ", -1)) {
                String next = line.length() == 0 ? word : line + " " + word;
                int width = useMc ? mc.field_71466_p.func_78256_a(next) : ClientProxy.Font.width(next);
                if (width > lineWidth && line.length() > 0) {
                    lines.add(new TextComponentString(line.toString()));
                    line = new StringBuilder(word);
                } else {
                    line = new StringBuilder(next);
                }
            }
            lines.add(new TextComponentString(line.toString()));
        }
    }

    public String getName() {
        return sender == null ? "" : sender.func_70005_c_();
    }
}
