// Stand-in for the host class noppes.npcs.controllers.data.Line, written from this project's calls, not the host's code.
package noppes.npcs.controllers.data;

public class Line {
    private String text = "";
    private String sound = "";
    private boolean showText = true;

    public Line() {
    }

    public Line(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public boolean getShowText() {
        return showText;
    }

    public void setShowText(boolean showText) {
        this.showText = showText;
    }

    public Line copy() {
        Line line = new Line(text);
        line.sound = sound;
        line.showText = showText;
        return line;
    }
}
