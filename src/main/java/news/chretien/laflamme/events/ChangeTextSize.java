/*
 * Event carrying a new text size, fixed at construction and read-only.
 */
package news.chretien.laflamme.events;

public class ChangeTextSize {
    private float textSize;

    public ChangeTextSize(float textSize) {
        this.textSize = textSize;
    }

    public float getTextSize() {
        return textSize;
    }
}
