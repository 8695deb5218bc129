// Stand-in for the host class noppes.npcs.client.ClientProxy, written from this project's calls, not the host's code.
package noppes.npcs.client;

import noppes.npcs.config.TrueTypeFont;

public class ClientProxy {
    public static FontContainer Font = new FontContainer(new TrueTypeFont());

    public static class FontContainer {
        private final TrueTypeFont textFont;

        public FontContainer(TrueTypeFont textFont) {
            this.textFont = textFont;
        }

        public int width(String text) {
            return textFont.width(text);
        }

        /**
         * Draws nothing in this stub, unlike CustomNPCs, which renders the text.
         */
        public void drawString(String text, int x, int y, int color) {
        }
    }
}
