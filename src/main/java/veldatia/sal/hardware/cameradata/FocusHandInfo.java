package veldatia.sal.hardware.cameradata;

/**
 * One hand the AI camera follows: its id and its box on the picture (left, top, right, bottom).
 */
public class FocusHandInfo {
    private final int personId;
    private final int posLeft;
    private final int posTop;
    private final int posRight;
    private final int posBottom;

    public FocusHandInfo(int personId, int posLeft, int posTop, int posRight, int posBottom) {
        this.personId = personId;
        this.posLeft = posLeft;
        this.posTop = posTop;
        this.posRight = posRight;
        this.posBottom = posBottom;
    }

    public int getPersonId() {
        return personId;
    }

    public int getPosLeft() {
        return posLeft;
    }

    public int getPosTop() {
        return posTop;
    }

    public int getPosRight() {
        return posRight;
    }

    public int getPosBottom() {
        return posBottom;
    }
}
