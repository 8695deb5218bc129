/*
 * A dialogue line holding several sounds plus a spans string. of wraps a plain line with its
 * single sound, copy duplicates the sound list, and forPlayback returns a copy carrying one
 * randomly chosen sound, so the stored list stays intact.
 */
package bin.cnpcplus.lines;

import noppes.npcs.controllers.data.Line;

public final class ArrayLine extends Line {
    public SoundArray sounds = new SoundArray();
    public String spans = "";

    public static ArrayLine of(Line line) {
        if (line instanceof ArrayLine) return (ArrayLine) line;
        ArrayLine copy = new ArrayLine();
        copy.setText(line.getText());
        copy.setSound(line.getSound());
        copy.setShowText(line.getShowText());
        return copy;
    }

    /**
     * Reports only the first playable entry, so callers reading getSound see one sound while the
     * full list lives in sounds.
     */
    @Override public String getSound() { return sounds.first(); }
    public void setSound(String sound) { sounds.single(sound); }
    @Override public ArrayLine copy() {
        ArrayLine copy = new ArrayLine();
        copy.setText(getText()); copy.setShowText(getShowText()); copy.sounds = sounds.copy(); copy.spans = spans;
        return copy;
    }
    public Line forPlayback() { ArrayLine copy = copy(); copy.setSound(sounds.choose()); return copy; }
}
